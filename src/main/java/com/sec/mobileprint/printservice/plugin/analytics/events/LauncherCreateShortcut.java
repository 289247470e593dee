/*
 * Analytics event that adds no bundle entries and reports the name "launcher_create_shortcut".
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class LauncherCreateShortcut extends Event {

    @Override
    public String getName() {
        return "launcher_create_shortcut";
    }

}
