/*
 * Analytics event that adds no bundle entries and reports the name
 * "first_launch_notification_clicked".
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class FirstLaunchNotificationClickedEvent extends Event {

    @Override
    public String getName() {
        return "first_launch_notification_clicked";
    }

}
