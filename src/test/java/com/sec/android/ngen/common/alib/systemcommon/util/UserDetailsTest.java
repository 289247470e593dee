/*
 * Logs alice in straight away with her password and checks that UserDetails.getUserToken gives a
 * non-null token. It also checks that host.ws maps that token back to her principal
 * \PN_LOCAL\alice, so the token stored on the panel is the one the login produced.
 */
package com.sec.android.ngen.common.alib.systemcommon.util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.panel.PanelHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class UserDetailsTest {
    @Rule
    public final PanelHost host = new PanelHost(true);

    @Test
    public void userTokenIsTheLoggedInUsersToken() throws Exception {
        assertEquals(-1, host.panel.login("alice", "secret1", PanelHost.WAIT_MS));

        String token = UserDetails.getUserToken(host.context);
        assertNotNull(token);
        assertEquals("\\PN_LOCAL\\alice", host.ws.principalOf(token));
    }
}
