package com.sec.mobileprint.printservice.plugin.ui.notification;

import android.app.NotificationChannel;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.sec.app.samsungprintservice.R;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * Handles the notifications in the user's device
 */
public class Notifications {

    /**
     * Notification channel identifier will be used to register the channel in the system registry
     */
    private static final String PRINT_CHANNEL_ID = "print";

    /**
     * Notification channel identifier will be used to register the channel in the system registry
     */
    private static final String SETUP_CHANNEL_ID = "setup";

    /**
     * Notification channel identifier will be used to register the channel in the system registry
     */
    private static final String SETUP_CHANNEL_DEFAULT_ID = "setup_default";

    /**
     * This notification ID can be used to access the notification's ongoing events
     */
    static final int NOTIFICATION_CREDENTIAL_REQUEST_ID = 1002;
    /**
     * This notification ID can be used to access the notification's ongoing events
     */
    public static final int NOTIFICATION_P2P_STATUS_ID = 1003;
    /**
     * This notification ID can be used to access the notification's ongoing events
     */
    static final int NOTIFICATION_P2P_PERMISSION_ID = 1004;
    /**
     * This notification ID can be used to access the notification's ongoing events
     */
    static final int NOTIFICATION_ID_SECURITY = 1005;
    /**
     * This notification ID can be used to access the notification's ongoing events
     */
    static final int NOTIFICATION_APPROVAL_ID = 1001;

    /**
     * Every notification type has its own ID, so one type never replaces another, while showing
     * the same type again replaces the earlier one.
     */
    static final int NOTIFICATION_DUPLEX_CONFIRMATION_ID = 1006;

    /**
     * Importance used for the high priority setup channel and the print channel
     */
    private static final int IMPORTANCE_HIGH = 4;

    /**
     * Importance used for the default setup channel
     */
    private static final int IMPORTANCE_DEFAULT = 3;

    /**
     * Notification channels to be checked for blocked status
     */
    private static List<ChannelSpec> sChannels;


    public static final ChannelSpec SETUP_CHANNEL_HIGH = new ChannelSpec(SETUP_CHANNEL_ID, R.string.channel_setup, IMPORTANCE_HIGH);
    public static final ChannelSpec SETUP_CHANNEL_DEFAULT = new ChannelSpec(SETUP_CHANNEL_DEFAULT_ID, R.string.channel_setup, IMPORTANCE_DEFAULT);
    static final ChannelSpec PRINT_CHANNEL = new ChannelSpec(PRINT_CHANNEL_ID, R.string.channel_printing, IMPORTANCE_HIGH);

    static {
        // SETUP_CHANNEL_DEFAULT is not listed, so blocking it does not affect isEnabled().
        sChannels = Arrays.asList(SETUP_CHANNEL_HIGH, PRINT_CHANNEL);
    }

    private Notifications() {
    }

    /**
     * Returns false when app notifications are off or any listed channel is blocked. Missing
     * channels are created first, so an untouched install reports enabled.
     */
    public static boolean isEnabled(Context context) {
        final NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);

        if (!managerCompat.areNotificationsEnabled()) {
            Timber.d("Notifications are disabled for the app");
            return false;
        }

        for (ChannelSpec spec : sChannels) {
            if (managerCompat.getNotificationChannel(spec.id) == null) {
                managerCompat.createNotificationChannel(new NotificationChannel(spec.id, context.getString(spec.nameId), spec.importance));
            }
            NotificationChannel channel = managerCompat.getNotificationChannel(spec.id);
            // A channel that is still missing after creation, or set by the user to importance
            // none, fails the whole check.
            if (channel == null || channel.getImportance() == NotificationManagerCompat.IMPORTANCE_NONE) {
                Timber.d("%s channel is disabled", spec.id);
                return false;
            }
        }

        return true;
    }
}
