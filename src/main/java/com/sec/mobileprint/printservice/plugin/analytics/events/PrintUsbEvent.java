/*
 * Parameterless analytics event named print_usb_output.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class PrintUsbEvent extends Event {

	@Override
	public String getName() {
		return "print_usb_output";
	}
}
