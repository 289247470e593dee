/*
 * Reports a manually updated printer, storing only its type as produced by toEventStr.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

import com.sec.mobileprint.printservice.plugin.analytics.PrinterType;

public class PrinterUpdatedEvent extends Event {

	public PrinterUpdatedEvent(PrinterType type) {
		getBundle().putString("type", type.toEventStr());
	}

	@Override
	public String getName() {
		return "printer_updated_manually";
	}
}
