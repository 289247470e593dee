/*
 * Dialog that turns confidential printing on or off and stores its user id and password.
 * onBindDialogView loads the saved values from SpsPreferenceMgr into the checkbox and fields. The
 * text watcher and the checkbox listener re-run checkOkButtonEnable, which enables OK only when
 * confidential print is off, or when both fields are filled and the password is exactly four
 * characters long. OK writes all three values back and fires the preference's change listener;
 * Cancel writes nothing. The buttons are fetched in the show listener, so the check does nothing
 * before the dialog appears.
 */
package com.sec.mobileprint.printservice.plugin.ui.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent;

public class ConfidentialPrintPreferenceDialogFragment extends PreferenceDialogFragmentCompat
        implements CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {

    /**
     * User ids pass UserIdInputFilter and are cut off at 64 characters; this one static array is
     * applied to every new fragment's field.
     */
    private static final InputFilter[] USERID_INPUTFILTERS = new InputFilter[]{
            new UserIdInputFilter(),
            new InputFilter.LengthFilter(64)
    };

    private SpsPreferenceMgr mPreferenceMgr;
    private Button mOkBtn;
    private Button mCancelBtn;
    private CheckBox mCheckBoxConfidentialPrint;
    private EditText mEditTextUserID;
    private EditText mEditTextUserPW;
    private CheckBox mCheckBoxShowPassword;
    /**
     * Working copies of the stored settings, loaded when the view is bound and replaced from the
     * fields when OK is pressed.
     */
    private boolean mUse = false;
    private String mUserID = "";
    private String mPassword = "";

    /**
     * The framework uses this constructor when recreating the fragment; mPreferenceMgr is then
     * filled in onAttach instead.
     */
    public ConfidentialPrintPreferenceDialogFragment() {
    }

    private ConfidentialPrintPreferenceDialogFragment(Context context) {
        mPreferenceMgr = SpsPreferenceMgr.getInstance(context);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mPreferenceMgr == null) {
            mPreferenceMgr = SpsPreferenceMgr.getInstance(context);
        }
    }

    /**
     * PreferenceDialogFragmentCompat finds its preference through the "key" argument, so the key
     * must be stored there.
     */
    public static ConfidentialPrintPreferenceDialogFragment getInstance(Context context, String key) {

        final ConfidentialPrintPreferenceDialogFragment fragment = new ConfidentialPrintPreferenceDialogFragment(context);

        Bundle b = new Bundle();
        b.putString("key", key);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog buttons exist only once it is shown, so they are fetched here and OK is
        // checked for the first time.
        dialog.setOnShowListener(dialogInterface -> {
            ShowScreenEvent.Screen.SCREEN_CONFIDENTIAL_DIALOG.send(getContext());

            if (dialogInterface instanceof AlertDialog) {
                AlertDialog dialogtemp = (AlertDialog) dialogInterface;
                mOkBtn = dialogtemp.getButton(DialogInterface.BUTTON_POSITIVE);
                mCancelBtn = dialogtemp.getButton(DialogInterface.BUTTON_NEGATIVE);

                checkOkButtonEnable();
            }
        });
        return dialog;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        try {
            // A focused field gets its cursor at the end and the keyboard if it is editable; the
            // user id does this only while confidential print is checked, and any other focus
            // hides the keyboard.
            if (view == mEditTextUserPW && hasFocus) {
                mEditTextUserPW.setSelection(mEditTextUserPW.getText().length());
                if (mEditTextUserPW.isEnabled()) {
                    getDialog().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
            } else if (view == mEditTextUserID && hasFocus && mCheckBoxConfidentialPrint.isChecked()) {
                mEditTextUserID.setSelection(mEditTextUserID.getText().length());
                if (mEditTextUserID.isEnabled()) {
                    getDialog().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
            } else {
                getDialog().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected void onBindDialogView(View view) {
        mCheckBoxConfidentialPrint = view.findViewById(R.id.checkbox_off);
        mCheckBoxConfidentialPrint.setOnCheckedChangeListener(this);
        mEditTextUserID = view.findViewById(R.id.editUserID);
        mEditTextUserID.setOnFocusChangeListener(this);
        mEditTextUserPW = view.findViewById(R.id.editPassword);
        mEditTextUserPW.setOnFocusChangeListener(this);
        mCheckBoxShowPassword = view.findViewById(R.id.checkbox_showpw);
        mCheckBoxShowPassword.setOnCheckedChangeListener(this);
        // The checkbox listener is already attached, so setChecked here may run onCheckedChanged;
        // checkOkButtonEnable returns early then because the buttons are still null.
        getConfidentialInputItem();
        mEditTextUserID.setFilters(USERID_INPUTFILTERS);
        mEditTextUserID.addTextChangedListener(mTextWatcher);
        mEditTextUserPW.setText(mPassword);
        mEditTextUserPW.addTextChangedListener(mTextWatcher);
        mCheckBoxConfidentialPrint.requestFocus();
        mCheckBoxShowPassword.setChecked(mCheckBoxShowPassword.isChecked());
        // The fields' enabled state is set from the loaded flag even if the checkbox listener did
        // not fire because the state was unchanged.
        setConfidentialInputItem(mUse);
        super.onBindDialogView(view);

    }


    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Both buttons route to this fragment; the base class records which one was pressed and
        // passes that to onDialogClosed.
        builder.setPositiveButton(R.string.common_ok, this);
        builder.setNegativeButton(R.string.common_cancel, this);
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.equals(mCheckBoxConfidentialPrint)) {

            setConfidentialInputItem(isChecked);
            checkOkButtonEnable();


        } else if (buttonView.equals(mCheckBoxShowPassword)) {
            // Switches between masked and plain display of the password, then moves the cursor to
            // the end of the text.
            if (!mCheckBoxShowPassword.isChecked()) {
                mEditTextUserPW.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                mEditTextUserPW.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            final int len = mEditTextUserPW.getText().length();
            mEditTextUserPW.setSelection(len);
        }
    }


    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkOkButtonEnable();
        }
    };

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // The id and password are saved even when confidential print is unchecked, so they are
            // kept along with use set to false.
            mUse = mCheckBoxConfidentialPrint.isChecked();
            mUserID = mEditTextUserID.getText().toString();
            mPassword = mEditTextUserPW.getText().toString();

            mPreferenceMgr.setSupportedConfidentialPrint(mUse, mUserID, mPassword);

            getPreference().callChangeListener(Boolean.TRUE);
        }
    }

    private void getConfidentialInputItem() {
        mUse = mPreferenceMgr.isUseConfidentialPrint();
        mUserID = mPreferenceMgr.getConfidentialPrintUserId();
        mPassword = mPreferenceMgr.getConfidentialPrintPassword();


        mEditTextUserID.setText(mUserID);
        mEditTextUserPW.setText(mPassword);
        mCheckBoxConfidentialPrint.setChecked(mUse);
    }

    private void checkOkButtonEnable() {
        if (mOkBtn == null || mCancelBtn == null) {
            return;
        }

        // With confidential print on, a user id and a 4-character password are required
        if (mCheckBoxConfidentialPrint.isChecked()) {
            // Example: id "abc" with password "12345" leaves OK disabled; cutting the password to
            // "1234" enables it.
            mOkBtn.setEnabled(!(mEditTextUserID.getText().toString().isEmpty()
                    || mEditTextUserPW.getText().toString().isEmpty()
                    || mEditTextUserPW.getText().toString().length() != 4
            ));
        } else {
            mOkBtn.setEnabled(true);
        }
    }

    /**
     * Sets only the in-memory flag; binding the view replaces it with the stored value.
     */
    public void setUse(boolean use) {
        mUse = use;
    }

    private void setConfidentialInputItem(boolean use) {
        mEditTextUserID.setEnabled(use);
        mEditTextUserPW.setEnabled(use);
        mCheckBoxShowPassword.setEnabled(use);
        // Turning the option off hides the keyboard for both fields; turning it on asks for the
        // keyboard to stay visible, if a dialog window exists yet.
        if (!use) {
            InputMethodManager ime = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            ime.hideSoftInputFromWindow(mEditTextUserID.getWindowToken(), 0);
            ime.hideSoftInputFromWindow(mEditTextUserPW.getWindowToken(), 0);
        } else {
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

}
