/*
 * Wraps an AlertDialog that reports the progress of a connection to a named device and passes
 * Connect, Retry and Cancel to a listener. The constructor builds the dialog and shows it once so
 * that its views and positive button exist. It then wires them up and hides the dialog again.
 * Later callbacks (onStateChanged, onError, onStartReceivingCapabilities) show it again and update
 * the message, progress bar and button, while onConnected and onFinishReceivingCapabilities hide
 * it. The positive button's click handler is set in the constructor and replaced in onError, so
 * after an error that same button triggers retry instead of connect.
 */
package com.sec.mobileprint.printservice.plugin.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.utils.UiUtils;

public class P2pConnectDialog {

    private Context mContext;
    private String mDeviceName;
    private ProgressBar mProgress;
    private AlertDialog mDialog;
    private TextView mMessage;
    private Button mConnect;
    private IP2pConnectDialogListener mListener;

    @SuppressLint("InflateParams")
    public P2pConnectDialog(Context context, String deviceName, IP2pConnectDialogListener listener)
            throws DialogShowException {
        mListener = listener;
        mContext = context;
        mDeviceName = deviceName;
        // The positive button gets a null listener here because a builder-set listener would
        // dismiss the dialog on click; the real listener is attached to the Button after show, so
        // the dialog stays open while connecting.
        mDialog = UiUtils.createDialogBuilder(mContext)
                .setView(LayoutInflater.from(mContext).inflate(R.layout.calnolin_p2p_connect_dialog, null))
                .setTitle(String.format(mContext.getString(R.string.calnolin_p2p_title_connect), mDeviceName))
                .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.calnolin_connect, null)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Runs for the Cancel button (which calls cancel()) and for the back key, so
                    // both reach onCancelClicked.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mListener != null) {
                            mListener.onCancelClicked();
                        }
                    }
                })
                .create();

        //NOTE: We don't want user to be able to cancel our dialog with touch
        mDialog.setCanceledOnTouchOutside(false);

        // getButton and findViewById only return the views once the dialog has been shown, so
        // failure here is thrown rather than leaving null fields behind.
        if (!UiUtils.safeShowToastDialog(mDialog)) {
            throw new DialogShowException();
        }

        mProgress = (ProgressBar) mDialog.findViewById(R.id.progressBar);
        mConnect = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        mConnect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConnectClicked();
                }
            }
        });

        mMessage = (TextView) mDialog.findViewById(R.id.P2pMessage);

        // The dialog was shown only to obtain its views; it stays hidden until the next update
        hideDialog();
    }

    public void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * If showing fails, the isShowing check skips the view lookup; the stay-connected view is
     * hidden again every time the dialog appears.
     */
    private void showDialog() {
        if (!mDialog.isShowing()) {
            UiUtils.safeShowToastDialog(mDialog);
        }
        if (mDialog.isShowing()) {
            mDialog.findViewById(R.id.p2pStayConnected).setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE keeps the progress bar's layout space so the dialog doesn't resize; mConnect is
     * the same Button that onError turns into Retry, so this enables or disables retry too.
     */
    private void setWaiting(boolean isWaiting) {
        if (isWaiting) {
            mProgress.setVisibility(View.VISIBLE);
            mConnect.setEnabled(Boolean.FALSE);
        } else {
            mProgress.setVisibility(View.INVISIBLE);
            mConnect.setEnabled(Boolean.TRUE);
        }
    }

    /**
     * Maps the state to a message: 3 leaves the button enabled, while 6 and any other value
     * disable it and show progress. For example, state 6 shows the connection prompt with progress
     * visible. The title is switched to the connecting text in every case.
     */
    public void onStateChanged(int state) {
        showDialog();
        String message;
        switch (state) {
            case 3:
                setWaiting(false);
                message = mContext.getString(R.string.calnolin_printer_message_available);
                break;
            case 6:
                setWaiting(true);
                message = mContext.getString(R.string.calnolin_wifi_direct_connection_prompt);
                break;
            default:
                setWaiting(true);
                message = mContext.getString(R.string.calnolin_printer_message_fetching);
                break;
        }

        mMessage.setText(message);

        mDialog.setTitle(String.format(mContext.getString(R.string.calnolin_p2p_title_connecting), mDeviceName));
    }

    /**
     * Picks the message in priority order: reason 1 or level 3, then level 1, then reason 3, else
     * the internal-error text; e.g. reason 3 with level 1 yields the printer-busy message.
     */
    public void onError(int reason, int level) {
        String message = mContext.getString(R.string.calnolin_wifi_direct_connection_internalerror);
        //check common errors
        if (reason == 1 || level == 3) {
            message = mContext.getString(R.string.calnolin_wifi_direct_connection_p2p_unsupported);
        } else if (level == 1) {
            message = mContext.getString(R.string.calnolin_wifi_direct_connection_printerbusy);
        } else if (reason == 3) {
            message = mContext.getString(R.string.calnolin_p2p_query_failed);
        }

        mContext.getString(R.string.calnolin_wifi_direct_connection_internalerror);

        mMessage.setText(message);

        // The Connect listener is replaced and never restored, so the button stays Retry for the
        // rest of this dialog's life.
        Button retryButton = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        retryButton.setText(R.string.calnolin_retry);
        retryButton.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRetryClicked();
            }
        });

        setWaiting(false);
        showDialog();
    }

    /**
     * The title is set before hiding, so a later onStartReceivingCapabilities, which leaves the
     * title alone, shows the connected title.
     */
    public void onConnected() {
        mDialog.setTitle(String.format(mContext.getString(R.string.calnolin_p2p_title_connected), mDeviceName));
        hideDialog();
    }

    public void onStartReceivingCapabilities() {
        setWaiting(true);
        showDialog();
        mMessage.setText(mContext.getString(R.string.calnolin_printer_message_fetching));
    }

    public void onFinishReceivingCapabilities() {
        setWaiting(false);
        hideDialog();
    }

    public interface IP2pConnectDialogListener {
        void onConnectClicked();
        void onRetryClicked();
        void onCancelClicked();
    }

    /**
     * Thrown by the constructor when the dialog cannot be shown.
     */
    public static class DialogShowException extends Exception {}
}
