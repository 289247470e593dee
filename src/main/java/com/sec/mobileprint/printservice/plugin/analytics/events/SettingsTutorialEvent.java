/*
 * Parameterless analytics event named settings_tutorial.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class SettingsTutorialEvent extends Event {

	@Override
	public String getName() {
		return "settings_tutorial";
	}
}
