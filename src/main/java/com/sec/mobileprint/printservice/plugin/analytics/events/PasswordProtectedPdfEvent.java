/*
 * Analytics event that adds no bundle entries and reports the name "password_protected_pdf".
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class PasswordProtectedPdfEvent extends Event {

    @Override
    public String getName() {
        return "password_protected_pdf";
    }

}
