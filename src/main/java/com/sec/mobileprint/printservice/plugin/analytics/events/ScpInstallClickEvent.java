/*
 * Analytics event that adds no bundle entries and reports the name "scp_install_clicked".
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class ScpInstallClickEvent extends Event {
    @Override
    public String getName() {
        return "scp_install_clicked";
    }
}
