/*
 * Asks the user to grant the runtime permissions named in its starting intent, then reports the
 * outcome as a local broadcast and finishes. Callers build the intent with createStartingIntent
 * and listen with a receiver registered through getIntentFilter; the boolean extra
 * EXTRA_PERMISSION_GRANTED carries the answer. Each onStart either finishes at once if everything
 * is already granted, issues the system request, or shows a dialog offering the app settings
 * screen. Results come back through onRequestPermissionsResult or, after the settings screen,
 * onActivityResult, and both end in finishWithResult or the denied dialog. Two flags survive
 * recreation through the saved instance state.
 */
package com.sec.mobileprint.core;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sec.app.samsungprintservice.R;

import timber.log.Timber;

/**
 * checkSelfPermission, requestPermissions and shouldShowRequestPermissionRationale used below are
 * API 23 methods on Context and Activity.
 */
@TargetApi(23)
public class PermissionActivity extends Activity {

    /**
     * The action and extra names form the contract with whoever receives the result broadcast.
     */
    public static final String ACTION_PERMISSION_RESULT = "PERMISSION_RESULT";
    public static final String EXTRA_PERMISSIONS_REQUESTED = "PERMISSIONS_REQUESTED";
    public static final String EXTRA_PERMISSION_GRANTED = "PERMISSION_GRANTED";

    /**
     * Bundle keys for the two flags, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_PEMISSION = "AlreadyAskedForStoragePermission";
    private static final String KEY_RATTIONAL = "AlreadyShowedRationalDialog";

    // The request code used in requestPermissions(). It can be an
    // arbitrary number.
    private static final int REQUEST_STORAGE_PERMISSION = 0;

    /**
     * Distinguishes the return from the settings screen in onActivityResult.
     */
    private static final int REQUEST_APP_SETTINGS_ACTIVITY = 1;

    // Keeps track of whether the permissions were already requested; if so, the
    // dialog leading to the app settings activity is shown instead.
    private boolean mAlreadyAskedForStoragePermission;
    /**
     * Set once the user has confirmed the rationale dialog, so onStart does not show it again.
     */
    private boolean mAlreadyShowedRationalDialog;

    /**
     * Taken from the intent extra; the same array is both requested and checked, so every entry
     * must be granted.
     */
    private String[] mRequestedPermissions;

    private AlertDialog mRationalAlert;
    private AlertDialog mMandatoryPermissionsDeniedAlert;

    public static Intent createStartingIntent(Context context, String[] permissions) {
        Timber.d("createStartingIntent()");
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS_REQUESTED, permissions);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreate()");

