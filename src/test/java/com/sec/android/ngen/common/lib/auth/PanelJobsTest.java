/*
 * Each test first connects the panel, logging alice in if it needs a user. It then triggers one
 * device event, job or tap and polls with host.panel.runUntil, limited by PanelHost.WAIT_MS, until
 * the expected effect shows. The effect is read from UserDetails, from the model behind
 * AuthenticationApplication.getModel(), from host.ws or from the intents the panel sent. The host
 * is built with false, so the tests call host.connect() or host.panel.connect() before the first
 * login or event.
 */
package com.sec.android.ngen.common.lib.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.os.Bundle;

import com.sec.android.ngen.common.alib.systemcommon.util.UserDetails;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;
import com.sec.android.ngen.common.lib.auth.model.ModelInitializationTracker;

import net.obsalio.ws.v1.authc.authsequences.authsequence.NextParametersChangedEv;
import net.obsalio.ws.v1.device.localuidev.LogoutPolicy;
import net.obsalio.ws.v1.jobmgt.JobType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.panel.PanelHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The panel's jobs of the authentication library, each driven from the event or tap that starts it. */
@RunWith(RobolectricTestRunner.class)
public class PanelJobsTest {
    /**
     * Serves both as the account type and as the auth token type in the token request.
     */
    private static final String TYPE = "com.sec.android.ngen.common.lib.auth";
    @Rule
    public final PanelHost host = new PanelHost(false);

    /**
     * -1 is the reply these tests expect from an accepted login. The returned token is what
     * UserDetails holds once that login is done.
     */
    private String loginAlice() throws Exception {
        host.connect();
        assertEquals(-1, host.panel.login("alice", "secret1", PanelHost.WAIT_MS));
        return UserDetails.getUserToken(host.context);
    }

    @Test
    public void sessionIsStoredAndItsRemovalLogsTheUserOut() throws Exception {
        String token = loginAlice();
        // host.ws turns the token into the session id that keys the model's session map.
        Integer id = host.ws.sessionOf(token);
        // The session reaches the model only some time after the login reply, so the test polls
        // for it before reading its credentials.
        host.panel.runUntil(() -> AuthenticationApplication.getModel().getSessions().get(id) != null, PanelHost.WAIT_MS);
        assertEquals(token, AuthenticationApplication.getModel().getSessions().get(id).currentCredentials.token.getString());

        // Ending the session through host.ws must clear the panel's user name and remove the entry
        // from the model's sessions.
        host.ws.endSession(token);
        host.panel.runUntil(() -> UserDetails.getUserName(host.context) == null, PanelHost.WAIT_MS);
        assertNull(AuthenticationApplication.getModel().getSessions().get(id));
    }

    @Test
    public void deviceLogoutTimerLogsTheUserOut() throws Exception {
        // With the logout timer set to 1 before login, the panel must log alice out with no
        // further action from the test.
        host.ws.logoutTimer = 1;
        loginAlice();

        host.panel.runUntil(() -> UserDetails.getUserName(host.context) == null, PanelHost.WAIT_MS);
    }

    @Test
    public void scanJobEndLogsTheUserOutUnderTheForcingPolicy() throws Exception {
        // Under LP_FORCE, ending a scan job must log alice out on the panel and end her principal,
        // so principalOf her old token gives null.
        host.ws.logoutPolicy = LogoutPolicy.LP_FORCE;
        String token = loginAlice();

        host.ws.endJob(host.ws.startJob(JobType.JT_SCAN_JOB));
        host.panel.runUntil(() -> UserDetails.getUserName(host.context) == null, PanelHost.WAIT_MS);
        assertNull(host.ws.principalOf(token));
    }

    @Test
    public void scanJobEndKeepsTheUserWithoutALogoutPolicy() throws Exception {
        String token = loginAlice();
        // Counts the intents sent so far, so the search below looks only at those sent after the
        // job starts.
        int before = host.panel.sentSince(0).size();

        host.ws.endJob(host.ws.startJob(JobType.JT_SCAN_JOB));
        // Seeing the job intent proves the job end reached the panel before the user is checked.
        host.panel.runUntil(() -> host.panel.sentSince(before).stream()
                .anyMatch(i -> "net.obsalio.ws.v1.jobmgt.jobs.job".equals(i.getAction())), PanelHost.WAIT_MS);
        // One more second lets any logout that the job end might start happen first, so the checks
        // below mean the user was kept.
        long settled = System.currentTimeMillis() + 1000;
        host.panel.runUntil(() -> System.currentTimeMillis() > settled, PanelHost.WAIT_MS);
        assertEquals("alice", UserDetails.getUserName(host.context));
        assertEquals("\\PN_LOCAL\\alice", host.ws.principalOf(token));
    }

    @Test
    public void cardSessionEndSetsTheCardReaderFilter() throws Exception {
        loginAlice();

        // The device ends the card session: an authsequence event with no next parameters.
        host.panel.sendEvent(new NextParametersChangedEv());
        // The panel reacts to the ended card session by setting host.ws.cardReaderFilter, which
        // must hold the single wildcard entry "*".
        host.panel.runUntil(() -> host.ws.cardReaderFilter != null, PanelHost.WAIT_MS);
        assertEquals(Arrays.asList("*"), host.ws.cardReaderFilter);
    }

    @Test
    public void modelLoadsOnceAStartingServiceIsUp() throws Exception {
        // usermgt is reported as starting before the panel connects, so the tracker must list it
        // as not ready and the model must stay uninitialised.
        host.ws.serviceStarting("usermgt");
        host.panel.connect();
        host.panel.runUntil(() -> ModelInitializationTracker.NOTREADYSERVICES.contains("usermgt"), PanelHost.WAIT_MS);
        assertFalse(AuthenticationApplication.getModel().isInitialized());

        // Once usermgt is reported up, the model must finish loading, including alice in the user
        // list.
        host.ws.serviceUp("usermgt");
        host.panel.runUntil(() -> AuthenticationApplication.getModel().isInitialized(), PanelHost.WAIT_MS);
        assertNotNull(AuthenticationApplication.getModel().getUsers().get("alice"));
    }

    @Test
    public void loginTapWithNobodyLoggedInStartsTheLoginScreen() throws Exception {
        host.connect();

        host.panel.tapLogin();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<Intent> started = new ArrayList<>();
        host.panel.runUntil(() -> {
            // getNextStartedActivity removes each activity it returns, so every poll drains them
            // all into started and a match from an earlier poll is still kept.
            for (Intent i; (i = app.getNextStartedActivity()) != null; ) started.add(i);
            // The login screen is recognised by the WebEnv action together with a true
            // notificationpanel_login extra.
            return started.stream().anyMatch(i -> "com.sec.android.ngen.common.alib.webenvlib.activity.WebEnv".equals(i.getAction())
                    && i.getBooleanExtra("notificationpanel_login", false));
        }, PanelHost.WAIT_MS);
    }

    @Test
    public void tokenRequestWithAUserLoggedInGetsTheUsersToken() throws Exception {
        String token = loginAlice();

        // The token is requested for an account named anonymous, and with alice logged in the
        // answer must be her token. No callback is given, so the future is polled.
        AccountManagerFuture<Bundle> future = AccountManager.get(host.context)
                .getAuthToken(new Account("anonymous", TYPE), TYPE, null, false, null, null);
        // Waiting for isDone first lets getResult return at once instead of blocking.
        host.panel.runUntil(future::isDone, PanelHost.WAIT_MS);
        assertEquals(token, future.getResult().getString(AccountManager.KEY_AUTHTOKEN));
    }
}
