/*
 * Builds the plugin's settings screen in code. It has a print settings category with duplex (only
 * below Marshmallow) and the SecuThru, confidential print and job accounting entries (only when
 * not running on a Samsung printer), then an application info category with version, open source
 * licence and a data sharing checkbox. Changes to the print entries come back through
 * onPreferenceChange, which rewrites the summaries and then calls setAdvancePreferenceEnable, so
 * turning secure release on switches the other two entries off and disables them. Checking the
 * data sharing box opens an agreement dialog whose buttons store the final choice, and that dialog
 * is reopened after the activity is recreated.
 */
package com.sec.mobileprint.kitkat.plugin.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.utils.Utils;
import com.sec.mobileprint.kitkat.plugin.KitKatConstants;
import com.sec.mobileprint.kitkat.plugin.ui.preference.ConfidentialPrintPreference;
import com.sec.mobileprint.kitkat.plugin.ui.preference.JobAccountingPreference;
import com.sec.mobileprint.kitkat.plugin.ui.preference.SecuThruPreference;
import com.sec.mobileprint.kitkat.plugin.utils.KitKatUtils;
import com.sec.mobileprint.printservice.plugin.ui.LicenseViewActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ActivityPluginSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	private boolean bAMPVUpdate = false;
	/**
	 * Found by key after the screen is set; null when the data sharing checkbox was not added to
	 * the hierarchy.
	 */
	private CheckBoxPreference AMPVCheckBoxPreference;
	/**
	 * Null on Marshmallow and above, where the duplex entry is never created.
	 */
	private ListPreference DuplexPref;
	private ConfidentialPrintPreference ConfidentialPrintPref;
	private JobAccountingPreference JobAccountingPref;
	private SecuThruPreference secuThruPref;

	/**
	 * The agreement dialog last built by createDilaog, kept so whether it is showing can be saved
	 * across recreation.
	 */
	private AlertDialog alertDialog;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A showing dialog is dismissed and flagged so that onCreate can build it again for the
		// new activity instance.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			outState.putBoolean("alertShown", true);
		}
		else {
			outState.putBoolean("alertShown", false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The hierarchy must be set before findPreference below, which searches this screen.
		setPreferenceScreen(createPreferenceHierarchy());

		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);

		// The checkbox is only in the hierarchy when the app is not running on a Samsung printer,
		// so this lookup can return null.
		AMPVCheckBoxPreference = (CheckBoxPreference) findPreference(KitKatConstants.PREFERENCE_KEY_AMPV);
		if (AMPVCheckBoxPreference != null) {
			AMPVCheckBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					Boolean value = (Boolean) newValue;
					// Only checking the box opens the agreement; unchecking goes through
					// unchanged. Returning true lets the framework store the new value at once,
					// and the dialog buttons then overwrite it with the user's answer.
					if (value == true) {
						createDilaog(ActivityPluginSettings.this);
					}

					return true;
				}
			});
		}

		// Reopens the agreement when the saved state says it was showing at save time.
		if (savedInstanceState != null && savedInstanceState.getBoolean("alertShown", true)) {
			createDilaog(this);
		}
	}

	/**
	 * Shared handler for the duplex, SecuThru, confidential print and job accounting entries. Each
	 * branch rebuilds that entry's summary from stored state; only the duplex branch uses
	 * newValue, to pick the chosen entry.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference == DuplexPref) {
			String value = newValue.toString();
			String[] arr;
			arr = getResources().getStringArray(R.array.printDuplex);
			int index = DuplexPref.findIndexOfValue(value);
			// Example: a value at index 0 gives just that entry's label as the summary, while any
			// later index adds a second line with the confidential print explanation in
			// parentheses.
			String msg = arr[index];
			if (index > 0) {
				msg += ("\n(" + getResources().getString(R.string.confidential_print_explain) + ")");
			}
			DuplexPref.setSummary(msg);
			// Stores the chosen value here, since this handler returns false.
			DuplexPref.setValueIndex(index);
		} else if (preference == ConfidentialPrintPref) {
			// Confidential print counts as on only while secure release is off.
			if (ConfidentialPrintPreference.isUseConfidentialPrint(this) && !SecuThruPreference.isUseSecureRelease(this)) {
				ConfidentialPrintPref.setUse(true);
				ConfidentialPrintPref.setSummary(ConfidentialPrintPreference.getConfidentialPrintUserId(this));
			} else {
				ConfidentialPrintPref.setUse(false);
				ConfidentialPrintPref.setSummary(getString(R.string.off));
			}

		} else if (preference == JobAccountingPref) {
			JobAccountingPreference.getJobAccountingUserID(this);
			if (JobAccountingPreference.isJobAccountingUse(this) && !SecuThruPreference.isUseSecureRelease(this)) {
				JobAccountingPref.setSummary(JobAccountingPreference.getJobAccountingUserID(this));
			} else {
				JobAccountingPref.setSummary(getString(R.string.off));
			}
		} else if (preference == secuThruPref) {
			if (!SecuThruPreference.isUseSecureRelease(this)) {
				secuThruPref.setSummary(getString(R.string.off));
			} else {
				secuThruPref.setSummary(SecuThruPreference.getSecureReleaseUserId(this));
			}
		}

		// Runs after every change, so a newly enabled secure release switches the other two
		// entries off at once.
		setAdvancePreferenceEnable();

		// False means the framework does not apply newValue itself; each entry's state is read
		// back through its own static helpers.
		return false;
	}

	/**
	 * Creates each preference and sets its first summary from stored state before adding it. The
	 * SecuThru, confidential print and job accounting entries are created even when they are not
	 * added, because setAdvancePreferenceEnable and onPreferenceChange refer to them.
	 */
	private PreferenceScreen createPreferenceHierarchy() {
		// Root
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

		// Inline preferences
		PreferenceCategory printSettingsCat = new PreferenceCategory(this);
		printSettingsCat.setTitle(R.string.print_settings);
		root.addPreference(printSettingsCat);

		// Duplex exists only below Marshmallow; its summary is built the same way as in
		// onPreferenceChange, from the stored value or the default value constant.
		if (!KitKatUtils.isMarshMallowAndAbove()) {
		// Duplex
		DuplexPref = new ListPreference(this);
		DuplexPref.setEntries(R.array.printDuplex);
		DuplexPref.setEntryValues(R.array.printDuplexValue);
		
		DuplexPref.setKey(KitKatConstants.PREFERENCE_KEY_DUPLEX);
		
		DuplexPref.setTitle(getString(R.string.txt_preference_duplex_title));
		DuplexPref.setDialogTitle(getString(R.string.txt_preference_duplex_title));
		DuplexPref.setOnPreferenceChangeListener(this);

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		String value = sharedPref.getString(KitKatConstants.PREFERENCE_KEY_DUPLEX, KitKatConstants.PREFERENCE_VALUE_DUPLEX_DEFAULT);
		String[] arr = getResources().getStringArray(R.array.printDuplex);
		int index = DuplexPref.findIndexOfValue(value);
		String msg = arr[index];
		if (index > 0) {
			msg += ("\n(" + getResources().getString(R.string.confidential_print_explain) + ")");
		}
		DuplexPref.setSummary(msg);
		DuplexPref.setValueIndex(index);
		}
		// SecuThru
		secuThruPref = new SecuThruPreference(this);
		secuThruPref.setTitle(getString(R.string.POtn_txtSecuThru));
		secuThruPref.setKey(getString(R.string.POtn_txtSecuThru));
		secuThruPref.setDialogTitle(getString(R.string.POtn_txtSecuThru));
		secuThruPref.setOnPreferenceChangeListener(this);
		if (!SecuThruPreference.isUseSecureRelease(this)) {
			secuThruPref.setSummary(getString(R.string.off));
		} else {
			secuThruPref.setSummary(SecuThruPreference.getSecureReleaseUserId(this));
		}

		// Confidential
		ConfidentialPrintPref = new ConfidentialPrintPreference(this);
		ConfidentialPrintPref.setTitle(getString(R.string.POtn_txtConfidential));
		ConfidentialPrintPref.setKey(getString(R.string.POtn_txtConfidential));
		ConfidentialPrintPref.setDialogTitle(getString(R.string.POtn_txtConfidential));
		ConfidentialPrintPref.setOnPreferenceChangeListener(this);

		// Initial summaries follow the same rules as onPreferenceChange: the user ID when the
		// feature is on and secure release is off, otherwise the off label.
		if (ConfidentialPrintPreference.isUseConfidentialPrint(this) && !SecuThruPreference.isUseSecureRelease(this)) {
			ConfidentialPrintPref.setUse(true);
			ConfidentialPrintPref.setSummary(ConfidentialPrintPreference.getConfidentialPrintUserId(this));
		} else {
			ConfidentialPrintPref.setUse(false);
			ConfidentialPrintPref.setSummary(getString(R.string.off));
		}

		// Job Accounting
		JobAccountingPref = new JobAccountingPreference(this);
		JobAccountingPref.setTitle(getString(R.string.POtn_txtJobAccounting));
		JobAccountingPref.setKey(getString(R.string.POtn_txtJobAccounting));
		JobAccountingPref.setDialogTitle(getString(R.string.POtn_txtJobAccounting));
		JobAccountingPref.setOnPreferenceChangeListener(this);

		if (JobAccountingPreference.isJobAccountingUse(this) && !SecuThruPreference.isUseSecureRelease(this)) {
			JobAccountingPref.setSummary(JobAccountingPreference.getJobAccountingUserID(this));

		} else {
			JobAccountingPref.setSummary(getString(R.string.off));
		}

		// Must come after the confidential print and job accounting entries are created, since it
		// dereferences both.
		setAdvancePreferenceEnable();

		if (!KitKatUtils.isMarshMallowAndAbove()) {
			printSettingsCat.addPreference(DuplexPref);
		}

		if (!Utils.isAppRunningOnSamsungPrinter()) {
			printSettingsCat.addPreference(secuThruPref);
			printSettingsCat.addPreference(ConfidentialPrintPref);
			printSettingsCat.addPreference(JobAccountingPref);
		}

		PreferenceCategory applicationSettingCat = new PreferenceCategory(this);
		applicationSettingCat.setTitle(R.string.application_info);
		root.addPreference(applicationSettingCat);
		
		Preference versionPref = new Preference(this);
		versionPref.setTitle(getString(R.string.application_Version));
		
		
		try 
		{
			// The summary is the package versionName, a line break and a bracketed resource
			// string; if the package lookup fails the summary stays unset.
			versionPref.setSummary(getPackageManager().getPackageInfo(getPackageName(), 0).versionName + " \n(" + getString(R.string.Spalsh_K2)+ ")");
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
	            e.printStackTrace();
	    }

		Preference legalPref = new Preference(this);
		legalPref.setTitle(R.string.legal_info);
		legalPref.setIntent(new Intent(ActivityPluginSettings.this, About.class));

		Preference openSourcePref = new Preference(this);
		openSourcePref.setTitle(R.string.open_source);
		openSourcePref.setIntent(new Intent(ActivityPluginSettings.this, LicenseViewActivity.class).putExtra(LicenseViewActivity.EXTRA_URL, LicenseViewActivity.OPEN_SOURCE_URL));

		CheckBoxPreference dataCollectionPref = new CheckBoxPreference(this);
		dataCollectionPref.setKey(KitKatConstants.PREFERENCE_KEY_AMPV);
		// The default applies only until the key has a stored value.
		dataCollectionPref.setDefaultValue(KitKatConstants.PREFERENCE_KEY_AMPV_DEFAULT);
		dataCollectionPref.setTitle(R.string.preference_share_data);
		dataCollectionPref.setSummary(R.string.preference_summary_share_data);

		applicationSettingCat.addPreference(versionPref);

		applicationSettingCat.addPreference(openSourcePref);

		if (!Utils.isAppRunningOnSamsungPrinter()) {
			applicationSettingCat.addPreference(dataCollectionPref);
		}

		return root;
	}

	/**
	 * Keeps secure release exclusive of confidential print and job accounting. When it is on, both
	 * are disabled, marked unused, stored as off and given the off summary. When it is off, both
	 * are enabled and setUse(true) is called, while their stored settings are left unchanged.
	 */
	public void setAdvancePreferenceEnable() {

		if (SecuThruPreference.isUseSecureRelease(this)) {
			ConfidentialPrintPref.setEnabled(false);
			ConfidentialPrintPref.setUse(false);
			JobAccountingPref.setEnabled(false);
			JobAccountingPref.setUse(false);
			ConfidentialPrintPreference.setUseConfidentialPrint(this, false);
			JobAccountingPreference.setUseJobAccounting(this, false);
			JobAccountingPref.setSummary(getString(R.string.off));
			ConfidentialPrintPref.setSummary(getString(R.string.off));
		} else {
			ConfidentialPrintPref.setEnabled(true);
			JobAccountingPref.setEnabled(true);
			ConfidentialPrintPref.setUse(true);
			JobAccountingPref.setUse(true);
		}

	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		// The up arrow closes the screen; the event is still passed to the superclass.
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * Reads the raw agreement resource line by line and joins the lines with one newline between
	 * them and none at the end: lines "a" and "b" give "a\nb". The reader is closed in finally
	 * whether or not reading fails, and IO errors go to the caller.
	 */
	private String loadAgreementText() throws IOException {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(
					com.sec.print.ampv.R.raw.ampv_agreement)));
			final StringBuilder sBuilder = new StringBuilder();
			boolean firstLine = true;
			for (String line; (line = reader.readLine()) != null;) {
				if (firstLine) {
					firstLine = false;
				} else {
					sBuilder.append('\n');
				}
				sBuilder.append(line);
			}
			return sBuilder.toString();
		} finally {
			if (reader != null) {
				reader.close();
			}
		}

	}

	/**
	 * Builds and shows the non-cancelable agreement dialog and keeps it in alertDialog. Both
	 * buttons commit the data sharing key to the default preferences and set the checkbox to
	 * match, so the stored value and the shown state agree whichever is chosen. If the text cannot
	 * be read the error is only printed and no dialog appears.
	 */
	protected void createDilaog(Context context) {
		try {
			/*
			 * Load the text from raw resource.
			 */
			final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityPluginSettings.this).setTitle(
					R.string.dialog_title_privacy_statement).setMessage(loadAgreementText()).setCancelable(false)
					.setNegativeButton(R.string.dialog_button_disagree, new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(App.context);
							SharedPreferences.Editor prefEditor = p.edit();
							prefEditor.putBoolean(KitKatConstants.PREFERENCE_KEY_AMPV, false);
							prefEditor.commit();

							AMPVCheckBoxPreference.setChecked(false);
						}
					}).setPositiveButton(R.string.dialog_button_agree, new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(App.context);
							SharedPreferences.Editor prefEditor = p.edit();
							prefEditor.putBoolean(KitKatConstants.PREFERENCE_KEY_AMPV, true);
							prefEditor.commit();

							AMPVCheckBoxPreference.setChecked(true);
						}
					});
			alertDialog = builder.create();
			alertDialog.show();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
