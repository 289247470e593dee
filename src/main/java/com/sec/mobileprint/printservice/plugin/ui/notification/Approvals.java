/*
 * Gates features behind a stored approval level and prompts the user with a dialog activity, or
 * with a notification when that activity cannot be started and no dialog is showing. All callers
 * of approve share one static pending task. It completes when the approval preference first
 * changes, or with false when cancelApproval runs after the notification is dismissed. Each caller
 * gets back a closeable for its wait on the result.
 */
package com.sec.mobileprint.printservice.plugin.ui.notification;

import android.content.Context;
import android.os.Handler;

import androidx.core.app.NotificationCompat;
import androidx.core.util.Consumer;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.core.utils.Utils;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent.Screen;
import com.sec.mobileprint.printservice.plugin.ui.dialog.ApprovalsDialog;
import com.sec.mobileprint.printservice.plugin.utils.Task;

import org.calnolin.util.SafeCloseable;

import timber.log.Timber;

public class Approvals {

    /** The pending approval task. Null when no approval prompt is pending. */
    private static Task<Boolean> sApprovalTask;

    /**
     * True only when approved and the stored opt-interval-finished flag is set; the flag reads as
     * false when absent. In this case approve re-shows the prompt and still reports approval.
     */
    public static boolean isApprovedButOptIntervalDaysFinished(Context context) {
        return isApproved(context)
                && SpsPreferenceMgr.getInstance(context).getAnalyticsOptIntervalDaysFinishPreference().get(false);
    }

    // Approval counts only from approval version 27 on
    public static boolean isApproved(Context context) {
        // A missing preference reads as 0, so a fresh install is unapproved; a stored 26 fails and
        // 27 or more passes.
        return SpsPreferenceMgr.getInstance(context).getApprovalPreference().get(0) >= 27;
    }

    static void cancelApproval() {
        if (sApprovalTask != null) {
            Timber.d("cancelApproval()");
            // Completes the shared task with false so waiting callers get an answer; clearing the
            // field lets the next approve call build a fresh task.
            sApprovalTask.setResult(false);
            sApprovalTask = null;
        }
    }

    public static SafeCloseable approve(Context context, ChannelSpec spec, Consumer<Boolean> approved) {
        if (isApprovedButOptIntervalDaysFinished(context)) {//only re-approve Data Policy
            // Posting defers the callback to the current thread's looper, so the caller hears the
            // answer only after approve has returned; the calling thread needs a looper.
            new Handler().post(() -> approved.accept(true));
            return showUI(context, spec);
        }

        if (isApproved(context)) {
            new Handler().post(() -> approved.accept(true));
            return Task.Closed;
        }

        // A pending task is reused, so concurrent requests share one preference listener; a closed
        // task is replaced.
        if (sApprovalTask == null || sApprovalTask.isClosed()) {
            sApprovalTask = new Task<>();
            sApprovalTask.addOperation(SpsPreferenceMgr.getInstance(context).getApprovalPreference().listenForFirstChange(value -> {
                if (sApprovalTask != null) {
                    // A null or below-27 first change completes the task with false, and clearing
                    // the field lets a later request start afresh.
                    sApprovalTask.setResult(value != null && value >= 27);
                    sApprovalTask = null;
                }
            }));
        }

        showUI(context, spec);

        // The callback rechecks the stored preference instead of using the task result, so a false
        // from cancelApproval still gives true if approval was stored meanwhile.
        return sApprovalTask.consumeResult(result -> approved.accept(isApproved(context)));
    }

    private static SafeCloseable showUI(Context context, ChannelSpec spec) {
        try {
            context.startActivity(ApprovalsDialog.launchIntent(context));
        } catch (RuntimeException e) {
            if (!ApprovalsDialog.isShowing()) {
                return sApprovalTask != null
                        ? sApprovalTask.addOperation(new ApprovalNotification(context, spec).show())
                        : new ApprovalNotification(context, spec).show();
            }
        }

        return Task.Closed;
    }

    private static class ApprovalNotification extends BaseNotification {
        private ApprovalNotification(Context context, ChannelSpec spec) {
            super(context, spec, Notifications.NOTIFICATION_APPROVAL_ID, Screen.SCREEN_APPROVAL_NOTIFICATION);
        }

        @Override
        protected void onSetupNotification(NotificationCompat.Builder builder) {
            // An already approved user sees the data opt-in title, anyone else the terms approval
            // title; dismissing sends the approval reject broadcast and tapping reopens the
            // dialog.
            String contentTitle = isApproved(getContext()) ? getString(R.string.data_opt_in_required) : getString(R.string.notification_terms_approval_required);
            builder.setContentTitle(contentTitle)
                    .setDeleteIntent(NotificationReceiver.approvalRejectIntent(getContext()))
                    .setContentIntent(Utils.getActivityPendingIntent(getContext(), 0,
                            ApprovalsDialog.launchIntent(getContext()), NotificationReceiver.getUpdateFlag()));
        }
    }
}
