/*
 * Analytics event whose only added behaviour is reporting a fixed name.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class StartIntentScanServiceEvent extends Event {

    @Override
    public String getName() {
        // Every instance returns this same constant.
        return "start_intent_scan_service";
    }
}
