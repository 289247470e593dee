/*
 * Builds the pending intents attached to the notifications and handles the broadcasts they send
 * back. Credential, P2P and approval replies are broadcast to this receiver, whose onReceive
 * reports an analytics event and then records the answer in a store or cancels the pending prompt.
 * Certificate and duplex replies target the print service instead, which reads the actions and
 * extras defined here. Intents built with the cancel flags replace a matching pending intent,
 * while those built with the update flags refresh its extras.
 */
package com.sec.mobileprint.printservice.plugin.ui.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.print.PrinterId;
import android.print.PrinterInfo;

import com.sec.mobileprint.printservice.plugin.SamsungPrintService;
import com.sec.mobileprint.printservice.plugin.analytics.events.NotificationResponseEvent;
import com.sec.mobileprint.printservice.plugin.calnolin.CredentialsStore;
import com.sec.mobileprint.printservice.plugin.calnolin.P2pDeviceInfo;
import com.sec.mobileprint.printservice.plugin.calnolin.P2pSettingsStore;

import org.calnolin.printlibrary.Credentials;

import timber.log.Timber;

/****************************************************************************************************************
 * Listens to the broadcasted intents from the notifications and perform the requested actions
 *
 ****************************************************************************************************************
 */
public class NotificationReceiver extends BroadcastReceiver {
    /**
     * The action names which notification answer arrived; the public ones are also matched by the
     * print service.
     */
    private static final String CREDENTIAL_REJECT_ACTION = "credential_reject_action";
    public static final String CERTIFICATE_REJECT_ACTION = "certificate_reject_action";
    public static final String CERTIFICATE_ACCEPT_ACTION = "certificate_accept_action";
    private static final String P2P_CANCEL_ACTION = "p2p_cancel_action";
    private static final String P2P_CONNECT_ACTION = "p2p_connect_action";
    private static final String P2P_ENABLE_REJECT_ACTION = "p2p_enable_reject_action";
    private static final String APPROVAL_CANCEL_ACTION = "approval_cancel_action";
    public static final String CONFIRM_DUPLEX_ACTION = "confirm_duplex_action";

    public static final String EXTRA_PRINTER_INFO = "printer_info";
    public static final String EXTRA_P2P_DEVICE_INFO = "p2p_device_info";
    public static final String EXTRA_CERTIFICATE = "printer-certificate";
    public static final String EXTRA_PRINTER_ID = "printer-id";
    public static final String EXTRA_PRINTER_UUID = "printer-uuid";

    /**
     * Creates an intent for rejecting the credentials for this printer.
     *
     * @param printerInfo the PrinterInfo object for this printer.
     * @return  The intent object.
     */
    public static Intent rejectCredentialIntent(Context context, PrinterInfo printerInfo) {
        // Returns a plain intent; the credential notification wraps it in a broadcast pending
        // intent itself.
        return new Intent(context, NotificationReceiver.class)
                .setAction(CREDENTIAL_REJECT_ACTION)
                .putExtra(EXTRA_PRINTER_INFO, printerInfo);
    }

    /**
     * Creates a pending intent that answers a P2P connection request with connect or cancel.
     */
    public static PendingIntent p2pConnectPendingIntent(Context context, P2pDeviceInfo p2pDeviceInfo, boolean accept) {
        // Accept and cancel use different actions, so their pending intents stay distinct despite
        // sharing request code 0 and do not replace each other.
        return PendingIntent.getBroadcast(context, 0,
                new Intent(context, NotificationReceiver.class)
                        .setAction(accept ? P2P_CONNECT_ACTION : P2P_CANCEL_ACTION)
                        .putExtra(EXTRA_P2P_DEVICE_INFO, p2pDeviceInfo), getCancelFlag());
    }

