/*
 * Parameterless analytics event named settings_faq.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class SettingsFaqEvent extends Event {

	@Override
	public String getName() {
		return "settings_faq";
	}
}
