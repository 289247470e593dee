/*
 * Parameterless analytics event named print_service_disabled.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class PrintServiceDisabledEvent extends Event {

	@Override
	public String getName() {
		return "print_service_disabled";
	}
}
