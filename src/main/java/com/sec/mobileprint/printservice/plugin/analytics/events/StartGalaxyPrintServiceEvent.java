/*
 * Analytics event reported under the fixed name start_galaxy_print_service.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class StartGalaxyPrintServiceEvent extends Event {

    @Override
    public String getName() {
        return "start_galaxy_print_service";
    }

}
