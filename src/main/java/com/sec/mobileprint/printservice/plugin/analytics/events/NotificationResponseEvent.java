/*
 * Analytics event whose name is nr_ followed by the constructor's type string in lowercase, so
 * type Later gives nr_later. Its bundle stays empty.
 */
package com.sec.mobileprint.printservice.plugin.analytics.events;

public class NotificationResponseEvent extends Event {
    private String mType;

    public NotificationResponseEvent(String type) {
        mType = type;
    }

    @Override
    public String getName() {
        return "nr_" + mType.toLowerCase(); //$NON-NLS-1$
    }
}
