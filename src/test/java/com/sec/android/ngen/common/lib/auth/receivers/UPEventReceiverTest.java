package com.sec.android.ngen.common.lib.auth.receivers;

import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.panel.PanelHost;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UPEventReceiverTest {
    private PanelHost host;

    @Before
    public void setUp() throws Exception {
        host = new PanelHost();
        host.connect();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void userAddedEventReachesTheUsersUpdater() throws Exception {
        host.ws.addUser("bob", "secret2", "bob@localhost", "user");

        host.panel.runUntil(() -> AuthenticationApplication.getModel().getUsers().get("bob") != null, PanelHost.WAIT_MS);
        assertEquals("bob@localhost", AuthenticationApplication.getModel().getUsers().get("bob").userEmail);
    }
}
