/*
 * Parameterless analytics event named settings_contact_us.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class SettingsContactUsEvent extends Event {

	@Override
	public String getName() {
		return "settings_contact_us";
	}
}
