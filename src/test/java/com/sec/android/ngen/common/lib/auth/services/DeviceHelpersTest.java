/*
 * Starts the panel's services with intents and reads their answers through a ResultReceiver, or
 * polls the model and static flags they set. It also calls AddressBookConfigHelper directly.
 * resultCode and resultData are written on whichever thread delivers the result and read on the
 * test thread, so both are volatile. A non-null resultCode is the only sign that an answer
 * arrived. Device conditions, such as a starting service, a feature flag or an outdated printer
 * secret, are set before the service under test is started.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.sec.android.ngen.common.alib.systemcommon.acp.AddressBookConfigHelper;
import com.sec.android.ngen.common.alib.systemcommon.acp.AddressBookSettingConfig;
import com.sec.android.ngen.common.alib.systemcommon.acp.AddressBookUserConfig;
import com.sec.android.ngen.common.alib.systemcommon.constants.AAConstants;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.helper.LSMContentProviderHelper;
import com.sec.android.ngen.common.alib.systemcommon.wcp.WebDavUriRetreiverIntentService;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;

import net.obsalio.ws.v1.appmgtext.apps.ExtAppRemovedEv;
import net.obsalio.ws.v1.authc.providers.local.PwdKind;
import net.obsalio.ws.v1.authc.providers.syncthru.SyncThruPwdKind;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.panel.PanelHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The panel library's device helpers, each started as another app on the panel starts it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
    @Rule
    public final PanelHost host = new PanelHost(true);
    /**
     * Null until the receiver fires, and startForAnswer polls until it is set.
     */
    private volatile Integer resultCode;
    private volatile Bundle resultData;

    /** Starts the service with a receiver in receiverExtra and runs the panel until it answers. */
    private void startForAnswer(Intent intent, String receiverExtra) throws Exception {
        // A ResultReceiver made with a null handler runs onReceiveResult on the thread that calls
        // send.
        host.context.startService(intent.putExtra(receiverExtra, new ResultReceiver(null) {
            // resultData is written before the volatile resultCode, so once the wait sees a code
            // the bundle is visible too. In the other order, a test could read a null bundle.
            @Override protected void onReceiveResult(int code, Bundle data) { resultData = data; resultCode = code; }
        }));
        host.panel.runUntil(() -> resultCode != null, PanelHost.WAIT_MS);
    }

    /**
     * Intent for XupChangePwd that names only the user and the new password.
     */
    private Intent changePassword(String password) {
        return new Intent(host.context, XupChangePwd.class)
                .putExtra("Current_UserName", "alice").putExtra("New_Password", password);
    }

    /**
     * Address book record for alice's principal. Tests pass null as the accessToken where the
     * bundle serves only to find the record.
     */
    private Bundle userConfig(String accessToken) {
        Bundle b = new Bundle();
        b.putString("principalId", "\\PN_LOCAL\\alice");
        b.putString("userId", "alice@mail");
        b.putString("accessToken", accessToken);
        b.putString("refreshToken", "refresh-1");
        b.putLong("expiresIn", 3600);
        return b;
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginChecks() throws Exception {
        // The change answers -1. After it, the old password must be refused with 0 and the new one
        // accepted with -1.
        startForAnswer(changePassword("secret2"), "Receiver");

        assertEquals(-1, (int) resultCode);
        assertEquals(0, host.panel.login("alice", "secret1", PanelHost.WAIT_MS));
        assertEquals(-1, host.panel.login("alice", "secret2", PanelHost.WAIT_MS));
    }

    @Test
    public void tooShortPasswordIsAnsweredCancelled() throws Exception {
        // abc is too short, so the answer must be 0 with status BadPassword in the result bundle.
        startForAnswer(changePassword("abc"), "Receiver");

        assertEquals(0, (int) resultCode);
        assertEquals("BadPassword", resultData.getString("status"));
    }

    @Test
    public void passwordChangeRefusedByTheDeviceIsAnsweredCancelled() throws Exception {
        // With usermgt reported as starting, the device refuses the change, and that must also
        // come back as 0.
        host.ws.serviceStarting("usermgt");
        startForAnswer(changePassword("secret2"), "Receiver");

        assertEquals(0, (int) resultCode);
    }

    @Test
    public void syncThruChangeReachesTheProviders() throws Exception {
        // A change of the SyncThru password kind through host.ws must reach the model's providers,
        // with STPK_ID_ONLY read back as PK_ID_ONLY.
        host.ws.setSyncThruPwdKind(SyncThruPwdKind.STPK_ID_ONLY);

        host.panel.runUntil(() -> AuthenticationApplication.getModel().getProviders().mSyncThru != null, PanelHost.WAIT_MS);
        assertEquals(PwdKind.PK_ID_ONLY, AuthenticationApplication.getModel().getProviders().getSyncThruLoginPwdKind());
    }

    @Test
    public void enabledCCCFeatureSetsTheCCCMode() throws Exception {
        // The CCC feature is turned on before CCCModeUpdater starts, and the model's mIsCCCMode
        // flag must follow.
        host.ws.ccc = true;
        host.context.startService(new Intent(host.context, CCCModeUpdater.class));

        host.panel.runUntil(() -> AuthenticationApplication.getModel().mIsCCCMode, PanelHost.WAIT_MS);
    }

    @Test
    public void colourMarkerMarksAColourMachine() throws Exception {
        // The colour setting is turned on before ColorIdentifyingService starts, and the static
        // AAConstants.sIsColorMachine must follow.
        host.ws.color = true;
        host.context.startService(new Intent(host.context, ColorIdentifyingService.class));

        host.panel.runUntil(() -> AAConstants.sIsColorMachine, PanelHost.WAIT_MS);
    }

    @Test
    public void usbStoreWebDavUriIsReturned() throws Exception {
        // This service takes its receiver under RESULT_RECEIVER rather than Receiver. For
        // STORAGE_TYPE 2 it must answer with /webdav/usb and the USB Memory name.
        startForAnswer(new Intent(host.context, WebDavUriRetreiverIntentService.class).putExtra("STORAGE_TYPE", 2), "RESULT_RECEIVER");

        assertEquals("URI_RETREIVE_SUCCESS", resultData.getString("STATUS"));
        assertEquals("/webdav/usb", resultData.getString("WEB_DAV_URI"));
        assertEquals("USB Memory", resultData.getString("STORAGE_MEDIA_NAME"));
    }

    @Test
    public void webDavUriRequestIsAnsweredFailedWhenTheDeviceRefusesIt() throws Exception {
        // Stores a printer entry whose secret the device refuses, so the URI request fails and the
        // service must still answer, with URI_RETREIVE_FAILED.
        LSMContentProviderHelper.insertPrinter(host.context, null, null, "outdated-secret", null);
        startForAnswer(new Intent(host.context, WebDavUriRetreiverIntentService.class).putExtra("STORAGE_TYPE", 2), "RESULT_RECEIVER");

        assertEquals("URI_RETREIVE_FAILED", resultData.getString("STATUS"));
    }

    @Test
    public void addedAppReachesTheModel() throws Exception {
        // The installed app must appear in the model under key "2", not under the "10000_400"
        // passed to installApp.
        host.ws.installApp("10000_400", "Scan", false);

        host.panel.runUntil(() -> AuthenticationApplication.getModel().getApps().get("2") != null, PanelHost.WAIT_MS);
        assertEquals("Scan", AuthenticationApplication.getModel().getApps().get("2").getAppName());
    }

    @Test
    @Config(qualifiers = "ar")
    public void appOnAnArabicPanelIsKeyedAndRemovedByItsPlainId() throws Exception {
        AppListUpdater.sIsInitialized = false; // true again once the list reload after the added app is applied
        host.ws.installApp("10000_400", "Scan", false);
        // Waiting for the flag rather than for the key means the lookup below runs on the reloaded
        // list. Under the ar locale the key must still be the plain "2" that appResourceId 2
        // removes.
        host.panel.runUntil(() -> AppListUpdater.sIsInitialized, PanelHost.WAIT_MS);
        assertEquals("Scan", AuthenticationApplication.getModel().getApps().get("2").getAppName());

        ExtAppRemovedEv removed = new ExtAppRemovedEv();
        removed.appResourceId = 2;
        host.panel.sendEvent(removed);
        host.panel.runUntil(() -> AuthenticationApplication.getModel().getApps().get("2") == null, PanelHost.WAIT_MS);
    }

    @Test
    public void userAddressBookConfigIsCreatedReadUpdatedAndDeleted() throws Exception {
        // alice logs in first, so the user record is written while she is the logged-in user.
        assertEquals(-1, host.panel.login("alice", "secret1", PanelHost.WAIT_MS));

        // The second update must overwrite the access token, and reading back the user id shows
        // the rest of the record is kept.
        AddressBookConfigHelper.updateAddressBookUserConfig(host.context, userConfig("access-1"));
        assertEquals("access-1", AddressBookConfigHelper.getAddressBookUserConfig(host.context, userConfig(null)).getAccessToken());
        AddressBookConfigHelper.updateAddressBookUserConfig(host.context, userConfig("access-2"));
        AddressBookUserConfig read = AddressBookConfigHelper.getAddressBookUserConfig(host.context, userConfig(null));
        assertEquals("access-2", read.getAccessToken());
        assertEquals("alice@mail", read.getUserId());

        // After deletion, reading with the same key must return null, not an empty record.
        AddressBookConfigHelper.deleteAddressBookUserConfig(host.context, userConfig(null));
        assertNull(AddressBookConfigHelper.getAddressBookUserConfig(host.context, userConfig(null)));
    }

    @Test
    public void addressBookSettingConfigIsReadAndUpdated() throws Exception {
        // Defaults before any change: the device address book flag is on and the other flag is
        // off.
        AddressBookSettingConfig before = AddressBookConfigHelper.getAddressBookSettingConfig(host.context);
        assertTrue(before.isDeviceAddressOn());
        assertFalse(before.isGoogleAddressOn());

        // Both flags flip in one update, so each key must be written for both checks below to
        // pass.
        Bundle change = new Bundle();
        change.putBoolean("isGoogleAddressBookOn", true);
        change.putBoolean("isDeviceAddressBookOn", false);
        AddressBookConfigHelper.updateAddressBookSettingConfig(host.context, change);
        AddressBookSettingConfig after = AddressBookConfigHelper.getAddressBookSettingConfig(host.context);
        assertTrue(after.isGoogleAddressOn());
        assertFalse(after.isDeviceAddressOn());
    }
}
