/*
 * Reports a manually removed printer, storing only its type as produced by toEventStr.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

import com.sec.mobileprint.printservice.plugin.analytics.PrinterType;

public class PrinterRemovedEvent extends Event {

	public PrinterRemovedEvent(PrinterType type) {
		getBundle().putString("type", type.toEventStr());
	}

	@Override
	public String getName() {
		return "printer_removed_manually";
	}
}
