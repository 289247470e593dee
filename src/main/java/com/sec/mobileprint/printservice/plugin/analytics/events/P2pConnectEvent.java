/*
 * Analytics event p2p_connect with a single string parameter, result, which setResult derives from
 * the integer result code passed to the constructor.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class P2pConnectEvent extends Event {
	public static final int RESULT_CANCEL = -1;
	public static final int RESULT_SUCCESS = 0;

    public P2pConnectEvent(int result) {
        setResult(result);
    }

    @Override
    public String getName() {
        return "p2p_connect"; //$NON-NLS-1$
    }

    private void setResult(int result) {
        String resultStr;
        // Known codes map to fixed labels: -1 gives cancel, 0 gives success, and 4 through 7 each
        // give a specific failure label. Codes 1 to 3 have no case of their own.
        switch (result) {
            case RESULT_CANCEL:
                resultStr = "cancel"; //$NON-NLS-1$
                break;
            case RESULT_SUCCESS:
                resultStr = "success"; //$NON-NLS-1$
                break;
            case 4:
                resultStr = "other-job-in-progress"; //$NON-NLS-1$
                break;
            case 5:
                resultStr = "device-not-found"; //$NON-NLS-1$
                break;
            case 6:
                resultStr = "calnolin-unsupported"; //$NON-NLS-1$
                break;
            case 7:
                resultStr = "query-failed"; //$NON-NLS-1$
                break;
            // Any other code keeps its number in the label, so a code of 9 is recorded as
            // unknown-9 instead of being lost.
            default:
                resultStr = "unknown-" + result; //$NON-NLS-1$
        }
        getBundle().putString("result", resultStr); //$NON-NLS-1$
    }
}
