/*
 * Shows a dialog that walks the user through connecting to one Wi-Fi Direct printer and mirrors
 * that device's connection status. The constructor builds and shows the dialog. The owner then
 * pushes changes through updateDevice and updateStateConnectionFailure, and ends it with
 * closeDialog. Pressing Connect asks CalnolinDiscovery to start the connection and puts the dialog
 * into its waiting state, while cancelling asks it to cancel for the current device. setWaiting
 * keeps the spinner and the Connect button in opposite states.
 */
package com.sec.mobileprint.printservice.plugin.ui.calnolin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.p2p.WifiP2pDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.utils.Log;
import com.sec.mobileprint.printservice.plugin.utils.UiUtils;

import org.calnolin.printlibrary.CalnolinDiscovery;

public class CalnolinP2pConnectDialog {

    private static final String LOG_TAG = "MopriaP2pConnectDialog";
    private Context mContext;
    private AlertDialog mDialog;
    /**
     * Replaced by updateDevice; the latest status drives the text, and cancelConnection cancels
     * for whichever device is current.
     */
    private WifiP2pDevice mDevice;
    private ProgressBar mProgress;
    private Button mConnect;
    private TextView mMessage;

    /**
     * With a null context or device it returns before building anything, so every field stays
     * null.
     */
    public CalnolinP2pConnectDialog(Context context, WifiP2pDevice device) {
        if (context == null || device == null)
            return;

        mContext = context;
        mDevice = device;
        String title = String.format(mContext.getString(R.string.calnolin_p2p_title_connect), mDevice.deviceName);
        // The positive button gets no listener here; its click handler is attached after showing.
        // The Cancel button and back both cancel the dialog, which routes to cancelConnection,
        // while outside taps are ignored.
        mDialog = UiUtils.createDialogBuilder(mContext)
                .setView(LayoutInflater.from(mContext).inflate(R.layout.calnolin_p2p_connect_dialog, null))
                .setTitle(title).setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                }).setPositiveButton(R.string.calnolin_connect, null).setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                cancelConnection();
                            }
                        }).create();
        mDialog.setCanceledOnTouchOutside(false);
        UiUtils.safeShowToastDialog(mDialog);

        // These lookups come after showing the dialog because an AlertDialog creates its content
        // views and buttons only once it is shown.
        mProgress = (ProgressBar)mDialog.findViewById(R.id.progressBar);
        mConnect = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        // Setting the button's own View listener replaces the dialog's default handler, so a press
        // keeps the dialog open to show progress and later a retry.
        mConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalnolinDiscovery.initiateP2PConnection(mDevice);
                // Wait for Network State
                setWaiting(true);
                mMessage.setText(mContext.getString(R.string.calnolin_wifi_direct_connection_prompt));
            }
        });
        // Must be set before updateWithDeviceState, which writes to it for every status except
        // FAILED and unknown ones.
        mMessage = (TextView) mDialog.findViewById(R.id.P2pMessage);

        // Update based on device state
        updateWithDeviceState();
    }

    /**
     * Relabels Connect as Retry and re-enables it. Reason 0 shows the internal-error text and 1
     * the not-supported text; any other value, for example 2, shows the printer-busy text.
     */
    public void updateStateConnectionFailure(int reason) {
        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.calnolin_retry);
        switch (reason) {
            case 0:
                mMessage.setText(mContext.getString(R.string.calnolin_wifi_direct_connection_internalerror));
                break;
            case 1:
                mMessage.setText(mContext.getString(R.string.calnolin_wifi_direct_connection_nosupport));
                break;
            default:
                mMessage.setText(mContext.getString(R.string.calnolin_wifi_direct_connection_printerbusy));
                break;
        }

        setWaiting(false);
    }

    public void updateDevice(WifiP2pDevice device) {
        mDevice = device;
        updateWithDeviceState();
    }

    public void closeDialog() {
        mDialog.dismiss();
    }

    /**
     * Maps the current status onto message, title and button. CONNECTED and INVITED wait with
     * Connect disabled. AVAILABLE re-enables Connect and restores its label after a retry.
     * UNAVAILABLE hides the spinner but leaves Connect disabled, since setEnabled(false) runs
     * after setWaiting(false).
     */
    private void updateWithDeviceState() {
        switch (mDevice.status) {
            case WifiP2pDevice.CONNECTED:
                mMessage.setText(mContext.getString(R.string.calnolin_printer_message_fetching));
                setWaiting(true);
                mDialog.setTitle(String.format(mContext.getString(R.string.calnolin_p2p_title_connected),
                        mDevice.deviceName));
                break;
            case WifiP2pDevice.INVITED:
                mMessage.setText(mContext.getString(R.string.calnolin_wifi_direct_connection_prompt));
                mDialog.setTitle(String.format(mContext.getString(R.string.calnolin_p2p_title_connecting),
                        mDevice.deviceName));
                setWaiting(true);
                break;
            case WifiP2pDevice.AVAILABLE:
                mMessage.setText(mContext.getString(R.string.calnolin_printer_message_available));
                mDialog.setTitle(String.format(mContext.getString(R.string.calnolin_p2p_title_connect), mDevice.deviceName));
                setWaiting(false);
                mConnect.setText(R.string.calnolin_connect);
                break;
            case WifiP2pDevice.UNAVAILABLE:
                mMessage.setText(mContext.getString(R.string.calnolin_wifi_direct_connection_unavailable));
                mDialog.setTitle(String.format(mContext.getString(R.string.calnolin_p2p_title_connect), mDevice.deviceName));
                setWaiting(false);
                mConnect.setEnabled(false);
                break;
            // A failed or unknown status leaves the dialog as it is; failures reach the user
            // through updateStateConnectionFailure instead.
            case WifiP2pDevice.FAILED:
            default:
                break;
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the spinner's layout space reserved while it is hidden.
     */
    private void setWaiting(boolean waiting) {
        if (waiting) {
            mProgress.setVisibility(View.VISIBLE);
            mConnect.setEnabled(false);
        } else {
            mProgress.setVisibility(View.INVISIBLE);
            mConnect.setEnabled(true);
        }
    }

    /**
     * Runs from the cancel listener, so it fires on the Cancel button and on back, whether or not
     * a connection was ever started.
     */
    private void cancelConnection() {
        Log.d(LOG_TAG, "cancelling connection");
        CalnolinDiscovery.cancelP2pConnection(mDevice);
    }

}
