package com.sec.mobileprint.printservice.plugin.ui.notification;

/**
 * Defines the Notification Channels specification (identifier, name and importance) supported by this Print Service
 */
public class ChannelSpec {

    /**
     * Channel identifier
     */
    final String id;

    /**
     * String ID for the channel name to be shown in system settings
     */
    final int nameId;

    /**
     * Notification importance value
     */
    final int importance;

    /**
     * Initializes the channel specification object
     */
    ChannelSpec(final String id, final int nameId, final int importance) {
        // The package-private fields are read directly by BaseNotification and Notifications when
        // they create the channel.
        this.id = id;
        this.nameId = nameId;
        this.importance = importance;
    }
}
