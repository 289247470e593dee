/*
 * Builds a preference screen of advanced print options from an ISettingsProvider and writes the
 * user's choices back into it. createPreferencesUI adds media type, borderless, print quality,
 * number-up and finishing entries only when the provider offers them. It also adds SecuThru,
 * confidential print and job accounting entries, whose state lives in SpsPreferenceMgr. List and
 * switch entries update the provider directly from their change listeners. Number-up and finishing
 * open separate dialogs that call back into onNumberUpReturnValues and onFinishingReturnValues,
 * and those rebuild the summaries. Finishing values sit in one shared job options object, which
 * refreshFinishings also adjusts when the page orientation changes.
 */
package com.sec.mobileprint.printservice.plugin.ui.preference;

import android.os.Bundle;
import android.print.PrintJobInfo;
import android.view.View;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.core.print.SamsungJobAccountingSettings;
import com.sec.mobileprint.core.utils.Utils;
import com.sec.mobileprint.printservice.plugin.ISettingsProvider;
import com.sec.mobileprint.printservice.plugin.ui.dialog.FinishingDialog;
import com.sec.mobileprint.printservice.plugin.ui.dialog.NumberUpDialog;
import com.sec.mobileprint.printservice.plugin.ui.dialog.StringIdMappings;
import com.sec.mobileprint.printservice.plugin.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.calnolin.printlibrary.CalnolinJobOptions;

import timber.log.Timber;

/**
 * Displays the advanced print settings (media type, borderless, print quality,
 * number-up, finishings and Samsung accounting features) as preferences.
 */
public class AdvancedPrintingSettingsFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceChangeListener {
    private static final String NUMBER_UP_DIALOG_TAG = "NumberUpDialog";

    /**
     * Entry whose click opens NumberUpDialog; refreshNupSummary rewrites its summary after each
     * change.
     */
    private Preference mNupPreference;

    /**
     * Replaced by a new dialog on every click of the finishing entry.
     */
    private FinishingDialog mFinishings;
    /**
     * refreshFinishings may take this entry back out of the category when the options offer no
     * real finishing choice.
     */
    private Preference mFinishingsPreference;

    // for enabling and disabling job accounting onCreate
    private SpsPreferenceMgr mPreferenceMgr;

    // role handled printer setting
    private ConfidentialPrintPreference mConfidentialPrintPref;
    /**
     * These three stay null unless the accounting entries were created in createPreferencesUI,
     * which is why setAdvancePreferenceEnable checks each one for null.
     */
    private JobAccountingPreference mJobAccountingPref;
    private SecuThruPreference mSecuThruPref;
    /**
     * Holds every entry; createPreferencesUI removes it from the screen if it ends up with no
     * children.
     */
    PreferenceCategory mPrintSettingsCategory;

    //Summary text for finishing
    private String mSummaryText = "";

    /**
     * Set once the finishing dialog has returned values.
     */
    private boolean mReturning = false;

    /**
     * Shared by the finishing dialog, onFinishingReturnValues and refreshFinishings. It is loaded
     * from the provider in addFinishingsPreference unless mReturning is set, and stays null when
     * finishing is unsupported.
     */
    private CalnolinJobOptions mOptions;

    // TextView used when settings list is empty.
    private TextView mSettingsEmptyText;

    // Passed into this Fragment.
    private ISettingsProvider mSettingsProvider;
    /**
     * Only its media size's portrait flag is read, and that flag drives the staple and punch
     * orientation handling.
     */
    private PrintJobInfo mPrintJobInfo;


    /**
     * The provider and job info are set only here, through private setters, so fragments built any
     * other way would fail in createPreferencesUI when it first dereferences mSettingsProvider.
     */
    public static AdvancedPrintingSettingsFragment getInstance(ISettingsProvider provider, PrintJobInfo printJobInfo) {
        AdvancedPrintingSettingsFragment apsf = new AdvancedPrintingSettingsFragment();
        apsf.setSettingProvider(provider);
        apsf.setPrintJobInfo(printJobInfo);
        return apsf;
    }

