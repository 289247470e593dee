/*
 * Answers the system's requests for auth tokens of account type
 * "com.sec.android.ngen.common.lib.auth"; getAuthToken holds all the logic, and the other
 * overrides return null or a fixed "no features" result. A request is checked in this order:
 * context, token type, model initialization, then a stored user token, which is returned at once
 * if present. Otherwise the caller's options are read and, while holding a lock on
 * LoginCheck.class, the code decides whether a login page is needed. getLoginBundle then returns
 * an intent for the caller to launch; when no login is needed, an empty bundle comes back and a
 * widget may be told by broadcast. mIsFromWidget is instance state: getAuthToken writes it and
 * checkForWidgetBroadcast reads it.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.PrinterInfo;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.UserCredInfo;
import com.sec.android.ngen.common.alib.systemcommon.util.UserDetails;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;
import com.sec.android.ngen.common.lib.auth.model.LoginPages;
import com.sec.android.ngen.common.lib.auth.utils.AuthUtil;
import com.sec.android.ngen.common.lib.auth.utils.LoginCheck;

import net.obsalio.ui.local.android.lib.common.log.XLog;

/*
 * Account authenticator invoked by the system through the Account Authenticator service
 */
public class Authenticator extends AbstractAccountAuthenticator {

    /**
     * Action of the intent returned when the login pages model exists but has no login page loaded
     * yet (first branch of getLoginBundle).
     */
    private static final String LOGIN_PROGRESS = "com.sec.android.common.alib.auth.activities.LoginPageActivity";
    private static final String EXCEPTION = "Exception";
    private static final String TAG = "AA";
    private static final String AUTH_NOT_READY = "Auth Not Ready";
    private static final String CONTEXT_NULL = "Context null";
    /**
     * Context kept from the constructor; getAuthToken checks it for null before any model or user
     * lookup.
     */
    private Context mContext = null;
    private static final String INVALID_TOKEN = "Invalid AuthTokenType";
    /**
     * Only assigned when getAuthToken receives non-null options, from the "isFromWidget" key.
     */
    private boolean mIsFromWidget = false;

    public Authenticator(Context context) {
        super(context);
        mContext = context;
    }

