/*
 * Asks the user for a user name and password for one printer and reports the outcome once, when
 * the dialog is dismissed. Pressing OK hands the entered credentials and the remember-me choice to
 * the listener, while Cancel, back or a dismissal by the owner rejects. The constructor shows the
 * dialog at once; if it cannot be shown, onReject is called immediately and no dismiss listener is
 * attached. The OK button is enabled only while the entered credentials are not empty, and this is
 * rechecked after each edit of either field.
 */
package com.sec.mobileprint.printservice.plugin.ui.calnolin;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.utils.Log;
import com.sec.mobileprint.printservice.plugin.utils.UiUtils;

import org.calnolin.printlibrary.Credentials;

/**
 * CredentialsDialog shows a dialog where the user can authenticate themselves.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class CredentialsDialog {

    private static final String TAG = "CredentialsDialog";

    private AlertDialog mDialog;
    private EditText mUserNameEditText;
    private EditText mUserPassEditText;

    private PrinterInfo mPrinterInfo;
    private OnCredentialsListener mListener;
    /**
     * Set only by the OK button and read in the dismiss listener to choose between accepting and
     * rejecting.
     */
    private boolean mAccept = false;
    private Button mOk;

    public interface OnCredentialsListener {
        void onCredentials(Credentials credentials, boolean rememberMe);

        void onReject();
    }

    /**
     * defaultCredentials must be non-null. Only its user name is prefilled, and the password field
     * starts empty.
     */
    public CredentialsDialog(Context context, PrinterInfo printerInfo, Credentials defaultCredentials, OnCredentialsListener listener) {
        mPrinterInfo = printerInfo;
        mListener = listener;

        final View view = LayoutInflater.from(context).inflate(R.layout.calnolin_auth_dialog, null);
        mUserNameEditText = (EditText) view.findViewById(R.id.username);
        mUserPassEditText = (EditText) view.findViewById(R.id.user_password);

        // Runs before the text watchers are attached, so it triggers no updateViews call while mOk
        // is still unset.
        mUserNameEditText.setText(defaultCredentials.getUserName());

        //presses "show_password" checkbox => show/hide the password text
        CheckBox showPassword = (CheckBox) view.findViewById(R.id.show_password);
        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // HideReturnsTransformationMethod shows the password characters as typed,
                    // while PasswordTransformationMethod masks them.
                    mUserPassEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mUserPassEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // Both buttons end in a dismiss, so the outcome is decided in one place, the dismiss
        // listener.
        mDialog = UiUtils.createDialogBuilder(context)
                .setView(view)
                .setTitle(printerInfo.getName())
                .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dismissDialog();
                    }
                })
                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mAccept = true;
                        dismissDialog();
                    }
                })
                .create();
        mDialog.setCanceledOnTouchOutside(false);

        // The positive button exists only after the dialog is shown, so everything that needs mOk
        // comes after this check.
        if (!UiUtils.safeShowToastDialog(mDialog)) {
            Log.e(TAG, "Can't show dialog");
            mListener.onReject();
            return;
        }

        mOk = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Fires for every dismissal, including back presses, because cancelling a dialog also
        // dismisses it.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mAccept) {
                    Log.d(TAG, "Accepting credentials for " + getCredentials().getUserName());
                    // The credentials are rebuilt from the fields at dismiss time, and the
                    // remember-me box is read at that moment too.
                    mListener.onCredentials(getCredentials(),
                            ((CheckBox) view.findViewById(R.id.remember_me)).isChecked());
                } else {
                    Log.d(TAG, "Rejecting credentials");
                    mListener.onReject();
                }
            }
        });

        TextWatcher textListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateViews();
            }
        };

        mUserNameEditText.addTextChangedListener(textListener);
        mUserPassEditText.addTextChangedListener(textListener);

        updateViews();
    }

    /**
     * Returns null when the dialog is not showing, so a caller can tell whether this dialog is
     * still asking about that printer.
     */
    public PrinterId getPrinterId() {
        return mDialog != null && mDialog.isShowing() ? mPrinterInfo.getId() : null;
    }

    private Credentials getCredentials() {
        return new Credentials(mUserNameEditText.getText().toString(),
                mUserPassEditText.getText().toString());
    }

    /**
     * Does nothing when the dialog is not showing, so calling it again gives no second listener
     * callback.
     */
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Text changes in either field land here. For example, with both fields emptied,
     * Credentials.isEmpty decides whether OK is disabled.
     */
    private void updateViews() {
        Credentials creds = getCredentials();
        mOk.setEnabled(!creds.isEmpty());
    }
}
