/*
 * Drives the app's consent flows under Robolectric and checks what reaches a local ConsentServer.
 * setUp points the consent URL property at the server, clears the approval and analytics
 * preferences and zeroes the retry session. Each test then starts one flow: the approvals dialog,
 * the settings switch followed by a fresh App.onCreate, a start with aged dates, or a direct
 * AlpacaGateway call. The work runs off the main thread, so results are polled for up to ten
 * seconds. tearDown puts back the property value captured at construction and stops the server.
 */
package com.sec.mobileprint.printservice.plugin.alpaca;

import android.app.Application;
import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.printservice.plugin.ui.ActivityPluginSettings;
import com.sec.mobileprint.printservice.plugin.ui.dialog.ApprovalsDialog;
import com.sec.mobileprint.printservice.plugin.ui.dialog.TransparentActivity;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.consent.ConsentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Usage data consent reaches the consent API (the stand-in server on this machine). */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own server with an
     * empty consent list.
     */
    private final ConsentServer server = new ConsentServer();
    /**
     * Read before setUp overwrites the property, so tearDown can put back whatever value the build
     * supplied.
     */
    private final String localUrl = System.getProperty("com.sec.mobileprint.alpaca.url");
    private Application app;
    private SpsPreferenceMgr prefs;
    /**
     * Counted down once by the listener below, and awaited only by
     * statementFetchTellsItsListenerWhenDone.
     */
    private final CountDownLatch completed = new CountDownLatch(1);
    /**
     * Held in a field so the WeakReference handed to AlpacaGateway stays strongly reachable for
     * the whole test.
     */
    private final AlpacaGateway.AlpacaCompleteListener listener = completed::countDown;

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed and the real address is read back from baseUrl, not built here.
        server.start(0);
        // Set before any app code runs in the test, so every consent request in it goes to this
        // server.
        System.setProperty("com.sec.mobileprint.alpaca.url", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        prefs = SpsPreferenceMgr.getInstance(app);
        // Clearing both choices and the retry session lets each test start undecided, whatever an
        // earlier test in the same process stored.
        prefs.getApprovalPreference().clear();
        prefs.getAnalyticsPreference().clear();
        prefs.setAlpacaRetrySession(0);
    }

    @After
    public void tearDown() {
        prefs.setAlpacaRetrySession(0);
        System.setProperty("com.sec.mobileprint.alpaca.url", localUrl);
        server.stop();
    }

    @Test
    public void acceptingEulaWithUsageDataPostsOptIn() throws Exception {
        // setup() takes the activity through create, start and resume, which puts the approvals
        // dialog fragment under the tag looked up next.
        TransparentActivity activity = Robolectric.buildActivity(TransparentActivity.class,
                ApprovalsDialog.launchIntent(app)).setup().get();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("dialog-tag")).getDialog();
        ((CheckBox) dialog.findViewById(R.id.eula)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.usage_data_checkbox)).setChecked(true);
        // The OK click only queues work on the main looper; idling runs it so the consent post
        // starts before polling.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(app.getMainLooper()).idle();

        // Exactly one post is expected: awaitConsents fails on none and on more than one.
        JSONObject consent = awaitConsents(1).get(0);
        assertEquals("opt-in", consent.getString("action"));
        assertEquals("prodsupport.device.telemetry.-.psp.print.google", consent.getString("purposeId"));
        // Only the presence of a device id is checked, since its value depends on the device.
        assertTrue(consent.getJSONObject("dataSubject").has("deviceId"));
    }

    @Test
    public void optingOutInSettingsPostsTheChangeAtTheNextStart() throws Exception {
        // Starts approved and opted in, with today as the decision date, so the only change the
        // next start can report is the opt-out.
        approve(true);
        ActivityPluginSettings activity = Robolectric.buildActivity(ActivityPluginSettings.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentByTag("tag_plugin");
        SwitchPreference usageData = findSwitch(fragment.getPreferenceScreen(),
                app.getString(R.string.calnolin_analytics_statement));
        // The click writes the flag at once; get(true) returns true when the value is absent, so a
        // missing write also fails this assertion.
        usageData.performClick();
        assertFalse(prefs.getAnalyticsPreference().get(true));

        ((App) app).onCreate();

        // The second onCreate plays the next app start, where the changed choice is posted; the
        // wait is for that one post.
        assertEquals("opt-out", awaitConsents(1).get(0).getString("action"));
    }

    @Test
    public void startFetchesThePurposeStatementOnceTheIntervalHasPassed() throws Exception {
        // The server is primed with version 2 of the purpose statement before the start that
        // fetches it.
        server.putPurpose("prodsupport.device.telemetry.-.psp.print.google",
                new JSONObject().put("locale", "en").put("version", "2").put("statement", "Statement two"));
        approve(false);
        // Both dates are set forty days back, so the fetch interval counts as passed, and the
        // stored version code is made equal to the running app's.
        long fortyDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(40);
        prefs.setLastEulaApprovalDate(fortyDaysAgo);
        prefs.setLastAlpacaGetTryDate(fortyDaysAgo);
        prefs.setAppVersionCode(PluginUtils.getAppVersionCode(app));

        ((App) app).onCreate();

        // Polls every 50 ms for up to ten seconds and leaves early once "2" is stored; a timeout
        // shows up as a mismatch in the assertions below.
        long deadline = System.currentTimeMillis() + 10000;
        while (!"2".equals(prefs.getAlpacaStatementVersion().get("")) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals("2", prefs.getAlpacaStatementVersion().get(""));
        assertEquals("Statement two", prefs.getAlpacaStatement().get(""));
    }

    @Test
    public void statementFetchTellsItsListenerWhenDone() throws Exception {
        // Only the completion callback is checked here, not what the fetch stored.
        new AlpacaGateway(new WeakReference<>(listener)).getToken(false);

        // await returns false after ten seconds without a countDown, which fails the test.
        assertTrue(completed.await(10, TimeUnit.SECONDS));
    }

    /**
     * Puts the preferences into an approved state without the dialog: the approval value, the
     * usage-data choice, a decision date of now, and the interval-finished flag cleared.
     */
    private void approve(boolean usageData) {
        prefs.getApprovalPreference().set(27);
        prefs.getAnalyticsPreference().set(usageData);
        prefs.setLastOptInOutDecisionDate(System.currentTimeMillis());
        prefs.getAnalyticsOptIntervalDaysFinishPreference().set(false);
    }

    /**
     * Depth-first search of the preference tree for the first SwitchPreference with the given
     * title; returns null when nothing matches.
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

    /**
     * Polls every 50 ms until at least count consents arrived or ten seconds passed, then asserts
     * the exact count, so extra posts fail as well as missing ones.
     */
    private List<JSONObject> awaitConsents(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (server.consents().size() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(count, server.consents().size());
        return server.consents();
    }
}
