package com.sec.mobileprint.printservice.plugin.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.printservice.plugin.ui.notification.Approvals;
import com.sec.mobileprint.printservice.plugin.ui.notification.Notifications;
import com.sec.mobileprint.printservice.plugin.ui.notification.P2pPermissions;

import timber.log.Timber;

/**
 * Activity hosting the plugin's dialogs.
 * <p>
 * List the dialog type in the Intent extras using {@link #EXTRA_DIALOG_TYPE}.
 * If this is not specified, or if the dialog type is unknown or not usable,
 * the Activity automatically calls {@link #finish()}.
 */
public class TransparentActivity extends FragmentActivity {

  public static final String EXTRA_DIALOG_TYPE = "dialog-type";
  /**
   * This doesn't really represent a dialog type.  It's to be used as part of
   * setup flows.
   */
  public static final String SETUP_DIALOG_TYPE = "setup";
  /**
   * Whether a '{@code TransparentActivity}' is showing.
   * <p>
   * Set to {@code true} by {@link #onResume()} and {@code false} by
   * {@link #onPause()}.
   */
  public static boolean sShowing;
  /**
   * These codes go with permission prompts started from the dialogs. onRequestPermissionsResult()
   * handles every result the same way, whatever the code.
   */
  static final int REQUEST_P2P_PERMISSIONS_CONTINUE_CODE = 1001;
  static final int REQUEST_LOCATION_ENABLE_CODE = 1002;
  static final int REQUEST_P2P_NEARBY_WIFI_CONTINUE_CODE = 1003;
  static final int REQUEST_POST_NOTIFICATIONS_CODE = 1004;
  private static final String DIALOG_TAG = "dialog-tag";
  private static final int CONFIG_TIMEOUT_MILLIS = 2000;
  /**
   * This is set by openDialog() and cleared in onDestroy(). Being static, it holds the last dialog
   * opened by any instance.
   */
  static String sCurrent;

  /**
   * Whether the current '{@code TransparentActivity}' is showing.
   */
  public static boolean isShowing() {
    return sShowing;
  }

  /**
   * Whether the current '{@code TransparentActivity}' is showing that given dialog type.
   */
  static boolean isShowing(String dialogType) {
    return sShowing && dialogType.equals(sCurrent);
  }

  /**
   * Open the setup dialogs if any setup step still needs the user's action.
   * <p>
   * The setup flow is needed when:
   *  1. The user has not approved the service, or the approval's opt interval days are finished.
   *  2. Notifications are not enabled.
   *  3. P2P is enabled but not ready.
   *
   * @param context Context.
   * @param requestCode requestCode.
   *
   * @return Whether the setup activity was started.
   */
  public static boolean showSetupDialogs(Activity context,
                                         int requestCode) {
    // These conditions must match the setup branch in show(). If this starts the activity but
    // show() finds no step left, the activity just finishes.
    if (!Approvals.isApproved(context)
      || Approvals.isApprovedButOptIntervalDaysFinished(context)
      || !Notifications.isEnabled(context)
      || (P2pPermissions.isEnabled(context)
      && !P2pPermissions.isReady(context))) {
      context.startActivityForResult(new Intent(context, TransparentActivity.class)
        .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        .putExtra(TransparentActivity.EXTRA_DIALOG_TYPE, TransparentActivity.SETUP_DIALOG_TYPE), requestCode);
      return true;
    }
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Fragment restored = getSupportFragmentManager().findFragmentByTag(DIALOG_TAG);
    if (restored instanceof TransparentDialogFragment) {
      sCurrent = ((TransparentDialogFragment) restored).getDialogType();
      return;
    }
    show(getIntent().getStringExtra(EXTRA_DIALOG_TYPE));
  }

  /**
   * Open dialog corresponding to {@code dialogType}.
   *
   * @param dialogType Type of dialog to show.
   */
  void show(String dialogType) {
    TransparentDialogFragment df;
    if (CredentialsDialog.DIALOG_TYPE.equals(dialogType)) {
      df = new CredentialsDialog(getIntent().getExtras());
    } else if (P2pDeviceSetupDialog.DIALOG_TYPE.equals(dialogType)) {
      df = new P2pDeviceSetupDialog(getIntent().getExtras());
    } else if (P2pEnableDialog.DIALOG_TYPE.equals(dialogType)) {
      df = new P2pEnableDialog();
    } else if (ApprovalsDialog.DIALOG_TYPE.equals(dialogType)) {
      df = new ApprovalsDialog();
    } else if (NotificationsDialog.DIALOG_TYPE.equals(dialogType)) {
      df = new NotificationsDialog();
    } else if (SETUP_DIALOG_TYPE.equals(dialogType)) {
      // Steps are checked in a fixed order: approvals, notifications, then P2P. Each step ends
      // through showNextSetupStep(), which comes back here, so a step that is still unmet is shown
      // again.
      if (!Approvals.isApproved(this)
        || Approvals.isApprovedButOptIntervalDaysFinished(this)) {
        df = new ApprovalsDialog();
      } else if (!Notifications.isEnabled(this)) {
        df = new NotificationsDialog();
      } else if (P2pPermissions.isEnabled(this)
        && !P2pPermissions.isReady(this)) {
        df = new P2pEnableDialog();
      } else {
        df = null;
      }
    } else {
      Timber.w("Unrecognized dialog type %s", dialogType);
      df = null;
    }

    if (df != null) {
      openDialog(df);
    } else {
      finish();
    }
  }

  private void openDialog(TransparentDialogFragment df) {
    Timber.d("openDialog(%s)", df.getDialogType());
    sCurrent = df.getDialogType();
    // commitAllowingStateLoss() lets this run after the state has been saved, as it can when
    // called from a dialog callback. The fragment is then not restored if the activity is
    // recreated.
    getSupportFragmentManager().beginTransaction().add(df, DIALOG_TAG).commitAllowingStateLoss();
  }

  @Override
  protected void onResume() {
    super.onResume();
    sShowing = true;
  }

  @Override
  protected void onPause() {
    super.onPause();
    sShowing = false;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Timber.d("onDestroy()");
    sCurrent = null;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // For each denied result, the three permissions are checked in this order. Only the first
    // whose rationale would be shown gets its flag set. P2pEnableDialog reads the nearby-devices
    // flag.
    for (int grantResult : grantResults) {
      if (grantResult == PackageManager.PERMISSION_DENIED) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
          SpsPreferenceMgr.getInstance(this).setLocationPermissionRationale(true);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.NEARBY_WIFI_DEVICES)) {
          SpsPreferenceMgr.getInstance(this).setNearByDevicesPermissionRationale(true);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
          SpsPreferenceMgr.getInstance(this).setNotificationPermissionRationale(true);
        }
      }
    }
  }
}
