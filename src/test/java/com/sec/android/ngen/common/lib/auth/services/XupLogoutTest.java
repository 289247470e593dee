/*
 * Logs a user in through the PanelHost rule's panel, then logs out with the principal and token
 * that login stored. It checks that the web service no longer maps the token to a principal and
 * that exactly one account of the auth type remains on the device.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.accounts.AccountManager;

import com.sec.android.ngen.common.alib.systemcommon.util.UserDetails;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.panel.PanelHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class XupLogoutTest {
    @Rule
    public final PanelHost host = new PanelHost(true);

    @Test
    public void logoutRevokesTheLoginAndResetsTheAccount() throws Exception {
        assertEquals(-1, host.panel.login("alice", "secret1", PanelHost.WAIT_MS));
        String principal = UserDetails.getUserPrincipal(host.context);
        String token = UserDetails.getUserToken(host.context);

        host.panel.logout(principal, token);
        // Logout is checked only after the stored user name has been cleared, waiting at most
        // WAIT_MS.
        host.panel.runUntil(() -> UserDetails.getUserName(host.context) == null, PanelHost.WAIT_MS);

        assertNull(host.ws.principalOf(token));
        assertEquals(1, AccountManager.get(host.context).getAccountsByType("com.sec.android.ngen.common.lib.auth").length);
    }
}
