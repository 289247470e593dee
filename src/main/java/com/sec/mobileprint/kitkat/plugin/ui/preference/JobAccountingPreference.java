/*
 * Lets the user turn on job accounting, enter a user ID and password, and pick a group permission
 * from a spinner, then saves the choices to the default shared preferences. Binding the dialog
 * view loads the stored values, fills the widgets, attaches text watchers and sets the OK button
 * and enabled states. In ID-only mode the password is left unfilled. The layout's own OK and
 * Cancel buttons replace the dialog's built-in ones, and OK writes the ID, password, use flag and
 * spinner position in one commit. Static accessors read the same keys and also manage a separate
 * "supported" flag.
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
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.kitkat.plugin.KitKatConstants;

public class JobAccountingPreference extends DialogPreference implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, View.OnFocusChangeListener {

    /**
     * These widgets are looked up in onBindDialogView and are null until the dialog view is bound.
     */
    EditText mEditTextUserID, mEditTextUserPW;
    CheckBox mCheckBoxJobAccounting, mCheckBoxShowPassword;
    Spinner mSpinnerPermission;
    Button mOkBtn, mCancelBtn;
    boolean mUse = false, mShow = false;
    /**
     * When set through setIDOnly before the dialog opens, binding skips filling the password and
     * applying mShow, and disables the password field and the show-password checkbox.
     */
    boolean mIDOnly = false;
    String mUserID = "", mPassword = "", mPermission = "";
    /**
     * An index into the permission string array, loaded from preferences. The spinner position
     * saved on OK goes back into the same key, so the stored int round-trips as a position.
     */
    int mPermissionInt = 0;
    /**
     * This class keeps its own cache, separate from ConfidentialPrintPreference's, though both
     * hold the default shared preferences.
     */
    private static SharedPreferences sharedPref = null;
    private String tmpUserID = "", tmpPassword = "";
    Context mContext;

    /**
     * Passing a null attribute set means the dialog is configured only by this layout resource and
     * the overrides below.
     */
    public JobAccountingPreference(Context context) {
        super(context, null);
        mContext = context;
        setDialogLayoutResource(R.layout.pref_job_accounting);

    }

    @Override
    protected void onBindDialogView(View view) {

        mCheckBoxJobAccounting = (CheckBox) view.findViewById(R.id.checkbox_off);
        mCheckBoxJobAccounting.setOnCheckedChangeListener(this);

        mEditTextUserID = (EditText) view.findViewById(R.id.editUserID);
        mEditTextUserID.setOnFocusChangeListener(this);

        mEditTextUserPW = (EditText) view.findViewById(R.id.editPassword);
        mEditTextUserPW.setOnFocusChangeListener(this);
        // This runs before any text is set, so the cursor lands at position 0 of the empty field;
        // the focus handler moves it to the end later.
        mEditTextUserPW.setSelection(mEditTextUserPW.getText().length());

        mCheckBoxShowPassword = (CheckBox) view.findViewById(R.id.checkbox_showpw);
        mCheckBoxShowPassword.setOnCheckedChangeListener(this);

        mSpinnerPermission = (Spinner) view.findViewById(R.id.spinnerPermission);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, R.array.permission,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerPermission.setAdapter(adapter);
        // This listener's callbacks are empty; the chosen permission is read only when the dialog
        // closes.
        mSpinnerPermission.setOnItemSelectedListener(new MyOnItemSelectedListener());

        mOkBtn = (Button) view.findViewById(R.id.pref_ok);
        mOkBtn.setOnClickListener(this);
        mCancelBtn = (Button) view.findViewById(R.id.pref_cancel);
        mCancelBtn.setOnClickListener(this);

        // Loads the use flag, ID, password and permission index into fields and forces mShow to
        // false, so the password starts masked each time the dialog opens.
        getJobAccountingInputItems();

        // setChecked notifies onCheckedChanged only when the state changes, and that path also
        // runs setJobAccountingInputItem.
        mCheckBoxJobAccounting.setChecked(mUse);

        tmpUserID = mUserID;
        tmpPassword = mPassword;

        // The text is set before the watcher is attached, so loading does not trigger
        // checkOkButtonEnable. It is called explicitly once both watchers are in place.
        mEditTextUserID.setText(mUserID);
        mEditTextUserID.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                checkOkButtonEnable();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // With ID-only off, the stored password and show state are applied. With it on, the
        // password stays empty and its widgets are disabled here.
        if (!mIDOnly) {
            mCheckBoxShowPassword.setChecked(mShow);
            mEditTextUserPW.setText(mPassword);
        } else {
            mEditTextUserPW.setEnabled(false);
            mCheckBoxShowPassword.setEnabled(false);
        }

        mEditTextUserPW.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                checkOkButtonEnable();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        checkOkButtonEnable();

        String permissionString[] = mContext.getResources().getStringArray(R.array.permission);

        // The stored index must lie inside the permission array, or this lookup throws. For
        // example, a stored 1 picks the second entry, and adapter.getPosition returns 1 again when
        // the entries are distinct, so the spinner shows the saved choice.
        mPermission = permissionString[mPermissionInt];

        mSpinnerPermission.setSelection(adapter.getPosition(mPermission));

        // CheckBox Show Password
        if (mCheckBoxShowPassword.isChecked()) {
            mEditTextUserPW.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

        // Sets the enabled state of the ID, password, show-password checkbox and spinner from
        // mUse. Because it runs after the ID-only branch, it overrides the enabled state that
        // branch set.
        setJobAccountingInputItem(mUse);

        // The show-password branch reads the checkbox itself rather than the passed flag, so this
        // applies the input type that matches the box's current state.
        onCheckedChanged(mCheckBoxShowPassword, false);

        super.onBindDialogView(view);
    }
    
    /**
     * Unlike the confidential print dialog, only a non-empty user ID is required while job
     * accounting is on, and the password may be empty. While the checkbox is off, OK is always
     * enabled.
     */
    private void checkOkButtonEnable() {
        if (mCheckBoxJobAccounting.isChecked()) {
            if (mEditTextUserID.getText().toString().equals(""))
                mOkBtn.setEnabled(false);
            else
                mOkBtn.setEnabled(true);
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
        // Only a positive close saves anything. The spinner's position, not its text, is stored,
        // which matches how binding turns the stored int back into a selection.
        if (positiveResult) {
            String userid = mEditTextUserID.getText().toString();
            String password = mEditTextUserPW.getText().toString();
            boolean isUse = mCheckBoxJobAccounting.isChecked();
            int permission = mSpinnerPermission.getSelectedItemPosition();
            setJobAccountingInfo(mContext, userid, password, isUse, permission);
        callChangeListener(true);
        super.onDialogClosed(positiveResult);
        }

    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView.equals(mCheckBoxJobAccounting)) {
            setJobAccountingInputItem(isChecked);
            checkOkButtonEnable();
        }

        if (buttonView.equals(mCheckBoxShowPassword)) {
            // When checked, the field shows plain text; when unchecked, the password variation is
            // added so the characters are masked. Suggestions are turned off in both cases, and
            // the cursor is then moved back to the end.
            if (mCheckBoxShowPassword.isChecked()) {
                mEditTextUserPW.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            } else {
                mEditTextUserPW.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
            int textLength = mEditTextUserPW.getText().length();
            mEditTextUserPW.setSelection(textLength);
        }

    }

    private void getJobAccountingInputItems() {
        mUse = isJobAccountingUse(mContext);
        mUserID = getJobAccountingUserID(mContext);
        mPassword = getJobAccountingPassword(mContext);
        mShow = false;
        mPermissionInt = getJobAccountingPermission(mContext);
    }

    /**
     * Hides the keyboard for both fields before disabling them, then enables or disables all four
     * inputs together.
     */
    private void setJobAccountingInputItem(boolean enabled) {
        if (!enabled) {
            // Keyboard Visibility False
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditTextUserID.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(mEditTextUserPW.getWindowToken(), 0);
        }
        mEditTextUserID.setEnabled(enabled);
        mEditTextUserPW.setEnabled(enabled);
        mCheckBoxShowPassword.setEnabled(enabled);
        mSpinnerPermission.setEnabled(enabled);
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

    public void setIDOnly(boolean state) {
        mIDOnly = state;
    }

    public int getPermission() {
        return mPermissionInt;
    }

    /**
     * OK calls onDialogClosed(true) itself before dismissing, because the dialog has no built-in
     * positive button to report a positive result. Cancel writes nothing.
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
     * Because it is synchronized and static, the lazy setup runs once across threads, and it
     * shares the class monitor with the static accessors below.
     */
    public synchronized static SharedPreferences getPreferences(Context context) {
        if (sharedPref == null) {
            sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return sharedPref;
    }

    /**
     * Unlike the static accessors, this is an instance method, so it locks this object rather than
     * the class. It commits all four values together synchronously.
     */
    public synchronized void setJobAccountingInfo(Context context, String userId, String password,
            boolean isUse, int permission) {
        SharedPreferences p = getPreferences(context);
        SharedPreferences.Editor prefEditor = p.edit();
        prefEditor.putString(KitKatConstants.PREFERENCE_KEY_JOB_ACCOUNTING_USER_NAME, userId);
        prefEditor.putString(KitKatConstants.PREFERENCE_KEY_JOB_ACCOUNTING_PASSWORD, password);
        prefEditor.putBoolean(KitKatConstants.PREFERENCE_KEY_JOB_ACCOUNTING_USE, isUse);
        prefEditor.putInt(KitKatConstants.PREFERENCE_KEY_JOB_ACCOUNTING_GROUP_PERMISSION, permission);
        prefEditor.commit();
    }

    public synchronized static String getJobAccountingUserID(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getString(KitKatConstants.PREFERENCE_KEY_JOB_ACCOUNTING_USER_NAME,
                KitKatConstants.PREFERENCE_VALUE_JOB_ACCOUNTING_DEFAULT);
    }

    public synchronized static String getJobAccountingPassword(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getString(KitKatConstants.PREFERENCE_KEY_JOB_ACCOUNTING_PASSWORD,
                KitKatConstants.PREFERENCE_VALUE_JOB_ACCOUNTING_DEFAULT);
    }

    public synchronized static boolean isJobAccountingUse(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getBoolean(KitKatConstants.PREFERENCE_KEY_JOB_ACCOUNTING_USE,
                KitKatConstants.PREFERENCE_VALUE_JOB_ACCOUNTING_USE_DEFAULT);
    }

    public synchronized static int getJobAccountingPermission(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getInt(KitKatConstants.PREFERENCE_KEY_JOB_ACCOUNTING_GROUP_PERMISSION,
                KitKatConstants.PREFERENCE_VALUE_JOB_ACCOUNTING_PERMISSION_DEFAULT);
    }

    /**
     * The key is a literal shared only with setSupportedJobAccounting, so the two must stay
     * identical. If it has never been written, it reads false.
     */
    public synchronized static boolean isSupportedJobAccounting(Context context) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref.getBoolean("job_accounting_support", false);
    }

    public synchronized static void setSupportedJobAccounting(Context context, boolean isSupportJobAccounting) {
        SharedPreferences p = getPreferences(context);
        SharedPreferences.Editor prefEditor = p.edit();
        prefEditor.putBoolean("job_accounting_support", isSupportJobAccounting);
        prefEditor.commit();
    }

    /**
     * Changes only the use flag; the stored ID, password and permission stay as they are.
     */
    public synchronized static void setUseJobAccounting(Context context, boolean isUse) {
        SharedPreferences p = getPreferences(context);
        SharedPreferences.Editor prefEditor = p.edit();
        prefEditor.putBoolean(KitKatConstants.PREFERENCE_KEY_JOB_ACCOUNTING_USE, isUse);
        prefEditor.commit();
    }

    /**
     * Moves the cursor to the end of whichever field gains focus. If that field is enabled, it
     * asks the dialog window to keep the soft keyboard visible. Any exception is caught and
     * dropped.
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

    /**
     * Both callbacks are empty, so selection changes are not tracked; onDialogClosed reads the
     * current position instead.
     */
    public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        }

        public void onNothingSelected(AdapterView parent) {
        }
    }

}
