/*
 * Analytics event that adds no bundle entries and reports the name "print_cancelled", spelled with
 * two l's.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class PrintCanceled extends Event {

    @Override
    public String getName() {
        return "print_cancelled";
    }

}