    /*
     * Adding accounts is not supported; nothing is returned.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
            String[] requiredFeatures, Bundle options) {
        XLog.i(TAG, "addAccount()");
        return null;
    }

    /*
     * Editing properties is not supported; nothing is returned.
     *
     * @see
     * android.accounts.AbstractAccountAuthenticator#editProperties(android.accounts.AccountAuthenticatorResponse,
     * java.lang.String)
     */
    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        XLog.i(TAG, "editProperties()");
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.accounts.AbstractAccountAuthenticator#confirmCredentials(android.accounts.AccountAuthenticatorResponse,
     * android.accounts.Account, android.os.Bundle)
     */
    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        XLog.i(TAG, "confirmCredentials()");
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.accounts.AbstractAccountAuthenticator#getAuthToken(android.accounts.AccountAuthenticatorResponse,
     * android.accounts.Account, java.lang.String, android.os.Bundle)
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, final Account account, final String authTokenType,
            final Bundle options) throws NetworkErrorException {
        // Printer info is passed to token creation and to the device account lookup;
        // checkForModelInitilized only logs it.
        PrinterInfo PI = AAUtil.getPrinterInfo(mContext);
        AccountManager accountManager = AccountManager.get(mContext);
        if (mContext != null) {
            XLog.i(TAG, "isAAnitilized", UserDetails.isAAInitilized(mContext));
            // Only this token type is served; any other type gets an error bundle whose message is
            // INVALID_TOKEN.
            if (authTokenType.equals("com.sec.android.ngen.common.lib.auth")) {
                if (!(AuthenticationApplication.getModel().isInitialized())) {
                    XLog.i(TAG, "Model is not yet initialized.  Returning Error Message");

                    // Until the model is initialized, callers get KEY_ERROR_MESSAGE "Auth Not
                    // Ready" and no login intent.
                    return checkForModelInitilized(PI);
                }
                XLog.i(TAG, "Model initilized check token availability");
                AuthUtil.createTokenForDeviceAccount(mContext, accountManager, PI);
                // A logged-in user short-circuits the login checks: when both a user name and a
                // user token are stored, that token is returned with the device account's name.
                if (UserDetails.getUserName(mContext) != null) {
                    Account userAccount = AAUtil.getDeviceAccount(accountManager, PI);
                    final String authToken = UserDetails.getUserToken(mContext);
                    if (authToken != null) {
                        XLog.e(TAG, "user already loggedin");
                        return createBundle(authToken, userAccount);
                    }
                }

                boolean isFromFdi = false;
                boolean isNotificationPanel = false;
                boolean isUserInitiated = false;

                // The lock covers reading the options, resetting the static LoginCheck.sAppName
                // and the login decision, so the sAppName that getLoginBundle reads belongs to
                // this request.
                synchronized (LoginCheck.class) {
                // Bundle.getBoolean yields false for missing keys, and null options leave all
                // flags false, so such a call relies on uponAccess alone.
                if (options != null) {
                    isFromFdi = options.getBoolean("FromFdi");
                    isUserInitiated = options.getBoolean("user_initiated_login");
                    isNotificationPanel = options.getBoolean("notificationpanel_login");
                    mIsFromWidget = options.getBoolean("isFromWidget");
                    XLog.i(TAG, "user initiated", isUserInitiated);
                    XLog.i(TAG, "is from isNotificationPanel", isNotificationPanel);
                }

                try {
                    // Cleared before uponAccess so that a name left by an earlier request is not
                    // sent on as "foreGroundApp".
                    LoginCheck.sAppName = "";
                    // uponAccess is evaluated first on every request; the flags can force a login
                    // even when it returns false. Example: options with user_initiated_login=true
                    // and uponAccess false still produce the login intent. FDI requests need a
                    // login only when the providers report isFdiBlockingScreencopyReqd.
                    if ((LoginCheck.uponAccess(AuthenticationApplication.getModel().getProviders(), account, options, mContext))
                            || isUserInitiated || isNotificationPanel
                            || (isFromFdi && AuthenticationApplication.getModel().getProviders().isFdiBlockingScreencopyReqd(mContext))) {

                        return getLoginBundle(response, account, authTokenType, isUserInitiated, isNotificationPanel);
                    }
                    // For widgets, announce that no login is required
                    checkForWidgetBroadcast();
                } catch (Exception e) {
                    // Any exception from the login check is turned into an error bundle with
                    // message "Exception" and is not passed back to AccountManager.
                    XLog.i(TAG, "Exceptionoccured Returning Error Message", e.getMessage());
                    final Bundle result = new Bundle();
                    result.putString(AccountManager.KEY_ERROR_MESSAGE, EXCEPTION);
                    return result;
                }
                } // synchronized
                // Reached only when no login is needed: the empty bundle holds no token, no intent
                // and no error.
                XLog.i(TAG, "No auth required.");

                // this is an empty bundle
                return new Bundle();
            } else {
                final Bundle result = new Bundle();
                result.putString(AccountManager.KEY_ERROR_MESSAGE, INVALID_TOKEN);
                XLog.i("AA" + "Unknown AuthTokenType" + authTokenType + "---");
                return result;
            }
        } else {
            XLog.i(TAG, "context null");
            // Context null is reported through KEY_ERROR_MESSAGE rather than by throwing.
            final Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ERROR_MESSAGE, CONTEXT_NULL);
            return result;
        }
    }

    // check model initialization
    private Bundle checkForModelInitilized(PrinterInfo PI) {
        // The returned bundle is the same whether or not printer info exists; PI only affects what
        // is logged.
        if (PI == null) {
            XLog.e(TAG, "PI NULL");
        } else {
            XLog.e(TAG, "upstate", PI.mUpState);
        }
        Bundle errorBundle = new Bundle();
        errorBundle.putString(AccountManager.KEY_ERROR_MESSAGE, AUTH_NOT_READY);
        return errorBundle;
    }

    // Bundle received in widget is empty; so when no auth is required
    // broadcast can be used for doing user specific operations in widget
    private void checkForWidgetBroadcast() {
        // Sends only when the options last read had isFromWidget true, because a widget receives
        // just the empty bundle.
        if (mIsFromWidget) {
            Intent loginNotRequired = new Intent("net.obsalio.intent.action.Login_Not_Required");
            mContext.sendBroadcast(loginNotRequired);
            XLog.i(TAG, "login not required for the requested wiget");
        }
    }

    // Builds the result bundle holding the auth token
    private Bundle createBundle(String authToken, Account account) {
        final Bundle result = new Bundle();
        result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        // The account name comes from UserCredInfo for the device account; the type is the fixed
        // authenticator type.
        result.putString(AccountManager.KEY_ACCOUNT_NAME, UserCredInfo.getUserName(mContext, account));
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.sec.android.ngen.common.lib.auth");
        return result;
    }

    // returns login page based upon authentication configuration
    private Bundle getLoginBundle(AccountAuthenticatorResponse response, final Account account,
            final String authTokenType, boolean isUserInitiated, boolean isNotificationPanel) {
        // show login pages.
        final LoginPages mLoginPage = AuthenticationApplication.getModel().getLoginPages();
        // A null login pages model takes the else branch; only a model without a loaded page gets
        // the LOGIN_PROGRESS intent flagged with isLoginPageNotPresent.
        if (mLoginPage != null && mLoginPage.getLoginPage() == null) {
            Intent i = new Intent(LOGIN_PROGRESS);
            i.putExtra("isLoginPageNotPresent", true);
            i.putExtra("username", account.name);
            i.putExtra("authtokenType", authTokenType);
            i.putExtra("accountAuthenticatorResponse", response);
            i.putExtra("user_initiated_login", isUserInitiated);
            i.putExtra("notificationpanel_login", isNotificationPanel);
            // "foreGroundApp" is added only for logins triggered by uponAccess or FDI, not for
            // user or notification-panel logins, and carries the name LoginCheck.sAppName holds.
            if (!isUserInitiated && !isNotificationPanel) {
                i.putExtra("foreGroundApp", LoginCheck.sAppName);
            }
            final Bundle result = new Bundle();
            // Under KEY_INTENT, AccountManager hands the intent to the caller to launch; the
            // response parcel in the extras lets the launched screen deliver the result.
            result.putParcelable(AccountManager.KEY_INTENT, i);

            XLog.i(TAG, "Login page is yet to be loaded");

            return result;
        } else {
            // Same extras as the other branch, but the intent comes from LoginCheck.getLoginIntent
            // for the configured login pages.
            final Intent mIntent = LoginCheck.getLoginIntent(AuthenticationApplication.getModel().getLoginPages());
            mIntent.putExtra("username", account.name);
            mIntent.putExtra("authtokenType", authTokenType);
            mIntent.putExtra("accountAuthenticatorResponse", response);
            mIntent.putExtra("user_initiated_login", isUserInitiated);
            mIntent.putExtra("notificationpanel_login", isNotificationPanel);
            if (!isUserInitiated && !isNotificationPanel) {
                mIntent.putExtra("foreGroundApp", LoginCheck.sAppName);
            }

            final Bundle result = new Bundle();
            result.putParcelable(AccountManager.KEY_INTENT, mIntent);
            XLog.i(TAG, "Authentication required - passing back intent");

            return result;
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see android.accounts.AbstractAccountAuthenticator#getAuthTokenLabel(java.lang.String)
     */
    @Override
    public String getAuthTokenLabel(String authTokenType) {
        XLog.i(TAG, "getAuthTokenLabel()");
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.accounts.AbstractAccountAuthenticator#hasFeatures(android.accounts.AccountAuthenticatorResponse,
     * android.accounts.Account, java.lang.String[])
     */
    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        XLog.i(TAG, "hasFeatures()");
        // We don't support any features.
        final Bundle result = new Bundle();
        // Every feature query is answered false.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    /*
     * (non-Javadoc)
     * android.accounts.AbstractAccountAuthenticator#updateCredentials(android.accounts.AccountAuthenticatorResponse,
     * android.accounts.Account, java.lang.String, android.os.Bundle)
     */
    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options) {
        XLog.i(TAG, "updateCredentials()");
        return null;
    }
}
