/*
 * Posts a notification saying that duplex printing needs confirmation for the named printer;
 * tapping it sends the confirm duplex action with the printer ID to the print service. It uses the
 * application context, so create needs no context argument.
 */
package com.sec.mobileprint.printservice.plugin.ui.notification;

import android.print.PrinterId;

import androidx.core.app.NotificationCompat;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent.Screen;

import org.calnolin.util.SafeCloseable;

public class DuplexConfirmationNotification extends BaseNotification {

    private final String mPrinterName;
    private final PrinterId mPrinterId;

    public static SafeCloseable create(String printerName, PrinterId printerId) {
        return new DuplexConfirmationNotification(printerName, printerId).show();
    }

    private DuplexConfirmationNotification(String printerName, PrinterId printerId) {
        super(App.context, Notifications.PRINT_CHANNEL, Notifications.NOTIFICATION_DUPLEX_CONFIRMATION_ID, Screen.SCREEN_DUPLEX_CONFIRMATION_NOTIFICATION);
        mPrinterName = printerName;
        mPrinterId = printerId;
    }

    @Override
    protected void onSetupNotification(NotificationCompat.Builder builder) {
        String title = getString(R.string.calnolin_confirmation_duplex_notification_title);
        // The general message and the printer-specific line are joined with no separator, so any
        // spacing has to come from the string resources.
        String text = getString(R.string.calnolin_confirmation_duplex_notification_msg) + getString(R.string.calnolin_print_without_duplex_message, mPrinterName);

        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        // No delete intent is set, so dismissing the notification sends no reply.
        builder.setContentIntent(NotificationReceiver.confirmDuplexIntent(App.context, mPrinterId));
    }
}
