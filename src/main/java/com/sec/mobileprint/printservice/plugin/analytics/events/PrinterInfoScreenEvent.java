/*
 * Builds the printer_info_screen event, turning an integer result code into a type string that is
 * stored in the inherited bundle at construction.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class PrinterInfoScreenEvent extends Event {

    /**
     * The only two codes with names; any other int is still accepted.
     */
    public static final int RESULT_SHOW_SCREEN = 0;
    public static final int RESULT_CLICK_SUPPLIES = 1;

    public PrinterInfoScreenEvent(int resultCode) {
        setResult(resultCode);
    }

    @Override
    public String getName() {
        return "printer_info_screen";
    }

    private void setResult(int resultCode) {
        String resultStr;
        switch (resultCode) {
            case RESULT_SHOW_SCREEN:
                resultStr = "show_screen";
                break;
            case RESULT_CLICK_SUPPLIES:
                resultStr = "supplies_url";
                break;
            default:
                // Unrecognised codes keep their number, so 5 becomes unknown_5 instead of every
                // unknown code sharing one value.
                resultStr = "unknown_" + resultCode;
                break;
        }

        getBundle().putString("type", resultStr);
    }
}
