/*
 * Shows a dialog, hosted by TransparentActivity, where the user turns the Wi-Fi Direct preference
 * on or off and, when it is on, grants the nearby Wi-Fi devices permission. onCreateDialog builds
 * the view and fills the main checkbox from the stored preference. updateChecks then works out row
 * visibility, the OK button state and the permission text, and it runs again on each toggle and on
 * every resume, so it picks up changes made in the permission prompt or the app settings. When P2P
 * is checked and the permission is granted, updateChecks saves the preference and moves to the
 * next setup step without waiting for OK. OK saves whatever is checked and also advances, while
 * cancelling ends the whole flow.
 */
package com.sec.mobileprint.printservice.plugin.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.core.utils.Utils;
import com.sec.mobileprint.printservice.plugin.analytics.events.P2pEnableEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.SettingsFaqEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent;
import com.sec.mobileprint.printservice.plugin.ui.notification.P2pPermissions;
import com.sec.mobileprint.printservice.plugin.utils.BooleanPreference;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;
import com.sec.mobileprint.printservice.plugin.utils.UiUtils;

import timber.log.Timber;

/**
 * Dialog to enable Wi-Fi Direct (P2P).
 */
public class P2pEnableDialog extends TransparentDialogFragment {

  /**
   * TransparentActivity.show compares the dialog-type extra against this value to decide to build
   * a P2pEnableDialog, so it must differ from every other dialog type.
   */
  static final String DIALOG_TYPE = "com.sec.mobileprint.printservice.plugin.ui.dialog.P2pEnableDialog";

  private BooleanPreference mP2pEnabledPreference;
  private CheckBox mP2pEnableCheckbox;
  private LinearLayout mLocationServicesView;
  private LinearLayout mLocationPermissionView;
  private LinearLayout mNearbyWifiPermissionView;
  private CheckBox mNearByWifiCheckbox;
  private AppCompatImageView mNearByDevicesWarningView;
  private TextView mNearbyWifiPermission;
  private Button mOkButton;

  /**
   * Create entry intent.
   *
   * @param context Context.
   *
   * @return Entry intent.
   */
  public static Intent launchIntent(Context context) {
    return new Intent(context, TransparentActivity.class).putExtra(TransparentActivity.EXTRA_DIALOG_TYPE, DIALOG_TYPE);
  }

  /**
   * Constructor.
   */
  public P2pEnableDialog() {
    super(DIALOG_TYPE);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Timber.d("onCreateDialog()");

    mP2pEnabledPreference = SpsPreferenceMgr.getInstance(getContext()).getP2pEnabledPreference();

    View view = View.inflate(getContext(), R.layout.p2p_enable_dialog, null);

    // The positive button gets a null listener here. The real handler is set on the button itself
    // below, so a click runs that handler instead of closing the dialog automatically, and this
    // dialog leaves only through showNextSetupStep.
    AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view).setTitle(R.string.sps_name).setIcon(
      R.mipmap.ic_launcher).setPositiveButton(android.R.string.ok, null).setCancelable(true).create();
    dialog.setCanceledOnTouchOutside(false);
    // show() must come first, because getButton returns the button only once the dialog has been
    // shown.
    dialog.show();
    mOkButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    mP2pEnableCheckbox = view.findViewById(R.id.p2p_enable);
    mLocationServicesView = view.findViewById(R.id.p2p_location_services_view);
    mLocationPermissionView = view.findViewById(R.id.p2p_location_permission_view);
    mNearByWifiCheckbox = view.findViewById(R.id.p2p_nearby_wifi_permission);
    mNearbyWifiPermissionView = view.findViewById(R.id.p2p_nearby_wifi_permission_view);
    mNearbyWifiPermission = view.findViewById(R.id.tv_wifi_permission);
    mNearByDevicesWarningView = view.findViewById(R.id.nearby_warning);

    // With no stored value the box starts checked, so a first run begins with P2P on.
    mP2pEnableCheckbox.setChecked(mP2pEnabledPreference.get(true));

    // This can already save the preference and advance if P2P is checked and the permission was
    // granted earlier, so the dialog may close right after being created.
    updateChecks();

