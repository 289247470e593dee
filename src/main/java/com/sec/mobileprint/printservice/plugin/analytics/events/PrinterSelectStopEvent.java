/*
 * Reports the end of printer selection with the printer type, yes/no flags for UUID, capabilities
 * and discovery, and the elapsed time.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

import android.os.BaseBundle;
import android.print.PrinterCapabilitiesInfo;

import com.sec.mobileprint.printservice.plugin.analytics.PrinterType;

public class PrinterSelectStopEvent extends Event {

	public PrinterSelectStopEvent(PrinterType type, boolean haveUuid, boolean isDiscovered, PrinterCapabilitiesInfo capabilitiesInfo, long elapsed) {
        BaseBundle bundle = getBundle();
        bundle.putString("type", type.toString());
        bundle.putString("uuid", haveUuid ? "yes" : "no");
        // Capabilities count as yes whenever the object is non-null, whatever it contains.
        bundle.putString("caps", capabilitiesInfo != null ? "yes" : "no");
        bundle.putString("discovered", isDiscovered ? "yes" : "no");
        bundle.putLong("elapsed", elapsed);
	}

	@Override
	public String getName() {
		return "printer_select_stop";
	}
}
