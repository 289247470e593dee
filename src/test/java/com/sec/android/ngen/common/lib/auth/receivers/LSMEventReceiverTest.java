/*
 * Connects the panel and checks that the model then holds the device's data. That data is PN_LOCAL
 * as the active primary provider, /login as the first login page, alice as a user, a logout timer
 * of 60 and the initialised flag.
 */
package com.sec.android.ngen.common.lib.auth.receivers;

import standin.panel.PanelHost;
import com.sec.android.ngen.common.lib.auth.model.AppModel;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;

import net.obsalio.ws.v1.authc.ProviderName;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LSMEventReceiverTest {
    @Rule
    public final PanelHost host = new PanelHost(false);

    @Test
    public void upConnectedLoadsTheModelFromTheDevice() throws Exception {
        host.connect();

        AppModel model = AuthenticationApplication.getModel();
        // These checks follow connect with no runUntil, so the test relies on the model being
        // loaded by the time connect returns.
        assertEquals(ProviderName.PN_LOCAL, model.getProviders().get().getActivePrimaryProvider());
        assertEquals("/login", model.getLoginPages().get().get(0).pageUrl);
        assertEquals("alice", model.getUsers().get("alice").userId.getString());
        assertEquals(Integer.valueOf(60), model.getLocalUiDevData().get().logoutTimer);
        assertTrue(model.isInitialized());
    }
}
