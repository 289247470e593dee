/*
 * Decides whether Wi-Fi Direct printing can be used now and, when it cannot, leads the user to
 * enable it. isReady requires the nearby Wi-Fi devices permission, the location check and the
 * stored discovery flag. enable shares one static Task among all waiting callers. That task shows
 * a setup notification and completes when the P2P-enabled preference first turns TRUE, which runs
 * every attached callback. cancelEnable closes the task so the next call builds a new one.
 */
package com.sec.mobileprint.printservice.plugin.ui.notification;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.core.utils.Utils;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent;
import com.sec.mobileprint.printservice.plugin.ui.dialog.P2pEnableDialog;
import com.sec.mobileprint.printservice.plugin.ui.dialog.TransparentActivity;
import com.sec.mobileprint.printservice.plugin.utils.SharedPreference;
import com.sec.mobileprint.printservice.plugin.utils.Task;

import org.calnolin.util.SafeCloseable;

import timber.log.Timber;

public class P2pPermissions {

    /**
     * Shared pending enable task; null or closed means none is in progress.
     */
    private static Task<Void> sEnableTask;

    public static boolean isGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.NEARBY_WIFI_DEVICES) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean needP2pLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return false;
    }

    public static boolean isEnabled(@NonNull Context context) {
        return SpsPreferenceMgr.getInstance(context).getWFDDiscoverySupportedAndEnabled();
    }

    public static boolean isPermitted(Context context) {
        return isGranted(context) && !needP2pLocationEnabled(context);
    }

    public static boolean isReady(@NonNull Context context) {
        return isPermitted(context) && isEnabled(context);
    }

    /**
     * Clearing the field as well as closing the task makes the next enable call show a new
     * notification and listener.
     */
    static void cancelEnable() {
        if (sEnableTask != null) {
            Timber.d("cancelEnable()");
            sEnableTask.close();
            sEnableTask = null;
        }
    }

    /**
     * The returned handle lets a caller stop waiting; callers arriving while a task is pending
     * attach their callbacks to that same task.
     */
    public static SafeCloseable enable(Context context, ChannelSpec channelSpec, Runnable runnable) {
        if (isReady(context)) {
            // Already usable: run the callback asynchronously and hand back a closed task
            new Handler().post(runnable);
            return Task.Closed;
        }

        // Reusing a pending task means repeated requests produce one notification, not one each.
        if (sEnableTask == null || sEnableTask.isClosed()) {
            sEnableTask = setupEnableTask(context, channelSpec);
        }

        return sEnableTask.consumeResult(result -> runnable.run());
    }

    private static Task<Void> setupEnableTask(@NonNull Context context, ChannelSpec channelSpec) {
        Timber.d("setupEnableTask()");
        SharedPreference p2pEnabledPreference = SpsPreferenceMgr.getInstance(context).getP2pEnabledPreference();
        // A TRUE left from an earlier round is cleared, so it is not taken as this round's answer.
        if ((Boolean) p2pEnabledPreference.get(Boolean.TRUE)) {
            p2pEnabledPreference.clear();
        }
        Task<Void> task = new Task<>();
        // While TransparentActivity is showing, no notification is added and the task only waits
        // on the preference.
        if (!TransparentActivity.isShowing()) {
            task.addOperation(new P2pSetupNotification(context, channelSpec).show());
        }
        return task.addOperation(p2pEnabledPreference.listenForFirstChange(result -> {
            Timber.d("P2P is now enabled");
            // Only TRUE completes the task; any other change leaves it open.
            if (result == Boolean.TRUE) {
                task.setResult(null);
            }
        }));
    }

    /**
     * Notification id 1004: a tap opens the P2P enable dialog, and a dismissal sends the reject
     * intent.
     */
    private static class P2pSetupNotification extends BaseNotification {
        P2pSetupNotification(@NonNull Context context, ChannelSpec channelSpec) {
            super(context, channelSpec, 1004, ShowScreenEvent.Screen.SCREEN_P2P_ENABLE_NOTIFICATION);
        }

        @Override
        protected void onSetupNotification(@NonNull NotificationCompat.Builder builder) {
            builder.setContentTitle(getString(R.string.p2p_permissions_required))
                    .setDeleteIntent(NotificationReceiver.p2pEnableRejectIntent(getContext()))
                    .setContentIntent(Utils.getActivityPendingIntent(getContext(), 0,
                            P2pEnableDialog.launchIntent(getContext()), NotificationReceiver.getUpdateFlag()));
        }
    }

}
