/*
 * Opens ActivityPluginSettings and changes four kinds of items through the clicks and dialogs they
 * show. It then opens a fresh settings activity and checks that each value came back from storage.
 * openSettings and shownDialog both idle the main looper first, so pending fragment transactions
 * are committed before fragments are looked up by tag. The final checks read SpsPreferenceMgr and
 * the default SharedPreferences directly, tying each summary to the stored value. A second test
 * checks that the job accounting dialog stays open on a too-short PIN.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.Manifest;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.SpsPreferenceMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each settings item changes what it says when the user sets it, and says the same when settings open again. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @org.junit.Before
    public void setUp() throws Exception {
        ScreensOpenTest.freshProcess();
    }


    /**
     * Each call builds a new activity, so a second call shows what settings read back from
     * storage, not the first screen's state.
     */
    static PreferenceFragmentCompat openSettings() {
        ActivityPluginSettings activity = Robolectric.buildActivity(ActivityPluginSettings.class).setup().get();
        ShadowLooper.idleMainLooper();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag("tag_plugin");
    }

    /**
     * Finds the dialog fragment by tag in the settings fragment's own manager; the cast expects
     * the androidx AlertDialog imported here.
     */
    static AlertDialog shownDialog(PreferenceFragmentCompat settings, String tag) {
        ShadowLooper.idleMainLooper();
        Fragment f = settings.getParentFragmentManager().findFragmentByTag(tag);
        return (AlertDialog) ((DialogFragment) f).getDialog();
    }

    @Test
    public void settingsChangeTheirSummaryAndKeepIt() {
        Context context = RuntimeEnvironment.getApplication();
        SpsPreferenceMgr.getInstance(context).getApprovalPreference().set(27); // what the EULA dialog writes on OK
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES); // given in the setup flow
        // These are the display entries; the stored values come from the parallel printDuplexValue
        // array, matched by index.
        String[] duplexEntries = context.getResources().getStringArray(R.array.printDuplex);

        PreferenceFragmentCompat settings = openSettings();
        ListPreference duplex = settings.findPreference("DUPLEX");
        // With nothing set, duplex shows its first entry.
        assertEquals(duplexEntries[0], duplex.getSummary().toString());
        duplex.performClick();
        // ListPreference shows its choices in a dialog under the androidx preference dialog tag.
        AlertDialog list = shownDialog(settings, "androidx.preference.PreferenceFragment.DIALOG");
        // Picks the second entry; startsWith allows for summary text after the entry name.
        list.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(duplex.getSummary().toString().startsWith(duplexEntries[1]));

        Preference user = settings.findPreference("USERNAME_PREF");
        user.performClick();
        // The user name item opens the app's own dialog, tagged tag_setting.
        AlertDialog name = shownDialog(settings, "tag_setting");
        ((EditText) name.findViewById(R.id.editUserName)).setText("alice");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("alice", user.getSummary().toString());

        SwitchPreference wfd = settings.findPreference("ENABLE_WFD_DISCOVERY");
        // Wi-Fi Direct discovery starts on once the permission above is granted.
        assertTrue(wfd.isChecked());
        wfd.performClick();
        assertFalse(wfd.isChecked());
        // Turning it off sets the summary to the off string.
        assertEquals(context.getString(R.string.off), wfd.getSummary().toString());

        SwitchPreference encryption = settings.findPreference("PREFER_ENCRYPTION");
        // The starting value is recorded, so the test only checks that a click flips it.
        boolean encrypted = encryption.isChecked();
        encryption.performClick();

        // A fresh activity must show every change made above.
        PreferenceFragmentCompat again = openSettings();
        assertTrue(((ListPreference) again.findPreference("DUPLEX")).getSummary().toString().startsWith(duplexEntries[1]));
        assertEquals("alice", again.findPreference("USERNAME_PREF").getSummary().toString());
        assertFalse(((SwitchPreference) again.findPreference("ENABLE_WFD_DISCOVERY")).isChecked());
        assertEquals(!encrypted, ((SwitchPreference) again.findPreference("PREFER_ENCRYPTION")).isChecked());
        assertEquals(!encrypted, SpsPreferenceMgr.getInstance(context).getPreferEncryption());
        // Index 1 of the values array is what DUPLEX stores for the second entry.
        assertEquals(context.getResources().getStringArray(R.array.printDuplexValue)[1],
                PreferenceManager.getDefaultSharedPreferences(context).getString("DUPLEX", null));
    }

    @Test
    public void shortPinKeepsJobAccountingOpen() {
        Context context = RuntimeEnvironment.getApplication();
        SpsPreferenceMgr.getInstance(context).getApprovalPreference().set(27);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES);
        PreferenceFragmentCompat settings = openSettings();
        // Job accounting is looked up with its title resource string as the key.
        settings.findPreference(context.getString(R.string.POtn_txtJobAccounting)).performClick();
        AlertDialog jac = shownDialog(settings, "tag_setting");
        ((CheckBox) jac.findViewById(R.id.checkbox_off)).setChecked(true);
        ((Spinner) jac.findViewById(R.id.spinnerMode)).setSelection(2); // PIN only
        // Idled so the mode change is handled before the PIN is typed.
        ShadowLooper.idleMainLooper();
        ((EditText) jac.findViewById(R.id.editPin)).setText("12");
        // OK with this PIN must not close the dialog.
        jac.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("the user can still correct the PIN", jac.isShowing());
    }
}
