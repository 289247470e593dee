/*
 * Parameterless analytics event named printer_add_manually_failed.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class PrinterAddFailedEvent extends Event {

	@Override
	public String getName() {
		return "printer_add_manually_failed";
	}
}
