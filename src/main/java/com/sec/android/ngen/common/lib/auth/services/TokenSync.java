/*
 * Synchronizes the device account stored in Android's AccountManager with the token-management web
 * service. An account is reset when its token or secret is missing, the server rejects it, or it
 * no longer backs any context credentials. onHandleIntent reads printer info and the account list.
 * It either asks AuthUtil to create a device token or passes the device account to
 * synchAccountsWithXUP, which signs a request and hands it to processAccount, which may call
 * processAuthCredInfoList. The per-run flags mIsModelInitilized and mIsFromMemoryClear carry state
 * between these steps and decide whether the initialization tracker hears success or failure.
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
import com.sec.android.ngen.common.alib.systemcommon.util.AuthHeader;
import com.sec.android.ngen.common.alib.systemcommon.util.ObjectMapper;
import com.sec.android.ngen.common.alib.systemcommon.util.UpClientUtil;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;
import com.sec.android.ngen.common.lib.auth.utils.AccountMetaInfo;
import com.sec.android.ngen.common.lib.auth.utils.AuthUtil;

import java.util.ArrayList;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.SensitiveStringWrapper;
import net.obsalio.ws.v1.tokenmgt.tokenmanager.TokenManager;
import net.obsalio.ws.v1.tokenmgt.tokenmanager.TokenManagerGetWSParams;
import net.obsalio.ws.v1.tokenmgt.tokenmanager.TokenManagerGetWSReturn;

import org.apache.http.HttpStatus;

/**
 * AAL token update will be done in this class. 
 *
 */
public class TokenSync extends IntentService {

    private final static String TAG = "AA";
    private final static String TOKEN_SYNC = "TokenSync";
    /**
     * Boolean extra key; when true, every synchronized account is reset instead of being checked
     * against the server, and the tracker is told neither success nor failure.
     */
    public final static String IS_FROM_MEMORY_CLEAR = "isFromMemoryClear";
    /**
     * Cleared by processAccount on a null response or an unexpected status; onHandleIntent sets it
     * back to true first, so it reflects only the current run.
     */
    private boolean mIsModelInitilized = true;
    /**
     * Copied from the intent extra at the start of each run; IntentService handles intents one at
     * a time on its worker thread, so runs do not overlap on this field.
     */
    private boolean mIsFromMemoryClear = false;
    private static final String TOKEN_MGT = "tokenmgt/tokenmanager";

    public TokenSync() {
        super(TOKEN_SYNC);
    }

    /**
     * Queries the token manager for one account and acts on the HTTP status. A 200 or 304 stores
     * the returned context credentials in the model, then either checks the primary principal or,
     * for an empty list, resets the account under the user name recorded in AccountManager. A 201,
     * 401 or 403 resets the account as invalid. A null response or any other status marks the run
     * as failed without touching the account.
     */
    private void processAccount(UpClient upClient, TokenManagerGetWSParams tokenManagerGetParams,
            Account account, String authToken) {
        XLog.i(TAG, "Token sync process account");
        PrinterInfo pi = AAUtil.getPrinterInfo(getApplicationContext());
        Context context = getApplicationContext();
        AccountManager accountManager = AccountManager.get(this);
        // The device account is used only by the invalid-token branch below.
        Account deviceAccount = AAUtil.getDeviceAccount(accountManager, pi);

        // get the token
        UpResponse resp = upClient.sendRequest("GET", Uri.parse(TOKEN_MGT),
                tokenManagerGetParams);
        if (resp == null) {
            XLog.e(TAG, "Got null response");
            mIsModelInitilized = false;
            return;
        }

        int statusCode = resp.mHttpStatus;
        switch (statusCode) {
            case HttpStatus.SC_OK:
            case HttpStatus.SC_NOT_MODIFIED:
                XLog.i(TAG, "Account", account.name, " is valid.");
                // A success status with no content returns without clearing mIsModelInitilized, so
                // the run still counts as successful; the same holds for a null mapping result or
                // a null body below.
                if (resp.mContent == null) {
                    XLog.e(TAG, "resp.mContent is null");
                    return;
                }
                TokenManagerGetWSReturn wsRet = ObjectMapper.map(new String(
                        resp.mContent.toByteArray()), TokenManagerGetWSReturn.class);
                if (wsRet == null) {
                    XLog.i(TAG, "wsRet null");
                    XLog.i(TAG, "Model not initialized");
                    return;
                }

                TokenManager tk = wsRet.body;

                if (tk == null) {
                    return;
                }
                final List contextCredentials 
                        = tk.getContextCredentials();
               // The list goes to the model's put before the size check, so an empty or null list
               // also reaches the model.
               AuthenticationApplication.getModel().getAC().put(contextCredentials);

                // A null list takes the same path as a non-empty one; only a size of exactly 0
                // resets the account. Example: size 3 goes to processAuthCredInfoList, size 0
                // resets, and null goes to processAuthCredInfoList.
                if ((contextCredentials == null) || (contextCredentials.size() != 0)) {

                    if (contextCredentials != null) {
                        XLog.i(TAG, "authCred size", contextCredentials.size());
                    }
                    processAuthCredInfoList(wsRet, account, authToken);
                } else {
                    XLog.i(TAG, "AuthCredentialList came in with size '0'.Resetting account");
                    String activeUser = AccountMetaInfo.getUserName(accountManager, account);
                    XLog.i(TAG, "active user is", activeUser);
                    if (activeUser == null) {
                        XLog.e(TAG, "ActiveUser is null; cannot reset account; Returning");
                        return;
                    }
                    // Builds an account object from the stored user name with the auth account
                    // type, so resetAccount receives both the synchronized account and the
                    // user-named one.
                    Account oldAccount = new Account(activeUser,
                            "com.sec.android.ngen.common.lib.auth");
                    AuthUtil.resetAccount(accountManager, account,
                            oldAccount, authToken, context, TOKEN_SYNC);
                }
                break;
            // A 201 is grouped with 401 and 403 and treated as an invalid token.
            case HttpStatus.SC_CREATED:
            case HttpStatus.SC_UNAUTHORIZED:
            case HttpStatus.SC_FORBIDDEN:
                XLog.w(TAG, "Token for account ", account.name, " is INVALID, invalidating in AM!");
                AuthUtil.resetAccount(accountManager, deviceAccount, account, authToken, context, TOKEN_SYNC);
                break;
            // Only this branch and the null response clear mIsModelInitilized, which makes
            // onHandleIntent report modelUpdateFailed unless this is a memory-clear run.
            default:
                XLog.e(TAG, "UP call failed, status:", statusCode);
                mIsModelInitilized = false;
                break;
        }

    }

