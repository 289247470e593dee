/*
 * Reports the start of printer selection with the printer type, whether a UUID was known, and
 * whether the printer had been discovered.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

import android.os.BaseBundle;

import com.sec.mobileprint.printservice.plugin.analytics.PrinterType;

public class PrinterSelectStartEvent extends Event {

    public PrinterSelectStartEvent(PrinterType type, boolean haveUuid, boolean isDiscovered) {
        BaseBundle bundle = getBundle();
        // Unlike the other selection events, this one uses toEventStr() for the type.
        bundle.putString("type", type.toEventStr());
        bundle.putString("uuid", haveUuid ? "yes" : "no");
        bundle.putString("discovered", isDiscovered ? "yes" : "no");
    }

    @Override
    public String getName() {
        return "printer_select_start";
    }
}
