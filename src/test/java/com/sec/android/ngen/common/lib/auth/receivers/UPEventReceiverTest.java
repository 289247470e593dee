/*
 * Sends user and provider events to the panel, either through host.ws or directly with
 * host.panel.sendEvent. It then checks what the panel changes in the model, in alice's account
 * metadata and in the broadcasts it sends. The host is built with true, and the tests log in with
 * no connect call of their own. Broadcast counts taken before an event let host.panel.sentSince
 * look only at the intents sent after it.
 */
package com.sec.android.ngen.common.lib.auth.receivers;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.sec.android.ngen.common.alib.systemcommon.intent.aa.AAContextChangedIntent;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.UserDetails;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;
import com.sec.android.ngen.common.lib.auth.utils.AccountMetaInfo;

import net.obsalio.ws.v1.authc.ProviderName;
import net.obsalio.ws.v1.authc.providers.AuthMode;
import net.obsalio.ws.v1.authc.providers.ProviderRemovedEv;
import net.obsalio.ws.v1.authc.providers.ProvidersChangedEv;
import net.obsalio.ws.v1.usermgt.users.UserRemovedEv;
import net.obsalio.ws.v1.usermgt.users.user.UserChangedEv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.panel.PanelHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UPEventReceiverTest {
    @Rule
    public final PanelHost host = new PanelHost(true);

    @Test
    public void userAddedEventReachesTheUsersUpdater() throws Exception {
        // Adding bob through host.ws must reach the model's users map under his user id, carrying
        // the email given here.
        host.ws.addUser("bob", "secret2", "bob@localhost", "user");

        host.panel.runUntil(() -> AuthenticationApplication.getModel().getUsers().get("bob") != null, PanelHost.WAIT_MS);
        assertEquals("bob@localhost", AuthenticationApplication.getModel().getUsers().get("bob").userEmail);
    }

    @Test
    public void removingTheLoggedInUsersProviderRefreshesTheLoginAndRemovingHerLogsHerOut() throws Exception {
        assertEquals(-1, host.panel.login("alice", "secret1", PanelHost.WAIT_MS));
        // Counts broadcasts so far, so the search below sees only those sent after the provider
        // removal.
        int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        ProviderRemovedEv providerRemoved = new ProviderRemovedEv();
        providerRemoved.providerName = ProviderName.PN_LOCAL;
        // PN_LOCAL is the provider of alice's principal, and removing it must send a
        // context-changed intent whose CAUSE is AACC_REFRESH_LOGIN.
        host.panel.sendEvent(providerRemoved);
        host.panel.runUntil(() -> host.panel.sentSince(before).stream().anyMatch(i -> AAContextChangedIntent.ACTION.equals(i.getAction())
                && "AACC_REFRESH_LOGIN".equals(i.getStringExtra("CAUSE"))), PanelHost.WAIT_MS);

        UserRemovedEv userRemoved = new UserRemovedEv();
        // The event names the user by the model's resource id, so the id is read from the model
        // before the event is built.
        userRemoved.resourceId = AuthenticationApplication.getModel().getUsers().get("alice").id;
        host.panel.sendEvent(userRemoved);
        host.panel.runUntil(() -> UserDetails.getUserName(host.context) == null, PanelHost.WAIT_MS);
        assertNull(AuthenticationApplication.getModel().getUsers().get("alice"));
    }

    @Test
    public void changedLoggedInUserGetsHerAuthoritiesAndRoleAgain() throws Exception {
        assertEquals(-1, host.panel.login("alice", "secret1", PanelHost.WAIT_MS));
        host.panel.runUntil(() -> UserDetails.getUserAuthorities(host.context) != null, PanelHost.WAIT_MS);
        // What her account knew is dropped, so that only the fetch the change starts can write it again.
        AccountManager am = AccountManager.get(host.context);
        // Her account is found from the printer info and her principal, so the two null writes
        // below clear the account she is logged in with.
        Account alice = AAUtil.getUserAccount(am, AAUtil.getPrinterInfo(host.context), UserDetails.getUserPrincipal(host.context));
        AccountMetaInfo.setUserAuthorities(am, alice, null);
        AccountMetaInfo.setUserRole(am, alice, null);

        UserChangedEv changed = new UserChangedEv();
        changed.resourceId = AuthenticationApplication.getModel().getUsers().get("alice").id;
        // The change event must fetch her authorities again, and the fetched data must mark her as
        // an admin.
        host.panel.sendEvent(changed);
        host.panel.runUntil(() -> UserDetails.getUserAuthorities(host.context) != null, PanelHost.WAIT_MS);
        assertTrue(UserDetails.isUserAdmin(host.context));
    }

    @Test
    public void providersChangeWithoutAuthModeLeavesADeviceModeLoginOpen() throws Exception {
        AccountManager am = AccountManager.get(host.context);
        // The device account is put in AM_DEVICE mode first, so the ProvidersChangedEv below
        // arrives carrying no auth mode while a device-mode login is set.
        AccountMetaInfo.setAuthMode(am, AAUtil.getDeviceAccount(am, AAUtil.getPrinterInfo(host.context)), AuthMode.AM_DEVICE.name());
        int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();

        host.panel.sendEvent(new ProvidersChangedEv());
        // This is checked right after sendEvent with no runUntil, so only intents sent by the time
        // sendEvent returns are seen.
        assertFalse(host.panel.sentSince(before).stream().anyMatch(i -> "AACC_CANCEL_LOGIN".equals(i.getStringExtra("CAUSE"))));
    }
}
