/*
 * Analytics event named analytics_opt_in that carries no parameters, so its bundle stays empty.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class AnalyticsOptInEvent extends Event {
    @Override
    public String getName() {
        return "analytics_opt_in"; //$NON-NLS-1$
    }
}
