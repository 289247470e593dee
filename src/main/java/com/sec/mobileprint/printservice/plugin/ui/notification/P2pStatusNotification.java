/*
 * Shows the notification for a Wi-Fi Direct connection to a printer in one of two forms. While
 * connecting, it is ongoing with a Cancel action. Otherwise it asks the user to accept: a tap
 * means accept and a dismissal means decline, both routed through NotificationReceiver. The nested
 * Builder collects the flags, clears any stored earlier connection answer, and shows the
 * notification. If the device setup dialog is already open, it shows nothing and returns an
 * already-closed handle instead.
 */
package com.sec.mobileprint.printservice.plugin.ui.notification;

import android.app.PendingIntent;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent;
import com.sec.mobileprint.printservice.plugin.calnolin.P2pDeviceInfo;
import com.sec.mobileprint.printservice.plugin.calnolin.P2pSettingsStore;
import com.sec.mobileprint.printservice.plugin.ui.dialog.P2pDeviceSetupDialog;
import com.sec.mobileprint.printservice.plugin.utils.Task;

import org.calnolin.util.SafeCloseable;

import timber.log.Timber;

public class P2pStatusNotification extends BaseNotification {
    private final boolean mConnecting;
    private final P2pDeviceInfo mInfo;
    private final boolean mShowSetup;

    private P2pStatusNotification(@NonNull Context context, P2pDeviceInfo info, boolean isConnecting, boolean showSetup) {
        super(context, Notifications.PRINT_CHANNEL, 1003, ShowScreenEvent.Screen.SCREEN_P2P_CONNECTION_NOTIFICATION);
        mConnecting = isConnecting;
        mInfo = info;
        mShowSetup = showSetup;
    }

    @Override
    protected void onSetupNotification(@NonNull NotificationCompat.Builder builder) {
        // The same decline intent serves as the Cancel action while connecting and as the delete
        // intent when asking, so both count as refusing.
        PendingIntent cancelIntent = NotificationReceiver.p2pConnectPendingIntent(getContext(), mInfo, false);
        NotificationCompat.Action cancelAction = new NotificationCompat.Action.Builder(
                0, getString(R.string.common_cancel), cancelIntent).build();

        // An ongoing notification cannot be swiped away, which leaves Cancel as the user's way out
        // during the connection.
        if (mConnecting) {
            builder.setContentTitle(getString(R.string.notification_p2p_connecting, mInfo.name))
                    .setContentText(getString(R.string.notification_p2p_front_panel))
                    .setOngoing(true)
                    .addAction(cancelAction);
        } else {
            // Tapping the body sends the accept intent; auto-cancel is off, so the tap alone does
            // not remove the notification.
            PendingIntent acceptIntent = NotificationReceiver.p2pConnectPendingIntent(getContext(), mInfo, true);
            builder.setContentTitle(mInfo.name)
                    .setContentText(getString(R.string.notification_p2p_connect))
                    .setContentIntent(acceptIntent)
                    .setDeleteIntent(cancelIntent)
                    .setAutoCancel(false);
        }

        // An optional extra action opens the device setup dialog and passes on whether a
        // connection is in progress.
        if (mShowSetup) {
            PendingIntent setupIntent = P2pDeviceSetupDialog.pendingIndent(getContext(), mInfo, mConnecting);
            NotificationCompat.Action setupAction = new NotificationCompat.Action.Builder(
                    0, getString(R.string.notification_setup_action), setupIntent).build();
            builder.addAction(setupAction);
        }
    }

    public static class Builder {
        private final Context context;
        private final P2pDeviceInfo info;
        /**
         * The defaults give the connecting form with the setup action; callers switch to the
         * accept form with setIsConnecting(false).
         */
        private boolean mIsConnecting = true;
        private boolean mAllowSetup = true;

        public Builder(@NonNull Context context, P2pDeviceInfo info) {
            this.context = context;
            this.info = info;
        }

        public Builder setIsConnecting(boolean isConnecting) {
            mIsConnecting = isConnecting;
            return this;
        }

        public Builder setAllowSetup(boolean allowSetup) {
            mAllowSetup = allowSetup;
            return this;
        }

        public SafeCloseable show() {
            if (!P2pDeviceSetupDialog.isShowing()) {
                // The previous stored answer is removed first, so a reply to an earlier prompt is
                // not read as the reply to this one.
                new P2pSettingsStore(context).removeP2pConnectionAnswer();
                return new P2pStatusNotification(context, info, mIsConnecting, mAllowSetup).show();
            } else {
                Timber.d("Skipping status notification because dialog is open.");
                // The return type matches the shown path, so callers can close the result either
                // way.
                return Task.Closed;
            }
        }
    }
}