    mP2pEnableCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> updateChecks());
    setupPermissionRequest();

    // OK is enabled only when P2P is unchecked or the permission is granted (see updateChecks), so
    // saving here never stores "on" without the permission.
    mOkButton.setOnClickListener(ignore -> {
      Timber.d("OK button: setting p2p enable=%s", mP2pEnableCheckbox.isChecked());
      mP2pEnabledPreference.set(mP2pEnableCheckbox.isChecked());

      if (mP2pEnableCheckbox.isChecked()) {
        P2pEnableEvent.Type.P2P_ENABLE_ENABLED.send(getContext());
      } else {
        P2pEnableEvent.Type.P2P_ENABLE_DISABLED.send(getContext());
      }

      showNextSetupStep();
    });

    ShowScreenEvent.Screen.SCREEN_P2P_ENABLE_DIALOG.send(getContext());

    return dialog;
  }

  /**
   * Checking the nearby Wi-Fi box asks for the permission only when it is missing, and unchecking
   * does nothing. The result reaches TransparentActivity.onRequestPermissionsResult under request
   * code 1003, and this dialog reads the grant again in onResume.
   */
  private void setupPermissionRequest() {

    mNearByWifiCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
      if (isChecked) {
        if (!P2pPermissions.isGranted(getActivity())) {
          Timber.d("request for nearby wifi devices permission");
          ActivityCompat.requestPermissions(requireActivity(), new String[] {Manifest.permission.NEARBY_WIFI_DEVICES},
            TransparentActivity.REQUEST_P2P_NEARBY_WIFI_CONTINUE_CODE);
        }
      }
    });
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    Timber.d("onCancel()");
    // Cancel from any step finishes the entire dialog flow.
    getActivity().setResult(Activity.RESULT_OK);
    finish();
  }

  @Override
  public void onResume() {
    Timber.d("onResume()");
    super.onResume();
    updateChecks();
  }

  /**
   * The warning shows only when the permission is missing, the system would no longer show a
   * rationale, and the stored flag says a rationale was due before. TransparentActivity sets that
   * flag after a denial. For example, a user who denied twice gets false from
   * shouldShowRequestPermissionRationale with the flag true, so sees the warning text and icon. On
   * a first run the flag is false, so the plain note is shown.
   */
  private void setNearByWifiSettingText() {
    if (P2pPermissions.isGranted(getActivity())) {
      setNearbyText(false);
    } else {
      boolean shouldDisplayWarningIcon;
      if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.NEARBY_WIFI_DEVICES)
        && SpsPreferenceMgr.getInstance(requireActivity()).isNearByDevicesPermissionRationale()) {
        shouldDisplayWarningIcon = true;
      } else {
        shouldDisplayWarningIcon = false;
      }
      setNearbyText(shouldDisplayWarningIcon);
    }
  }

  /**
   * The troubleshooting string takes the two link labels as format arguments. setHtmlText hands
   * openSettings a string that it compares with those same labels, so the labels and the links
   * have to stay in step.
   */
  private void setNearbyText(boolean shouldDisplayWarningIcon) {
    if (shouldDisplayWarningIcon) {
      mNearbyWifiPermission.setText(getString(R.string.nearby_wifi_permission_troubleshooting_android,
        getString(R.string.location_settings), getString(R.string.learn_more)));
    } else {
      mNearbyWifiPermission.setText(R.string.p2p_nearby_wifi_permission_note);
    }
    mNearByDevicesWarningView.setVisibility(shouldDisplayWarningIcon ? View.VISIBLE : View.GONE);
    Utils.setHtmlText(mNearbyWifiPermission, this::openSettings);
  }

  /**
   * The settings label opens this app's system details page, where the permission can be granted.
   * The learn-more label logs an event and opens the FAQ only when a URL exists. Any other string
   * does nothing.
   */
  private void openSettings(String htmlText) {
    if (getString(R.string.location_settings).equals(htmlText)) {
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      Uri uri = Utils.getPackageUri(App.context);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.setData(uri);
      startActivity(intent);
    } else if (getString(R.string.learn_more).equals(htmlText)) {
      if (getActivity() == null || getActivity().isFinishing()) {
        return;
      }

      new SettingsFaqEvent().send(getActivity());
      if (PluginUtils.getFaqUrl() != null) {
        UiUtils.showFaqActivity(getActivity(), PluginUtils.getFaqUrl(), false);
      }
    }
  }

  /**
   * With P2P checked, the nearby Wi-Fi box mirrors the real grant, the permission row and a
   * disabled OK show until the permission is granted, and then the preference is saved and the
   * flow advances. With P2P unchecked, every row is hidden and OK is enabled.
   */
  private void updateChecks() {

    if (mP2pEnableCheckbox.isChecked()) {

      // Called from listeners and onResume. Without an activity the views are left unchanged,
      // because the permission check needs one.
      if (getActivity() == null) {
        return;
      }

      mLocationServicesView.setVisibility(View.GONE);
      mLocationPermissionView.setVisibility(View.GONE);

      // This fires the listener from setupPermissionRequest. Setting it to true means the
      // permission is already granted, so no request is made.
      mNearByWifiCheckbox.setChecked(P2pPermissions.isGranted(getActivity()));
      mNearbyWifiPermissionView.setVisibility(mNearByWifiCheckbox.isChecked() ? View.GONE : View.VISIBLE);

      mOkButton.setEnabled(mNearByWifiCheckbox.isChecked());
      setNearByWifiSettingText();
      if (mNearByWifiCheckbox.isChecked()) {
        Timber.d("updateChecks(): everything is enabled");
        P2pEnableEvent.Type.P2P_ENABLE_ENABLED.send(getContext());
        mP2pEnabledPreference.set(mP2pEnableCheckbox.isChecked());
        showNextSetupStep();
      } else {
        mOkButton.setEnabled(false);
      }
    } else {
      // This event is sent on every pass through updateChecks with P2P unchecked, including
      // creation and each resume, not only when OK is pressed.
      P2pEnableEvent.Type.P2P_ENABLE_DISABLED.send(getContext());

      mLocationServicesView.setVisibility(View.GONE);
      mLocationPermissionView.setVisibility(View.GONE);
      mNearbyWifiPermissionView.setVisibility(View.GONE);

      mOkButton.setEnabled(true);
    }
  }
}
