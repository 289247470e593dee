/*
 * Lets the user turn secure release printing on or off and set the user ID sent with it, through a
 * dialog with a checkbox and a text field. onBindDialogView fills both from the default
 * SharedPreferences. showDialog then captures the OK and Cancel buttons, so checkOkButtonEnable
 * can keep OK disabled while the checkbox is on and the ID is empty. Only a positive close writes
 * the values back through setSecureRelease. Its static helpers read and write the same two keys
 * for other callers.
 */
package com.sec.mobileprint.kitkat.plugin.ui.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.kitkat.plugin.KitKatConstants;

public class SecuThruPreference extends DialogPreference implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnFocusChangeListener{

	Context mContext;
	
	Button mOkBtn;
	Button mCancelBtn;
	CheckBox mCheckBoxSecureReleasePrint;
	EditText mEditTextUserID;
	AlertDialog dialog;
	/**
	 * Set by getPreferences on first use and shared by every instance and every static caller.
	 */
	private static SharedPreferences sharedPref = null;
	
	public SecuThruPreference(Context context) {
		super(context, null);
		mContext =context;
		setDialogLayoutResource(R.layout.pref_secuthru);
	}

	
	@Override
	protected void onBindDialogView (View view){

		mCheckBoxSecureReleasePrint  = (CheckBox) view.findViewById(R.id.checkbox_off);
		mCheckBoxSecureReleasePrint.setOnCheckedChangeListener(this);
		mEditTextUserID = (EditText) view.findViewById(R.id.editUserID);
		mEditTextUserID.setOnFocusChangeListener(this);
		
		int length = mEditTextUserID.getText().length();
		mEditTextUserID.setSelection(length);
		
		// Re-checks the OK button after each edit, so clearing the ID while the checkbox is on
		// disables OK at once.
		mEditTextUserID.addTextChangedListener(new TextWatcher() {
			
			public void afterTextChanged(Editable s) {
				checkOkButtonEnable();
			}
			
			
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
		});

		
		
		// Runs after the listeners are attached, so setChecked and setText here fire them too. The
		// OK check does nothing yet, because the buttons are captured only in showDialog.
		loadSecureReleaseValues();
		
		super.onBindDialogView(view);
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// This preference handles both buttons, so DialogPreference records which one was pressed
		// and reports it to onDialogClosed as positiveResult.
		builder.setPositiveButton(R.string.common_ok, this);
		builder.setNegativeButton(R.string.common_cancel, this);
		builder.create();
		super.onPrepareDialogBuilder(builder);		
	}
	
	@Override
	protected void showDialog(Bundle state) {
			super.showDialog(state);
			// AlertDialog buttons exist only once the dialog is shown, so they are fetched after
			// super.showDialog and not during binding.
			dialog = (AlertDialog)getDialog();
			mOkBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			mCancelBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			checkOkButtonEnable();
	}
	
	private void loadSecureReleaseValues() {
		boolean isUse = isUseSecureRelease(getContext());
		String userId=getSecureReleaseUserId(getContext());
		mCheckBoxSecureReleasePrint.setChecked(isUse);
		mEditTextUserID.setText(userId);
		mEditTextUserID.setEnabled(isUse);
	}
	
	/**
	 * called only for CheckBox
	 */
	@Override
	public void onCheckedChanged(CompoundButton checkbox, boolean checked) {
		mEditTextUserID.setEnabled(checked);
		checkOkButtonEnable();
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// On cancel nothing is written; the next bind reloads the stored values, so unsaved edits
		// are dropped.
		if (positiveResult == true) {
			setSecureRelease(getContext(), mCheckBoxSecureReleasePrint.isChecked(), mEditTextUserID.getText().toString());
			// Passes true to any change listener on every positive close, whether or not the
			// values changed.
			callChangeListener(true);
			super.onDialogClosed(positiveResult);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == mOkBtn) {
			onDialogClosed(true);
			getDialog().dismiss();
		}
		else if(v == mCancelBtn) {
			getDialog().cancel();
		}
	}
	
//////////////////////////////////// SecuThruUser Related Methods ///////////////////////////////////////	
	public static synchronized SharedPreferences getPreferences(Context context) {
		// Created once; later calls reuse it whatever context they pass.
		if (sharedPref == null) {
			sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sharedPref;
	}
	/**
	 * 
	 * @return PREFERENCE_KEY_SECURE_USE value. [PREFERENCE_VALUE_SECURE_USE_DEFAULT if it doesn't exist]
	 * 
	 */
	public static synchronized boolean isUseSecureRelease(Context context) {
		return getPreferences(context).getBoolean(KitKatConstants.PREFERENCE_KEY_SECURE_USE, KitKatConstants.PREFERENCE_VALUE_SECURE_USE_DEFAULT );
	}
	/**
	 * 
	 * @return PREFERENCE_KEY_SECURE_USER_NAME value. PREFERENCE_VALUE_SECURE_DEFAULT if it doesn't exist.
	 */
	public static synchronized String getSecureReleaseUserId(Context context) {
		return getPreferences(context).getString(KitKatConstants.PREFERENCE_KEY_SECURE_USER_NAME, KitKatConstants.PREFERENCE_VALUE_SECURE_DEFAULT);
	}
	
	public static synchronized void setSecureRelease(Context context, boolean isSecureRelease, String userId) {
		SharedPreferences p = getPreferences(context);
		SharedPreferences.Editor prefEditor = p.edit();
		prefEditor.putBoolean(KitKatConstants.PREFERENCE_KEY_SECURE_USE, isSecureRelease);
		prefEditor.putString(KitKatConstants.PREFERENCE_KEY_SECURE_USER_NAME, userId);
		// Both keys go in one edit, so they are saved together. commit writes synchronously, and
		// its result is not checked.
		prefEditor.commit();
	}
///////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		try {
			if(v==mEditTextUserID ) {
			
				if(hasFocus) {
					mEditTextUserID.setSelection(mEditTextUserID.getText().length());
					
					// Shows the soft keyboard only when the field is editable and the checkbox is
					// on, otherwise keeps it hidden. ADJUST_RESIZE lets the dialog window resize
					// while the keyboard is up.
					if(mEditTextUserID.isEnabled() && mCheckBoxSecureReleasePrint.isChecked())
					getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					else
					getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				}
				
			}
		} catch (Exception e){
			
		}
		
	}
	
	private void checkOkButtonEnable() {
		if(mOkBtn != null && mCancelBtn != null) {
			// OK is disabled only when secure release is on and the ID is exactly empty. Checked
			// with "" disables it; checked with " ", or unchecked with "", enables it.
			if(mCheckBoxSecureReleasePrint.isChecked()) {
				if(mEditTextUserID.getText().toString().equals("")) {
					mOkBtn.setEnabled(false);
				} else {
					mOkBtn.setEnabled(true);
				}
			} else {
				mOkBtn.setEnabled(true);
			}
		}
	}
}
