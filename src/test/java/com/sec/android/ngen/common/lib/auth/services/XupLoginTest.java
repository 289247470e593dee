package com.sec.android.ngen.common.lib.auth.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.panel.PanelHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XupLoginTest {
    private static final String TYPE = "com.sec.android.ngen.common.lib.auth";
    @Rule
    public final PanelHost host = new PanelHost(true);

    private Account userAccount() {
        for (Account a : AccountManager.get(host.context).getAccountsByType(TYPE)) {
            if (a.name.startsWith("\\PN_LOCAL\\alice")) return a;
        }
        return null;
    }

    private List<String> broadcastActions() {
        List<String> actions = new ArrayList<>();
        for (Intent i : host.panel.sentSince(0)) actions.add(i.getAction());
        return actions;
    }

    @Test
    public void goodPasswordStoresTheTokenAndBroadcastsTheLogin() throws Exception {
        assertEquals(-1, host.panel.login("alice", "secret1", PanelHost.WAIT_MS));
        String token = AccountManager.get(host.context).peekAuthToken(userAccount(), TYPE);
        assertEquals("\\PN_LOCAL\\alice", host.ws.principalOf(token));
        assertTrue(broadcastActions().contains("net.obsalio.intent.action.LOGIN_ENABLE"));
        assertTrue(broadcastActions().contains("net.obsalio.intent.action.LOGOUT_ENABLE"));
    }

    @Test
    public void wrongPasswordRepliesLoginFailedUntilTheUserIsLockedOut() throws Exception {
        for (int i = 0; i < host.ws.lockoutAttempts; i++) {
            assertEquals(0, host.panel.login("alice", "wrong", PanelHost.WAIT_MS));
        }
        assertEquals(15, host.panel.login("alice", "secret1", PanelHost.WAIT_MS));
        assertNull(userAccount());
    }
}
