/*
 * Posts the service's notifications through its own helpers, then acts on their content intents as
 * a user would. posted() idles the main looper before reading the shadow NotificationManager, so a
 * notification posted through a handler is visible, and looks it up by its fixed id. The
 * credentials test follows the saved intent into TransparentActivity and fills in the dialog shown
 * there. The Wi-Fi Direct test sends the intent and reads the answer through a P2pSettingsStore
 * listener.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.widget.EditText;

import android.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.printservice.plugin.calnolin.P2pDeviceInfo;
import com.sec.mobileprint.printservice.plugin.calnolin.P2pSettingsStore;
import com.sec.mobileprint.printservice.plugin.ui.dialog.TransparentActivity;
import com.sec.mobileprint.printservice.plugin.ui.notification.CredentialNotification;
import com.sec.mobileprint.printservice.plugin.ui.notification.P2pStatusNotification;

import org.calnolin.util.SafeCloseable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service's notifications open their dialog in TransparentActivity, and their actions reach NotificationReceiver. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    @org.junit.Before
    public void setUp() throws Exception {
        ScreensOpenTest.freshProcess();
    }


    /**
     * Returns the notification posted under that id, or null if there is none.
     */
    static Notification posted(int id) {
        ShadowLooper.idleMainLooper();
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void credentialsNotificationOpensItsDialog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SpsPreferenceMgr.getInstance(context).getApprovalPreference().set(27); // what the EULA dialog writes on OK
        // The PrinterId names the print service component by class name; its local id is just a
        // label for this test.
        PrinterId id = new PrinterId(new android.content.ComponentName(context, "com.sec.mobileprint.printservice.plugin.SamsungPrintService"), "ipp-printer");
        PrinterInfo printer = new PrinterInfo.Builder(id, "Office Laser", PrinterInfo.STATUS_IDLE).build();
        // The last argument is false here, and the request is expected to post notification 1002.
        CredentialNotification.obtainCredentials(context, printer, false);

        Notification notification = posted(1002);
        // getSavedIntent unwraps the PendingIntent, so the activity is built from the same Intent
        // a tap would send.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TransparentActivity.class.getName(), tap.getComponent().getClassName());
        ActivityController<TransparentActivity> host = Robolectric.buildActivity(TransparentActivity.class, tap).setup();
        ShadowLooper.idleMainLooper();
        // The dialog fragment is tagged dialog-tag; the cast expects the platform AlertDialog
        // imported here, not the androidx one.
        Fragment f = host.get().getSupportFragmentManager().findFragmentByTag("dialog-tag");
        AlertDialog dialog = (AlertDialog) ((DialogFragment) f).getDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.username)).setText("alice");
        ((EditText) dialog.findViewById(R.id.password)).setText("secret");
        // Confirming with both fields filled must finish the host activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void wifiDirectOfferAnswersThroughTheReceiver() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With isConnecting false, the notification offers the connection and is expected under id
        // 1003.
        new P2pStatusNotification.Builder(context, new P2pDeviceInfo("02:00:00:00:00:01", "DIRECT-Printer")).setIsConnecting(false).show();
        AtomicReference<Boolean> answer = new AtomicReference<>();
        // held until the end: shared-preference listeners are only weakly referenced
        SafeCloseable listening = new P2pSettingsStore(context).listenForAnswer(answer::set);

        Notification notification = posted(1003);
        notification.contentIntent.send(); // the user taps the offer
        // Idling lets the sent intent be delivered, so the answer is stored before it is read.
        ShadowLooper.idleMainLooper();
        // Tapping the offer counts as accepting it, so the listener gets TRUE.
        assertEquals(Boolean.TRUE, answer.get());
        listening.close();
    }
}
