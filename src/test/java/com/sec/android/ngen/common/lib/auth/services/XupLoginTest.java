/*
 * Checks the panel's password login through its integer reply, the token stored on alice's account
 * and the broadcasts that follow. Two entry points are used: host.panel.login, which takes a time
 * limit and returns the reply, and the local login helper, which starts the login and polls for
 * its reply. The last test points the lsmcp base URI at a local HttpServer for one login. It then
 * restores host.ws.baseUri(), so later logins reach host.ws again.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.sec.android.ngen.common.alib.systemcommon.intent.aa.AAContextChangedIntent;

import com.sun.net.httpserver.HttpServer;

import net.obsalio.ws.converters.json.JsonSupport;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthResults;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthSequence;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthSequencePutWSReturn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.panel.PanelHost;
import standin.panel.PanelPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XupLoginTest {
    private static final String TYPE = "com.sec.android.ngen.common.lib.auth";
    @Rule
    public final PanelHost host = new PanelHost(true);

    /**
     * Matches on the name starting with her principal and returns null when no such account
     * exists, which the lockout test relies on.
     */
    private Account userAccount() {
        for (Account a : AccountManager.get(host.context).getAccountsByType(TYPE)) {
            if (a.name.startsWith("\\PN_LOCAL\\alice")) return a;
        }
        return null;
    }

    /**
     * Actions of all intents sent since the start, rebuilt on each call so polls see new ones.
     */
    private List<String> broadcastActions() {
        List<String> actions = new ArrayList<>();
        for (Intent i : host.panel.sentSince(0)) actions.add(i.getAction());
        return actions;
    }

    /**
     * Only the CAUSE extras of context-changed intents are kept.
     */
    private List<String> causes() {
        List<String> causes = new ArrayList<>();
        for (Intent i : host.panel.sentSince(0)) {
            if (AAContextChangedIntent.ACTION.equals(i.getAction())) causes.add(i.getStringExtra("CAUSE"));
        }
        return causes;
    }

    /** The login screen sends these credentials; returns XupLogin's reply. */
    private int login(String user, String password) throws Exception {
        // startLogin returns a one-element array that is filled in later, so the array slot is
        // what gets polled.
        Integer[] code = host.panel.startLogin(user, password);
        host.panel.runUntil(() -> code[0] != null, PanelHost.WAIT_MS);
        return code[0];
    }

    /**
     * Writes baseUri into the lsmcp table through the content resolver, with no selection.
     */
    private void setBaseUri(String baseUri) {
        ContentValues row = new ContentValues();
        row.put("baseUri", baseUri);
        host.context.getContentResolver().update(Uri.parse("content://" + PanelPlatform.LSM_AUTHORITY + "/lsmcp"), row, null, null);
    }

    @Test
    public void goodPasswordStoresTheTokenAndBroadcastsTheLogin() throws Exception {
        assertEquals(-1, host.panel.login("alice", "secret1", PanelHost.WAIT_MS));
        // peekAuthToken reads the stored token without requesting a new one, so it shows what the
        // login wrote.
        String token = AccountManager.get(host.context).peekAuthToken(userAccount(), TYPE);
        assertEquals("\\PN_LOCAL\\alice", host.ws.principalOf(token));
        assertTrue(broadcastActions().contains("net.obsalio.intent.action.LOGIN_ENABLE"));
        assertTrue(broadcastActions().contains("net.obsalio.intent.action.LOGOUT_ENABLE"));
    }

    @Test
    public void wrongPasswordRepliesLoginFailedUntilTheUserIsLockedOut() throws Exception {
        // Each of the host.ws.lockoutAttempts wrong passwords must reply 0. After that even the
        // right password replies 15 and no account for alice exists.
        for (int i = 0; i < host.ws.lockoutAttempts; i++) {
            assertEquals(0, host.panel.login("alice", "wrong", PanelHost.WAIT_MS));
        }
        assertEquals(15, host.panel.login("alice", "secret1", PanelHost.WAIT_MS));
        assertNull(userAccount());
    }

    @Test
    public void failedAuthoritiesFetchBroadcastsOnlyTheLoginFailure() throws Exception {
        // With authz reported as starting, the password step still replies -1 but the rest of the
        // login fails. The failure must show only as the AACC_XOA_LOGIN_FAILED cause.
        host.ws.serviceStarting("authz");
        assertEquals(-1, login("alice", "secret1"));

        host.panel.runUntil(() -> causes().contains("AACC_XOA_LOGIN_FAILED"), PanelHost.WAIT_MS);
        // The extra second gives a late success cause or LOGIN_ENABLE time to appear before the
        // negative checks.
        long settled = System.currentTimeMillis() + 1000;
        host.panel.runUntil(() -> System.currentTimeMillis() > settled, PanelHost.WAIT_MS);
        assertFalse(causes().contains("AACC_XOA_LOGIN_SUCCESS"));
        assertFalse(broadcastActions().contains("net.obsalio.intent.action.LOGIN_ENABLE"));
    }

    @Test
    public void loginThatFailsEarlyAfterAPassRepliesFailed() throws Exception {
        assertEquals(-1, host.panel.login("alice", "secret1", PanelHost.WAIT_MS));
        // After a first login passes, authc is reported as starting, so the next login must fail
        // early and reply 0.
        host.ws.serviceStarting("authc");

        assertEquals(0, login("alice", "secret1"));
    }

    @Test
    public void passWithoutAPrincipalLeavesTheLoginServiceAnswering() throws Exception {
        // The reply passes the login with sequence id 1 and no further parameters, but its results
        // name no principal.
        AuthSequencePutWSReturn pass = new AuthSequencePutWSReturn();
        pass.body = new AuthSequence();
        pass.body.id = 1;
        pass.body.nextParametersRequired = new ArrayList<>();
        pass.body.authResults = new AuthResults();
        pass.body.authResults.authSuccess = true;
        byte[] reply = JsonSupport.convertToJsonString(pass).getBytes(StandardCharsets.UTF_8);
        // A device that opens the sequence and passes the login with this reply, naming no principal.
        AtomicInteger passes = new AtomicInteger();
        // Port 0 lets the system choose a free loopback port, and every /ws/v1/ request gets the
        // same reply.
        HttpServer device = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        device.createContext("/ws/v1/", ex -> {
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
            // The count rises only after the reply has been written and the exchange closed.
            if (ex.getRequestURI().getPath().startsWith("/ws/v1/authc/authsequences/")) passes.incrementAndGet();
        });
        device.start();
        try {
            setBaseUri("http://127.0.0.1:" + device.getAddress().getPort() + "/ws/v1");
            host.panel.startLogin("alice", "secret1");
            // The test waits for the sequence request to be answered, not for startLogin's reply.
            host.panel.runUntil(() -> passes.get() == 1, PanelHost.WAIT_MS);
        } finally {
            // Stopped in finally, so the server is shut down even if the wait fails.
            device.stop(0);
        }

        // With the base URI restored, a normal login must still reply -1, showing the pass with no
        // principal left the login service able to answer.
        setBaseUri(host.ws.baseUri());
        assertEquals(-1, host.panel.login("alice", "secret1", PanelHost.WAIT_MS));
    }
}
