/*
 * Analytics event named launcher_settings that carries no parameters, so its bundle stays empty.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class LauncherSettingsEvent extends Event {
    @Override
    public String getName() {
        return "launcher_settings"; //$NON-NLS-1$
    }
}