        // A missing or empty array counts as success, so the caller still receives a broadcast
        // with true.
        mRequestedPermissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS_REQUESTED);
        if (mRequestedPermissions == null || mRequestedPermissions.length == 0) {
            Timber.w("Requested empty permissions list");
            finishWithResult(true);
            return;
        }
        if (savedInstanceState != null) {
            mAlreadyAskedForStoragePermission = savedInstanceState.getBoolean(KEY_PEMISSION, false);
            mAlreadyShowedRationalDialog = savedInstanceState.getBoolean(KEY_RATTIONAL, false);
            Timber.d("restored state: " + mAlreadyAskedForStoragePermission + ", " + mAlreadyShowedRationalDialog);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a grant made elsewhere while the activity was hidden finishes it
        // without further prompts.
        if (checkPermission(this, mRequestedPermissions)) {
            finishWithResult(true);
        } else if (mAlreadyAskedForStoragePermission) {
            showMandatoryPermissionsDeniedDialog();
        } else {
            requestStoragePermission();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Timber.d("onSaveInstanceState()");
        // Storing the flags lets a recreated activity, e.g. after rotation, resume at the same
        // step instead of prompting again.
        outState.putBoolean(KEY_PEMISSION, mAlreadyAskedForStoragePermission);
        outState.putBoolean(KEY_RATTIONAL, mAlreadyShowedRationalDialog);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        Timber.d("onDestroy()");
        // Dialogs still attached to a destroyed activity would leak its window, so both are
        // dismissed here.
        tryHideDialog(mRationalAlert);
        mRationalAlert = null;
        tryHideDialog(mMandatoryPermissionsDeniedAlert);
        mMandatoryPermissionsDeniedAlert = null;
        super.onDestroy();
    }

    /**
     * Start installed app settings activity to allow user changing permissions
     */
    private void openAppSettingsActivity() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and
        // recents once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, REQUEST_APP_SETTINGS_ACTIVITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult()");
        if (requestCode == REQUEST_APP_SETTINGS_ACTIVITY) {
            // The user may or may not have changed anything in settings, so the grant state is
            // re-read rather than taken from resultCode.
            if (checkPermission(this, mRequestedPermissions)) {
                finishWithResult(true);
            } else {
                showMandatoryPermissionsDeniedDialog();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void tryHideDialog(AlertDialog alertDialog) {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        } catch (Exception ex) {
            Timber.e(ex, "Can't dismiss rationale alert dialog");
        }
    }

    private void showMandatoryPermissionsDeniedDialog() {
        // Avoids building a dialog on an activity that is already closing, which could not show
        // it.
        if (isFinishing()) {
            return;
        }
        // Makes the next onStart show this dialog again instead of the system request.
        mAlreadyAskedForStoragePermission = true;
        tryHideDialog(mMandatoryPermissionsDeniedAlert);
        // Not cancelable, so the user must pick settings or cancel; cancel reports false to the
        // caller.
        mMandatoryPermissionsDeniedAlert = new AlertDialog.Builder(PermissionActivity.this,
                android.R.style.Theme_DeviceDefault_Dialog)
                .setMessage(R.string.permission_reason)
                .setCancelable(false)
                .setPositiveButton(R.string.action_settings, (dialog, which) -> {
                    dialog.dismiss();
                    openAppSettingsActivity();
                })
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> {
                    dialog.dismiss();
                    finishWithResult(false);
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    private void requestStoragePermission() {
        Timber.d("requestStoragePermission()");
        if (isFinishing()) {
            return;
        }
        // The rationale check looks only at READ_EXTERNAL_STORAGE, whatever is in
        // mRequestedPermissions, and the rationale shows at most once per activity instance.
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                && !mAlreadyShowedRationalDialog) {
            Timber.d("Displaying Storage permission rationale to provide additional context.");

            mAlreadyShowedRationalDialog = false;
            tryHideDialog(mRationalAlert);
            mRationalAlert = new AlertDialog.Builder(PermissionActivity.this,
                    android.R.style.Theme_DeviceDefault_Dialog)
                    .setMessage(R.string.permission_reason)
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_ok, (dialog, which) -> {
                        mAlreadyShowedRationalDialog = true;
                        dialog.dismiss();
                        requestPermissions(mRequestedPermissions, REQUEST_STORAGE_PERMISSION);
                        mRationalAlert = null;
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

        } else {

            // Marked before the request, so a restart while it is pending leads to the denied
            // dialog instead of a second request.
            mAlreadyAskedForStoragePermission = true;
            // Storage permission has not been granted yet. Request it directly.
            requestPermissions(mRequestedPermissions, REQUEST_STORAGE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Timber.d("onRequestPermissionsResult()");
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // Cleared here; the denied branch sets it again via
            // showMandatoryPermissionsDeniedDialog.
            mAlreadyAskedForStoragePermission = false;
            // An empty result array, as when the request is interrupted, counts as denied.
            boolean granted = grantResults.length > 0;
            for (int i = 0; i < permissions.length; i++) {
                // Any single denial fails the whole set: with results GRANTED then DENIED, the
                // loop stops at index 1 and the denied dialog is shown.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                finishWithResult(true);
            } else {
                showMandatoryPermissionsDeniedDialog();
            }
        }
    }

    /**
     * Single exit point: every outcome broadcasts before finishing.
     */
    private void finishWithResult(boolean result) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PERMISSION_RESULT);
        intent.putExtra(EXTRA_PERMISSION_GRANTED, result);
        // LocalBroadcastManager delivers only to receivers registered in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    public static boolean checkPermission(Context context, String[] permissions) {
        // A null array is treated as nothing to check, hence granted.
        if (permissions == null)
            return true;
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches only the result action, for receivers waiting on this activity.
     */
    public static IntentFilter getIntentFilter() {
        return new IntentFilter(ACTION_PERMISSION_RESULT);
    }
}
