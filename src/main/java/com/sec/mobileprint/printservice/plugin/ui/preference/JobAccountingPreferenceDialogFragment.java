/*
 * Edits the job accounting settings in a preference dialog. The controls are an enable checkbox, a
 * mode spinner (user ID and password, ID only, or PIN only), text fields, a show-password checkbox
 * and a permission spinner. onBindDialogView wires the views, then updateFromSettings fills them
 * from the preference manager and runs onModeChanged and onEnabledChanged to set visibility and
 * enabled state. Once the dialog shows, the OK button's listener is replaced so onClick can reject
 * a short PIN and keep the dialog open. A valid OK saves a new settings object, and
 * checkOkButtonEnable re-evaluates the OK button after every text, mode or enable change.
 */
package com.sec.mobileprint.printservice.plugin.ui.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.core.print.SamsungJobAccountingSettings;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent;

import java.util.HashSet;
import java.util.Set;

public class JobAccountingPreferenceDialogFragment
        extends PreferenceDialogFragmentCompat
        implements CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {

    /**
     * Checked against the trimmed PIN on OK in PIN-only mode; for example "123" is rejected with a
     * toast and "1234" is accepted.
     */
    private static final int MIN_PIN_LENGTH = 4;

    private Spinner mModeSpinner;

    private CheckBox mCheckBoxJobAccounting;

    private EditText mEditTextUserID;
    private EditText mEditTextUserPW;
    private EditText mEditTextPinCode;

    private View mPasswordHint;

    private CheckBox mCheckBoxShowPassword;

    private Spinner mSpinnerPermission;

    /**
     * Holds whatever was last loaded or saved; saveToSettings replaces it with a fresh object
     * instead of editing the loaded one.
     */
    private SamsungJobAccountingSettings mSettings;

    private SpsPreferenceMgr mPreferenceMgr;

    /**
     * Consulted by onFocusChange: focus gained by one of these fields requests the soft keyboard,
     * while any other focus change hides it.
     */
    private Set<View> mFocusableControls = new HashSet<>();

    /**
     * Layout groups whose visibility onModeChanged sets from the selected mode.
     */
    private View mGrpUserId;
    private View mGrpPassword;
    private View mGrpPin;

    /**
     * Captured in the show listener and null until then, which checkOkButtonEnable tests before
     * touching them.
     */
    private Button mOkBtn;
    private Button mCancelBtn;

    /**
     * Static, so one filter array is shared by every dialog instance; the length filter caps the
     * user ID at 129 characters.
     */
    private static final InputFilter[] USERID_INPUTFILTERS = new InputFilter[] {
            new UserIdInputFilter(),
            new InputFilter.LengthFilter(129)
    };

    private static final InputFilter[] USERPW_INPUTFILTERS = new InputFilter[] {
            new UserPwInputFilter(),
            new InputFilter.LengthFilter(32)
    };

    private static final InputFilter[] PIN_INPUTFILTERS = new InputFilter[] {
            new PinInputFilter(),
            new InputFilter.LengthFilter(32)
    };

    /**
     * The preference manager is set here; a fragment made any other way sets it in
     * updateFromSettings.
     */
    public static JobAccountingPreferenceDialogFragment getInstance(Context ctx, String key) {
        JobAccountingPreferenceDialogFragment fragment = new JobAccountingPreferenceDialogFragment();
        fragment.setPreferenceMgr(ctx);

        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    private void setPreferenceMgr(Context ctx) {
        mPreferenceMgr = SpsPreferenceMgr.getInstance(ctx);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(dialog1 -> {
            ShowScreenEvent.Screen.SCREEN_JOB_ACCOUNTING_DIALOG.send(getContext());
            if (dialog1 instanceof AlertDialog) {
                AlertDialog alertDialog = (AlertDialog) dialog1;
                mOkBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                mCancelBtn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                // Replacing the button's own click listener stops AlertDialog from dismissing
                // automatically, so onClick alone decides whether the dialog closes.
                mOkBtn.setOnClickListener(v -> onClick(alertDialog, DialogInterface.BUTTON_POSITIVE));
                // Earlier calls from updateFromSettings and the text watcher had no buttons to act
                // on, so the initial OK state is applied here.
                checkOkButtonEnable();
            }
        });
        return dialog;
    }

    @Override
    protected void onBindDialogView(View view) {
        mModeSpinner = (Spinner)view.findViewById(R.id.spinnerMode);

        mCheckBoxJobAccounting = (CheckBox)view.findViewById(R.id.checkbox_off);
        mCheckBoxJobAccounting.setOnCheckedChangeListener(this);

        mEditTextUserID = (EditText)view.findViewById(R.id.editUserID);
        mEditTextUserID.setOnFocusChangeListener(this);
        mGrpUserId = view.findViewById(R.id.grpUserId);

        mEditTextUserPW = (EditText)view.findViewById(R.id.editPassword);
        mEditTextUserPW.setOnFocusChangeListener(this);
        mEditTextUserPW.setSelection(mEditTextUserPW.getText().length());

        mEditTextPinCode = (EditText) view.findViewById(R.id.editPin);

        mGrpPassword = view.findViewById(R.id.grpPassword);
        mGrpPin = view.findViewById(R.id.grpPin);

        mCheckBoxShowPassword = (CheckBox)view.findViewById(R.id.checkbox_showpw);
        mCheckBoxShowPassword.setOnCheckedChangeListener(this);

        mPasswordHint = view.findViewById(R.id.txtPasswordHint);

        mSpinnerPermission = (Spinner) view.findViewById(R.id.spinnerPermission);

        // Filters and the watcher are attached before updateFromSettings loads text, so loaded
        // values pass through them too; the watcher only calls checkOkButtonEnable.
        mEditTextUserID.setFilters(USERID_INPUTFILTERS);
        mEditTextUserID.addTextChangedListener(mTextWatcher);
        mEditTextUserPW.setFilters(USERPW_INPUTFILTERS);
        mEditTextUserPW.addTextChangedListener(mTextWatcher);
        mEditTextPinCode.setFilters(PIN_INPUTFILTERS);
        mEditTextPinCode.addTextChangedListener(mTextWatcher);

        mFocusableControls.add(mEditTextUserID);
        mFocusableControls.add(mEditTextUserPW);
        mFocusableControls.add(mEditTextPinCode);

        ArrayAdapter<CharSequence> spinnerModeAdapter = ArrayAdapter.createFromResource(getContext(), R.array.jac_mode, android.R.layout.simple_spinner_item);
        spinnerModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mModeSpinner.setAdapter(spinnerModeAdapter);
        // onItemSelected can also fire after the programmatic setSelection in updateFromSettings,
        // which just repeats onModeChanged for the same position.
        mModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                onModeChanged(mModeSpinner.getSelectedItemPosition());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Do nothing
            }
        });

        ArrayAdapter<CharSequence> spinnerPermissionAdapter = ArrayAdapter.createFromResource(getContext(), R.array.jac_permission, android.R.layout.simple_spinner_item);
        spinnerPermissionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerPermission.setAdapter(spinnerPermissionAdapter);

        // Must come after both adapters are set, because setSelection on the spinners needs their
        // items.
        updateFromSettings();

        // Applies the masked input types for the initial state without moving cursors.
        onPasswordVisibilityChanged(false);

        super.onBindDialogView(view);
    }

    /**
     * Example: mode 1 shows the user ID group, hides password, hint, PIN and the show-password
     * checkbox, then clears password and PIN. A value outside 0 to 2 hides every group and clears
     * nothing.
     */
    private void onModeChanged(int selectedMode) {
        // Modes: 0 = user ID and password, 1 = user ID only, 2 = PIN only
        boolean isBoth = selectedMode == 0;
        boolean isIdOnly = selectedMode == 1;
        boolean isPinOnly = selectedMode == 2;

        mGrpUserId.setVisibility(boolToVisibility(isBoth || isIdOnly));
        mGrpPassword.setVisibility(boolToVisibility(isBoth));
        mPasswordHint.setVisibility(boolToVisibility(isBoth));
        mGrpPin.setVisibility(boolToVisibility(isPinOnly));
        mCheckBoxShowPassword.setVisibility(boolToVisibility(isBoth || isPinOnly));

        // Clearing fields the mode does not use means saveToSettings stores empty strings for
        // them; switching to mode 2 wipes the ID and password.
        switch (selectedMode) {
            case 2:
                mEditTextUserID.setText("");
                mEditTextUserPW.setText("");
                break;
            case 1:
                mEditTextUserPW.setText("");
                mEditTextPinCode.setText("");
                break;
            case 0:
                mEditTextPinCode.setText("");
                break;
            default:
                break;
        }

        checkOkButtonEnable();
    }

    /**
     * The show-password checkbox drives both fields: unchecked adds the password variation so text
     * is masked. cursorToEnd then places each cursor after the last character.
     */
    private void onPasswordVisibilityChanged(boolean cursorToEnd) {
        int textTypePw = (mCheckBoxShowPassword.isChecked() ?
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS :
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        int textTypePin = (mCheckBoxShowPassword.isChecked() ?
                InputType.TYPE_CLASS_NUMBER :
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        mEditTextUserPW.setInputType(textTypePw);
        mEditTextPinCode.setInputType(textTypePin);

        if (cursorToEnd) {
            int len = mEditTextUserPW.getText().length();
            mEditTextUserPW.setSelection(len);

            len = mEditTextPinCode.getText().length();
            mEditTextPinCode.setSelection(len);
        }
    }

    /**
     * setChecked with the value the checkbox already has fires no listener, so onModeChanged and
     * onEnabledChanged are called explicitly. Because onModeChanged runs after the text is loaded,
     * a stored value for a field the mode does not use is cleared from the view, e.g. a saved user
     * ID in mode 2.
     */
    private void updateFromSettings() {
        if (mPreferenceMgr == null) {
            setPreferenceMgr(getContext());
        }
        mSettings = mPreferenceMgr.getJobAccountingSettings();

        mModeSpinner.setSelection(mSettings.getMode());
        mCheckBoxJobAccounting.setChecked(mSettings.isEnabled());
        mEditTextUserID.setText(mSettings.getUserId());
        mEditTextUserPW.setText(mSettings.getPassword());
        mEditTextPinCode.setText(mSettings.getPinCode());
        mSpinnerPermission.setSelection(mSettings.getPermissionType());

        onModeChanged(mSettings.getMode());
        onEnabledChanged(mSettings.isEnabled());
    }

    /**
     * Mode and permission are stored as spinner positions, the same indexes updateFromSettings
     * feeds back to setSelection.
     */
    private void saveToSettings() {
        mSettings = new SamsungJobAccountingSettings();
        mSettings.setEnabled(mCheckBoxJobAccounting.isChecked());
        mSettings.setMode(mModeSpinner.getSelectedItemPosition());
        mSettings.setUserId(mEditTextUserID.getText().toString());
        mSettings.setPassword(mEditTextUserPW.getText().toString());
        mSettings.setPinCode(mEditTextPinCode.getText().toString());
        mSettings.setPermissionType(mSpinnerPermission.getSelectedItemPosition());

        mPreferenceMgr.setJobAccountingSettings(mSettings);
    }

    /**
     * Trimming means surrounding spaces do not count toward the minimum; on failure the toast is
     * shown here and callers just return.
     */
    private boolean checkPinCode() {
        if (mEditTextPinCode.getText().toString().trim().length() < MIN_PIN_LENGTH) {
            Toast.makeText(getContext(), R.string.sps_jac_pincode_length_invalid, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    private int boolToVisibility(boolean isVisible) {
        return isVisible ? View.VISIBLE : View.GONE;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Both buttons route to onClick; the positive listener is later swapped by the show
        // listener so validation can block dismissal.
        builder.setPositiveButton(R.string.common_ok, this::onClick);
        builder.setNegativeButton(R.string.common_cancel, this::onClick);
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            saveToSettings();
            getPreference().callChangeListener(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.equals(mCheckBoxJobAccounting)) {
            onEnabledChanged(isChecked);
            checkOkButtonEnable();
        }

        if (buttonView.equals(mCheckBoxShowPassword)) {
            onPasswordVisibilityChanged(true);
        }
    }

    /**
     * Disabling hides the soft keyboard and unchecks show-password, whose own change event
     * re-masks the fields. The enable checkbox is never disabled here, so the user can always
     * re-enable.
     */
    private void onEnabledChanged(boolean isEnabled) {
        if (!isEnabled) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditTextUserID.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(mEditTextUserPW.getWindowToken(), 0);

            if (mCheckBoxShowPassword.isChecked()) {
                mCheckBoxShowPassword.setChecked(false);
            }
        }

        mModeSpinner.setEnabled(isEnabled);
        mEditTextUserID.setEnabled(isEnabled);
        mEditTextUserPW.setEnabled(isEnabled);
        mEditTextPinCode.setEnabled(isEnabled);
        mCheckBoxShowPassword.setEnabled(isEnabled);
        mSpinnerPermission.setEnabled(isEnabled);
    }

    /**
     * A failed PIN check returns with the dialog still open. On success saving happens directly
     * and super is skipped, so the base class records no positive click and its dismiss handling
     * does not save again.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) { // OK button
            if (mCheckBoxJobAccounting.isChecked()) {
                int selectedMode = mModeSpinner.getSelectedItemPosition();
                // PIN only mode
                if (selectedMode == 2 && !checkPinCode()) {
                    return;
                }
            }

            onDialogClosed(true);
            dismiss();
            return;
        } else if (which == DialogInterface.BUTTON_NEGATIVE) { // Cancel button
            // Cancel falls through to super so the base class records the negative button.
            dismiss();
        }

        super.onClick(dialog, which);
    }

    /**
     * true requests the keyboard; false hides it and sets adjust-resize. It does nothing if the
     * dialog or its window does not exist yet.
     */
    private void toggleSoftInputMode(boolean visibility) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setSoftInputMode(visibility ?
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE :
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }

    /**
     * Disabled fields are skipped, so focusing one while accounting is off does not raise the
     * keyboard.
     */
    private void handleFocusChange(EditText edit) {
        if (edit.isEnabled()) {
            edit.setSelection(edit.getText().length());
            toggleSoftInputMode(true);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Any control outside the set, or a field losing focus, hides the keyboard.
        if (mFocusableControls.contains(view) && hasFocus) {
            EditText edit = (EditText) view;
            handleFocusChange(edit);
        } else {
            toggleSoftInputMode(false);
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

    /**
     * Example: accounting on, mode 0 with an empty user ID disables OK even if a password is
     * typed. In mode 2 a PIN of "12" enables OK, but onClick still rejects it as shorter than
     * four. With accounting off, OK is always enabled.
     */
    private void checkOkButtonEnable() {
        if (mOkBtn != null && mCancelBtn != null) {
            if (mCheckBoxJobAccounting.isChecked()) {
                // PIN only mode
                if (mModeSpinner.getSelectedItemPosition() == 2) {
                    mOkBtn.setEnabled(!TextUtils.isEmpty(mEditTextPinCode.getText().toString()));
                } else {
                    mOkBtn.setEnabled(!TextUtils.isEmpty(mEditTextUserID.getText().toString()));
                }
            } else {
                mOkBtn.setEnabled(true);
            }
        }
    }
}
