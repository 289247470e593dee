/*
 * Drives the settings screens in Robolectric by clicking preferences and list rows, then checks
 * the activity or system state each click produces. tap and tapRow both read the next started
 * activity from the application's shadow. Each test therefore clears that queue once settings are
 * open, and passes every returned intent to Robolectric.buildActivity to open the next screen.
 * Both tests first store the approval value, as if the EULA had been accepted.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.viewpager.widget.ViewPager;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.printservice.plugin.ui.launcher.view.LauncherActivity;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Legal info, and the tutorial and shortcut, each reached from the settings screen as the user taps through. */
@RunWith(RobolectricTestRunner.class)
public class LegalAndTutorialTest {
    /**
     * Every test class in this package starts from this same ScreensOpenTest.freshProcess() reset.
     */
    @org.junit.Before
    public void setUp() throws Exception {
        ScreensOpenTest.freshProcess();
    }


    /**
     * Searches depth-first in preference order and returns the first preference whose title equals
     * the text, or null if none does; a preference without a title is compared as the text null.
     */
    public static Preference byTitle(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (title.contentEquals(String.valueOf(p.getTitle()))) return p;
            // A nested group is searched right after its own entry, so a match inside it wins over
            // later siblings; the search is run a second time to return that match.
            if (p instanceof PreferenceGroup && byTitle((PreferenceGroup) p, title) != null) return byTitle((PreferenceGroup) p, title);
        }
        return null;
    }

    /**
     * Finds the preference fragment by tag, clicks the preference titled with the given string
     * resource, and idles the main looper so work posted by the click runs. It returns the next
     * recorded activity start, or null if none; a wrong tag or title ends in a
     * NullPointerException.
     */
    static Intent tap(android.app.Activity activity, String fragmentTag, int title) {
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(fragmentTag);
        byTitle(f.getPreferenceScreen(), activity.getString(title)).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Builds a fresh row view for the position, with no recycled view, and clicks it, passing the
     * position as the row id too; the looper is not idled, so the start must happen inside the
     * click to be returned.
     */
    static Intent tapRow(android.app.Activity activity, ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void legalInfoOpensLicencesAndTheEula() {
        Context context = RuntimeEnvironment.getApplication();
        SpsPreferenceMgr.getInstance(context).getApprovalPreference().set(27); // what the EULA dialog writes on OK
        ActivityPluginSettings settings = Robolectric.buildActivity(ActivityPluginSettings.class).setup().get();
        // Drops starts recorded while settings opened, so the next read returns the one caused by
        // the tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent legal = tap(settings, "tag_plugin", R.string.sps_legal_information);
        LegalInfoActivity legalInfo = Robolectric.buildActivity(LegalInfoActivity.class, legal).setup().get();
        ListView rows = legalInfo.findViewById(R.id.menu_list);

        // Row 0 opens the open-source licences, whose WebView loads the URL held in a string
        // resource.
        LicenseViewActivity openSource = Robolectric.buildActivity(LicenseViewActivity.class, tapRow(legalInfo, rows, 0)).setup().get();
        assertEquals(context.getString(R.string.sps_open_source_licenses), openSource.getTitle().toString());
        assertEquals(context.getString(R.string.license_mobileprint_android), shadowOf((WebView) openSource.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Row 1 loads its text as data rather than as a URL, so getLastLoadData is checked
        // instead.
        LicenseViewActivity calnolin = Robolectric.buildActivity(LicenseViewActivity.class, tapRow(legalInfo, rows, 1)).setup().get();
        assertEquals(context.getString(R.string.calnolin_eula_text), shadowOf((WebView) calnolin.findViewById(R.id.web_view)).getLastLoadData().data);

        // Row 5 starts no screen of the app: it sends a VIEW intent carrying the EULA address from
        // PluginUtils.
        Intent eula = tapRow(legalInfo, rows, 5);
        assertEquals(Intent.ACTION_VIEW, eula.getAction());
        assertEquals(PluginUtils.getEulaUrl(context), eula.getDataString());
    }

    @Test
    public void tutorialPagesAndHomeScreenShortcut() {
        Context context = RuntimeEnvironment.getApplication();
        SpsPreferenceMgr.getInstance(context).getApprovalPreference().set(27);
        ActivityPluginSettings settings = Robolectric.buildActivity(ActivityPluginSettings.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The support item starts another ActivityPluginSettings, whose preferences sit in the
        // fragment tagged tag_tutorial.
        Intent support = tap(settings, "tag_plugin", R.string.sps_settings_tutorial_and_support);
        ActivityPluginSettings supportScreen = Robolectric.buildActivity(ActivityPluginSettings.class, support).setup().get();

        Intent tutorial = tap(supportScreen, "tag_tutorial", R.string.sps_settings_tutorial);
        LauncherActivity pager = Robolectric.buildActivity(LauncherActivity.class, tutorial).setup().get();
        ViewPager pages = pager.findViewById(R.id.view_pager);
        ViewGroup dots = pager.findViewById(R.id.page_indicator);
        // One indicator dot per tutorial page, so three pages.
        assertEquals(3, dots.getChildCount());
        // Clicking the third dot selects page index 2; the looper must be idled before the pager
        // shows it.
        dots.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pages.getCurrentItem());

        // The shortcut item's return value is not used; its effect is read from ShortcutManager's
        // pinned shortcuts.
        tap(supportScreen, "tag_tutorial", R.string.sps_create_shortcut);
        List<ShortcutInfo> pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(LauncherActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
        // The pinned intent must open the tutorial itself, shown by its pager view.
        assertNotNull(Robolectric.buildActivity(LauncherActivity.class, pinned.get(0).getIntent()).setup().get().findViewById(R.id.view_pager));
    }
}
