/*
 * Analytics event named launcher_contact_us that carries no parameters, so its bundle stays empty.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class LauncherContactUsEvent extends Event {
    @Override
    public String getName() {
        return "launcher_contact_us"; //$NON-NLS-1$
    }
}
