/*
 * Shows a notification asking for a printer's credentials. Tapping it opens the credentials
 * dialog, and dismissing it broadcasts a reject that makes the receiver store empty credentials
 * for that printer. Instances are built only through obtainCredentials, which returns the closer
 * that hides the notification.
 */
package com.sec.mobileprint.printservice.plugin.ui.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.print.PrinterInfo;

import androidx.core.app.NotificationCompat;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent.Screen;
import com.sec.mobileprint.printservice.plugin.ui.dialog.CredentialsDialog;

import org.calnolin.util.SafeCloseable;

/**
 * Notification class to ask for printer credentials.
 */
public class CredentialNotification extends BaseNotification {

    private final PrinterInfo mPrinterInfo;
    /**
     * Passed on to the dialog's pending intent to say whether an earlier credential attempt
     * failed.
     */
    private final boolean mPriorFailed;

    public static SafeCloseable obtainCredentials(Context context, PrinterInfo printerInfo, boolean priorFailed) {
        return new CredentialNotification(context, printerInfo, priorFailed).show();
    }

    private CredentialNotification(Context context, PrinterInfo printerInfo, boolean priorFailed) {
        super(context, Notifications.PRINT_CHANNEL, Notifications.NOTIFICATION_CREDENTIAL_REQUEST_ID, Screen.SCREEN_CREDENTIALS_NOTIFICATION);
        mPrinterInfo = printerInfo;
        mPriorFailed = priorFailed;
    }

    @Override
    protected void onSetupNotification(NotificationCompat.Builder builder) {
        String message = getString(R.string.notification_credentials_required);
        // The delete intent uses the cancel flags, so it replaces any earlier matching pending
        // intent and the dismissal reports the printer from this notification.
        builder
                .setContentTitle(mPrinterInfo.getName())
                .setContentText(message)
                .setDeleteIntent(PendingIntent.getBroadcast(getContext(), 0, NotificationReceiver.rejectCredentialIntent(getContext(), mPrinterInfo), NotificationReceiver.getCancelFlag()))
                .setContentIntent(CredentialsDialog.pendingIntent(getContext(), mPrinterInfo, mPriorFailed));
    }
}
