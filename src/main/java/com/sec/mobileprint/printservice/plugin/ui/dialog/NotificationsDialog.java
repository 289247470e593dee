/*
 * Shows a dialog that asks for the notification permission and, once notifications are enabled,
 * moves on to the next setup step. onCreateDialog builds the view and wires the checkbox to the
 * runtime permission request. onResume re-checks notifications each time the fragment comes back,
 * then either moves on or resets the checkbox and picks the explanation text. setRationale turns
 * that text into tappable links, and openSettings matches their labels to open the app's
 * notification settings or the FAQ. onCreateDialog assigns the view fields, so it must run before
 * onResume and setRationale use them.
 */
package com.sec.mobileprint.printservice.plugin.ui.dialog;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.core.utils.Utils;
import com.sec.mobileprint.printservice.plugin.analytics.events.SettingsFaqEvent;
import com.sec.mobileprint.printservice.plugin.ui.notification.Notifications;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;
import com.sec.mobileprint.printservice.plugin.utils.UiUtils;

import timber.log.Timber;

/**
 * A popup to explain user where to enable permissions to get Notifications
 */
public class NotificationsDialog extends TransparentDialogFragment {
    static final String DIALOG_TYPE = NotificationsDialog.class.getName();
    private CheckBox mNotificationCheckbox;
    private TextView mRationaleText;
    private ImageView mWarningIcon;

    public NotificationsDialog() {
        super(DIALOG_TYPE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Timber.d("onCreateDialog()");

        getContext();
        final View view = View.inflate(getContext(), R.layout.notifications_dialog, null);

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(view)
                .setTitle(R.string.sps_name)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                })
                .setCancelable(true)
                .create();
        // getButton returns the button only after the dialog has been shown, which is why show()
        // is called here before the OK button is disabled.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

        mRationaleText = view.findViewById(R.id.notification_rationale_text);
        mWarningIcon = view.findViewById(R.id.notification_warning_icon);

        mNotificationCheckbox = view.findViewById(R.id.notification_checkbox);
        // Tapping the checkbox requests POST_NOTIFICATIONS, and the result goes to the hosting
        // activity. The checkbox state is not kept from the tap: onResume runs again after the
        // system prompt closes and unchecks the box if notifications are still off.
        mNotificationCheckbox.setOnClickListener(v -> {
            Timber.d("request for post notification permission");
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    1004);
        });

        return dialog;
    }

    /**
     * Opens the system notification settings page for this app, found by package name. Coming back
     * from that page resumes the fragment, so onResume re-evaluates the state.
     */
    void launchSettings(Context context) {
        Intent intent = new Intent();
        final String packageName = context.getPackageName();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
        startActivity(intent);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Timber.d("onCancel()");
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume()");
        // Runs on first display and after every return from the permission prompt or settings, so
        // the checkbox and text follow the current notification state.
        if (Notifications.isEnabled(getContext())) {
            showNextSetupStep();
        } else {
            mNotificationCheckbox.setChecked(false);
            setRationale();
        }
    }

    void setRationale() {
        boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                Manifest.permission.POST_NOTIFICATIONS);
        // The settings note with the warning icon appears only when the stored rationale flag is
        // set and the system no longer offers a rationale for the permission. Otherwise the plain
        // info text is shown. The note's format arguments are the two link labels that
        // openSettings later compares against.
        if (SpsPreferenceMgr.getInstance(requireContext()).isNotificationPermissionRationale() &&
                !shouldShowRationale) {
            mRationaleText.setText(getString(R.string.enable_notifications_permission_note_android_13,
                    getString(R.string.notification_settings), getString(R.string.learn_more)));
            mWarningIcon.setVisibility(View.VISIBLE);
        } else {
            mRationaleText.setText(R.string.enable_notifications_info);
            mWarningIcon.setVisibility(View.GONE);
        }
        // A tap on a link hands a string to openSettings, which acts only when it equals one of
        // the two link labels.
        Utils.setHtmlText(mRationaleText, this::openSettings);
    }

    private void openSettings(String s) {
        if (getString(R.string.notification_settings).equals(s)) {
            launchSettings(requireContext());
        } else if (getString(R.string.learn_more).equals(s)) {
            // The FAQ path is skipped while the activity is gone or finishing. The analytics event
            // is still sent when no FAQ URL is available, and then nothing opens.
            if (getActivity() != null && !getActivity().isFinishing()) {
                new SettingsFaqEvent().send(getActivity());
                if (PluginUtils.getFaqUrl() != null) {
                    UiUtils.showFaqActivity(getActivity(), PluginUtils.getFaqUrl(), false);
                }
            }
        }
    }
}