    public static PendingIntent approvalRejectIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0,
                new Intent(context, NotificationReceiver.class)
                        .setAction(APPROVAL_CANCEL_ACTION), getCancelFlag());
    }

    public static PendingIntent p2pEnableRejectIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0,
                new Intent(context, NotificationReceiver.class)
                        .setAction(P2P_ENABLE_REJECT_ACTION), getCancelFlag());
    }

    public static PendingIntent rejectCertificateIntent(Context context, PrinterId printerId) {
        // Shares its request code with the accept intent; the differing actions keep the two
        // apart, and the update flags give a re-created intent the latest printer ID.
        return PendingIntent.getService(context, Notifications.NOTIFICATION_ID_SECURITY,
                new Intent(context, SamsungPrintService.class)
                        .setAction(CERTIFICATE_REJECT_ACTION)
                        .putExtra(EXTRA_PRINTER_ID, printerId), getUpdateFlag());
    }

    public static PendingIntent acceptCertificateIntent(Context context, PrinterId printerId, byte[] certificate) {
        // Only the certificate length, or "missing" when it is null, is logged, never the bytes.
        Timber.d("Creating acceptCertificateIntent with certificate %s",
                certificate != null ? "len=" + certificate.length : "missing");
        return PendingIntent.getService(context, Notifications.NOTIFICATION_ID_SECURITY,
                new Intent(context, SamsungPrintService.class)
                        .setAction(CERTIFICATE_ACCEPT_ACTION)
                        .putExtra(EXTRA_PRINTER_ID, printerId)
                        .putExtra(EXTRA_CERTIFICATE, certificate), getUpdateFlag());
    }

    public static PendingIntent confirmDuplexIntent(Context context, PrinterId printerId) {
        return PendingIntent.getService(context, 0,
                new Intent(context, SamsungPrintService.class)
                        .setAction(CONFIRM_DUPLEX_ACTION)
                        .putExtra(EXTRA_PRINTER_ID, printerId), getUpdateFlag());
    }

    /**
     * Called when a notification intent is received.
     *
     * @param context The application context.
     * @param intent  The notification intent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("onReceive(%s)", intent);

        String action = intent.getAction();

        // Every action, recognized or not, is reported to analytics before dispatch.
        new NotificationResponseEvent(action).send(context);

        // note the credentials request to stop the prompting
        if (CREDENTIAL_REJECT_ACTION.equals(action)) {
            // Stores empty credentials under the printer's ID instead of removing its entry.
            PrinterInfo printerInfo = intent.getParcelableExtra(EXTRA_PRINTER_INFO);
            Timber.d("rejecting credential request for %s", printerInfo.getName());
            new CredentialsStore(context).setCredentials(printerInfo.getId(), Credentials.EMPTY);
        } else if (P2P_CANCEL_ACTION.equals(action)) {
            // The device info is used only in the log; the stored answer is a single boolean not
            // tied to a device.
            P2pDeviceInfo p2pDeviceInfo = intent.getParcelableExtra(EXTRA_P2P_DEVICE_INFO);
            Timber.d("cancel p2p for %s", p2pDeviceInfo);
            new P2pSettingsStore(context).setP2pConnectionAnswer(false);
        } else if (P2P_CONNECT_ACTION.equals(action)) {
            P2pDeviceInfo p2pDeviceInfo = intent.getParcelableExtra(EXTRA_P2P_DEVICE_INFO);
            Timber.d("connect p2p for %s", p2pDeviceInfo);
            new P2pSettingsStore(context).setP2pConnectionAnswer(true);
        } else if (APPROVAL_CANCEL_ACTION.equals(action)) {
            // Completes any pending approval with false, so waiting callers recheck the stored
            // approval.
            Approvals.cancelApproval();
        } else if (P2P_ENABLE_REJECT_ACTION.equals(action)) {
            // Declines the pending P2P enable request.
            P2pPermissions.cancelEnable();
        } else
            Timber.d("Unrecognized action: %s", action);
    }

    public static int getCancelFlag() {
        // Immutable, and an existing matching pending intent is cancelled before a new one is
        // made, so holders of the old one can no longer send it.
        return PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT;
    }

    public static int getUpdateFlag() {
        // Immutable, and an existing matching pending intent is kept but its extras are replaced
        // with the new intent's.
        return PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
