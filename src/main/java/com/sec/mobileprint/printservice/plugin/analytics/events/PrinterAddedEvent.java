/*
 * Reports a manually added printer: its type string and what kind of address was entered.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

import android.os.BaseBundle;

import com.sec.mobileprint.printservice.plugin.analytics.PrinterType;

public class PrinterAddedEvent extends Event {

	public PrinterAddedEvent(PrinterType type, boolean isHostName) {
		BaseBundle bundle = getBundle();
		bundle.putString("type", type.toEventStr());
		// Only the kind of address is recorded, never the address itself.
		bundle.putString("address_type", isHostName ? "hostname" : "ip");
	}

	@Override
	public String getName() {
		return "printer_added_manually";
	}
}
