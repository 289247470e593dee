/*
 * Analytics event printer_discovery_start. Its bundle holds WFD_discovery_enabled only after
 * setWfdDiscoveryEnabled is called, so an unset flag is absent rather than false.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class DiscoveryStartEvent extends Event {

    @Override
    public String getName() {
        return "printer_discovery_start"; //$NON-NLS-1$
    }

    public void setWfdDiscoveryEnabled(boolean enabled) {
        getBundle().putBoolean("WFD_discovery_enabled", enabled); //$NON-NLS-1$
    }
}
