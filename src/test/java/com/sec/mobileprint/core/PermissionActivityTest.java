/*
 * Drives PermissionActivity under Robolectric. A local receiver registered with the activity's own
 * filter catches the result broadcast, and the activity is built from its starting intent. The
 * permission answer is fed back by calling onRequestPermissionsResult directly rather than through
 * a dialog.
 */
package com.sec.mobileprint.core;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The permission screen asks for the permissions it was started with and broadcasts the answer. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void grantedRequestBroadcastsPermissionResult() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Intent> results = new ArrayList<>();
        // The receiver is registered before the activity is built, so the result broadcast cannot
        // be sent before anyone listens.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, PermissionActivity.getIntentFilter());

        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class,
                PermissionActivity.createStartingIntent(app, PERMISSIONS)).setup();
        PermissionActivity activity = controller.get();
        // The shadow records the permissions requested during setup, and they must equal those in
        // the starting intent.
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // The user allows it in the system dialog
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The request code recorded by the shadow is passed back, so the answer matches the
        // activity's own request.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // LocalBroadcastManager delivers through a main-looper handler, so the looper is idled
        // before the results are counted.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one broadcast must arrive, with the granted flag true, and the activity must be
        // finishing afterwards.
        assertEquals(1, results.size());
        assertEquals("PERMISSION_RESULT", results.get(0).getAction());
        assertTrue(results.get(0).getBooleanExtra("PERMISSION_GRANTED", false));
        assertTrue(activity.isFinishing());
    }
}
