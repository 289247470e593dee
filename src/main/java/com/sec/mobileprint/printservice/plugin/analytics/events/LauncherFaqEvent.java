/*
 * Analytics event named launcher_faq that carries no parameters, so its bundle stays empty.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class LauncherFaqEvent extends Event {
    @Override
    public String getName() {
        return "launcher_faq"; //$NON-NLS-1$
    }
}
