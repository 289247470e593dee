/*
 * Reports a discovered printer during selection: its type, whether a UUID was known, whether
 * capabilities were present, and the elapsed time.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

import android.os.BaseBundle;
import android.print.PrinterCapabilitiesInfo;

import com.sec.mobileprint.printservice.plugin.analytics.PrinterType;

public class PrinterSelectDiscoveredEvent extends Event {

    public PrinterSelectDiscoveredEvent(PrinterType type, boolean haveUuid, PrinterCapabilitiesInfo capabilitiesInfo, long elapsed) {
        BaseBundle bundle = getBundle();
        bundle.putString("type", type.toString());
        bundle.putString("uuid", haveUuid ? "yes" : "no");
        // Capabilities count as yes whenever the object is non-null; their contents are not
        // inspected.
        bundle.putString("caps", capabilitiesInfo != null ? "yes" : "no");
        bundle.putLong("elapsed", elapsed);
    }

    @Override
    public String getName() {
        return "printer_select_discovered";
    }
}
