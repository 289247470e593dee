/*
 * Lets the user turn confidential printing on or off and enter a user ID and a 4-character numeric
 * password in a custom dialog, then saves them to the default shared preferences. When the dialog
 * view is bound, stored values are loaded into the widgets, listeners are attached and the OK
 * button state is computed. After that, edits and checkbox toggles keep the fields' enabled state
 * and the OK button in step. The dialog's built-in buttons are removed, so the layout's OK and
 * Cancel buttons close it, and OK writes all three values in one commit. Static accessors let
 * other code read the same keys without opening the dialog.
 */
package com.sec.mobileprint.kitkat.plugin.ui.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.kitkat.plugin.KitKatConstants;

public class ConfidentialPrintPreference extends DialogPreference implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, View.OnFocusChangeListener {

    /**
     * These widgets are looked up in onBindDialogView, so they are null until the dialog view is
     * bound, and every listener below assumes binding has already happened.
     */
    EditText mEditTextUserID, mEditTextUserPW;
    CheckBox mCheckBoxConfidentialPrint, mCheckBoxShowPassword;
    Button mOkBtn, mCancelBtn;
    /**
     * mUse mirrors the stored flag after loading and after a positive close. mShow is never read
     * from preferences, so it stays false unless setShow is called before the dialog opens.
     */
    boolean mUse = false, mShow = false;
    String mUserID = "", mPassword = "";
    /**
     * Filled on first use by getPreferences and shared by every instance and static accessor in
     * the process; later calls reuse it whatever Context they pass.
     */
    private static SharedPreferences sharedPref = null;
    private String tmpUserID = "";
    Context mContext;

    /**
     * Passing a null attribute set means the dialog is configured only by the layout resource set
     * here and the overrides below.
     */
    public ConfidentialPrintPreference(Context context) {
        super(context, null);
        mContext = context;
        setDialogLayoutResource(R.layout.pref_confidentialprint);

    }

    @Override
    protected void onBindDialogView(View view) {

        mCheckBoxConfidentialPrint = (CheckBox) view.findViewById(R.id.checkbox_off);
        mCheckBoxConfidentialPrint.setOnCheckedChangeListener(this);

        mEditTextUserID = (EditText) view.findViewById(R.id.editUserID);
        mEditTextUserID.setOnFocusChangeListener(this);
        mEditTextUserPW = (EditText) view.findViewById(R.id.editPassword);
        mEditTextUserPW.setOnFocusChangeListener(this);

        mCheckBoxShowPassword = (CheckBox) view.findViewById(R.id.checkbox_showpw);
        mCheckBoxShowPassword.setOnCheckedChangeListener(this);

        mOkBtn = (Button) view.findViewById(R.id.pref_ok);
        mOkBtn.setOnClickListener(this);
        mCancelBtn = (Button) view.findViewById(R.id.pref_cancel);
        mCancelBtn.setOnClickListener(this);

        // Fills the fields and the enable checkbox before the text watchers are attached, so
        // loading the stored text does not trigger them. The explicit checkOkButtonEnable call
        // further down computes the first OK state instead.
        getConfidentialInputItem();
        mEditTextUserID.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                checkOkButtonEnable();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        mEditTextUserPW.setText(mPassword);
        mEditTextUserPW.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                checkOkButtonEnable();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // If this changes the box's state, onCheckedChanged fires and switches the password field
        // between masked and plain digits.
        mCheckBoxShowPassword.setChecked(mShow);
        checkOkButtonEnable();

        // CheckBox Show Password
        if (mCheckBoxShowPassword.isChecked()) {
            mEditTextUserPW.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEditTextUserPW.setTransformationMethod(null);
        }
        // Called directly because setChecked in getConfidentialInputItem only notifies the
        // listener when the state actually changes. This makes the fields' enabled state match
        // mUse even when the inflated checkbox already had that state.
        setConfidentialInputItem(mUse);

        // The show-password branch reads the checkbox itself rather than the passed flag, so
        // passing false still applies the masking or unmasking that matches the box's current
        // state.
        onCheckedChanged(mCheckBoxShowPassword, false);

        super.onBindDialogView(view);
    }

    /**
     * OK is always enabled while confidential printing is off. While it is on, the user ID must be
     * non-empty and the password exactly 4 characters long. For example, ID "a" with password "12"
     * disables OK and "1234" enables it, while an empty ID disables it whatever the password.
     */
    private void checkOkButtonEnable() {
        if (mCheckBoxConfidentialPrint.isChecked()) {
            if (!mEditTextUserID.getText().toString().equals("")
                    && !mEditTextUserPW.getText().toString().equals("")
                    && (mEditTextUserPW.getText().toString().length() == 4)) {
                mOkBtn.setEnabled(true);
            } else {
                mOkBtn.setEnabled(false);
            }
        } else {
            mOkBtn.setEnabled(true);
        }

    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Removing the builder's buttons leaves only the layout's OK and Cancel buttons, which
        // onClick handles.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Only a positive close reads the widgets and saves them; a cancel leaves the stored
        // values untouched. callChangeListener(true) then notifies any registered preference
        // listener after the commit.
        if (positiveResult) {
            mUse = mCheckBoxConfidentialPrint.isChecked();
        mUserID = mEditTextUserID.getText().toString();
            mPassword = mEditTextUserPW.getText().toString();
            setSupportedConfidentialPrint(getContext(), mUse, mUserID, mPassword);
        callChangeListener(true);
        super.onDialogClosed(positiveResult);
        }
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView.equals(mCheckBoxConfidentialPrint)) {
            setConfidentialInputItem(isChecked);
            checkOkButtonEnable();
        }

