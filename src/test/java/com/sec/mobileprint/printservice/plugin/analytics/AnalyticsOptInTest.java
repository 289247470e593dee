/*
 * Checks that analytics events are recorded only once usage data is opted in. setUp points the
 * consent URL property at a local ConsentServer and clears the approval and analytics preferences.
 * It then drains the main looper and resets the recorded analytics data, so earlier work adds no
 * events. The single test accepts the EULA with usage data off, opens settings and expects no
 * SCREEN_SETTINGS event. It then turns the switch on, opens settings again and expects the event.
 * tearDown zeroes the retry session, restores the URL property and stops the server.
 */
package com.sec.mobileprint.printservice.plugin.analytics;

import android.app.Application;
import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.printservice.plugin.ui.ActivityPluginSettings;
import com.sec.mobileprint.printservice.plugin.ui.dialog.ApprovalsDialog;
import com.sec.mobileprint.printservice.plugin.ui.dialog.TransparentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.consent.ConsentServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's analytics events reach Firebase Analytics (its stand-in) only once usage data is opted in. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsOptInTest {
    /**
     * A new server per test instance, started on a free port in setUp.
     */
    private final ConsentServer server = new ConsentServer();
    private final String localUrl = System.getProperty("com.sec.mobileprint.alpaca.url");
    private Application app;
    private SpsPreferenceMgr prefs;

    @Before
    public void setUp() throws Exception {
        server.start(0);
        System.setProperty("com.sec.mobileprint.alpaca.url", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        prefs = SpsPreferenceMgr.getInstance(app);
        prefs.getApprovalPreference().clear();
        prefs.getAnalyticsPreference().clear();
        // Idling first lets queued main-thread work, which may log events, finish before the
        // recorded data is reset.
        shadowOf(app.getMainLooper()).idle();
        FirebaseAnalytics.getInstance(app).resetAnalyticsData();
    }

    @After
    public void tearDown() {
        // Zeroes the retry session the consent post may have changed, then puts back the URL
        // property read at construction.
        prefs.setAlpacaRetrySession(0);
        System.setProperty("com.sec.mobileprint.alpaca.url", localUrl);
        server.stop();
    }

    @Test
    public void eventsAreKeptOnlyAfterOptIn() throws Exception {
        // EULA accepted with usage data left unticked: the screens shown are not kept.
        TransparentActivity approval = Robolectric.buildActivity(TransparentActivity.class,
                ApprovalsDialog.launchIntent(app)).setup().get();
        // The approvals dialog is shown by a DialogFragment under this tag once setup() has
        // resumed the activity.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) approval.getSupportFragmentManager()
                .findFragmentByTag("dialog-tag")).getDialog();
        ((CheckBox) dialog.findViewById(R.id.eula)).setChecked(true);
        // Only the EULA box is ticked, so OK records acceptance with usage data off.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to ten seconds for the first consent post, so the decision is handled before
        // settings opens; on timeout the test goes on without failing here.
        long deadline = System.currentTimeMillis() + 10000;
        while (server.consents().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        // Idling after setup lets the screen's event logging run before the check.
        ActivityPluginSettings settings = Robolectric.buildActivity(ActivityPluginSettings.class).setup().get();
        shadowOf(app.getMainLooper()).idle();
        // The first settings launch must leave no event while usage data is off.
        assertFalse(eventNames().contains("SCREEN_SETTINGS"));

        // Usage data switched on in settings: the settings screen shown next is kept.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentByTag("tag_plugin");
        // The click turns usage data on; idling runs whatever the change queues on the main
        // thread.
        findSwitch(fragment.getPreferenceScreen(), app.getString(R.string.calnolin_analytics_statement)).performClick();
        shadowOf(app.getMainLooper()).idle();
        // Only this second launch can supply SCREEN_SETTINGS, since the first left none, so a
        // contains check is enough.
        Robolectric.buildActivity(ActivityPluginSettings.class).setup();
        assertTrue(eventNames().contains("SCREEN_SETTINGS"));
    }

    /**
     * Names of the events recorded since the reset in setUp, in the order returned by getEvents.
     */
    private List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.getInstance(app).getEvents()) {
            names.add(event.name);
        }
        return names;
    }

    /**
     * Depth-first search for the first SwitchPreference with the given title, entering nested
     * groups; returns null when none matches.
     */
    private static SwitchPreference findSwitch(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference instanceof SwitchPreference && title.contentEquals(preference.getTitle())) {
                return (SwitchPreference) preference;
            } else if (preference instanceof PreferenceGroup && findSwitch((PreferenceGroup) preference, title) != null) {
                return findSwitch((PreferenceGroup) preference, title);
            }
        }
        return null;
    }
}
