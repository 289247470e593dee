/*
 * Counterpart to the opt-in event; an Event whose getName always returns analytics_opt_out.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class AnalyticsOptOut extends Event {
    @Override
    public String getName() {
        return "analytics_opt_out";
    }
}
