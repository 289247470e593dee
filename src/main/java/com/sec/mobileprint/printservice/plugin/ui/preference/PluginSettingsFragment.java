/*
 * Builds the plugin's settings screen entirely in code, as four categories: print settings,
 * Samsung advanced, discovery and more information. It then keeps each entry's summary and stored
 * value in step with edits. The androidx base class calls onCreatePreferences from onCreate, so
 * the hierarchy and every field exist before updateP2pPreference or onResume touch them. One
 * change listener handles duplex, username, encryption and the three dialog-backed entries. Each
 * of those paths except username and encryption ends in setAdvancePreferenceEnable, which makes
 * secure release exclusive of confidential print and job accounting. The Wi-Fi Direct switch is
 * forced off whenever P2P permissions fall short, and is re-checked after the P2P dialog returns.
 */
package com.sec.mobileprint.printservice.plugin.ui.preference;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.core.print.SamsungJobAccountingSettings;
import com.sec.mobileprint.core.utils.Utils;
import com.sec.mobileprint.printservice.plugin.alpaca.AlpacaGateway;
import com.sec.mobileprint.printservice.plugin.ui.ActivityPluginSettings;
import com.sec.mobileprint.printservice.plugin.ui.LegalInfoActivity;
import com.sec.mobileprint.printservice.plugin.ui.dialog.P2pEnableDialog;
import com.sec.mobileprint.printservice.plugin.ui.notification.Approvals;
import com.sec.mobileprint.printservice.plugin.ui.notification.P2pPermissions;
import com.sec.mobileprint.printservice.plugin.utils.BooleanPreference;
import com.sec.mobileprint.printservice.plugin.utils.UiUtils;

import java.util.Date;

/**
 * generates preference screen
 */
public class PluginSettingsFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceChangeListener {

    /**
     * Request code used to start P2pEnableDialog; onActivityResult matches on it to re-run the P2P
     * permission check.
     */
    public static int REQUEST_CODE_PLUGIN = 1001;
    private static final String TAG_SETTING = "tag_setting";
    /**
     * Shared settings store; every create method and the change listener read and write through
     * it, so it must be set before the hierarchy is built.
     */
    private SpsPreferenceMgr mPreferenceMgr;
    private ListPreference mDuplexPref;
    private EditTextPreference mUserNamePref;
    private SwitchPreference mWfdDiscoveryPreference;
    private SwitchPreference mPreferEncryption;
    private SwitchPreference mDataCollectionPreference;
    private ConfidentialPrintPreference mConfidentialPrintPref;
    private JobAccountingPreference mJobAccountingPref;
    private SecuThruPreference mSecuThruPref;

