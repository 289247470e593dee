/*
 * Logs out the current user as an IntentService, carrying each request's power-save flag and
 * isFrom source into a forced-logout intent. It reads the user name from the device account's
 * metadata and finds the matching user account. If that account has a cached token, the XupLogout
 * service is started with the principal and token. Without a token, the accounts are reset locally
 * instead.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.Intent;

import com.sec.android.ngen.common.alib.systemcommon.intent.aa.LogoutIntent;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.PrinterInfo;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.UserDetails;
import com.sec.android.ngen.common.lib.auth.utils.AccountMetaInfo;
import com.sec.android.ngen.common.lib.auth.utils.AuthUtil;
import com.sec.android.ngen.common.lib.auth.utils.LoginCheck;

import net.obsalio.ui.local.android.lib.common.log.XLog;

public class NotificationPanelLogout extends IntentService{

    private static final String NOTIFICATION_PANEL_LOGOUT = "NotificationPanelLogoutService";
    /**
     * Serves both as the extra key and as the isFrom value sent when logout comes from power-save
     * mode.
     */
    private static final String POWERSAVEMODE = "poverSaveMode";
    private static final String IS_FROM = "isFrom";

    private static final String TAG = "AA";

    private boolean mIsFromPowerSave = false;
    private String mIsFromAppinstaller = "";

    /**
     * An IntentService must always have a constructor that calls the super constructor. The string supplied to the super constructor is used to give a name to the IntentService's background worker thread.
     */
    public NotificationPanelLogout() {
        super(NOTIFICATION_PANEL_LOGOUT);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mIsFromPowerSave = intent.getBooleanExtra(POWERSAVEMODE, false);
        mIsFromAppinstaller = intent.getStringExtra(IS_FROM);

        logoutForced();
    }

    private void logoutForced() {
        LogoutIntent osIntent = new LogoutIntent(LoginCheck.getLogoutForcedIntent());
        // Power-save takes precedence: when its flag is set, isFrom becomes "poverSaveMode" and
        // the caller's isFrom is dropped.
        osIntent.putExtra(IS_FROM, mIsFromPowerSave ? POWERSAVEMODE : mIsFromAppinstaller);
        String userName = null;
        @SuppressWarnings("deprecation")
        PrinterInfo pi = AAUtil.getPrinterInfo(getApplicationContext());
        // Without printer info no account can be looked up, so nothing happens, not even the local
        // reset.
        if (pi == null) {
            XLog.i(TAG, "PI NULL");
            return;
        }
        AccountManager mAccountManager = AccountManager.get(getApplicationContext());
        Account deviceAccount = AAUtil.getDeviceAccount(mAccountManager, pi);
        // getting user name from device account
        String existingName = AccountMetaInfo.getUserName(mAccountManager, deviceAccount);

        if (existingName != null) {
            // Keeps the part before the first "@": "user1@domain" gives "user1", a name without
            // "@" stays whole, and "@domain" gives an empty string.
            String tempUserName[] = existingName.split("@");
            userName = tempUserName[0];
        }

        if (userName != null) {
            XLog.i(TAG, "NotificationPanelLogout: userName = ", AAUtil.extractLoggableUserName(userName));
        }

        String principal = UserDetails.getUserPrincipal(this);

        if (principal != null) {
            XLog.i(TAG, "NotificationPanelLogout: principal = ", AAUtil.extractLoggableUserPrinciple(principal));
        } else {
            XLog.i(TAG, "principle is null while logout");
        }

        // userName is still null here when the device account has no stored name.
        Account userAccount = AAUtil.getUserAccount(mAccountManager, pi, userName);
        if (userAccount != null) {
            XLog.i(TAG, "NotificationPanelLogout: userAccount = ", AAUtil.extractLoggableUserAccount(userAccount.name));
            // peekAuthToken only reads the cached token and does not contact the authenticator.
            java.lang.String token = mAccountManager.peekAuthToken(userAccount, "com.sec.android.ngen.common.lib.auth");
            if (token != null) {
                XLog.i(TAG, "Starting logout intent");
                LogoutIntent.IntentParams intentParams = new LogoutIntent.IntentParams(principal, token);

                osIntent.putIntentParams(intentParams);
                osIntent.setClass(this, XupLogout.class);
                startService(osIntent);
            } else {
                XLog.i(TAG, "Token not present");
                // With no cached token there is nothing to send to the server, so the device and
                // user accounts are reset locally.
                AuthUtil.resetAccount(mAccountManager, AAUtil.getDeviceAccount(mAccountManager, pi), userAccount, null,
                        getApplicationContext(), null);
            }
            return;
        }
        // No user account matched, so no logout is sent and no reset is done.
        XLog.i(TAG, "account null");
    }
}
