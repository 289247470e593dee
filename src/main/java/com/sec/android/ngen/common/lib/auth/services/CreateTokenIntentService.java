/*
 * Creates a device access token and records it on the printer's accounts in the Android
 * AccountManager, running on the IntentService worker thread. onHandleIntent first checks whether
 * a logged-in user already has an unauthenticated token and secret; if so it copies them onto that
 * user's account and stops there. Otherwise it calls the static createToken, which POSTs to the
 * token manager endpoint and returns the parsed credentials. The credentials are then attached to
 * the device account. createToken is public and static, so it can also be called directly with any
 * Context.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.PrinterInfo;
import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.ObjectMapper;
import com.sec.android.ngen.common.alib.systemcommon.util.UpClientUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.UserCredInfo;
import com.sec.android.ngen.common.alib.systemcommon.util.UserDetails;
import com.sec.android.ngen.common.lib.auth.utils.AccountMetaInfo;

import java.net.HttpURLConnection;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.tokenmgt.TokenCredentials;
import net.obsalio.ws.v1.tokenmgt.tokenmanager.TokenManagerCreateTokenPostWSParams;
import net.obsalio.ws.v1.tokenmgt.tokenmanager.TokenManagerCreateTokenPostWSReturn;

public class CreateTokenIntentService extends IntentService {
    private static final String TAG = "AA";
    private static final String SERVICE_NAME = "CreateTokenIntentService";
    /**
     * Relative path; the UpClient returned by AAUtil resolves it, so no host or scheme is given
     * here.
     */
    private static final String CREATE_TOKEN = "tokenmgt/tokenmanager/createtoken";

    public CreateTokenIntentService() {
        super(SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The device account is looked up once here and kept in acct for the token step further
        // down; the user branch below does its own lookups.
        AccountManager am = AccountManager.get(this.getBaseContext());
        PrinterInfo pi = AAUtil.getPrinterInfo(getApplicationContext());
        Account acct = AAUtil.getDeviceAccount(am, pi);

        // With a known user name, an existing unauthenticated token pair takes priority: it is
        // copied onto the user account and the service returns without ever calling createToken.
        if (UserDetails.getUserName(getApplicationContext()) != null) {
            String username = null;
            pi = AAUtil.getPrinterInfo(getApplicationContext());
            if (pi == null) {
                XLog.i(TAG, "PI NULL");
                return;
            }
            Account deviceAccount = AAUtil.getDeviceAccount(am, pi);
            String mUsername = UserCredInfo.getUserName(getApplicationContext(), deviceAccount);
            // Strip the domain part of the user name.
            if (mUsername != null) {
                // split keeps the text before the first @, so "user@domain" becomes "user"; a name
                // without @ is kept whole.
                username = mUsername.split("@")[0];
            }
            Account userAcc = AAUtil.getUserAccount(am, pi, username);

            String unAuthSecret = UserDetails.getUnAuthenticatedSecret(getApplicationContext());
            String unAuthToken = UserDetails.getUnAuthenticatedToken(getApplicationContext());
            // Both values must be present; if either is null the code falls through to the normal
            // token creation below.
            if (unAuthSecret != null && unAuthToken != null) {
                AccountMetaInfo.setUserSecret(am, userAcc, UserDetails.getUnAuthenticatedSecret(
                        getApplicationContext()));
                am.setAuthToken(userAcc, "com.sec.android.ngen.common.lib.auth",
                        UserDetails.getUnAuthenticatedToken(getApplicationContext()));
                return;
            }
        }

        XLog.i(TAG, "Created LocalUI Account in AM");

        // The token request is sent before acct is checked, so a network call still happens when
        // the device account turns out to be missing.
        TokenCredentials tk = createToken(getApplicationContext());

        // acct comes from the first lookup at the top; it is null when that printer info or
        // account was missing.
        if (acct == null) {
            XLog.e(TAG, "Device account is null");
            return;
        }
        XLog.i(TAG, "For context ", this.getApplication(), " for account ", acct.name);

        if (tk != null && tk.token != null && tk.secret != null) {
            // The account is added with no password and no extras, then the token and secret are
            // attached to it under the same auth token type the user branch uses.
            am.addAccountExplicitly(acct, null, null);
            am.setAuthToken(acct, "com.sec.android.ngen.common.lib.auth", tk.token.getString());
            AccountMetaInfo.setUserSecret(am, acct, tk.secret.getString());
        } else {
            XLog.e(TAG, "TokCred or token or secret is null!");
        }
    }

    /**
     * POSTs an empty create-token request through the client that carries the auth header and
     * returns the body of the parsed reply. It returns null when there is no client, no response,
     * an unmapped reply or a status outside the success cases.
     */
    public static TokenCredentials createToken(Context ctx) {
        TokenCredentials body = null;

        TokenManagerCreateTokenPostWSParams mTokenManagerCreateToken =
                new TokenManagerCreateTokenPostWSParams();

        XLog.i(TAG, "calling send request for createtoken");

        UpClient upc = AAUtil.getUpClientWithAuthHeader(ctx);

        if (upc == null) {
            XLog.i(TAG, "upc null");
            return null;
        }

        UpResponse resp = upc.sendRequest("POST",
                Uri.parse(CREATE_TOKEN), mTokenManagerCreateToken);

        if (resp == null) {
            XLog.i(TAG, "resp null");
            return null;
        }

        // 200, 201 and 304 are parsed. 401 and 403 return null without logging anything. Any other
        // status is logged through UpClientUtil and also returns null.
        switch (resp.mHttpStatus) {
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_CREATED:
            case HttpURLConnection.HTTP_NOT_MODIFIED:
                // Response is mapped to TokenManagerCreateTokenPostWSReturn object.
                String jsonResp = new String(resp.mContent.toByteArray());
                TokenManagerCreateTokenPostWSReturn createTokenReturn =
                        ObjectMapper.map(jsonResp, TokenManagerCreateTokenPostWSReturn.class);
                if (createTokenReturn != null)
                    body = createTokenReturn.body;
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
            case HttpURLConnection.HTTP_FORBIDDEN:
                break;
            default:
                UpClientUtil.log(TAG, resp);
                break;
        }

        return body;
    }
}