    /**
     * @return a new settings fragment
     */
    public static PreferenceFragmentCompat instance() {
        return new PluginSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reassigned here after super.onCreate, which has already run onCreatePreferences, so the
        // discovery switch exists when updateP2pPreference runs.
        mPreferenceMgr = SpsPreferenceMgr.getInstance(getActivity());
        updateP2pPreference();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.sps_fragment_background_color));
        return view;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must be fetched here as well, because this runs inside super.onCreate before the
        // assignment in onCreate, and the create methods below dereference it.
        mPreferenceMgr = SpsPreferenceMgr.getInstance(getActivity());
        PreferenceScreen prefScreen = createPreferenceHierarchy(getActivity().getApplicationContext());
        setPreferenceScreen(prefScreen);

        // The callback registered through listenForFirstChange re-runs the permission check so the
        // switch reflects the new P2P state.
        mPreferenceMgr.getP2pEnabledPreference().listenForFirstChange(enabled -> updateP2pPreference());
    }

    @Override
    public void onResume() {
        super.onResume();
        // refresh the analytics switch each time the fragment is shown
        mDataCollectionPreference.setChecked(mPreferenceMgr.getAnalyticsPreference().get(false));
    }

    /**
     * Handle activity result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code and data are ignored; whatever the dialog did, the switch is simply
        // re-checked against the current permissions.
        if (requestCode == REQUEST_CODE_PLUGIN) {
            updateP2pPreference();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Refresh the p2p preference UI widget
     */
    public void updateP2pPreference() {
        /* Check permissions */
        if (getActivity() == null) {
            // Without an attached activity there is no context for the permission checks, so
            // nothing is changed.
            return;
        }
        // Only turns the switch off; when permissions are sufficient it leaves the current state
        // alone and never turns it on.
        if (!P2pPermissions.isGranted(getActivity())
                || P2pPermissions.needP2pLocationEnabled(getActivity())) {
            // If permissions are not sufficient, mark preference as false.
            if (mWfdDiscoveryPreference != null) {
                if (mWfdDiscoveryPreference.getSwitchTextOff() != null) {
                    mWfdDiscoveryPreference.setSummary(mWfdDiscoveryPreference.getSwitchTextOff().toString());
                }
                // The switch is persistent, so unchecking it also stores false under
                // ENABLE_WFD_DISCOVERY.
                mWfdDiscoveryPreference.setChecked(false);
            }
        }
    }

    /**
     * generate the preference hierarchy
     *
     * @param context
     * @return PreferenceScreen
     */
    private PreferenceScreen createPreferenceHierarchy(Context context) {
        // Root
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(context.getApplicationContext());
        // Call order fixes the order the categories appear on screen.
        createPrintSettingsCategory(context, root);
        createSamsungPrintSettingsCategory(context, root);
        createDiscoverySettingsCategory(context, root);
        createMoreInfoCategory(context, root);

        return root;
    }

    /**
     * Only the username and encryption branches return true and let the library persist newValue;
     * the other branches return false. Duplex stores itself through setValueIndex. The three
     * dialog preferences read their summaries back from mPreferenceMgr rather than from newValue.
     */
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        final Preference p = pref;

        if (p == mDuplexPref) {
            String strResult = newValue.toString();
            String entries[] = getResources().getStringArray(R.array.printDuplex);

            int idx;

            idx = mDuplexPref.findIndexOfValue(strResult);
            // Summary rule: index 0 shows the plain entry, while any higher index (for example 1)
            // gets the confidential-print note appended on a new line. The same rule is used in
            // createPrintSettingsCategory, and both must match.
            String desc = entries[idx];

            if (idx > 0) {
                desc = desc + "\n(" + getResources().getString(R.string.confidential_print_explain) + ")";
            }

            mDuplexPref.setSummary(desc);
            // Since false is returned below, this call is what stores the chosen value under the
            // DUPLEX key.
            mDuplexPref.setValueIndex(idx);


        } else if(p == mConfidentialPrintPref){

            // The user id is shown only when confidential print is on and secure release is off;
            // secure release always forces "Off".
            if(mPreferenceMgr.isUseConfidentialPrint() && !mPreferenceMgr.isUseSecureRelease()){
                mConfidentialPrintPref.setSummary(mPreferenceMgr.getConfidentialPrintUserId());
            }else{
                mConfidentialPrintPref.setSummary(getString(R.string.off));
            }

        } else if(p == mJobAccountingPref){

            SamsungJobAccountingSettings samsungJobAccountingSettings = mPreferenceMgr.getJobAccountingSettings();

            if (mPreferenceMgr.isUseSecureRelease()) {
                // Affects only this summary object; the disabled state is stored by
                // setAdvancePreferenceEnable at the end of this method when secure release is on.
                samsungJobAccountingSettings.setEnabled(false);
            }

            mJobAccountingPref.setSummary(UiUtils.getSamsungJacSummary(getActivity(), samsungJobAccountingSettings));

        } else if(p == mSecuThruPref){

            if(!mPreferenceMgr.isUseSecureRelease()) {
                mSecuThruPref.setSummary(getString(R.string.off));
            } else {
                mSecuThruPref.setSummary(mPreferenceMgr.getSecureReleaseUserId());
            }
        }else if(p == mUserNamePref){
            String strResult = newValue.toString();
            // An empty entry shows the default username in the summary, but returning true still
            // lets the library store the raw, possibly empty, text.
            mUserNamePref.setSummary(TextUtils.isEmpty(strResult) ? SpsPreferenceMgr.getDefaultUsername() : strResult);
            return true;
        } else if (p == mPreferEncryption) {
            Boolean newVal = (Boolean)newValue;
            // Mirrors the value into the shared store; returning true also lets the switch persist
            // it under its own PREFER_ENCRYPTION key.
            mPreferenceMgr.getPreferEncryptionPreference().set(newVal);
            return true;
        }


        // Reached by duplex, the three advanced entries and any unmatched preference, so
        // secure-release exclusivity is re-applied after each of those edits.
        setAdvancePreferenceEnable();
        return false;
    }

    /**
     * generate print settings category
     *
     * @param context
     * @param root
     */
    private void createPrintSettingsCategory(Context context, PreferenceScreen root) {
        // Category
        PreferenceCategory prefCategory = new PreferenceCategory(context);
        prefCategory.setTitle(R.string.print_settings);
        root.addPreference(prefCategory);

        // Duplex

        mDuplexPref = new ListPreference(context);
        mDuplexPref.setEntries(R.array.printDuplex);
        mDuplexPref.setEntryValues(R.array.printDuplexValue);
        mDuplexPref.setKey("DUPLEX");
        mDuplexPref.setTitle(getString(R.string.txt_preference_duplex_title));
        mDuplexPref.setDialogTitle(getString(R.string.txt_preference_duplex_title));
        mDuplexPref.setOnPreferenceChangeListener(this);
        mDuplexPref.setNegativeButtonText(R.string.common_cancel);

        // Read directly from default shared preferences because the list is not attached yet;
        // SIMPLEX is used when nothing is stored.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String savedDuplexValue = prefs.getString("DUPLEX", "SIMPLEX");
        String entries[] = getResources().getStringArray(R.array.printDuplex);

        int idx;

        idx = mDuplexPref.findIndexOfValue(savedDuplexValue);

        String desc = entries[idx];

        if (idx > 0) {
            desc = desc + "\n(" + getResources().getString(R.string.confidential_print_explain) + ")";
        }


        mDuplexPref.setSummary(desc);
        mDuplexPref.setValueIndex(idx);

        prefCategory.addPreference(mDuplexPref);

        // User Name Preference

        mUserNamePref = new UsernamePreference(context);
        mUserNamePref.setTitle(R.string.sps_print_settings_username);
        mUserNamePref.setDialogTitle(R.string.sps_print_settings_username);
        mUserNamePref.setKey("USERNAME_PREF");
        mUserNamePref.setOnPreferenceChangeListener(this);

        String savedUserNameValue = mPreferenceMgr.getUsernamePreference()
                .get(SpsPreferenceMgr.getDefaultUsername());

        mUserNamePref.setText(savedUserNameValue);
        mUserNamePref.setSummary(savedUserNameValue);
        mUserNamePref.setNegativeButtonText(R.string.common_cancel);
        mUserNamePref.setPositiveButtonText(R.string.common_ok);

        prefCategory.addPreference(mUserNamePref);

        // BOOL: Prefer encrypted data
            mPreferEncryption = new SwitchPreference(context);
            // The initial state comes from the shared store; onPreferenceChange writes changes
            // back there.
            mPreferEncryption.setChecked(mPreferenceMgr.getPreferEncryption());
            mPreferEncryption.setTitle(R.string.sps_print_settings_prefer_encrypted);
            mPreferEncryption.setKey("PREFER_ENCRYPTION");
            mPreferEncryption.setSummary(R.string.sps_print_settings_prefer_encrypted_summary);
            mPreferEncryption.setOnPreferenceChangeListener(this);
            prefCategory.addPreference(mPreferEncryption);
    }

    /**
     * generate Samsung advanced print settings category
     *
     * @param context
     * @param root
     */
    private void createSamsungPrintSettingsCategory(Context context, final PreferenceScreen root) {
        // Category
        PreferenceCategory prefCategory = new PreferenceCategory(context);
        prefCategory.setTitle(R.string.sps_print_settings_samsung_adv);
        root.addPreference(prefCategory);

        // Secure Release Preference

        mSecuThruPref = new SecuThruPreference(context);
        mSecuThruPref.setTitle(getString(R.string.POtn_txtSecuThru));
        // The key is the localized title string; onDisplayPreferenceDialog hands it to the dialog
        // fragment.
        mSecuThruPref.setKey(getString(R.string.POtn_txtSecuThru));
        mSecuThruPref.setDialogTitle(getString(R.string.POtn_txtSecuThru));
        mSecuThruPref.setOnPreferenceChangeListener(this);

        if(!mPreferenceMgr.isUseSecureRelease()) {
            mSecuThruPref.setSummary(getString(R.string.off));
        } else {
            mSecuThruPref.setSummary(mPreferenceMgr.getSecureReleaseUserId());
        }


        // Confidential Print Preference

        mConfidentialPrintPref = new ConfidentialPrintPreference(context);
        mConfidentialPrintPref.setTitle(getString(R.string.POtn_txtConfidential));
        mConfidentialPrintPref.setKey(getString(R.string.POtn_txtConfidential));
        mConfidentialPrintPref.setDialogTitle(getString(R.string.POtn_txtConfidential));
        mConfidentialPrintPref.setOnPreferenceChangeListener(this);

        if(mPreferenceMgr.isUseConfidentialPrint() && !mPreferenceMgr.isUseSecureRelease()){
            mConfidentialPrintPref.setSummary(mPreferenceMgr.getConfidentialPrintUserId());
        }else{
            mConfidentialPrintPref.setSummary(getString(R.string.off));
        }

        // Job Accounting Preference

        mJobAccountingPref = new JobAccountingPreference(context);
        mJobAccountingPref.setTitle(getString(R.string.POtn_txtJobAccounting));
        mJobAccountingPref.setKey(getString(R.string.POtn_txtJobAccounting));
        mJobAccountingPref.setDialogTitle(getString(R.string.POtn_txtJobAccounting));
        mJobAccountingPref.setOnPreferenceChangeListener(this);

        SamsungJobAccountingSettings samsungJobAccountingSettings = mPreferenceMgr.getJobAccountingSettings();

        // Secure release overrides job accounting in the initial summary, matching the rule in
        // onPreferenceChange.
        if (mPreferenceMgr.isUseSecureRelease()) {
            samsungJobAccountingSettings.setEnabled(false);
        }

        mJobAccountingPref.setSummary(UiUtils.getSamsungJacSummary(getActivity(), samsungJobAccountingSettings));

        // On a Samsung printer the whole category is dropped and its three entries are never
        // attached. They are still created, so setAdvancePreferenceEnable and onPreferenceChange
        // never see null fields.
        if (!Utils.isAppRunningOnSamsungPrinter()) {
            prefCategory.addPreference(mSecuThruPref);
            prefCategory.addPreference(mConfidentialPrintPref);
            prefCategory.addPreference(mJobAccountingPref);
        } else {
            root.removePreference(prefCategory);
        }

        // Also writes settings: with secure release on, it stores confidential print and job
        // accounting as off.
        setAdvancePreferenceEnable();

    }

    private void createDiscoverySettingsCategory(Context context, PreferenceScreen root) {
        // Category
        PreferenceCategory prefCategory = new PreferenceCategory(context);
        prefCategory.setTitle(R.string.sps_print_settings_discovery);
        root.addPreference(prefCategory);

        // WFD discovery preference.
        if (mWfdDiscoveryPreference == null) {
            mWfdDiscoveryPreference = new SwitchPreference(context);
        }

        // Adding the switch under the root screen gives it the fragment's PreferenceManager, which
        // getSharedPreferences below depends on, so this must come first.
        prefCategory.addPreference(mWfdDiscoveryPreference);
        mWfdDiscoveryPreference.setTitle(R.string.sps_txt_preference_wfd_discovery_title);
        mWfdDiscoveryPreference.setSwitchTextOff(R.string.off);
        mWfdDiscoveryPreference.setSwitchTextOn(R.string.sps_on);
        mWfdDiscoveryPreference.setKey("ENABLE_WFD_DISCOVERY");
        mWfdDiscoveryPreference.setPersistent(true);
        // Sets the summary and checked state from the new value. When turning on without full P2P
        // permissions, it launches P2pEnableDialog only if Approvals.isApproved. Returning true
        // lets the value persist.
        mWfdDiscoveryPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            Boolean b = (Boolean) newValue;
            mWfdDiscoveryPreference.setSummary(b ? mWfdDiscoveryPreference.getSwitchTextOn().toString() : mWfdDiscoveryPreference.getSwitchTextOff().toString());
            mWfdDiscoveryPreference.setChecked(b);
            if (b &&
                    (!P2pPermissions.isGranted(context)
                            || P2pPermissions.needP2pLocationEnabled(context))) {

                // Show the P2P activation dialog when permissions are missing.
                if (Approvals.isApproved(context)) {
                    Intent intent = P2pEnableDialog.launchIntent(context);
                    startActivityForResult(intent, REQUEST_CODE_PLUGIN);
                }

            }
            return true;
        });

        // Non-null only because the switch was attached at the addPreference call earlier in this
        // method.
        SharedPreferences sp = mWfdDiscoveryPreference.getSharedPreferences();
        Boolean initialVal = sp.getBoolean("ENABLE_WFD_DISCOVERY", true);
        // Feeds the stored value (true when unset) through the listener to set the first summary
        // and state. Example: stored false gives the off text, unchecked, and no dialog; unset
        // with permissions missing and approval given launches the dialog on first display.
        mWfdDiscoveryPreference.getOnPreferenceChangeListener().onPreferenceChange(mWfdDiscoveryPreference, initialVal);
    }


    private void createMoreInfoCategory(Context context, PreferenceScreen root) {

        // Category
        PreferenceCategory prefCategory = new PreferenceCategory(context);
        prefCategory.setTitle(R.string.sps_settings_more_information);
        root.addPreference(prefCategory);

        // A switch left from an earlier build is reused rather than replaced.
        if (mDataCollectionPreference == null) {
            mDataCollectionPreference = new SwitchPreference(context);
        }

        prefCategory.addPreference(mDataCollectionPreference);
        mDataCollectionPreference.setTitle(R.string.calnolin_analytics_statement);
        mDataCollectionPreference.setSummary(R.string.sps_preference_share_analytics_summary);

        final BooleanPreference sp = mPreferenceMgr.getAnalyticsPreference();
        mDataCollectionPreference.setChecked(sp.get(false));

        mDataCollectionPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            // Any toggle, on or off, records the decision time in milliseconds and resets the
            // interval-finished flag.
            mPreferenceMgr.setLastOptInOutDecisionDate(new Date().getTime());
            mPreferenceMgr.getAnalyticsOptIntervalDaysFinishPreference().set(false);
            if (Boolean.TRUE == newValue) {
                sp.set(true);
            } else {
                sp.set(false);
            }

            // re-try communication session
            AlpacaGateway.setRetrySession();
            return true;
        });

        Preference tutorialAndSupport = new Preference(context);
        // Each entry below only starts another activity when clicked and returns true to mark the
        // click handled.
        prefCategory.addPreference(tutorialAndSupport);
        tutorialAndSupport.setTitle(R.string.sps_settings_tutorial_and_support);
        tutorialAndSupport.setOnPreferenceClickListener(preference -> {
            Intent intent =
                    ActivityPluginSettings.crateStartingIntent(requireActivity(), 2);
            startActivity(intent);
            return true;
        });

        Preference about = new Preference(context);
        prefCategory.addPreference(about);
        about.setTitle(R.string.sps_settings_app_info);
        about.setOnPreferenceClickListener(preference -> {
            Intent intent =
                    ActivityPluginSettings.crateStartingIntent(requireActivity(), 3);
            startActivity(intent);
            return true;
        });

        Preference legalInformation = new Preference(context);
        prefCategory.addPreference(legalInformation);
        legalInformation.setTitle(R.string.sps_legal_information);
        legalInformation.setOnPreferenceClickListener(preference -> {
            Intent intent = LegalInfoActivity.createStartingIntent(requireActivity());
            startActivity(intent);
            return true;
        });
    }


    /**
     * Enable Advanced Preference.
     */
    public void setAdvancePreferenceEnable() {
        // Trace with secure release on: both entries are disabled, confidential print is stored
        // off, job accounting is stored disabled, and both summaries read "Off". With it off, both
        // are re-enabled, but previous values and summaries are not restored here;
        // onPreferenceChange refreshes those after later edits.
        if(mPreferenceMgr.isUseSecureRelease()) {
            mConfidentialPrintPref.setEnabled(false);
            mJobAccountingPref.setEnabled(false);

            mPreferenceMgr.setUseConfidentialPrint(false);
            SamsungJobAccountingSettings jobAccountingSettings = mPreferenceMgr.getJobAccountingSettings();
            jobAccountingSettings.setEnabled(false);
            mPreferenceMgr.setJobAccountingSettings(jobAccountingSettings);

            mJobAccountingPref.setSummary(getString(R.string.off));
            mConfidentialPrintPref.setSummary(getString(R.string.off));
        } else {
            mConfidentialPrintPref.setEnabled(true);
            mJobAccountingPref.setEnabled(true);
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Each custom dialog preference gets its own dialog fragment. The username entry is
        // matched by key, not by type; all other preferences, such as the duplex list, fall
        // through to the library's default dialog.
        PreferenceDialogFragmentCompat dialogFragment = null;
        if (preference instanceof ConfidentialPrintPreference) {

            dialogFragment = ConfidentialPrintPreferenceDialogFragment.getInstance(getContext(), preference.getKey());
        } else if (preference instanceof JobAccountingPreference) {

            dialogFragment = JobAccountingPreferenceDialogFragment.getInstance(getContext(), preference.getKey());
        } else if (preference instanceof SecuThruPreference) {

            dialogFragment = SecuThruPreferenceDialogFragment.getInstance(getContext(), preference.getKey());
        } else if (preference.getKey().equals("USERNAME_PREF")) {

            dialogFragment = UserNamePreferenceDialogFragment.getInstance(getContext(), preference.getKey());
        }

        if (dialogFragment != null) {
            // Setting the target lets the dialog fragment reach this fragment through
            // getTargetFragment.
            dialogFragment.setTargetFragment(PluginSettingsFragment.this, 0);
            dialogFragment.show(getFragmentManager(), TAG_SETTING);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

}