        if (buttonView.equals(mCheckBoxShowPassword)) {
            // Both branches keep the number input type and differ only in the transformation
            // method: null shows the digits, and PasswordTransformationMethod masks them. The
            // cursor is then moved to the end of the text.
            if (mCheckBoxShowPassword.isChecked()) {
                mEditTextUserPW.setInputType(InputType.TYPE_CLASS_NUMBER);
                mEditTextUserPW.setTransformationMethod(null);
            } else {
                mEditTextUserPW.setInputType(InputType.TYPE_CLASS_NUMBER);
                mEditTextUserPW.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            int textLength = mEditTextUserPW.getText().length();
            mEditTextUserPW.setSelection(textLength);
        }
    }

    private void getConfidentialInputItem() {

        mUse = isUseConfidentialPrint(getContext());
        mUserID = getConfidentialPrintUserId(getContext());
        mPassword = getConfidentialPrintPassword(getContext());
        mEditTextUserID.setText(mUserID);
        mEditTextUserPW.setText(mPassword);
        mCheckBoxConfidentialPrint.setChecked(mUse);
    }

    /**
     * Enables or disables the ID, password and show-password widgets together. When disabling, it
     * also hides the soft keyboard for both fields' windows, so a disabled field does not keep the
     * keyboard open.
     */
    private void setConfidentialInputItem(boolean enabled) {
        mEditTextUserID.setEnabled(enabled);
        mEditTextUserPW.setEnabled(enabled);
        mCheckBoxShowPassword.setEnabled(enabled);

        if (!enabled) {
            // Keyboard Visibility False
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditTextUserID.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(mEditTextUserPW.getWindowToken(), 0);
        }

    }

    public boolean isUse() {
        return mUse;
    }

    public void setUse(boolean mUse) {
        this.mUse = mUse;
    }

    public boolean isShow() {
        return mShow;
    }

    public void setShow(boolean mShow) {
        this.mShow = mShow;
    }

    public String getUserID() {
        return mUserID;
    }

    public void setUserID(String mUserID) {
        this.mUserID = mUserID;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    /**
     * OK calls onDialogClosed(true) itself before dismissing, because the dialog has no built-in
     * positive button to report a positive result. Cancel only cancels the dialog, so nothing is
     * written.
     */
    public void onClick(View v) {
        if (v == mOkBtn) {
            onDialogClosed(true);
            getDialog().dismiss();
        } else if (v == mCancelBtn) {
            getDialog().cancel();
        }

    }

    /**
     * Because it is synchronized and static, the lazy setup runs once even when several threads
     * call it. Every static accessor below locks the same class monitor.
     */
    public synchronized static SharedPreferences getPreferences(Context context) {
        if (sharedPref == null) {
            sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return sharedPref;
    }

    public synchronized static boolean isUseConfidentialPrint(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getBoolean(KitKatConstants.PREFERENCE_KEY_CONFIDENTIAL_USE,
                KitKatConstants.PREFERENCE_VALUE_CONFIDENTIAL_USE_DEFAULT);
    }

    public synchronized static String getConfidentialPrintUserId(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getString(KitKatConstants.PREFERENCE_KEY_CONFIDENTIAL_USER_NAME,
                KitKatConstants.PREFERENCE_VALUE_CONFIDENTIAL_DEFAULT);
    }

    public synchronized static String getConfidentialPrintPassword(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getString(KitKatConstants.PREFERENCE_KEY_CONFIDENTIAL_PASSWORD,
                KitKatConstants.PREFERENCE_VALUE_CONFIDENTIAL_DEFAULT);
    }

    /**
     * Changes only the use flag; the stored ID and password stay as they are.
     */
    public synchronized static void setUseConfidentialPrint(Context context, boolean isUse) {
        SharedPreferences p = getPreferences(context);
        SharedPreferences.Editor prefEditor = p.edit();
        prefEditor.putBoolean(KitKatConstants.PREFERENCE_KEY_CONFIDENTIAL_USE, isUse);
        prefEditor.commit();
    }

    /**
     * Puts the use flag, user ID and password into one editor and commits them synchronously, so
     * the getters above see all three together.
     */
    public synchronized static void setSupportedConfidentialPrint(Context context, boolean isUse, String userId,
            String password) {
        SharedPreferences p = getPreferences(context);
        SharedPreferences.Editor prefEditor = p.edit();
        prefEditor.putBoolean(KitKatConstants.PREFERENCE_KEY_CONFIDENTIAL_USE, isUse);
        prefEditor.putString(KitKatConstants.PREFERENCE_KEY_CONFIDENTIAL_USER_NAME, userId);
        prefEditor.putString(KitKatConstants.PREFERENCE_KEY_CONFIDENTIAL_PASSWORD, password);
        prefEditor.commit();
    }

    /**
     * Moves the cursor to the end of whichever field gains focus. If that field is enabled, it
     * asks the dialog window to keep the soft keyboard visible. Any exception thrown here is
     * caught and dropped, so a focus change never passes an error on.
     */
    public void onFocusChange(View v, boolean hasFocus) {

        try {
            if ((v == mEditTextUserPW) && (hasFocus == true)) {
                mEditTextUserPW.setSelection(mEditTextUserPW.getText().length());

                if (mEditTextUserPW.isEnabled()) {
                    getDialog().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }

            } else if ((v == mEditTextUserID) && (hasFocus == true)) {
                mEditTextUserID.setSelection(mEditTextUserID.getText().length());
                if (mEditTextUserID.isEnabled()) {
                    getDialog().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        } catch (Exception e) {
        }

    }
}
