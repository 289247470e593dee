/*
 * Shows the connection settings for one device described by P2pDeviceInfo, with checkboxes for
 * connecting automatically and staying connected. A notification launches it through
 * pendingIndent, which packs the device info and a connecting flag into an intent for
 * TransparentActivity. onCreateDialog reads them back, loads any stored settings for that device
 * and builds the dialog. The Cancel and positive buttons and cancelling all end in finish, which
 * clears TransparentActivity.sCurrent, saves the checkbox states only for the positive button, and
 * closes the host activity.
 */
package com.sec.mobileprint.printservice.plugin.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.utils.Utils;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent;
import com.sec.mobileprint.printservice.plugin.calnolin.P2pDeviceInfo;
import com.sec.mobileprint.printservice.plugin.calnolin.P2pSettingsStore;
import com.sec.mobileprint.printservice.plugin.calnolin.P2pSettingsStore.P2pSettings;
import com.sec.mobileprint.printservice.plugin.ui.notification.NotificationReceiver;

import timber.log.Timber;

////////////////////////////////////////////////////////////////////////////////////////////////////////////
// Description : class used for the notification popup to display device information

public class P2pDeviceSetupDialog extends TransparentDialogFragment {

    static final String DIALOG_TYPE = P2pDeviceSetupDialog.class.getName();

    private static final String EXTRA_DEVICE_INFO = "device-info";

    private static final String EXTRA_IS_CONNECTING = "is-connecting";

    private CheckBox mConnectAutomatically;

    private CheckBox mStayConnected;

    private P2pSettingsStore mP2pSettingsStore;

    private P2pDeviceInfo mInfo;

    private boolean mIsConnecting;

    /**
     * Asks TransparentActivity whether a dialog of this type is currently shown.
     */
    public static boolean isShowing() {
        return TransparentActivity.isShowing(DIALOG_TYPE);
    }

    /**
     * Builds the intent the notification fires. The dialog-type extra carries DIALOG_TYPE, the
     * same key given to the superclass, and the other two extras use the keys onCreateDialog reads
     * from its arguments. The request code is 0, and the flags come from NotificationReceiver.
     */
    public static PendingIntent pendingIndent(Context context, P2pDeviceInfo info, boolean isConnecting) {
        return Utils.getActivityPendingIntent(context,
                0,
                new Intent(context, TransparentActivity.class)
                        .putExtra("dialog-type", DIALOG_TYPE)
                        .putExtra(EXTRA_DEVICE_INFO, info)
                        .putExtra(EXTRA_IS_CONNECTING, isConnecting),
                NotificationReceiver.getUpdateFlag());
    }

    public P2pDeviceSetupDialog() {
        super(DIALOG_TYPE);
    }

    /**
     * Chains to the no-arg constructor so DIALOG_TYPE reaches the superclass before the arguments
     * are attached.
     */
    P2pDeviceSetupDialog(Bundle args) {
        this();
        setArguments(args);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Timber.d("onCancel()");
        finish(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Timber.d("onCreateDialog(%s)", getArguments());

        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        mIsConnecting = getArguments().getBoolean(EXTRA_IS_CONNECTING, false);
        // When the dialog is not for a connection already in progress, the notification with id
        // 1003 is cancelled; a missing manager just skips this step.
        if (!mIsConnecting && manager != null) {
            manager.cancel(1003);
        }

        mInfo = (P2pDeviceInfo) getArguments().getParcelable(EXTRA_DEVICE_INFO);

        final View view = View.inflate(getContext(), R.layout.p2p_setup_dialog, null);

        mP2pSettingsStore = new P2pSettingsStore(getContext());

        mConnectAutomatically = view.findViewById(R.id.connect_automatically);
        mStayConnected = view.findViewById(R.id.stay_connected);

        // A null result means nothing is stored for this device, so the defaults are connect
        // automatically on and stay connected off.
        P2pSettings settings = mP2pSettingsStore.getP2pSettings(mInfo);
        if (settings == null) {
            settings = new P2pSettings(true, false);
        }
        mConnectAutomatically.setChecked(settings.connectAutomatically);
        mStayConnected.setChecked(settings.stayConnected);

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(mInfo.name)
                .setView(view)
                .setOnCancelListener(d -> finish(false))
                .setNegativeButton(R.string.common_cancel, (d, id) -> finish(false))
                .setPositiveButton(mIsConnecting ? R.string.common_ok : R.string.calnolin_connect, (d, id) -> finish(true))
                .create();
        dialog.show();

        dialog.setCanceledOnTouchOutside(false);


        ShowScreenEvent.Screen.SCREEN_P2P_SETUP_DIALOG.send(getContext());

        return dialog;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Description : function used to cancel the dialog and close it
    private void finish(boolean ok) {
        // The static reference is cleared first on every exit path, whatever the answer.
        TransparentActivity.sCurrent = null;
        if (ok) {
            // Only the positive button stores the checkbox states for this device and records a
            // positive connection answer; cancelling leaves the stored settings untouched.
            P2pSettings settings = new P2pSettings(mConnectAutomatically.isChecked(), mStayConnected.isChecked());
            mP2pSettingsStore.setP2pSettings(mInfo, settings);
            mP2pSettingsStore.setP2pConnectionAnswer(true);
        }
        dismiss();
        Activity activity = getActivity();
        // The host activity is closed too while the fragment is still attached; getActivity()
        // returns null once it is detached.
        if (activity != null) {
            activity.finish();
        }
    }
}
