/*
 * Logs a principal out of the UP service and then clears its local accounts. onHandleIntent builds
 * a UpClient from the printer's base URI and reads the principal and auth token from the
 * LogoutIntent. It signs requests with an OAuth PLAINTEXT header built by makeAuthHeaderValue,
 * using the user token and secret or, failing those, the unauthenticated pair. If neither pair
 * exists, it resets the accounts without calling the server. After a successful revokeauth POST,
 * it clears the session timer, may launch the login activity and resets the accounts. A failed
 * revoke broadcasts AACC_LOGOUT_FAILED instead.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.sec.android.ngen.common.alib.systemcommon.intent.aa.AAContextChangedIntent;
import com.sec.android.ngen.common.alib.systemcommon.intent.aa.LogoutIntent;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.PrinterInfo;
import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.UpClientUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.UserDetails;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;
import com.sec.android.ngen.common.lib.auth.model.Providers;
import com.sec.android.ngen.common.lib.auth.utils.AuthUtil;
import com.sec.android.ngen.common.lib.auth.utils.SessionTimer;
import java.net.HttpURLConnection;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.SensitiveStringWrapper;
import net.obsalio.ws.v1.authc.authsequences.AuthSequencesRevokeAuthPostWSParams;

/**
 * Logs the principal out by revoking its authentication and resetting the
 * accounts.
 */
public class XupLogout extends IntentService {
    private static final String TAG = "AA";

    private static final String XUP_LOGOUT = "XupLogout";

    /**
     * Relative path, resolved against the base URI the client is built with in onHandleIntent.
     */
    private static final Uri AUTHC_AUTHSEQUENCES_REVOKE_AUTH_URI = Uri
            .parse("authc/authsequences/revokeauth");

    /**
     * Fragments joined by makeAuthHeaderValue; each key fragment ends with an opening double
     * quote, and KEY_SEPERATOR closes the value and adds a comma.
     */
    private static final String OAUTH_CONSUMER_KEY = "oauth_consumer_key=\"";
    private static final String KEY_SEPERATOR = "\",";
    private static final String OAUTH_SIGN_METHOD = "oauth_signature_method=\"";
    private static final String OAUTH_TOKEN = "oauth_token=\"";
    private static final String OAUTH_SIGN = "oauth_signature=\"";
    private static final char AND = '&';
    private static final char SLASH = '"';
    private static final String PLAINTEXT = "PLAINTEXT";

    private static final String OAUTH = "OAuth ";
    private static final String AUTHORIZATION = "Authorization";
    /**
     * Compared as an exact string with the "isFrom" extra; only this value makes a failed revoke
     * count as success.
     */
    private static final String POWERSAVEMODE = "poverSaveMode";

    /**
     * Holds the "isFrom" extra of the current intent; revokeAuth and AuthUtil.resetAccount both
     * read it.
     */
    private String mIsLogoutFrom = null;
    private UpClient mClient = null;

    private LogoutIntent.IntentParams mXupParams = null;

    public XupLogout() {
        super(XUP_LOGOUT);
    }

    /**
     * Log the user out.
     *
     * @return true if the user has be logged out successfully, false otherwise.
     */
    private boolean logout(String userName, String token) {
        // The result comes straight from revokeAuth, which posts only the user name.
        return revokeAuth(userName);
    }

    /**
     * Builds the OAuth Authorization header value for our user session
     *
     * @param consumerKey
     *            the clients consumer key
     * @param sharedSecret
     *            shared secret associated with the clients consumer key
     * @param token
     *            user authentication token
     * @param secret
     *            secret specific to the user session
     * @return the Authorization header value
     */
    public static String makeAuthHeaderValue(CharSequence consumerKey,
            CharSequence sharedSecret, String token, String secret) {
        // For key "ck", shared secret "ss", token "t" and secret "s", the result is OAuth
        // oauth_consumer_key="ck",oauth_signature_method="PLAINTEXT",oauth_token="t",oauth_signature="ss&s"
        // followed by nothing else. The 180 is only a starting capacity; the builder grows if
        // needed.
        StringBuilder authTokenValue = new StringBuilder(180);
        authTokenValue.append(OAUTH).append(OAUTH_CONSUMER_KEY)
                .append(consumerKey).append(KEY_SEPERATOR)
                .append(OAUTH_SIGN_METHOD).append(PLAINTEXT)
                .append(KEY_SEPERATOR);
        // The token part and the secret after '&' are added only when both token and secret are
        // non-null. With either one null, the signature becomes "ss&" for the example values.
        if (token != null && secret != null) {
            authTokenValue.append(OAUTH_TOKEN).append(token)
                    .append(KEY_SEPERATOR);
        }
        authTokenValue.append(OAUTH_SIGN).append(sharedSecret);
        authTokenValue.append(AND);
        if (token != null && secret != null) {
            authTokenValue.append(secret);
        }

        // SLASH holds the closing double quote that ends the signature value.
        authTokenValue.append(SLASH);

        return authTokenValue.toString();
    }

