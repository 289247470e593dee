/*
 * Analytics event that adds no bundle entries and reports the name "start_intent_print_service".
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class StartIntentPrintServiceEvent extends Event {

    @Override
    public String getName() {
        return "start_intent_print_service";
    }

}
