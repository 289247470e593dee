/*
 * Reports when printer capabilities arrive during selection, with printer type, whether a UUID was
 * known, and the elapsed time.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

import android.os.BaseBundle;

import com.sec.mobileprint.printservice.plugin.analytics.PrinterType;

public class PrinterSelectCapsEvent extends Event {

	public PrinterSelectCapsEvent(PrinterType type, boolean haveUuid, long elapsed) {
        BaseBundle bundle = getBundle();
        // The type comes from toString(), not the toEventStr() used by the added and removed
        // events.
        bundle.putString("type", type.toString());
        bundle.putString("uuid", haveUuid ? "yes" : "no");
        bundle.putLong("elapsed", elapsed);
    }

    @Override
    public String getName() {
        return "printer_select_caps";
    }
}
