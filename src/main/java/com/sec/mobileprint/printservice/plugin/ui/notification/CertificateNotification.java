/*
 * Builds the security notification that asks the user to accept or reject a printer's certificate,
 * with both choices as action buttons whose pending intents target the print service. Each
 * instance carries the printer name, ID and certificate bytes and is posted through the base show
 * method.
 */
package com.sec.mobileprint.printservice.plugin.ui.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.print.PrinterId;

import androidx.core.app.NotificationCompat;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent.Screen;

public class CertificateNotification extends BaseNotification {

    private String mPrinterName;

    private PrinterId mPrinterId;

    private byte[] mCertificate;

    public CertificateNotification(Context context, String printerName, PrinterId printerId, byte[] certificate) {
        super(context, Notifications.PRINT_CHANNEL, Notifications.NOTIFICATION_ID_SECURITY, Screen.SCREEN_CERTIFICATE_CHANGE_NOTIFICATION);
        mPrinterName = printerName;
        mPrinterId = printerId;
        mCertificate = certificate;
    }

    @Override
    protected void onSetupNotification(NotificationCompat.Builder builder) {
        String message;
        // A null certificate means the printer offers no encryption, so the text asks about an
        // unencrypted connection instead of a certificate update.
        if (mCertificate == null) {
            message = getString(R.string.not_encrypted_request);
        } else {
            message = getString(R.string.certificate_update_request);
        }

        // The same reject intent backs the button and the delete intent, so swiping the
        // notification away counts as a rejection.
        PendingIntent rejectIntent = NotificationReceiver.rejectCertificateIntent(App.context, mPrinterId);
        NotificationCompat.Action rejectButton = new NotificationCompat.Action.Builder(
                0, getString(R.string.reject), rejectIntent).build();
        NotificationCompat.Action acceptButton = new NotificationCompat.Action.Builder(
                0, getString(R.string.accept), NotificationReceiver.acceptCertificateIntent(App.context, mPrinterId, mCertificate)).build();

        builder.setContentTitle(mPrinterName)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setDeleteIntent(rejectIntent)
                .addAction(rejectButton)
                .addAction(acceptButton);
    }
}