    /**
     * Resets the account when the response reports no established primary principal; otherwise it
     * only logs. It reads wsRet.body without a null check, relying on processAccount having
     * returned earlier when the body was null.
     */
    private void processAuthCredInfoList(TokenManagerGetWSReturn wsRet, Account account,
            String authToken) {
        XLog.i(TAG, "processAuthCredInfoList");
        if (wsRet != null) {
            boolean isPrimaryPrincipalEstablished = wsRet.body.primaryPrincipalEstablished;
            if (!isPrimaryPrincipalEstablished) {
                AccountManager am = AccountManager.get(this);
                String activeUser = AccountMetaInfo
                        .getUserName(am, account);
                XLog.i(TAG, "primaryPrincipalEstablished is false.  And active user in AM is",
                        activeUser);
                // Without a recorded user name no second account can be built, so the reset is
                // skipped and the account is left as it is.
                if (activeUser == null) {
                    XLog.e(TAG, "ActiveUser is null; cannot reset account; Returning");
                    return;
                }
                Account oldAccount = new Account(activeUser,
                        "com.sec.android.ngen.common.lib.auth");
                AuthUtil.resetAccount(am, account,
                        oldAccount, authToken, getApplicationContext(), TOKEN_SYNC);
            } else {
                XLog.i(TAG, "user seems to be logged in", account);
            }
        }
    }


    /**
     * Checks each listed account. On a memory-clear run every account is reset. Otherwise an
     * account with both an AccountManager token and a stored secret is sent through processAccount
     * with a signed header, and one missing either is reset.
     */
    private void synchAccountsWithXUP(List<Account> accounts, PrinterInfo pi,
            Intent intent) {
        XLog.i(TAG, "synchAccountsWithXUP");
        UpClient upClient = UpClientUtil.getUpClientWithAuthHeader(getApplicationContext());

        if (upClient == null) {
            XLog.w(TAG, "Upclient is null");
            return;
        }
        Context context = getApplicationContext();
        AccountManager accountManager = AccountManager.get(this);
        // Resolved once before the loop; it is the account passed first to resetAccount in both
        // reset branches below.
        Account deviceAccount = AAUtil.getDeviceAccount(accountManager, pi);

        TokenManagerGetWSParams tmParams = null;
        for (Account account : accounts) {
            XLog.i(TAG, "Account check");
            String userSecret = AccountMetaInfo.getUserSecret(accountManager, account);
            XLog.i(TAG, "secret for  account ", account.name);
            String token = accountManager.peekAuthToken(account, "com.sec.android.ngen.common.lib.auth");
            XLog.i(TAG, "token from account manager", account.name);
            if (mIsFromMemoryClear) {
                XLog.w(TAG, "Memory clear done, resetting any AM Data");
                AuthUtil.resetAccount(accountManager, deviceAccount, account, token, context,
                        IS_FROM_MEMORY_CLEAR);
            } else {
                if ((token != null) && (userSecret != null)) {
                    // The header combines the printer's consumer key and secret with this
                    // account's token and secret; addHeader is applied to the shared client before
                    // each account's request.
                    String headerValue = AuthHeader.makeSigned(pi.mConsumerKey.toString(),
                            pi.mConsumerSecret.toString(), token, userSecret);
                    upClient.addHeader("Authorization", headerValue);
                    tmParams = new TokenManagerGetWSParams();
                    // Limits the response content to the body, which processAccount maps into
                    // TokenManagerGetWSReturn.
                    List<String> contentFilter = new ArrayList<String>();
                    contentFilter.add("body");
                    tmParams.contentFilter = contentFilter;
                    // The token is sent both in the signed header and, wrapped, as a request
                    // parameter.
                    tmParams.token = SensitiveStringWrapper.create(token);
                    XLog.i(TAG, "calling process account");
                    processAccount(upClient, tmParams, account, token);

                } else {
                    XLog.i(TAG, "resetting account which has secret/ token null");
                    AuthUtil.resetAccount(accountManager, deviceAccount, account, token, context,
                            TOKEN_SYNC);
                }

            }
        }

    }

