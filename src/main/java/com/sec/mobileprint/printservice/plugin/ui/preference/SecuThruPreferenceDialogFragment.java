/*
 * Lets the user turn secure release printing on or off and enter the user ID that goes with it, in
 * a preference dialog. The checkbox and the user ID field are filled from SpsPreferenceMgr when
 * the dialog view is bound, and are written back only when the dialog closes with OK. The checkbox
 * listener and the text watcher both call checkOkButtonEnable. That method can act only after the
 * dialog's show listener has fetched the OK and Cancel buttons, so before the dialog is shown it
 * does nothing.
 */
package com.sec.mobileprint.printservice.plugin.ui.preference;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent;

public class SecuThruPreferenceDialogFragment extends PreferenceDialogFragmentCompat implements CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {

    /**
     * Shared by every instance and applied in array order. The length filter caps the user ID at
     * 129 characters.
     */
    private static final InputFilter[] USERID_INPUTFILTERS = new InputFilter[]{new UserIdInputFilter(), new InputFilter.LengthFilter(129)};

    /**
     * Set either by the factory constructor or in onAttach, and read when loading and saving
     * values.
     */
    private SpsPreferenceMgr mPreferenceMgr;
    private CheckBox mCheckBoxSecureReleasePrint;
    private EditText mEditTextUserID;
    /**
     * These stay null until the dialog is shown. checkOkButtonEnable tests them so it does nothing
     * before then.
     */
    private Button mOkBtn;
    private Button mCancelBtn;

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit, including the setText in loadSecureReleaseValues, so the OK
            // button follows the field's contents.
            checkOkButtonEnable();
        }
    };

    /**
     * Used by the system when it recreates the fragment; the preference manager is then taken in
     * onAttach.
     */
    public SecuThruPreferenceDialogFragment() {
    }

    /**
     * Used by getInstance; the preference manager is taken here at construction and is not
     * restored from arguments.
     */
    private SecuThruPreferenceDialogFragment(Context context) {
        mPreferenceMgr = SpsPreferenceMgr.getInstance(context);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps a manager already set by the factory constructor and fills it only for a fragment
        // the system created with the no-argument constructor.
        if (mPreferenceMgr == null) {
            mPreferenceMgr = SpsPreferenceMgr.getInstance(context);
        }
    }

    public static SecuThruPreferenceDialogFragment getInstance(Context context, String key) {
        // The key is stored in the arguments so the base class can find the preference again when
        // it looks it up through getPreference.
        final SecuThruPreferenceDialogFragment fragment = new SecuThruPreferenceDialogFragment(context);
        final Bundle b = new Bundle();
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The buttons of an AlertDialog exist only once it is shown, so they are fetched here and
        // the OK state is checked straight away.
        dialog.setOnShowListener(dialogInterface -> {
            ShowScreenEvent.Screen.SCREEN_SECURE_RELEASE_DIALOG.send(getContext());
            if (dialog instanceof AlertDialog) {
                mOkBtn = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                mCancelBtn = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                checkOkButtonEnable();
            }
        });
        return dialog;
    }

    @Override
    protected void onBindDialogView(View view) {
        mCheckBoxSecureReleasePrint = view.findViewById(R.id.checkbox_off);
        mCheckBoxSecureReleasePrint.setOnCheckedChangeListener(SecuThruPreferenceDialogFragment.this);

        mEditTextUserID = view.findViewById(R.id.editUserID);
        mEditTextUserID.setOnFocusChangeListener(SecuThruPreferenceDialogFragment.this);
        mEditTextUserID.setSelection(mEditTextUserID.getText().length());

        mEditTextUserID.setFilters(USERID_INPUTFILTERS);
        // The watcher is added before the values are loaded, so loading the stored ID also runs
        // the OK check; while the buttons are still null, that check does nothing.
        mEditTextUserID.addTextChangedListener(mTextWatcher);

        loadSecureReleaseValues();
        super.onBindDialogView(view);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Passing this routes both buttons to the base class's click handling, which then reports
        // the result to onDialogClosed.
        builder.setPositiveButton(R.string.common_ok, this);
        builder.setNegativeButton(R.string.common_cancel, this);
        super.onPrepareDialogBuilder(builder);
    }

    private void loadSecureReleaseValues() {
        boolean stEnabled = mPreferenceMgr.isUseSecureRelease();
        String stUserID = mPreferenceMgr.getSecureReleaseUserId();

        // Load existing values from SPS
        mCheckBoxSecureReleasePrint.setChecked(stEnabled);

        // Show the stored user ID
        mEditTextUserID.setText(stUserID);
        // An unchecked option disables the field, so the ID can only be edited while secure
        // release is on.
        mEditTextUserID.setEnabled(stEnabled);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggling re-runs the OK check. For example, checking the box while the ID is empty
        // disables OK, and unchecking it enables OK again.
        mEditTextUserID.setEnabled(isChecked);
        checkOkButtonEnable();
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (!positiveResult) {
            return;
        }
        // Both values are saved together. The user ID is saved as typed even when secure release
        // is unchecked.
        mPreferenceMgr.setSecureRelease(mCheckBoxSecureReleasePrint.isChecked(), mEditTextUserID.getText().toString());
        // The change listener is always given TRUE rather than the checkbox state.
        getPreference().callChangeListener(Boolean.TRUE);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        try {
            // On focus the cursor moves to the end of the ID, and the soft keyboard is shown only
            // when the field can actually be edited.
            if (v == mEditTextUserID && hasFocus) {
                mEditTextUserID.setSelection(mEditTextUserID.getText().length());
                if (mEditTextUserID.isEnabled() && mCheckBoxSecureReleasePrint.isChecked()) {
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                } else {
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
            }
        } catch (Exception e) {
            // no-op
        }
    }

    private void checkOkButtonEnable() {
        if (mOkBtn != null && mCancelBtn != null) {
            // OK needs a non-empty ID only when secure release is checked. A single space counts
            // as non-empty here because the text is not trimmed.
            if(mCheckBoxSecureReleasePrint.isChecked()) {
                mOkBtn.setEnabled(!(mEditTextUserID.getText().toString().isEmpty()));
            } else {
                mOkBtn.setEnabled(true);
            }
        }
    }
}
