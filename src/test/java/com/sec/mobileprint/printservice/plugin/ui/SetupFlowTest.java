/*
 * Drives HomeActivity into the setup flow, which it starts for a result in TransparentActivity,
 * and walks the flow's dialogs: EULA, then notifications, then Wi-Fi Direct. openSetupFrom keeps
 * the started intent in setupIntent so each test can hand home a result later with receiveResult.
 * dialog() finds the step now showing, and ok() gets its positive button. Each permission step is
 * answered by changing shadow state and then pausing and resuming the activity. For the whole
 * class, the default ProxySelector points at a loopback address and is put back afterwards.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.ui.dialog.ApprovalsDialog;
import com.sec.mobileprint.printservice.plugin.ui.dialog.NotificationsDialog;
import com.sec.mobileprint.printservice.plugin.ui.dialog.P2pEnableDialog;
import com.sec.mobileprint.printservice.plugin.ui.dialog.TransparentActivity;
import com.sec.mobileprint.printservice.plugin.ui.notification.Approvals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.SocketAddress;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher opens home behind the setup flow (EULA, notifications, Wi-Fi Direct); declining the EULA closes the app. */
@RunWith(RobolectricTestRunner.class)
public class SetupFlowTest {
    @org.junit.Before
    public void setUp() throws Exception {
        ScreensOpenTest.freshProcess();
    }

    /** The consent post that follows OK is sent to a loopback proxy only: nothing leaves this machine. */
    private static ProxySelector before;

    @BeforeClass
    public static void loopbackOnly() {
        before = ProxySelector.getDefault();
        // Every URI, whatever its host, gets the same HTTP proxy on 127.0.0.1.
        ProxySelector.setDefault(new ProxySelector() {
            @Override public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }
            // Failed connections are ignored, so a refused post changes nothing here.
            @Override public void connectFailed(URI uri, SocketAddress sa, IOException ioe) { }
        });
    }

    @AfterClass
    public static void restoreProxy() {
        ProxySelector.setDefault(before);
    }

    /**
     * Idles first so fragments added by the last step are attached, then returns the first
     * fragment of the given type whose dialog is showing, or null; a dismissed dialog of that type
     * is skipped.
     */
    static <T extends Fragment> T dialog(TransparentActivity activity, Class<T> type) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) return type.cast(f);
        }
        return null;
    }

    /**
     * The flow's dialogs may be either androidx or platform AlertDialogs, so both are handled; any
     * other dialog class fails the cast.
     */
    static Button ok(Fragment f) {
        Dialog d = ((DialogFragment) f).getDialog();
        return d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Set by openSetupFrom and passed back to receiveResult, which matches the result to this
     * request.
     */
    private Intent setupIntent;

    private ActivityController<TransparentActivity> openSetupFrom(ActivityController<HomeActivity> home) {
        // Home must start the flow for a result; a plain start would leave this null.
        ShadowActivity.IntentForResult setup = shadowOf(home.get()).getNextStartedActivityForResult();
        assertNotNull("home starts the setup flow", setup);
        assertEquals(TransparentActivity.class.getName(), setup.intent.getComponent().getClassName());
        setupIntent = setup.intent;
        return Robolectric.buildActivity(TransparentActivity.class, setup.intent).setup();
    }

    @Test
    public void acceptingGoesThroughNotificationsAndWifiDirectToHome() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Notifications start disabled, and the notifications step is expected to appear.
        shadowOf(nm).setNotificationsEnabled(false);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, HomeActivity.class.getName())).setup();
        ActivityController<TransparentActivity> setup = openSetupFrom(home);

        Fragment approvals = dialog(setup.get(), ApprovalsDialog.class);
        assertNotNull("EULA dialog shown", approvals);
        assertFalse("OK waits for the EULA box", ok(approvals).isEnabled());
        ((DialogFragment) approvals).getDialog().findViewById(R.id.eula).performClick();
        // Once the EULA box is ticked, OK stores the approval.
        ok(approvals).performClick();
        assertTrue(Approvals.isApproved(app));

        Fragment notifications = dialog(setup.get(), NotificationsDialog.class);
        assertNotNull("notifications step shown", notifications);
        ((DialogFragment) notifications).getDialog().findViewById(R.id.notification_checkbox).performClick();
        // Ticking the box asks the system for POST_NOTIFICATIONS.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(setup.get()).getLastRequestedPermission().requestedPermissions[0]);
        // the user allows it in the system prompt, then comes back
        shadowOf(nm).setNotificationsEnabled(true);
        // Pausing and resuming acts as the user's return from the system prompt; on resume the
        // flow moves to the Wi-Fi Direct step.
        setup.pause().resume();

        Fragment p2p = dialog(setup.get(), P2pEnableDialog.class);
        assertNotNull("Wi-Fi Direct step shown", p2p);
        ((DialogFragment) p2p).getDialog().findViewById(R.id.p2p_nearby_wifi_permission).performClick();
        assertEquals(Manifest.permission.NEARBY_WIFI_DEVICES, shadowOf(setup.get()).getLastRequestedPermission().requestedPermissions[0]);
        // The grant goes on the activity's shadow, and the next resume ends the flow.
        shadowOf(setup.get()).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES);
        setup.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue("setup ends", setup.get().isFinishing());

        // Home gets RESULT_CANCELED here, as in the decline test; the only difference between the
        // two is whether the EULA was approved.
        shadowOf(home.get()).receiveResult(setupIntent, Activity.RESULT_CANCELED, null);
        assertFalse("home stays", home.get().isFinishing());
        // Home shows its content fragment, so it went on past the setup flow.
        assertNotNull(home.get().getSupportFragmentManager().findFragmentById(R.id.frame_container));
    }

    @Test
    public void decliningTheEulaClosesTheApp() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ActivityController<TransparentActivity> setup = openSetupFrom(home);
        Fragment approvals = dialog(setup.get(), ApprovalsDialog.class);
        ((DialogFragment) approvals).getDialog().cancel(); // back on the EULA dialog
        // Cancelling the EULA finishes the setup activity without storing approval.
        ShadowLooper.idleMainLooper();
        assertTrue(setup.get().isFinishing());
        assertFalse(Approvals.isApproved(app));
        // Given the same result code as in the accepting test, home now finishes.
        shadowOf(home.get()).receiveResult(setupIntent, Activity.RESULT_CANCELED, null);
        assertTrue("the app closes", home.get().isFinishing());
    }
}
