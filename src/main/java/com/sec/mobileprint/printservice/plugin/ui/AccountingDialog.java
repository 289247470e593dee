/*
 * Shows a modal dialog where the user turns job accounting on or off, enters a user ID and an
 * account ID, and reports the result to a listener. A Builder fills in a prototype instance, and
 * build copies its settings into a fresh instance, so one Builder can produce several dialogs.
 * show must run first: it inflates the layout, creates the AlertDialog and registers this instance
 * as the radio, text and editor-action listener, and every later callback relies on the views and
 * mDialog it sets up. Any close ends in onDismiss, which uses mOk to choose between
 * onAccountingInfo and onCancelled.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.utils.UiUtils;

public class AccountingDialog implements
		RadioGroup.OnCheckedChangeListener,
		TextView.OnEditorActionListener,
		TextWatcher,
		DialogInterface.OnDismissListener {

	public static final String TAG = "AccountingDialog";

	public interface OnAccountingInfoListener {
		void onAccountingInfo(boolean enabled, String id, String user);
		void onCancelled();
	}

	boolean mShowOnOff = true;
	private boolean mAccountingEnabled = true;
	private String mId;
	private String mUser;
	boolean mUserRequired = true;
	boolean mIdRequired = true;
	private String mTitle;
	/**
	 * Set to true only by the OK button and read in onDismiss; it stays false for Cancel, the back
	 * key or dismiss(), so those are all reported as cancellations.
	 */
	private boolean mOk = false;
	private RadioGroup mAccountingRadioGroup;
	private LinearLayout mEditAreaLinearLayout;
	private EditText mUserIdEditText;
	private EditText mAccountIdEditText;
	private AlertDialog mDialog;
	private OnAccountingInfoListener mListener;
	private LinearLayout mEditAccountingUserLayout;
	private LinearLayout mEditAccountingLayout;
	private Context mContext;
	private InputMethodManager mInputMethodManager;
	
	private AccountingDialog(Context context, OnAccountingInfoListener listener) {
		super();
		mContext = context;
		mListener = listener;
	}

	/**
	 * Used by build. It copies only the configuration; views, mDialog and mOk start fresh and are
	 * filled in by show.
	 */
	private AccountingDialog(AccountingDialog builder) {
		super();
		mContext = builder.mContext;
		mShowOnOff = builder.mShowOnOff;
		mAccountingEnabled = builder.mAccountingEnabled;
		mUser = builder.mUser;
		mId = builder.mId;
		mUserRequired = builder.mUserRequired;
		mIdRequired = builder.mIdRequired;
		mTitle = builder.mTitle;
		mListener = builder.mListener;
	}

	public static class Builder {

		/**
		 * Receives every setter's value but is never shown itself; each build copies it.
		 */
		AccountingDialog mPrototype;

		public Builder(Context context, OnAccountingInfoListener listener) {
			mPrototype = new AccountingDialog(context, listener);
		}

		public Builder setEnabled(boolean accountingEnabled) {
			mPrototype.mAccountingEnabled = accountingEnabled;
			return this;
		}

		public Builder setUser(String user) {
			mPrototype.mUser = user;
			return this;
		}

		/**
		 * The Boolean argument is unboxed into a boolean field, so passing null throws a
		 * NullPointerException.
		 */
		public Builder setUserRequired(Boolean isRequired) {
			mPrototype.mUserRequired = isRequired;
			return this;
		}

		public Builder setId(String id) {
			mPrototype.mId = id;
			return this;
		}

		public Builder setIdRequired(Boolean isRequired) {
			mPrototype.mIdRequired = isRequired;
			return this;
		}

		public Builder setShowOnOff(boolean showOnOff) {
			mPrototype.mShowOnOff = showOnOff;
			return this;
		}

		public Builder setTitle(String title) {
			mPrototype.mTitle = title;
			return this;
		}

		public AccountingDialog build() {
			return new AccountingDialog(mPrototype);
		}

		public AccountingDialog show() {
			AccountingDialog dialog = build();
			dialog.show();
			return dialog;
		}
		
	}

	public void show() {
		mInputMethodManager = (InputMethodManager) mContext
				.getApplicationContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View dialogView = inflater.inflate(
				R.layout.calnolin_accounting_list_preference, null);

		findViews(dialogView);

		String title;
		// Both a null title and an empty title fall back to the default accounting string.
		if (TextUtils.isEmpty(mTitle)) {
			title = mContext.getString(R.string.calnolin_accounting);
		} else {
			title = mTitle;
		}
		DialogInterface.OnClickListener posListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				// The flag must be set before dismiss, because dismissing runs onDismiss, which
				// reads it.
				mOk = true;
				mDialog.dismiss();
			}
		};
		DialogInterface.OnClickListener negListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				mOk = false;
				mDialog.dismiss();
			}
		};
		
		AlertDialog.Builder builder = UiUtils.createDialogBuilder(mContext)
				.setView(dialogView).setTitle(title)
				.setPositiveButton(R.string.common_ok, posListener)
				.setNegativeButton(R.string.common_cancel, negListener);

		mDialog = builder.create();
		// Touching outside the dialog does nothing, but the back key can still close it, and that
		// close counts as a cancel.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnDismissListener(this);
		
		mAccountingRadioGroup.setOnCheckedChangeListener(this);
		mUserIdEditText.addTextChangedListener(this);
		mAccountIdEditText.addTextChangedListener(this);
		mAccountIdEditText.setOnEditorActionListener(this);

		// initializeViews and updateViews run after the dialog is shown. updateViews reads the OK
		// button through getButton, and an AlertDialog creates that button only once it is shown.
		UiUtils.safeShowToastDialog(mDialog);
		initializeViews();
		updateViews();
	}

	/**
	 * Closes the dialog if it is showing; the listener then gets onCancelled.
	 */
	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	

	/**
	 * OK is enabled unless accounting is on and a required field is blank after trimming. For
	 * example, with the user required, the user "  " and the ID "42", OK is disabled; with
	 * accounting off, OK is enabled even if both fields are blank.
	 */
	private void updateViews() {
		String hint = null;
		
		hint = mUserRequired ? null : mContext.getString(R.string.calnolin_hint_optional);
		
		mUserIdEditText.setHint(hint);

		hint = mIdRequired ? null : mContext.getString(R.string.calnolin_hint_optional);
		mAccountIdEditText.setHint(hint);
		mAccountingRadioGroup.setVisibility(mShowOnOff ? View.VISIBLE : View.GONE);

		Button okButton = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		// OK is re-enabled first on every call, so filling in a blank required field makes OK
		// usable again.
		okButton.setEnabled(true);
		if (mAccountingEnabled) {
		    if (mUserRequired && TextUtils.isEmpty(mUserIdEditText.getText().toString().trim())) {
		        okButton.setEnabled(false);
		    }
		    if (mIdRequired && TextUtils.isEmpty(mAccountIdEditText.getText().toString().trim())) {
		        okButton.setEnabled(false);
		    }
		}
	}

	private void findViews(View dialogView) {
		mEditAreaLinearLayout = (LinearLayout) dialogView.findViewById(R.id.accounting_edit_layout);
		mEditAccountingLayout = (LinearLayout) dialogView.findViewById(R.id.accounting_layout);
		mEditAccountingUserLayout = (LinearLayout) dialogView.findViewById(R.id.accounting_user_layout);
		mAccountingRadioGroup = (RadioGroup) dialogView.findViewById(R.id.radiogroup);
		mUserIdEditText = (EditText) dialogView.findViewById(R.id.accountuserid);
		mAccountIdEditText = (EditText) dialogView.findViewById(R.id.accountid);
	}
	

	/**
	 * setText fires afterTextChanged and check fires onCheckedChanged, and both call updateViews,
	 * so mDialog must already exist.
	 */
	private void initializeViews() {
		mAccountIdEditText.setText(mId);
		mUserIdEditText.setText(mUser);

		if (mAccountingEnabled) {
			mAccountingRadioGroup.check(R.id.RadioButtonOn);
			showAccountingControls();
		} else {
			mAccountingRadioGroup.check(R.id.RadioButtonOff);
			hideAccountingControls();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// When both fields are blank, the IME action moves focus to the user field and shows an
		// error instead of submitting. Otherwise it clicks OK only if updateViews left OK enabled.
		// It returns true, so the action is consumed either way.
		if (mUserIdEditText.getText().toString().trim().isEmpty() && mAccountIdEditText.getText().toString().trim().isEmpty()) {
			mUserIdEditText.requestFocus();
			mUserIdEditText.setError(mContext.getResources().getString(R.string.calnolin_accounting_mandatory_message));
		} else if (mDialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled()) {
			mDialog.getButton(DialogInterface.BUTTON_POSITIVE).callOnClick();
		}
        return true;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Sends the untrimmed text of both fields, ID before user, as the interface declares.
		// Hidden fields keep their text, so values are reported even when accounting is off.
		if (mOk) {
			mListener.onAccountingInfo(
					mAccountingEnabled,
					mAccountIdEditText.getText().toString(), 
					mUserIdEditText.getText().toString());
		} else {
			mListener.onCancelled();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked ID other than Off counts as On.
		if (checkedId == R.id.RadioButtonOff) {
			mAccountingEnabled = false;
			hideAccountingControls();
			updateViews();
		} else {
			mAccountingEnabled = true;
			showAccountingControls();
			updateViews();
		}
	}

	private void hideAccountingControls() {
		mEditAreaLinearLayout.setVisibility(View.GONE);
		// Uses the user field's window token to close the keyboard that showAccountingControls may
		// have opened.
		mInputMethodManager.hideSoftInputFromWindow(
				mUserIdEditText.getWindowToken(), 0);
	}

	private void showAccountingControls() {
		mEditAreaLinearLayout.setVisibility(View.VISIBLE);
		// Focus goes to the user field first, so that field is where showSoftInput opens the
		// keyboard.
		mUserIdEditText.requestFocus();
		mInputMethodManager.showSoftInput(mUserIdEditText, 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// nothing to do
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// nothing to do
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Re-checks whether OK should be enabled after every edit to either field.
		updateViews();
	}

}
