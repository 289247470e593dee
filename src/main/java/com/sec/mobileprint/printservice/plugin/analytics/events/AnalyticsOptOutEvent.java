/*
 * Analytics event named analytics_opt_out that carries no parameters, so its bundle stays empty.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class AnalyticsOptOutEvent extends Event {
    @Override
    public String getName() {
        return "analytics_opt_out"; //$NON-NLS-1$
    }
}
