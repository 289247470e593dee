/*
 * Builds an advanced print options screen from the printer and print job passed in its intent
 * extras. It lists duplex (only below Marshmallow), Secure Release, confidential print, job
 * accounting and a data-sharing checkbox. Secure Release takes precedence:
 * setAdvancePreferenceEnable disables and switches off the other two account options while it is
 * on, and it reruns after every change. onResume returns the job to the caller with one extra
 * advanced option. Turning data sharing on opens a privacy dialog whose buttons store the final
 * choice, and the "alertShown" flag reopens that dialog after recreation.
 */
package com.sec.mobileprint.kitkat.plugin.ui;

import android.annotation.TargetApi;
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
import android.print.PrintAttributes;
import android.print.PrintJobInfo;
import android.print.PrinterInfo;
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

@TargetApi(19)
public class ActivityAdvancedPrintSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    /**
     * Stays null on Marshmallow and above, where it is never created.
     */
    private ListPreference DuplexPref;
    private SecuThruPreference secuThruPref;
    private ConfidentialPrintPreference ConfidentialPrintPref;
    private JobAccountingPreference JobAccountingPref;
    private CheckBoxPreference AMPVCheckBoxPreference;
    private boolean bAMPVUpdate = false;
    /**
     * Lets onSaveInstanceState tell whether the privacy dialog is on screen; it stays null until
     * createDilaog first succeeds.
     */
    private AlertDialog alertDialog = null;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A showing dialog is dismissed here and only its flag is saved; onCreate reopens the
        // dialog from that flag.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            outState.putBoolean("alertShown", true);
        } else {
            outState.putBoolean("alertShown", false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hierarchy is built first so that findPreference below can find the data-sharing
        // checkbox by its key. When the host check leaves that checkbox out, the lookup returns
        // null and no listener is set.
        super.setPreferenceScreen(createPreferenceHierarchy());
        setTheme(android.R.style.Theme_DeviceDefault);
        ActionBar actionBar = getActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        AMPVCheckBoxPreference = (CheckBoxPreference) findPreference(KitKatConstants.PREFERENCE_KEY_AMPV);
        if (AMPVCheckBoxPreference != null) {
            AMPVCheckBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // Only a change to true opens the privacy dialog. Returning true lets the
                    // checkbox show as checked at once, and the dialog's disagree button unchecks
                    // it again.
                    Boolean value = (Boolean) newValue;
                    if (value) {
                        createDilaog(ActivityAdvancedPrintSettings.this);
                    }
                    return true;
                }
            });
        }
        if (savedInstanceState != null) {
            // With a default of true, a saved bundle that lacks the key also reopens the dialog;
            // onSaveInstanceState always writes the key.
            boolean bAlertShown = savedInstanceState.getBoolean("alertShown", true);
            if (bAlertShown == true) {
                createDilaog(ActivityAdvancedPrintSettings.this);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Get printer info
        PrinterInfo printerInfo = (PrinterInfo) getIntent().getParcelableExtra("android.intent.extra.print.EXTRA_PRINTER_INFO");
        printerInfo.getCapabilities();

        // Get print job info
        PrintJobInfo printJobInfo = (PrintJobInfo) getIntent().getParcelableExtra("android.intent.extra.print.PRINT_JOB_INFO");
        PrintAttributes attributes = printJobInfo.getAttributes();

        // Modify Print Job info only attributes and advanced options
        PrintJobInfo.Builder builder = new PrintJobInfo.Builder(printJobInfo);
        builder.setAttributes(attributes);
        builder.putAdvancedOption("EXTRA_DUMMY", "DUMMY");
        PrintJobInfo newPrintJobInfo = builder.build();

        Intent result = new Intent();
        result.putExtra("android.intent.extra.print.PRINT_JOB_INFO", newPrintJobInfo);
        setResult(RESULT_OK, result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // The summary is the entry label at the chosen index, and any entry after the first gets
        // the confidential-print explanation on a second line. For example, index 0 shows only
        // arr[0], while index 2 shows arr[2] followed by the parenthesized note.
        if (preference == DuplexPref) {
            String value = newValue.toString();
            String[] arr = getResources().getStringArray(R.array.printDuplex);
            int index = DuplexPref.findIndexOfValue(value);
            String msg = arr[index];
            if (index > 0) {
                msg += ("\n(" + getResources().getString(R.string.confidential_print_explain) + ")");
            }
            DuplexPref.setSummary(msg);
            DuplexPref.setValueIndex(index);
        } else if (preference == ConfidentialPrintPref) {
            // Confidential print and job accounting show their stored user id only when their own
            // switch is on and Secure Release is off; otherwise the summary shows the off string.
            if (ConfidentialPrintPreference.isUseConfidentialPrint(this) == true && SecuThruPreference.isUseSecureRelease(this) == false) {
                ConfidentialPrintPref.setUse(true);
                ConfidentialPrintPref.setSummary(ConfidentialPrintPreference.getConfidentialPrintUserId(this));
            } else {
                ConfidentialPrintPref.setUse(false);
                ConfidentialPrintPref.setSummary(getString(R.string.off));
            }
        } else if (preference == JobAccountingPref) {
            JobAccountingPreference.getJobAccountingUserID(this);
            if (JobAccountingPreference.isJobAccountingUse(this) == true && SecuThruPreference.isUseSecureRelease(this) == false) {
                JobAccountingPref.setSummary(JobAccountingPreference.getJobAccountingUserID(this));
            } else {
                JobAccountingPref.setSummary(getString(R.string.off));
            }
        } else if (preference == secuThruPref) {
            if (SecuThruPreference.isUseSecureRelease(this) == false) {
                secuThruPref.setSummary(getString(R.string.off));
            } else {
                secuThruPref.setSummary(SecuThruPreference.getSecureReleaseUserId(this));
            }
        }
        // Rerunning this after every change means that switching Secure Release on at once clears
        // and disables the other two options.
        setAdvancePreferenceEnable();
        // Returning false tells the preference framework not to store newValue itself; for duplex,
        // the setValueIndex call above does the storing.
        return false;
    }

    private PreferenceScreen createPreferenceHierarchy() {
        // Root
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

        PreferenceCategory printSettingsCat = new PreferenceCategory(this);
        printSettingsCat.setTitle(R.string.print_settings);
        root.addPreference(printSettingsCat);

        // Duplex is created and configured only below Marshmallow, and the same check guards
        // adding it to the category further down.
        if (!KitKatUtils.isMarshMallowAndAbove()) {

            DuplexPref = new ListPreference(this);

            DuplexPref.setEntries(R.array.printDuplex);
            DuplexPref.setEntryValues(R.array.printDuplexValue);
            DuplexPref.setKey(KitKatConstants.PREFERENCE_KEY_DUPLEX);
            DuplexPref.setTitle(getString(R.string.txt_preference_duplex_title));
            DuplexPref.setDialogTitle(getString(R.string.txt_preference_duplex_title));
            DuplexPref.setOnPreferenceChangeListener(this);

            // update Duplex Option
            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            // The saved duplex value, or the default when none is stored, is mapped back to its
            // index to build the same summary that onPreferenceChange produces.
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

        // Each of the three option preferences uses its localized title string as its key, so the
        // key depends on the current language.
        secuThruPref = new SecuThruPreference(this);
        secuThruPref.setTitle(getString(R.string.POtn_txtSecuThru));
        secuThruPref.setKey(getString(R.string.POtn_txtSecuThru));
        secuThruPref.setDialogTitle(getString(R.string.POtn_txtSecuThru));
        secuThruPref.setOnPreferenceChangeListener(this);
        if (SecuThruPreference.isUseSecureRelease(this) == false) {
            secuThruPref.setSummary(getString(R.string.off));
        } else {
            secuThruPref.setSummary(SecuThruPreference.getSecureReleaseUserId(this));
        }

        ConfidentialPrintPref = new ConfidentialPrintPreference(this);
        ConfidentialPrintPref.setTitle(getString(R.string.POtn_txtConfidential));
        ConfidentialPrintPref.setKey(getString(R.string.POtn_txtConfidential));
        ConfidentialPrintPref.setDialogTitle(getString(R.string.POtn_txtConfidential));
        ConfidentialPrintPref.setOnPreferenceChangeListener(this);
        if ((ConfidentialPrintPreference.isUseConfidentialPrint(this) == true) && (SecuThruPreference.isUseSecureRelease(this) == false)) {
            ConfidentialPrintPref.setUse(true);
            ConfidentialPrintPref.setSummary(ConfidentialPrintPreference.getConfidentialPrintUserId(this));
        } else {
            ConfidentialPrintPref.setUse(false);
            ConfidentialPrintPref.setSummary(getString(R.string.off));
        }

        JobAccountingPref = new JobAccountingPreference(this);
        JobAccountingPref.setTitle(getString(R.string.POtn_txtJobAccounting));
        JobAccountingPref.setKey(getString(R.string.POtn_txtJobAccounting));
        JobAccountingPref.setDialogTitle(getString(R.string.POtn_txtJobAccounting));
        JobAccountingPref.setOnPreferenceChangeListener(this);
        if ((JobAccountingPreference.isJobAccountingUse(this) == true) && (SecuThruPreference.isUseSecureRelease(this) == false)) {
            JobAccountingPref.setSummary(JobAccountingPreference.getJobAccountingUserID(this));
        } else {
            JobAccountingPref.setSummary(getString(R.string.off));
        }

        // This must run after ConfidentialPrintPref and JobAccountingPref exist, because it calls
        // methods on both. When Secure Release is on, it rewrites their summaries and stored
        // flags.
        setAdvancePreferenceEnable();

        if (!KitKatUtils.isMarshMallowAndAbove()) {
            printSettingsCat.addPreference(DuplexPref);
        }
        // The three account options and the data-sharing checkbox are added only when the Utils
        // host check returns false.
        if(!Utils.isAppRunningOnSamsungPrinter()) {
            printSettingsCat.addPreference(secuThruPref);
            printSettingsCat.addPreference(ConfidentialPrintPref);
            printSettingsCat.addPreference(JobAccountingPref);
        }

        Preference versionPref = new Preference(this);
        versionPref.setTitle(getString(R.string.application_Version));
        try {
            // On NameNotFoundException the stack trace is printed and versionPref keeps no
            // summary.
            versionPref.setSummary(getPackageManager().getPackageInfo(getPackageName(), 0).versionName + " \n("
                    + getString(R.string.Spalsh_K2) + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Preference legalPref = new Preference(this);
        legalPref.setTitle(R.string.legal_info);
        legalPref.setIntent(new Intent(this, About.class));

        Preference openSourcePref = new Preference(this);
        openSourcePref.setTitle(R.string.open_source);
        openSourcePref.setIntent(new Intent(this, LicenseViewActivity.class).putExtra(LicenseViewActivity.EXTRA_URL, LicenseViewActivity.OPEN_SOURCE_URL));

        CheckBoxPreference dataCollectionPref = new CheckBoxPreference(this);
        dataCollectionPref.setKey(KitKatConstants.PREFERENCE_KEY_AMPV);
        // Until a value is stored, the checkbox takes KitKatConstants.PREFERENCE_KEY_AMPV_DEFAULT;
        // the dialog buttons write the same key directly.
        dataCollectionPref.setDefaultValue(KitKatConstants.PREFERENCE_KEY_AMPV_DEFAULT);
        dataCollectionPref.setTitle(R.string.preference_share_data);
        dataCollectionPref.setSummary(R.string.preference_summary_share_data);

        if(!Utils.isAppRunningOnSamsungPrinter()){
            printSettingsCat.addPreference(dataCollectionPref);
        }

        return root;

    }

    /**
     * When Secure Release is on, confidential print and job accounting are disabled, switched off
     * both on the widget and through their static setters, and given the off summary. When it is
     * off, both are only re-enabled, and their earlier on state is not brought back.
     */
    public void setAdvancePreferenceEnable() {
        // if Secure Release is enabled
        // disable the other advanced preferences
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
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; close this screen.
                finish();
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Joins the raw agreement resource with '\n' between lines but not before the first or after
     * the last, so the lines "A", "" and "B" give "A\n\nB". The reader is closed in finally even
     * when reading throws, and the IOException propagates to createDilaog.
     */
    private String loadAgreementText() throws IOException {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(com.sec.print.ampv.R.raw.ampv_agreement)));

            StringBuilder sBuilder = new StringBuilder();
            String line;
            boolean firstLine = true;

            while ((line = reader.readLine()) != null) {
                if (firstLine) {
                    firstLine = false;
                } else { // no \n for first line -> avoid blank line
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
     * The dialog cannot be cancelled, so one of its two buttons must decide. Disagree stores false
     * under the data-sharing key and unchecks the checkbox, while agree stores true and checks it.
     * If the agreement text cannot be read, the stack trace is printed, no dialog is shown and
     * nothing is written.
     */
    protected void createDilaog(Context context) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.dialog_title_privacy_statement)
                    .setMessage(loadAgreementText()).setCancelable(false)
                    .setNegativeButton(R.string.dialog_button_disagree, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The choice is committed synchronously to the default shared
                            // preferences of App.context, then mirrored onto the checkbox so the
                            // screen matches the stored value.
                            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(App.context);
                            SharedPreferences.Editor prefEditor = p.edit();
                            prefEditor.putBoolean(KitKatConstants.PREFERENCE_KEY_AMPV, false);
                            prefEditor.commit();
                            AMPVCheckBoxPreference.setChecked(false);
                        }

                    }).setPositiveButton(R.string.dialog_button_agree, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(App.context);
                            SharedPreferences.Editor prefEditor = p.edit();
                            prefEditor.putBoolean(KitKatConstants.PREFERENCE_KEY_AMPV, true);
                            prefEditor.commit();
                            AMPVCheckBoxPreference.setChecked(true);
                        }
                    });

            // Kept in alertDialog so onSaveInstanceState can find and dismiss it.
            alertDialog = builder.create();
            alertDialog.show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
