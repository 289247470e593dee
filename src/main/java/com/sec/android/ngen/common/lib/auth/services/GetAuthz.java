/*
 * Fetches the authorities of one user principal from the device's authorizer endpoint and stores
 * them on that user's Android account. start queues the request with a user name and principal.
 * onHandleIntent loads those and any secret, token and authority-changed extras into fields,
 * resolves the user account, and then calls getUserAuthority. That method signs the request with
 * the printer's consumer key and secret plus the user's token and secret. It saves the raw reply,
 * marks admin users with a role, and optionally broadcasts an authorization change. Failures are
 * reported through the static AAConstants.sLOGIN_FAILED_UPCALL flag, and a success decrements
 * AAConstants.sLOGIN_COUNTER.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sec.android.ngen.common.alib.systemcommon.constants.AAConstants;
import com.sec.android.ngen.common.alib.systemcommon.intent.aa.AAContextChangedIntent;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.PrinterInfo;
import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.AuthHeader;
import com.sec.android.ngen.common.alib.systemcommon.util.ObjectMapper;
import com.sec.android.ngen.common.lib.auth.utils.AccountMetaInfo;

import java.net.HttpURLConnection;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.SensitiveStringWrapper;
import net.obsalio.ws.v1.SimpleAuthority;
import net.obsalio.ws.v1.authz.authorizer.Authorizer;
import net.obsalio.ws.v1.authz.authorizer.AuthorizerGetWSParams;
import net.obsalio.ws.v1.authz.authorizer.AuthorizerGetWSReturn;

/**
 * A {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class GetAuthz extends IntentService {
	private static final String TAG = "AA";
	public static final String GET_AUTHZ = "GetAuthz";
	/**
	 * These fields are filled by onHandleIntent on each intent and then read by getUserAuthority,
	 * so that method must only run after they are set.
	 */
	private UpClient mClient = null;
	private AccountManager am = null;
	private String mUsername = "";
	private String mPrincipal = "";
	private String mSecret = "";
	private String mToken = "";

	// User
	private Account mUser;

	public static final String GET_AUTHORIZER = "authz/authorizer";
    public static final String USER_NAME_TAG = "userName";
    public static final String PRINCIPAL_TAG = "principal";
	
	/**
	 * Taken from the "authority" extra and defaults to false; it decides whether an
	 * AACC_AUTHZ_CHANGED broadcast is sent after a successful fetch.
	 */
	private boolean mIsAuthorityChanged;

	/**
	 * An instance of this service must be launched for Get authorities.
	 */
	public GetAuthz() {
		super(GET_AUTHZ);
	}

    /**
     * GETs the authorizer for principalId and works only through side effects: account metadata,
     * the static login flags and an optional broadcast.
     */
    private boolean getUserAuthority(String principalId) {

        AuthorizerGetWSParams mAuthorizerGetparams = new AuthorizerGetWSParams();
        mAuthorizerGetparams.principalId = SensitiveStringWrapper.create(principalId);

        String accessUriAux = GET_AUTHORIZER;

        if (mClient != null) {
            PrinterInfo pi = AAUtil.getPrinterInfo(getApplicationContext());
            if (pi == null) {
                XLog.e(TAG, "pi null");
                return false;
            }

            // The signed header combines the printer's consumer key and secret with the user's
            // token and secret. Any of the last two may be null if the intent lacked the extras.
            String header = AuthHeader.makeSigned(pi.mConsumerKey.toString(),
                    pi.mConsumerSecret.toString(),
                    mToken,
                    mSecret);
            // Sets the Authorization header on the client built in onHandleIntent, so this
            // user-signed value is the one sent with the request.
            mClient.addHeader("Authorization", header);
            UpResponse resp = mClient.sendRequest("GET",
                    Uri.parse(accessUriAux),
                    mAuthorizerGetparams);

            // A missing response or empty content counts as a failed call and sets the
            // login-failed flag to 1.
            if (resp == null || resp.mContent == null) {
                XLog.e(TAG, "up resulted in a null response");
                AAConstants.sLOGIN_FAILED_UPCALL = 1;
                return false;
            }

            switch (resp.mHttpStatus) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_NOT_MODIFIED:

                    String jsonResp = new String(resp.mContent.toByteArray());
                    AuthorizerGetWSReturn authorizerGetWSReturn = ObjectMapper.map(jsonResp,
                            AuthorizerGetWSReturn.class);

                    if (authorizerGetWSReturn == null) {
                        XLog.e(TAG, "up resulted in a null response! returning");
                        AAConstants.sLOGIN_FAILED_UPCALL = 1;
                        return false;
                    }
                    Authorizer authorizer = authorizerGetWSReturn.body;

                    if (authorizer == null) {
                        XLog.e(TAG, "Authorizer is null");
                        AAConstants.sLOGIN_FAILED_UPCALL = 1;
                        return false;
                    }
                    List<?> complexAuthorities = authorizer.complexAuthorities;
                    List<?> simpleAuthorities = authorizer.simpleAuthorities;

                    XLog.i(TAG, "simpleAuthorites = ", simpleAuthorities);
                    XLog.i(TAG, "complexAuthorites = ", complexAuthorities);

                    // Only users whose simple authorities include SA_ADMIN_SETTING_MANAGE get a
                    // role stored; other users' role metadata is left unchanged.
                    if (simpleAuthorities != null
                            && simpleAuthorities.contains(SimpleAuthority.SA_ADMIN_SETTING_MANAGE)) {
                        // This local AccountManager shadows the field of the same name; the role
                        // goes to an account looked up again by mUsername, while the authorities
                        // below go to mUser.
                        AccountManager am = AccountManager.get(this);
                        Account acc = AAUtil.getUserAccount(am, pi, mUsername);
                        AccountMetaInfo.setUserRole(am, acc,
                                SimpleAuthority.SA_ADMIN_SETTING_MANAGE.getJsonString());
                    }

                    // Store authorities into user account.
                    AccountMetaInfo.setUserAuthorities(am, mUser,
                            new String(resp.mContent.toByteArray()));

                    if (mIsAuthorityChanged) {
                        XLog.i(TAG, "send broadcast..");
                        AAContextChangedIntent.broadcast(TAG, getApplicationContext(),
                                AAContextChangedIntent.Cause.AACC_AUTHZ_CHANGED);
                    }

                    // Decremented only on a 200 or 304 reply whose body mapped to an authorizer;
                    // every failure path sets the failed flag instead.
                    AAConstants.sLOGIN_COUNTER--;
                    break;
                default:
                    AAConstants.sLOGIN_FAILED_UPCALL = 1;
                    XLog.e(TAG, "UP call failed, status:", resp.mHttpStatus);
                    break;
            }
        } else {
            XLog.i(TAG, "UP client not available");
            AAConstants.sLOGIN_FAILED_UPCALL = 1;
        }
        // Every path returns false; onHandleIntent discards the value, so the outcome is carried
        // only by the static AAConstants fields.
        return false;
    }

    /**
     * Sets only the user name and principal; secret, token and authority are read from the intent
     * too, but start does not supply them.
     */
    public static void start(Context context, String userName, String principal) {
        Intent intent = new Intent(context, GetAuthz.class);
        intent.putExtra(USER_NAME_TAG, userName);
        intent.putExtra(PRINCIPAL_TAG, principal);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

		am = AccountManager.get(this);
		PrinterInfo pi = AAUtil.getPrinterInfo(getApplicationContext());
		mClient = AAUtil.getUpClientWithAuthHeader(getApplicationContext());
		mUsername = intent.getStringExtra(USER_NAME_TAG);
		mPrincipal = intent.getStringExtra(PRINCIPAL_TAG);
		// getStringExtra returns null for an absent extra, so these can be null when the service
		// is launched through start.
		mSecret = intent.getStringExtra("secret");
		mToken = intent.getStringExtra("token");
        mIsAuthorityChanged = intent.getBooleanExtra("authority", false);

        // A missing user name, principal or printer info returns without touching the login flags,
        // unlike a missing user account just below.
        if (mUsername == null || mPrincipal == null || pi == null) {
            XLog.i(TAG, "Either username or principal or pi is null");
            return;
        }
        mUser = AAUtil.getUserAccount(am, pi, mUsername);

        if (mUser == null) {
            XLog.i(TAG, "mUserAccount or pi is null");
            AAConstants.sLOGIN_FAILED_UPCALL = 1;
            return;
        }
        getUserAuthority(mPrincipal);
    }

}
