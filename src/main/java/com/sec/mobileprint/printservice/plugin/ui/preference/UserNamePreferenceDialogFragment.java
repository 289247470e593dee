/*
 * Edits the stored user name in a preference dialog. The manager comes from the factory, or from
 * the fragment's context when the view is bound. The field starts with the stored name, and a
 * watcher disables OK while the text is blank. On OK the name is saved and read back to become the
 * preference summary. onStart fetches the OK button after the base class has shown the dialog,
 * because the watcher needs that button.
 */
package com.sec.mobileprint.printservice.plugin.ui.preference;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.SpsPreferenceMgr;

public class UserNamePreferenceDialogFragment extends PreferenceDialogFragmentCompat {
    private SpsPreferenceMgr mPreferenceMgr;
    private EditText mEditTextUserName;
    /**
     * Set in onStart and used by the text watcher to enable or disable confirmation.
     */
    private Button mOkBtn;

    /**
     * The manager is set through this factory; a fragment created by the system sets it in
     * onBindDialogView.
     */
    public static UserNamePreferenceDialogFragment getInstance(Context context, String key) {
        final UserNamePreferenceDialogFragment fragment = new UserNamePreferenceDialogFragment();
        fragment.setPreferenceMgr(context);
        final Bundle b = new Bundle();
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);

        return fragment;
    }

    private void setPreferenceMgr(Context context) {
        this.mPreferenceMgr = SpsPreferenceMgr.getInstance(context);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if(!positiveResult) {
            return;
        }

        // Nothing is saved on cancel. On OK the text is stored untrimmed.
        mPreferenceMgr.setUsernamePreference(mEditTextUserName.getText().toString());
        // The summary is read back from the manager after saving, with the default username passed
        // to get, rather than taken straight from the field.
        getPreference().setSummary(mPreferenceMgr
                                       .getUsernamePreference()
                                       .get(SpsPreferenceMgr
                                                    .getDefaultUsername()));
    }

    @Override
    protected void onBindDialogView(View view) {
        mEditTextUserName = view.findViewById(R.id.editUserName);

        // A fragment recreated by the system has no manager yet, so one is taken from the current
        // context here.
        if (mPreferenceMgr == null) {
            setPreferenceMgr(getContext());
        }
        if (mPreferenceMgr != null) {
            // The text is set before the watcher is attached, so the initial fill does not touch
            // the OK button.
            mEditTextUserName.setText(mPreferenceMgr
                                          .getUsernamePreference()
                                          .get(SpsPreferenceMgr
                                                       .getDefaultUsername()));

            mEditTextUserName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Trimming means a name of only spaces disables OK. For example, "  " trims to
                    // "" and disables it, while " a " leaves it enabled.
                    mOkBtn.setEnabled(!mEditTextUserName.getText()
                            .toString()
                            .trim()
                            .equals(""));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        super.onBindDialogView(view);
    }

    @Override
    public void onStart() {
        // The base onStart shows the dialog, and only after that does the AlertDialog have its
        // positive button.
        super.onStart();
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog != null) {
            mOkBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        }
    }
}