    /**
     * Logout the principal from the current session
     *
     * @param principal
     *            Human readable identifier previously provided by Account
     *            Service. This may be the internal identifier, email address,
     *            user name, or whatever application specific identifier should
     *            be used based on the the authentication service being used.
     *
     * @return true if the revoke succeeded or the logout came from power save
     *         mode, false otherwise
     */
    private boolean revokeAuth(String principal) {
        AuthSequencesRevokeAuthPostWSParams revokeAuthPostObj = new AuthSequencesRevokeAuthPostWSParams();
        revokeAuthPostObj.principalId = SensitiveStringWrapper.create(principal);
        XLog.i(TAG, "calling send request for revokeauth");
        // The principal is sent as a sensitive string in a POST to authc/authsequences/revokeauth,
        // carrying whatever headers onHandleIntent set on mClient.
        UpResponse resp = mClient.sendRequest("POST",
                AUTHC_AUTHSEQUENCES_REVOKE_AUTH_URI, revokeAuthPostObj);
        int status = resp.mHttpStatus;
        // Only 200 and 304 count as success. Any other status is a failure unless the logout came
        // from power save mode, where the failure is logged and true is returned so local cleanup
        // still runs.
        if (status != HttpURLConnection.HTTP_OK
                && status != HttpURLConnection.HTTP_NOT_MODIFIED) {

            if (POWERSAVEMODE.equals(mIsLogoutFrom)) {
                XLog.e(TAG, "Logout from powesave failed");
                return true;
            } else {
                UpClientUtil.log(TAG, resp);
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        PrinterInfo pi = AAUtil.getPrinterInfo(getApplicationContext());
        if (pi == null) {
            XLog.e(TAG, "printer info is null");
            return;
        }

        // A new client is built for each intent, so the Authorization header added below does not
        // carry over from an earlier logout.
        this.mClient = new UpClient(pi.mBaseUri);

        mIsLogoutFrom = intent.getStringExtra("isFrom");

        // The principal and auth token come from the LogoutIntent parameters; null parameters end
        // the logout with only a log line.
        LogoutIntent li = new LogoutIntent(intent);
        mXupParams = li.getIntentParams();
        if (mXupParams != null) {
            String authToken = mXupParams.mAuthToken;
            String principal = mXupParams.mPrincipal;
            if (principal == null) {
                XLog.i("AAprincipal is null");
                return;
            }
            String userToken = UserDetails
                    .getUserToken(getApplicationContext());
            String userSecret = UserDetails
                    .getUserSecret(getApplicationContext());

            XLog.i(TAG, "token while logout", userToken != null);
            XLog.i(TAG, "secret while logout", userSecret != null);

            // When either user value is missing, the unauthenticated token and secret are tried as
            // the signing pair.
            if (userToken == null || userSecret == null) {
                // step -1 check whether unauth tokens are present or not.
                XLog.e(TAG, "Something  wrong......");
                userToken = UserDetails
                        .getUnAuthenticatedToken(getApplicationContext());
                userSecret = UserDetails
                        .getUnAuthenticatedSecret(getApplicationContext());

                // With no usable pair at all, the user and device accounts are reset locally and
                // no revoke request is sent.
                if (userToken == null || userSecret == null) {
                    XLog.e(TAG, "Something really wrong......");
                    AccountManager am = AccountManager.get(getBaseContext());
                    Account userAccount = AAUtil.getUserAccount(am, pi,
                            principal);
                    Account suppliantAccount = AAUtil.getDeviceAccount(am, pi);

                    AuthUtil.resetAccount(am, suppliantAccount, userAccount,
                            authToken, getApplicationContext(), mIsLogoutFrom);
                    return;
                }
            }

            // The header must be set before logout sends the request, because revokeAuth relies on
            // mClient carrying it.
            String sign = makeAuthHeaderValue(pi.mConsumerKey,
                    pi.mConsumerSecret, userToken, userSecret);
            this.mClient.addHeader(AUTHORIZATION, sign);
            this.mClient.disablePersistence();

            boolean loggedOut = logout(principal, authToken);

            if (loggedOut) {
                XLog.e(TAG, "logout successful for principal = ",
                        AAUtil.extractLoggableUserPrinciple(principal),
                        " token = ", authToken != null);
                // Setting the timer's remaining value to -1 is done only after a successful
                // revoke.
                SessionTimer.sRemains = -1;
                XLog.i(TAG, "Logging out successful-1");

                Providers providersModel = AuthenticationApplication.getModel()
                        .getProviders();
                // The login activity is started as a new task only when the providers model asks
                // for the FDI blocking screen; otherwise the model is just logged.
                if (providersModel != null
                        && providersModel
                                .isFdiBlockingScreenLaunchReqd(getApplicationContext()) == true) {

                    XLog.i(TAG, "FDI login for basic mode");
                    Intent loginActivityIntent = new Intent(
                            "com.sec.android.common.alib.auth.activities.LoginActivity");
                    loginActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext()
                            .startActivity(loginActivityIntent);
                } else {

                    XLog.i(TAG, "providers =", providersModel);
                }

                // remove account & reset tokens
                AccountManager am = AccountManager.get(getBaseContext());
                // Local accounts are reset only after the revoke succeeded (or counted as success
                // in power save mode), using the same account lookup as the no-token path above.
                Account userAccount = AAUtil.getUserAccount(am, pi, principal);
                Account suppliantAccount = AAUtil.getDeviceAccount(am, pi);

                AuthUtil.resetAccount(am, suppliantAccount, userAccount,
                        authToken, getApplicationContext(), mIsLogoutFrom);

            } else {
                // On failure the accounts stay in place, and other components are told through an
                // AA context changed broadcast with cause AACC_LOGOUT_FAILED.
                XLog.i(TAG, "Logging canceled");
                AAContextChangedIntent.broadcast(TAG,
                        getApplicationContext(),
                        AAContextChangedIntent.Cause.AACC_LOGOUT_FAILED);
            }

        } else {
            XLog.i(TAG, "cancelling logout");
        }
    }

}