    /**
     * Chooses among three paths by account list: no accounts, only an account named anonymous, or
     * anything else. In the first two, while the model is initializing and no failure is recorded,
     * the tracker hears of the update with the action set to TOKEN_SYNC and a device token is
     * created. Otherwise only the device account is synchronized, and the tracker then hears
     * success or failure, except on a memory-clear run.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Reset at the start of each run so a failure from an earlier intent cannot carry over.
        mIsModelInitilized = true;
        PrinterInfo pi = AAUtil.getPrinterInfo(getApplicationContext());
        mIsFromMemoryClear  = intent.getBooleanExtra(IS_FROM_MEMORY_CLEAR, false);
        if(pi == null){
            XLog.i(TAG, "pi is null");
            return;
        }
            
        Context context = getApplicationContext();

        List<Account> accounts = new ArrayList<Account>();
        XLog.i(TAG, "TokenSync pi.mUId",pi.mUId);
        // get the account list from account manager
        AccountManager accountManager = AccountManager.get(this);
        Account[] accountList = accountManager.getAccountsByType("com.sec.android.ngen.common.lib.auth");
        XLog.i(TAG, "Starting token sync.....", accountList);
        // With no accounts, a device token is created only while the model is initializing;
        // otherwise control falls through to the final check below.
        if ((accountList == null) || (accountList.length == 0)) {
            XLog.i(TAG, "TokenSync accounts.length", accountList.length);
            // Report the update and create the device token if the model is initializing
            if (AuthenticationApplication.getModel().isInitializing() && mIsModelInitilized) {
                intent.setAction(TOKEN_SYNC);
                if (AuthenticationApplication.getModelInitializationTracker() != null) {
                    AuthenticationApplication.getModelInitializationTracker().modelUpdated(
                            getApplicationContext(), intent);
                }
                AuthUtil.createTokenForDeviceAccount(context,
                        accountManager, pi);
                return;
            } else {
                XLog.i(TAG, "Model seems to be initilized");
            }
        } else if ((accountList.length == 1) && (accountList[0].name.equals("anonymous"))) {

            // A lone account named anonymous is treated like no account: a device token is created
            // during initialization, and otherwise the run ends with nothing to sync.
            if (AuthenticationApplication.getModel().isInitializing() && mIsModelInitilized) {
                intent.setAction(TOKEN_SYNC);
                if (AuthenticationApplication.getModelInitializationTracker() != null) {
                    AuthenticationApplication.getModelInitializationTracker().modelUpdated(
                            getApplicationContext(), intent);
                }
                AuthUtil.createTokenForDeviceAccount(context,
                        accountManager, pi);
                return;
            } else {
                XLog.i(TAG, "No Token sync required");
                return;
            }
        } else {
            // Updating only the device account to be synched
            Account account = AAUtil.getDeviceAccount(AccountManager.get(context), pi);
            accounts.add(account);
            synchAccountsWithXUP(accounts, pi, intent);
            if (AuthenticationApplication.getModelInitializationTracker() == null) {
                XLog.i(TAG, "Cannot update model getModelInitializationTracker null");
                return;
            } else if (mIsModelInitilized && !mIsFromMemoryClear) {
                if (AuthenticationApplication.getModel().isInitializing()) {
                    AuthenticationApplication.getModelInitializationTracker().modelUpdated(
                            getApplicationContext(), intent);
                }
            } else if (!mIsModelInitilized && !mIsFromMemoryClear) {
                AuthenticationApplication.getModelInitializationTracker().modelUpdateFailed(intent,
                        getApplicationContext());
            }
            return;
        }
        // Reached when the device token step was skipped because the model had finished
        // initializing.
        if (AuthenticationApplication.getModel().isInitializing()) {
            AuthenticationApplication.getModelInitializationTracker().modelUpdated(
                    getApplicationContext(), intent);
        } else {
            XLog.i(TAG, "Model state is not correct to do AA init");
        }
    }

}