    /**
     * Get the converted value for Finishing preferences.
     *
     * @param value string id to look up
     * @param fromStringIds mapping of finishing values to string ids
     * @return the finishing value mapped to the string id, or 3 if none matches.
     */
    public static int getConvertedFinishingValue(Integer value, Map<Integer, Integer> fromStringIds) {
        // Reverse lookup by value: it returns the key of the first entry, in the map's iteration
        // order, whose string id equals value. value must not be null, because equals is called on
        // it.
        for (Map.Entry<Integer, Integer> entry : fromStringIds.entrySet()) {
            if (value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }

        // No entry matched. 3 is the same list value that refreshFinishings skips when building
        // the summary and falls back to when a choice is unavailable.
        return 3;
    }

    /**
     * The empty-text view is looked up in the host activity, so that activity's layout must
     * contain it. mPreferenceMgr must be assigned before createPreferencesUI, because the
     * accounting entries read it there.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Get this fragment's views.
        mSettingsEmptyText = getActivity().findViewById(R.id.txtSettingsEmpty);

        // get handled printer setting(for job accounting)
        mPreferenceMgr = SpsPreferenceMgr.getInstance(App.context);

        // Perform final preparation/creation.
        createPreferencesUI();
    }

    /*
     * Stores a reference to the settings provider.
     *
     * @param provider The settings provider.
     */
    private void setSettingProvider(ISettingsProvider provider) {
        mSettingsProvider = provider;
    }

    /*
     * Stores a reference to PrintJobInfo.
     *
     * @param printJobInfo The print job info.
     */
    private void setPrintJobInfo(PrintJobInfo printJobInfo) {
        mPrintJobInfo = printJobInfo;
    }

    private static final String TAG_ADV_SETTING = "tag_advanced_setting";

    /**
     * Opens the custom dialog fragments for the three accounting preference types and for the
     * entry keyed USERNAME_PREF. All other preferences, such as the media type and print quality
     * lists, use the framework's default dialog.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        final PreferenceDialogFragmentCompat dlgFragment;
        if (preference instanceof ConfidentialPrintPreference) {
            dlgFragment = ConfidentialPrintPreferenceDialogFragment.
                    getInstance(getContext(), preference.getKey());
        } else if (preference instanceof JobAccountingPreference) {
            dlgFragment = JobAccountingPreferenceDialogFragment.
                    getInstance(getContext(), preference.getKey());
        } else if (preference instanceof SecuThruPreference) {
            dlgFragment = SecuThruPreferenceDialogFragment.
                    getInstance(getContext(), preference.getKey());
        } else if (preference.getKey().equals("USERNAME_PREF")) {
            dlgFragment = UserNamePreferenceDialogFragment
                    .getInstance(getContext(), preference.getKey());
        } else {
            dlgFragment = null;
        }

        if (dlgFragment != null) {
            // The target fragment lets the dialog reach this fragment once it closes; request code
            // 0 is never checked here.
            dlgFragment.setTargetFragment(this, 0 /* no request code. */);
            dlgFragment.show(getFragmentManager(), TAG_ADV_SETTING);
            return;
        }

        // Only reached when none of the branches above built a dialog.
        super.onDisplayPreferenceDialog(preference);
    }

    /**
     * Listener for the three accounting entries. It ignores newValue and rebuilds the changed
     * entry's summary from the values held by mPreferenceMgr.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == mConfidentialPrintPref) {
            // An active secure release overrides confidential print, so the summary reads off even
            // when confidential print is stored as on.
            if (!mPreferenceMgr.isUseConfidentialPrint()
                    || mPreferenceMgr.isUseSecureRelease()) {
                String off = getString(R.string.off);
                mConfidentialPrintPref.setSummary(off);
            } else {
                mConfidentialPrintPref.setSummary(mPreferenceMgr.getConfidentialPrintUserId());
            }
        } else if (preference == mJobAccountingPref) {
            SamsungJobAccountingSettings settings = mPreferenceMgr.getJobAccountingSettings();
            // The flag is cleared on the settings object used for the summary, so the summary
            // always shows accounting as disabled while secure release is on.
            if (mPreferenceMgr.isUseSecureRelease()) {
                settings.setEnabled(false);
            }
            mJobAccountingPref.setSummary(UiUtils.getSamsungJacSummary(App.context, settings));
        } else if (preference == mSecuThruPref) {
            if (!mPreferenceMgr.isUseSecureRelease()) {
                String SecuThruPin = getString(R.string.off);
                mSecuThruPref.setSummary(SecuThruPin);
            } else {
                mSecuThruPref.setSummary(mPreferenceMgr.getSecureReleaseUserId());
            }
        }

        // Re-applied after every change so that turning secure release on at once disables and
        // clears the other two entries.
        setAdvancePreferenceEnable(); //enable/disable

        // Returning false tells the framework not to store newValue on the preference; the
        // displayed state comes only from mPreferenceMgr.
        return false;
    }

    /**
     * Each item pairs a label with a string key used as the list's entry value and an integer key
     * that must match the provider's media type values; only items whose integer key is in the
     * provider's available list are shown.
     */
    private void addMediaTypePreference(PreferenceCategory printSettingsCategory, ISettingsProvider provider) {
        // External keys are the provider's media type values
        final ListPreferenceItems items = new ListPreferenceItems();
        // The order of put calls sets the order of the choices in the dialog.
        items.put(new ListPreferenceItems.Item(getString(R.string.calnolin_auto), "auto", 11));
        items.put(new ListPreferenceItems.Item(getString(R.string.calnolin_plain), "plain", 0));
        items.put(new ListPreferenceItems.Item(getString(R.string.calnolin_lightweight), "plain-lightweight", 2));
        items.put(new ListPreferenceItems.Item(getString(R.string.calnolin_heavyweight), "plain-heavyweight", 1));
        items.put(new ListPreferenceItems.Item(getString(R.string.calnolin_letterhead), "plain-letterhead", 3));
        items.put(new ListPreferenceItems.Item(getString(R.string.calnolin_color_paper), "plain-color", 4));
        items.put(new ListPreferenceItems.Item(getString(R.string.calnolin_photo), "photographic", 5));
        items.put(new ListPreferenceItems.Item(getString(R.string.calnolin_photo_glossy), "photographic-glossy", 6));
        items.put(new ListPreferenceItems.Item(getString(R.string.calnolin_semi_gloss), "photographic-semi-glossy", 7));
        items.put(new ListPreferenceItems.Item(getString(R.string.calnolin_high_gloss), "photographic-high-glossy", 8));
        items.put(new ListPreferenceItems.Item(getString(R.string.calnolin_transparency), "transparency", 10));
        items.put(new ListPreferenceItems.Item(getString(R.string.calnolin_label), "labels", 9));

        // Returns without adding anything when the provider offers fewer than two media types.
        addListPreference(printSettingsCategory, provider.getMediaType(), getString(R.string.calnolin_media_type), items);
    }

    /**
     * addSwitchPreference adds nothing when borderless offers fewer than two values.
     */
    private void addBorderlessPreference(PreferenceCategory printSettingsCategory, ISettingsProvider provider) {
        addSwitchPreference(printSettingsCategory,
                provider.getBorderless(),
                getString(R.string.sps_txt_preference_borderless_title));
    }

    /**
     * Integer keys 1, 2 and 4 must match the provider's print quality values. No item has key 0,
     * so the fallback in addListPreference picks the first shown choice instead.
     */
    private void addPrintQualityPreference(PreferenceCategory printSettingsCategory, ISettingsProvider provider) {
        final ListPreferenceItems items = new ListPreferenceItems();
        items.put(new ListPreferenceItems.Item(getString(R.string.calnolin_print_quality_draft), "DRAFT", 1));
        items.put(new ListPreferenceItems.Item(getString(R.string.calnolin_print_quality_normal), "NORMAL", 2));
        items.put(new ListPreferenceItems.Item(getString(R.string.calnolin_print_quality_high), "HIGH", 4));

        addListPreference(printSettingsCategory, provider.getPrintQuality(), getString(R.string.calnolin_print_quality), items);
    }

    /**
     * Added only when createPreferencesUI finds number-up supported; the dialog reads and writes
     * through mSettingsProvider and reports back via onNumberUpReturnValues.
     */
    private void addNupPreference(PreferenceCategory printSettingsCategory, ISettingsProvider provider) {
        mNupPreference = new Preference(App.context);
        mNupPreference.setTitle(R.string.calnolin_number_up);
        mNupPreference.setOnPreferenceClickListener(preference -> {
            final NumberUpDialog dialog = new NumberUpDialog();
            dialog.setArguments(mSettingsProvider);
            dialog.show(getParentFragmentManager(), NUMBER_UP_DIALOG_TAG);
            return true;
        });
        printSettingsCategory.addPreference(mNupPreference);
        // Sets the first summary now, because the entry has no summary until a dialog result
        // arrives.
        refreshNupSummary();
    }

    /**
     * Added only when finishing is supported. The summary shown before refreshFinishings runs is
     * the last text it built, or off if none has been built yet.
     */
    private void addFinishingsPreference(PreferenceCategory printSettingsCategory, ISettingsProvider provider) {
        mFinishingsPreference = new Preference(App.context);
        mFinishingsPreference.setTitle(getString(R.string.calnolin_finishing));

        if (mSummaryText.isEmpty()) {
            mFinishingsPreference.setSummary(getString(R.string.calnolin_off));
        } else {
            mFinishingsPreference.setSummary(mSummaryText);
        }

        // After the dialog has returned values, the edited mOptions are kept instead of being
        // replaced by the provider's copy when this entry is built again.
        if (!mReturning) {
            mOptions = provider.getJobOptions();
        }

        mFinishingsPreference.setOnPreferenceClickListener(pref -> {
            mFinishings = new FinishingDialog();
            // The current portrait flag is passed so the dialog can offer the choices for the
            // job's orientation.
            mFinishings.setArguments(mOptions, mPrintJobInfo.getAttributes().getMediaSize().isPortrait());
            mFinishings.show(getParentFragmentManager(), "Finishing Dialog");
            return true;
        });

        printSettingsCategory.addPreference(mFinishingsPreference);
        // May remove the entry just added when the options offer no finishing choice; this runs
        // before createPreferencesUI counts the category's children.
        refreshFinishings();
    }

    /**
     * Callback from NumberUpDialog: it stores both selections on the provider and then rebuilds
     * the summary from the values just stored.
     */
    public void onNumberUpReturnValues(int numberUpSelection, int printOrderSelection) {
        mSettingsProvider.getNumberUp().setSelection(numberUpSelection);
        mSettingsProvider.getPrintOrder().setSelection(printOrderSelection);
        refreshNupSummary();
    }

    /**
     * A number-up selection without a label in NumberUpStringIds would give getString a null id,
     * so the selection must be one of the mapped values.
     */
    private void refreshNupSummary() {
        final Integer numberUpSelection = mSettingsProvider.getNumberUp().getSelection();
        final String numberUp = getString(NumberUpDialog.NumberUpStringIds.get(numberUpSelection));
        final String summary;
        // Print order only matters with more than one page per sheet. For example, selection 4
        // with print order supported gives the combined summary of both labels, while selection 1
        // shows the number-up label alone.
        if (numberUpSelection > 1 && mSettingsProvider.isPrintOrderSupported()) {
            final String printOrder = getString(NumberUpDialog.PrintOrderStringIds.get(mSettingsProvider.getPrintOrder().getSelection()));
            summary = getString(R.string.calnolin_number_up_summary, numberUp, printOrder);
        } else {
            summary = numberUp;
        }
        mNupPreference.setSummary(summary);
    }


    /**
     * Builds a non-persistent switch bound to a Boolean option and returns null without adding
     * anything when the option is missing or offers fewer than two values.
     */
    private SwitchPreference addSwitchPreference(PreferenceCategory printSettingsCategory, ISettingsProvider.IOptions<Boolean> option, String title) {
        if (option == null || option.getAvailable().size() <= 1) {
            return null;
        }

        final SwitchPreference preference = new SwitchPreference(App.context);
        preference.setTitle(title);
        // Not persisted, because the provider, not shared preferences, holds the value.
        preference.setPersistent(false);
        preference.setOnPreferenceChangeListener((pref, newValue) -> {
            option.setSelection((Boolean) newValue);
            preference.setSummary(getString(option.getSelection() ? R.string.sps_on : R.string.off));
            return true;
        });

        // Set values
        preference.setChecked(option.getSelection());
        // The listener is called once by hand so that the provider selection and the on/off
        // summary are set before the user touches the switch.
        preference.getOnPreferenceChangeListener().onPreferenceChange(preference, preference.isChecked());

        printSettingsCategory.addPreference(preference);

        return preference;
    }

    /**
     * Adds a list preference to the printSettingsCategory category and ensures
     * that the currently selected value is set.
     */
    private ListPreference addListPreference(PreferenceCategory printSettingsCategory, ISettingsProvider.IOptions<Integer> option, String title, ListPreferenceItems items) {
        // Builds a non-persistent list bound to an Integer option. Items are filtered to the
        // option's available values, and the current selection is pushed through the change
        // listener. It returns null without adding anything when the option is missing or offers
        // fewer than two values.
        if (option == null) {
            return null;
        }

        final List<Integer> available = option.getAvailable();
        if (available == null || available.size() <= 1) {
            return null;
        }

        final ArrayList<String> entries = new ArrayList<>();
        final ArrayList<String> entryValues = new ArrayList<>();

        // Only items whose integer key the provider offers are shown; available values with no
        // matching item are left out.
        for (ListPreferenceItems.Item entry : items.getEntries()) {
            if (available.contains(entry.getExternalKey())) {
                entries.add(entry.getName());
                entryValues.add(entry.getInternalKey());
            }
        }

        final ListPreference preference = new ListPreference(App.context);
        preference.setEntries(entries.toArray(new String[entries.size()]));
        preference.setEntryValues(entryValues.toArray(new String[entryValues.size()]));
        preference.setPersistent(false);
        preference.setTitle(title);
        // The key is the localized title, so it differs by language and is not a stable
        // identifier.
        preference.setKey(title);
        preference.setNegativeButtonText(R.string.common_cancel);
        preference.setDialogTitle(title);
        preference.setOnPreferenceChangeListener((pref, newValue) -> {
            // Maps the chosen string key back to an item and accepts it only if the provider
            // offers its integer key. The provider is updated first, and value and summary are
            // then read back from the provider's selection.
            final ListPreferenceItems.Item newItem = items.getByInternalKey(newValue.toString());
            if (newItem != null && available.contains(newItem.getExternalKey())) {
                option.setSelection(newItem.getExternalKey());
                final ListPreferenceItems.Item selectedItem = items.getByExternalKey(option.getSelection());
                preference.setValue(selectedItem.getInternalKey());
                preference.setSummary(selectedItem.getName());
            } else {
                // Fallback for an unknown or unavailable choice: the item with integer key 0 if
                // the list has one, else the first shown choice, else the first item overall. The
                // item for key 0 is used even when the provider does not list it.
                ListPreferenceItems.Item defaultItem = items.getByExternalKey(0);
                if (defaultItem == null) {
                    // Example for print quality, which has no key 0: if only NORMAL and HIGH are
                    // available, entryValues starts with NORMAL, so NORMAL becomes the selection.
                    defaultItem = entryValues.isEmpty() ? items.getEntries().get(0) : items.getByInternalKey(entryValues.get(0));
                }
                option.setSelection(defaultItem.getExternalKey());
                preference.setValue(defaultItem.getInternalKey());
                preference.setSummary(defaultItem.getName());
            }
            return true;
        });

        printSettingsCategory.addPreference(preference);

        // Runs the listener once with the provider's current selection to set value and summary. A
        // null selection, or one with no matching item, leaves the list with no value or summary.
        Preference.OnPreferenceChangeListener listener = preference.getOnPreferenceChangeListener();
        if (listener != null) {
            final Integer selection = option.getSelection();
            if (selection != null) {
                ListPreferenceItems.Item selectedItem = items.getByExternalKey(selection);
                if (selectedItem != null) {
                    // Example: a media type selection of 11 maps to the auto item, so the listener
                    // receives auto and, if 11 is available, sets the value to auto with its label
                    // as summary.
                    listener.onPreferenceChange(preference, selectedItem.getInternalKey());
                }
            }
        }

        return preference;
    }

    /*
     * Creates the appropriate preferences fields for the current settings.
     */
    private void createPreferencesUI() {
        Timber.d("createPreferencesUI()");

        // Everything is built on a fresh screen, which replaces any earlier screen when
        // setPreferenceScreen is called at the end.
        final PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(App.context);

        // Create "Print settings" PreferenceCategory and add to PreferenceScreen
        mPrintSettingsCategory = new PreferenceCategory(preferenceScreen.getContext().getApplicationContext());
        mPrintSettingsCategory.setTitle(R.string.print_settings);
        preferenceScreen.addPreference(mPrintSettingsCategory);

        // A null media type selection is set to 0 before the list is built, so the initial
        // listener call in addListPreference has a selection to show.
        if (mSettingsProvider.getMediaType().getSelection() == null) {
            mSettingsProvider.getMediaType().setSelection(0);
        }
        addMediaTypePreference(mPrintSettingsCategory, mSettingsProvider);
        addBorderlessPreference(mPrintSettingsCategory, mSettingsProvider);
        // This also requires a non-null available list; addListPreference additionally skips print
        // quality when only one value is offered.
        if(!mSettingsProvider.getPrintQuality().getAvailable().isEmpty()) {
            addPrintQualityPreference(mPrintSettingsCategory, mSettingsProvider);
        }
        if (mSettingsProvider.isNupSupported()) {
            addNupPreference(mPrintSettingsCategory, mSettingsProvider);
        }
        // Adding finishing needs mPrintJobInfo, because refreshFinishings reads its media size.
        if (mSettingsProvider.isFinishingSupported()) {
            addFinishingsPreference(mPrintSettingsCategory, mSettingsProvider);
        }

        /**
         * Create Preference menus for Samsung print accounting.
         */
        if (!Utils.isAppRunningOnSamsungPrinter() && mSettingsProvider.isSamsungAccoutingFeaturesSupported()){
            /* Add "SecuThru Pref Menu" */
            mSecuThruPref = new SecuThruPreference(App.context);
            // Each accounting entry uses its localized title as title, key and dialog title, and
            // this fragment as change listener, so onPreferenceChange can tell them apart by
            // identity.
            mSecuThruPref.setTitle(getString(R.string.POtn_txtSecuThru));
            mSecuThruPref.setKey(getString(R.string.POtn_txtSecuThru));
            mSecuThruPref.setDialogTitle(getString(R.string.POtn_txtSecuThru));
            mSecuThruPref.setOnPreferenceChangeListener(this);
            // The summary shows the secure release user id only while secure release is on.
            if(!mPreferenceMgr.isUseSecureRelease()) {
                String SecuThruPin = getString(R.string.off);
                mSecuThruPref.setSummary(SecuThruPin);
            }
            else {
                mSecuThruPref.setSummary(mPreferenceMgr.getSecureReleaseUserId());
            }
            /* Add "Confidential Print Pref Menu" */
            mConfidentialPrintPref = new ConfidentialPrintPreference(App.context);
            mConfidentialPrintPref.setTitle(getString(R.string.POtn_txtConfidential));
            mConfidentialPrintPref.setKey(getString(R.string.POtn_txtConfidential));
            mConfidentialPrintPref.setDialogTitle(getString(R.string.POtn_txtConfidential));
            mConfidentialPrintPref.setOnPreferenceChangeListener(this);
            // Same rule as in onPreferenceChange: off unless confidential print is on and secure
            // release is off.
            if(!mPreferenceMgr.isUseConfidentialPrint() || mPreferenceMgr.isUseSecureRelease()) {
                String useConfidentailPrint = getString(R.string.off);
                mConfidentialPrintPref.setSummary(useConfidentailPrint);
            }
            else {
                mConfidentialPrintPref.setSummary(mPreferenceMgr.getConfidentialPrintUserId());
            }
            /* Add "Job Accounting Pref Menu" */
            mJobAccountingPref = new JobAccountingPreference(App.context);
            mJobAccountingPref.setTitle(getString(R.string.POtn_txtJobAccounting));
            mJobAccountingPref.setKey(getString(R.string.POtn_txtJobAccounting));
            mJobAccountingPref.setDialogTitle(getString(R.string.POtn_txtJobAccounting));
            mJobAccountingPref.setOnPreferenceChangeListener(this);
            SamsungJobAccountingSettings pref = mPreferenceMgr.getJobAccountingSettings();
            // Cleared only on the object used for the summary here; setAdvancePreferenceEnable
            // below is what stores the disabled state.
            if (mPreferenceMgr.isUseSecureRelease()) {
                pref.setEnabled(false);
            }
            mJobAccountingPref.setSummary(UiUtils.getSamsungJacSummary(App.context, pref));

            /* Enable or Disable advance preference by the state of useSecureRelease */
            setAdvancePreferenceEnable();

            /* Add preference Menu to PreferenceScreen */
            mPrintSettingsCategory.addPreference(mSecuThruPref);
            // Added after their enabled state is set, in the order SecuThru, confidential print,
            // job accounting.
            mPrintSettingsCategory.addPreference(mConfidentialPrintPref);
            mPrintSettingsCategory.addPreference(mJobAccountingPref);
        }
        // Hide settings that don't have options
        boolean showSettings = mPrintSettingsCategory.getPreferenceCount() > 0;
        // The count also reflects a finishing entry that refreshFinishings removed, so a category
        // left with nothing is dropped and the empty text shown instead.
        if (!showSettings) {
            preferenceScreen.removePreference(mPrintSettingsCategory);
        }

        // Show empty text message if no settings are available
        mSettingsEmptyText.setVisibility(showSettings ? View.GONE : View.VISIBLE);

        // Apply preference screen
        setPreferenceScreen(preferenceScreen);
    }


    /**
     * While secure release is off, it only enables the two entries. While it is on, it disables
     * them and also writes the off state into mPreferenceMgr, so confidential print and job
     * accounting stay off even after this screen closes.
     */
    public void setAdvancePreferenceEnable() {
        if (!mPreferenceMgr.isUseSecureRelease()) {
            if(mConfidentialPrintPref != null) {
                mConfidentialPrintPref.setEnabled(true);
            }
            if(mJobAccountingPref != null) {
                mJobAccountingPref.setEnabled(true);
            }

        } else {
            if(mConfidentialPrintPref != null) {
                mConfidentialPrintPref.setEnabled(false);
                // The stored flag is cleared, not just the entry, so onPreferenceChange later
                // reads confidential print as off.
                mPreferenceMgr.setUseConfidentialPrint(false);
                mConfidentialPrintPref.setSummary(getString(R.string.off));
            }
            if(mJobAccountingPref != null) {
                mJobAccountingPref.setEnabled(false);
                SamsungJobAccountingSettings pref = mPreferenceMgr.getJobAccountingSettings();
                pref.setEnabled(false);
                // The modified settings are saved back because the object returned by
                // getJobAccountingSettings is edited locally first.
                mPreferenceMgr.setJobAccountingSettings(pref);
                mJobAccountingPref.setSummary(getString(R.string.off));
            }
        }
    }

    /**
     * Callback from FinishingDialog; mOptions must already be loaded by addFinishingsPreference.
     * For each of staple, punch and fold, one value selects the switch form and sets the list to
     * 3, and any other value is stored as the list choice with the switch off.
     */
    public void onFinishingReturnValues(int staple, int punch, int fold, boolean bind, boolean saddleStitch, boolean jogOffset) {
        // Marks mOptions as edited so that addFinishingsPreference keeps it instead of reloading
        // from the provider.
        mReturning = true;
        // Example: staple 4 gives switch on with list 3, while staple 1 gives switch off with list
        // 1. Punch uses 5 and fold uses 10 the same way.
        if (staple == 4) {
            mOptions.setStapleSwitchValue(true);
            mOptions.setStapleListValue(3);
        } else {
            mOptions.setStapleSwitchValue(false);
            mOptions.setStapleListValue(staple);
        }

        if (punch == 5) {
            mOptions.setPunchSwitchValue(true);
            mOptions.setPunchListValue(3);
        } else {
            mOptions.setPunchSwitchValue(false);
            mOptions.setPunchListValue(punch);
        }

        if (fold == 10) {
            mOptions.setFoldSwitchValue(true);
            mOptions.setFoldListValue(3);
        } else {
            mOptions.setFoldSwitchValue(false);
            mOptions.setFoldListValue(fold);
        }

        mOptions.setBindValue(bind);
        mOptions.setSaddleStitchValue(saddleStitch);
        mOptions.setJogOffsetValue(jogOffset);

        // The provider gets the whole options object before the summary is rebuilt.
        mSettingsProvider.setJobOptions(mOptions);

        refreshFinishings();
    }

    /**
     * Rebuilds the finishing summary from mOptions. When the job's orientation differs from the
     * one stored in mOptions, it also moves staple and punch choices between the portrait and
     * landscape maps. The entry is removed instead when there is no finishing choice.
     */
    public void refreshFinishings() {
        ArrayList<String> summary = new ArrayList<>();
        // The current job orientation, compared below with the orientation recorded in mOptions on
        // the previous call.
        boolean orientationEqual = mPrintJobInfo.getAttributes().getMediaSize().isPortrait();

        // Removing here also covers the case where addFinishingsPreference just added the entry.
        if (mOptions == null || mOptions.getFinishing().getAvailable().size() <= 1) {
            mPrintSettingsCategory.removePreference(mFinishingsPreference);
            return;
        }
        // The orientation stored by the previous call's setMediaOrientation, or whatever the
        // options came with.
        boolean orientation = mOptions.getMediaOrientation();

        Integer staplePortraitOption;
        Integer stapleLandscapeOption;
        Integer stapleOption = mOptions.getStapleList().getValidSelection();
        // 3 is the no-list-choice value and is skipped, so neither translation nor summary
        // happens.
        if (stapleOption != 3) {
            // On an orientation change, the string id of the old orientation's staple option is
            // found, then the key in the new orientation's map with that same id; 3 is returned
            // when none matches.
            if (orientationEqual != orientation) {
                if (orientationEqual) {
                    stapleOption = getConvertedFinishingValue(StringIdMappings.STAPLE_STRING_IDS_LANDSCAPE.get(stapleOption), StringIdMappings.STAPLE_STRING_IDS_PORTRAIT);
                } else {
                    stapleOption = getConvertedFinishingValue(StringIdMappings.STAPLE_STRING_IDS_PORTRAIT.get(stapleOption), StringIdMappings.STAPLE_STRING_IDS_LANDSCAPE);
                }
            }

            // A translated option the printer does not offer resets the list to 3 and adds no
            // staple text.
            if (mOptions.getStapleList().getAvailable().contains(stapleOption)) {
                mOptions.setStapleListValue(stapleOption);
                stapleLandscapeOption = stapleOption;
                staplePortraitOption = stapleOption;

                if (orientationEqual) {
                    summary.add(getString(R.string.calnolin_finishing_summary,
                            getString(R.string.calnolin_staple),
                            getString(StringIdMappings.STAPLE_STRING_IDS_PORTRAIT.get(staplePortraitOption))));
                } else {
                    summary.add(getString(R.string.calnolin_finishing_summary,
                            getString(R.string.calnolin_staple),
                            getString(StringIdMappings.STAPLE_STRING_IDS_LANDSCAPE.get(stapleLandscapeOption))));
                }
            } else {
                mOptions.setStapleListValue(3);
            }
        }

        // The staple switch adds its own summary item even when a list choice was also added.
        if (mOptions.getStapleSwitch().getValidSelection()) {
            summary.add(getString(R.string.calnolin_finishing_summary,
                    getString(R.string.calnolin_staple),
                    getString(R.string.calnolin_on)));
        }

        Integer punchPortraitOption;
        Integer punchLandscapeOption;
        Integer punchOption = mOptions.getPunchList().getValidSelection();
        if (punchOption != 3) {
            if (orientationEqual != orientation) {
                if (orientationEqual) {
                    punchOption = getConvertedFinishingValue(StringIdMappings.PUNCH_STRING_IDS_LANDSCAPE.get(punchOption), StringIdMappings.PUNCH_STRING_IDS_PORTRAIT);
                } else {
                    punchOption = getConvertedFinishingValue(StringIdMappings.PUNCH_STRING_IDS_PORTRAIT.get(punchOption), StringIdMappings.PUNCH_STRING_IDS_LANDSCAPE);
                }
            }

            if (mOptions.getPunchList().getAvailable().contains(punchOption)) {
                mOptions.setPunchListValue(punchOption);
                punchLandscapeOption = punchOption;
                punchPortraitOption = punchOption;

                if (orientationEqual) {
                    summary.add(getString(R.string.calnolin_finishing_summary,
                            getString(R.string.calnolin_punch),
                            getString(StringIdMappings.PUNCH_STRING_IDS_PORTRAIT.get(punchPortraitOption))));
                } else {
                    summary.add(getString(R.string.calnolin_finishing_summary,
                            getString(R.string.calnolin_punch),
                            getString(StringIdMappings.PUNCH_STRING_IDS_LANDSCAPE.get(punchLandscapeOption))));
                }
            } else {
                mOptions.setPunchListValue(3);
            }
        }

        if (mOptions.getPunchSwitch().getValidSelection()) {
            summary.add(getString(R.string.calnolin_finishing_summary,
                    getString(R.string.calnolin_punch),
                    getString(R.string.calnolin_on)));
        }

        // Fold has a single mapping, so it gets no orientation translation and no availability
        // check.
        Integer foldOption = mOptions.getFoldList().getValidSelection();
        if (foldOption != 3) {
            summary.add(getString(R.string.calnolin_finishing_summary,
                    getString(R.string.calnolin_fold),
                    getString(StringIdMappings.FOLD_STRING_IDS.get(foldOption))));
        }

        if (mOptions.getFoldSwitch().getValidSelection()) {
            summary.add(getString(R.string.calnolin_finishing_summary,
                    getString(R.string.calnolin_fold),
                    getString(R.string.calnolin_on)));
        }

        if (mOptions.getBind().getValidSelection()) {
            summary.add(getString(R.string.calnolin_finishing_summary,
                    getString(R.string.calnolin_bind),
                    getString(R.string.calnolin_on)));
        }

        if (mOptions.getSaddleStitch().getValidSelection()) {
            summary.add(getString(R.string.calnolin_finishing_summary,
                    getString(R.string.calnolin_saddle_stitch),
                    getString(R.string.calnolin_on)));
        }

        if (mOptions.getJogOffset().getValidSelection()) {
            summary.add(getString(R.string.calnolin_finishing_summary,
                    getString(R.string.calnolin_jog_offset),
                    getString(R.string.calnolin_on)));
        }

        // Records the orientation just used so the next call only translates again after another
        // change.
        mOptions.setMediaOrientation(orientationEqual);

        // With nothing selected the summary reads off, and mSummaryText keeps its previous text.
        if (summary.isEmpty()) {
            mFinishingsPreference.setSummary(getString(R.string.calnolin_off));
            return;
        }

        // Cleared before joining so earlier summaries do not carry over.
        mSummaryText = "";

        for (String s : summary) {
            mSummaryText += s;

            // A separator is appended after each item whose text differs from the last item's, so
            // the final item ends without one.
            if (!s.equals(summary.get(summary.size() - 1))) {
                mSummaryText += ", ";
            }
        }

        mFinishingsPreference.setSummary(mSummaryText);
    }

    /**
     * Two-way lookup table for list items: the string key is the ListPreference entry value, and
     * the integer key is the provider's option value.
     */
    private static class ListPreferenceItems {

        public static class Item {
            private final String mName;
            private final String mInternalKey;
            private final int mExternalKey;

            public Item(final String name, final String internalKey, final int externalKey) {
                mName = name;
                mInternalKey = internalKey;
                mExternalKey = externalKey;
            }

            public String getName() {
                return mName;
            }

            public String getInternalKey() {
                return mInternalKey;
            }

            public int getExternalKey() {
                return mExternalKey;
            }
        }

        /**
         * Both maps are filled by put. A repeated key replaces the older item in its map, but both
         * items remain in mEntries.
         */
        private final Map<String, Item> mInternalMap = new HashMap<>();
        private final Map<Integer, Item> mExternalMap = new HashMap<>();
        private final ArrayList<Item> mEntries = new ArrayList<>();

        /**
         * Insertion order in mEntries decides the order in which addListPreference shows choices.
         */
        public void put(Item item) {
            mEntries.add(item);
            mInternalMap.put(item.mInternalKey, item);
            mExternalMap.put(item.mExternalKey, item);
        }

        public Item getByInternalKey(String internalKey) {
            return mInternalMap.get(internalKey);
        }

        public Item getByExternalKey(int externalKey) {
            return mExternalMap.get(externalKey);
        }

        /**
         * Read-only view, so callers cannot change the order or contents behind the two maps.
         */
        public List<Item> getEntries() {
            return Collections.unmodifiableList(mEntries);
        }

    }

}
