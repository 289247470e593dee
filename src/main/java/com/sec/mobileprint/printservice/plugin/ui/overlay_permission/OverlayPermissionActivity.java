/*
 * Asks the user to grant permission to draw over other apps, and reports a grant through
 * OverlayPermissionObservable. Each time the activity resumes it checks the permission: if it is
 * granted, it notifies observers and finishes. If not, it shows a dialog that either opens the
 * system overlay settings for this package or records a decline. The static flag keeps that
 * decline for the life of the process.
 */
package com.sec.mobileprint.printservice.plugin.ui.overlay_permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.utils.UiUtils;

public class OverlayPermissionActivity extends Activity {
    private static final int REQUEST_CODE_OVERLAY_PERMISSION = 1;

    /**
     * Static, so every instance shares it for the life of the process. It is set when the user
     * cancels or when the settings screen cannot be opened, and it is never cleared here.
     */
    private static boolean sWasAlreadyDeclined = false;

    public static boolean wasAlreadyDeclined() {
        return sWasAlreadyDeclined;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the activity be started from a context that is not an activity,
     * such as a service.
     */
    public static void startAsNewTask(Context context) {
        context.startActivity(new Intent(context, OverlayPermissionActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on returning from the settings screen, so a grant made there reaches
        // this check too.
        if (!UiUtils.hasOverlayPermission(this)) {
            showOverlayPermissionDialog();
        } else {
            OverlayPermissionObservable.getInstance().notifyObservers();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Check the permission result from the settings screen and notify observers if it was granted.
        if (requestCode == REQUEST_CODE_OVERLAY_PERMISSION) {
            // Observers are notified only if the permission is actually held. The activity
            // finishes either way.
            if (UiUtils.hasOverlayPermission(this)) {
                OverlayPermissionObservable.getInstance().notifyObservers();
            }
            finish();
        }
    }

    private void showOverlayPermissionDialog() {
        UiUtils.createDialogBuilder(this)
                .setTitle(R.string.sps_overlay_permission_title)
                .setMessage(R.string.sps_overlay_permission_message)
                .setPositiveButton(R.string.sps_overlay_permission_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package: URI points the settings screen at this app's own entry.
                        Uri uri = Uri.parse("package:" + getPackageName().toLowerCase());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
                        intent.setData(uri);
                        try {
                            startActivityForResult(intent, REQUEST_CODE_OVERLAY_PERMISSION);
                        } catch (ActivityNotFoundException e) {
                            sWasAlreadyDeclined = true;
                        }
                    }
                })
                .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Records the refusal so later callers can check wasAlreadyDeclined
                        // instead of asking again.
                        sWasAlreadyDeclined = true;
                        finish();
                    }
                })
                .show()
                .setCanceledOnTouchOutside(false);
    }
}
