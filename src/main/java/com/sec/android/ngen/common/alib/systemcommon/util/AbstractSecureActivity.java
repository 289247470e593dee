/*
 * Gates an app's screens behind an account-manager auth token check and turns AA context-change
 * broadcasts into subclass callbacks. On each resume, authCheck asks AAUtil for the user list. It
 * then either reports success directly or calls tokenCheck, which requests a token from
 * AccountManager for a fixed account type and hands the future to AuthTokenCallback. That callback
 * reads the returned bundle and reports success, reports an error, or launches the login intent
 * the authenticator supplied. A login started for result comes back through onActivityResult as
 * onLoginResult. Two receivers share one intent filter: mLogoutReceiver lives from onCreate to
 * onDestroy, and mAACCRcvr lives from onStart to onStop.
 */
package com.sec.android.ngen.common.alib.systemcommon.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sec.android.ngen.common.alib.systemcommon.intent.aa.AAContextChangedIntent;
import com.sec.android.ngen.common.alib.systemcommon.intent.aa.LoginRespIntent;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.PrinterInfo;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.helper.LSMContentProviderHelper;
import com.sec.android.ngen.common.lib.auth.services.WebEnvIntentService;

import java.util.ArrayList;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.authc.providers.AuthMode;

/**
 * This abstract class should be inherited by all apps in the service mode and
 * web environment that wish to access restricted information and resources. The
 * apps should implement the callbacks to access restricted information and
 * handle session cancellation
 *
 */
public abstract class AbstractSecureActivity extends Activity {

    private static final String TAG = "AbstractSecureActivity";
    /**
     * Request code for login activities started for result. It is also the base of the two logout
     * codes: 0xFF01 + 2 gives 0xFF03 for timer expiry, and 0xFF01 + 3 gives 0xFF04 for session
     * removal.
     */
    private static final int LOGIN_RESULT_CODE = 0xFF01;
    /**
     * Used only as a log label next to the app id.
     */
    private static final String AAP_ID = "AppId";
    /**
     * Extra put on a web environment login intent when the token request was not started by
     * login().
     */
    private static final String SHOWBYANDROID = "ShowByAndroidLui";
    /**
     * Assigned in onCreate, so tokenCheck and everything that calls it need onCreate to have run
     * first.
     */
    private AccountManager mAccountManager;
    /**
     * Set by login() just before its token request, so the asynchronous AuthTokenCallback can tell
     * a user-started login from an automatic check. It is cleared at the end of the branch that
     * launches login intents.
     */
    private boolean mIsLoginMethodCalled = false;

    /**
     * Action of the default login activity, used when the web environment
     * login activity cannot be started.
     */
    static final String XUP_LOGIN = "com.sec.android.common.alib.auth.activities.LoginActivity";

    /**
     * Name of the user that was already logged in when the auth token was
     * obtained.
     */
    protected static String sAlreadyLoggedUser = "";

    /**
     * Special constant to indicate Login was successful because of already
     * logged in user.
     *
     * @hide
     */
    protected static final int TOKEN_PRESENT = -3;

    /**
     * Special constant to indicate that logout was forced because of time out.
     *
     * @hide
     */
    protected static final int LOGOUT_FORCED_TIMEREXPIRED_RESULT_CODE = LOGIN_RESULT_CODE + 2;

    /**
     * Special constant to indicate that logout was forced because there is no
     * valid online session.
     *
     * @hide
     */
    protected static final int LOGOUT_FORCED_SESSIONREMOVED_RESULT_CODE = LOGIN_RESULT_CODE + 3;

    /**
     * Log message used when the login activity is about to be launched.
     *
     * @hide
     */
    private final static String TOKEN_CALLBACK = "AuthTokenCallback: Launching Login Activity ...";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registered for the whole lifetime of the activity, so logout notifications reach
        // onLogoutResult even while the activity is stopped; onDestroy unregisters it.
        registerReceiver(mLogoutReceiver,
                AAContextChangedIntent.getIntentFilter());
        mAccountManager = (AccountManager) getSystemService(ACCOUNT_SERVICE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Authentication is rechecked on every resume. Android delivers onActivityResult before
        // onResume, so after a login activity returns, the subclass gets onLoginResult first and
        // then a fresh authCheck.
        authCheck();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This uses the same filter as mLogoutReceiver, so while the activity is started each
        // matching broadcast reaches both receivers.
        registerReceiver(mAACCRcvr, AAContextChangedIntent.getIntentFilter());
    }

    @Override
    protected void onStop() {
        super.onStop();
        XLog.i(AbstractSecureActivity.TAG, "abstractSecureActivity onstop");
        // Must stay paired with the registration in onStart; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mAACCRcvr);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XLog.i(AbstractSecureActivity.TAG, "abstractSecureActivity onDestroy");
        unregisterReceiver(mLogoutReceiver);
    }

    @Override
    protected void onActivityResult(final int requestCode,
            final int resultCode, final Intent data) {
        XLog.i(TAG, "onActivityResult", resultCode);
        // Only results for LOGIN_RESULT_CODE are handled here; other request codes are ignored.
        if (requestCode == LOGIN_RESULT_CODE) {
            // A result other than RESULT_OK, such as a cancelled login screen, is only logged and
            // produces no onLoginResult call.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // LoginRespIntent wraps the returned intent so its params can be passed to the
                    // subclass.
                    onLoginResult(resultCode, (new LoginRespIntent(data))
                            .getIntentParams());
                } else {
                    onLoginResult(resultCode, null);
                }
            } else {
                XLog.i(TAG, "bundle is null");
            }
        }
    }

    /**
     * Called when app is ready to interact with AA. On this indication apps can
     * invoke getAuthz methods
     */
    protected abstract void onAAAvailable();

    /**
     * Called when app is not ready to interact with AA. This should happen when
     * AA gets killed or started for some reason but is not functioning
     */
    protected abstract void onAANotAvailable();

    /**
     * Called when AA is ready. App can login using login method.
     */
    protected void authCheck() {

        // Three cases follow. A null list falls to the auth-mode check, an empty list reports
        // success without any token request, and one or more users lead to a token request.
        List<String> userList = AAUtil.getUsers(this);

        if (userList != null) {
            // Example: an empty list calls loadWebEnv(null) and then onLoginResult(RESULT_OK,
            // null). Neither of the following size tests matches, so no token is requested.
            if (userList.size() == 0) {
                XLog.i(TAG, "No Login required");
                loadWebEnv(null);
                onLoginResult(Activity.RESULT_OK, null);
            }

            // With exactly one user, the token is requested for that user's name as the account
            // name.
            if (userList.size() == 1) {
                Bundle options = new Bundle();
                options.putString("com.sec.appId", getAppId());
                XLog.d(TAG, AAP_ID, getAppId());
                tokenCheck(userList.get(0), options);
            } else if (userList.size() > 1) {
                Bundle options = new Bundle();
                options.putString("com.sec.appId", getAppId());
                options.putStringArrayList("userList",
                        (ArrayList<String>) userList);
                tokenCheck("anonymous", options);
            }
        } else {
            // Without a user list, the auth mode decides. Any mode whose name differs from
            // AM_BASIC calls onAANotAvailable, while a null mode or AM_BASIC is reported as a
            // successful login.
            String authMode = UserDetails
                    .getAuthMode(this.getApplicationContext());
            if (authMode != null && !authMode.equals(AuthMode.AM_BASIC.name())) {
                onAANotAvailable();
                return;
            }
            XLog.i(TAG, "onAANotAvailable not required");
            onLoginResult(Activity.RESULT_OK, null);
            XLog.i(TAG, "authMode", authMode);
        }
    }

    /**
     * Returns a unique id for the app. This is used by AA to distinguish the
     * requests from multiple apps.
     *
     * @return a string id for the app
     */
    public abstract String getAppId();

    /**
     * Callback to indicate result of login.
     *
     * @param result
     *            RESULT_OK indicated successful login and the bundle contains
     *            the result of callback. RESULT_CANCELED indicates error has
     *            occured and bundle contains error string.
     * @param bundle
     *            will have the error message, if any
     */
    public abstract void onLoginResult(int result, LoginRespIntent.Params bundle);

    /**
     * Callback is called whenever logout is initiated from any input source.
     *
     * @param result:
     *            can take following values-LOGOUT_FORCED_TIMEREXPIRED_RESULT_CODE,
     *            LOGOUT_FORCED_SESSIONREMOVED_RESULT_CODE,
     *            RESULT_OK
     */
    public abstract void onLogoutResult(int result);

    /**
     * Callback is called when authorization changes.
     */
    public abstract void onAuthzChanged();

    /**
     * Login method should be called to initiate login into AA. Should be
     * directly invoked only for device auth mode
     */
    public void login() {
        XLog.i(TAG, "Login method called");
        // A stored user name short-circuits with TOKEN_PRESENT (-3) instead of RESULT_OK, so the
        // subclass can tell an existing session from a fresh login.
        if (UserDetails.getUserName(getApplicationContext()) != null) {
            XLog.i(TAG, "Some user is alrady logged in ");
            onLoginResult(TOKEN_PRESENT, null);
        } else {
            // The flag must be set before the request, because the callback runs later and reads
            // it there.
            mIsLoginMethodCalled = true;
            Bundle options = new Bundle();
            // Passed as getAuthToken options; the callback reads "user_initiated_login" back from
            // the intent the authenticator returns, not from this bundle.
            options.putBoolean("user_initiated_login", true);
            tokenCheck("anonymous", options);
        }
    }

    /**
     * Called when web environment is available Applications can use forwardTo
     * service to access restricted resources.
     *
     * @param data
     */
    public void loadWebEnv(Intent data) {
        // The default only logs, and subclasses override it. Most paths call it with null; it
        // receives the login intent when the web environment is already in the foreground.
        XLog.i(TAG, "loadWebEnv called");
    }

    /**
     * Lives from onCreate to onDestroy and reports logouts to the subclass.
     */
    private final BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final AAContextChangedIntent.Params params = new AAContextChangedIntent(
                    intent).getIntentParams();
            // Broadcasts whose extras do not yield params are ignored.
            if (params == null) {
                XLog.d(TAG, "params null");
                return;
            }

            final AAContextChangedIntent.Cause cause = params.mCause;
            // Only session logout and auto logout reach onLogoutResult, always with RESULT_OK.
            // Every other cause falls to default here and is left to mAACCRcvr.
            switch (cause) {
            case AACC_SESSION_LOGOUT:
            case AACC_AUTO_LOGOUT:
                XLog.i(TAG, "Logout received while apps are running");
                onLogoutResult(android.app.Activity.RESULT_OK);
                break;

            default:
                break;

            }

        }
    };

    /**
     * Broadcasts a web environment logout coming from ForwardTo.
     *
     * @param ctx
     */
    public static void processWebEnvLogout(Context ctx) {
        XLog.i(TAG, "logout from ForwadTo");
        Intent intent = new Intent();
        // Marks the broadcast as coming from ForwardTo. Its cause, AACC_WEBENV_LOGOUT, reaches the
        // default branch of both receivers in this class.
        intent.putExtra("isFromForwadTo", true);
        AAContextChangedIntent.broadcast(TAG, ctx,
                AAContextChangedIntent.Cause.AACC_WEBENV_LOGOUT, intent);
    }

    /**
     * Login to XOA by providing the token and password for authentication.
     *
     * @param token
     *            Token to be used for XOA authentication
     * @param secret
     *            Secret to be used for XOA authentication
     * @param password
     *            Local UI password
     * @param username
     *            User name
     * @param context
     *            Application context
     */
    public static void webEnvLogin(final String token, final String secret,
                                   final String password, final String username, Context context) {

        XLog.i(TAG, "process webEnvLogin");
        // Token and secret must be non-empty and the context non-null; password and username are
        // not checked. On failure, AACC_XOA_LOGIN_FAILED is broadcast, but only if a context
        // exists to send it.
        if (null == token || token.isEmpty() || null == secret
                || secret.isEmpty() || null == context) {
            XLog.i(TAG, "Data incomplete");
            if (null != context) {
                AAContextChangedIntent.broadcast(TAG, context,
                        AAContextChangedIntent.Cause.AACC_XOA_LOGIN_FAILED);
            } else {
                XLog.i(TAG, "Context null");
            }
            return;
        }

        // setClass makes the intent explicit to WebEnvIntentService. The credentials travel as
        // extras, and the service does the login asynchronously after startService returns.
        Intent intent = new Intent();
        intent.setAction("com.sec.android.ngen.common.lib.auth.services.WebEnvIntentService");
        intent.setClass(context, WebEnvIntentService.class);
        intent.putExtra("password", password);
        intent.putExtra("token", token);
        intent.putExtra("secret", secret);
        context.startService(intent);
    }

    /**
     * Lives from onStart to onStop and maps AA state causes to subclass callbacks or a new
     * authCheck.
     */
    private final BroadcastReceiver mAACCRcvr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final AAContextChangedIntent.Params params = new AAContextChangedIntent(
                    intent).getIntentParams();
            if (params == null) {
                XLog.d(TAG, "params null");
                return;
            }

            final AAContextChangedIntent.Cause cause = params.mCause;
            switch (cause) {
            case AACC_AA_INITIALIZED:
                onAAAvailable();
                break;

            // Applies the same auth-mode rule as the null-list branch of authCheck.
            case AACC_AA_NOT_READY:
                String authMode = UserDetails
                        .getAuthMode(AbstractSecureActivity.this
                                .getApplicationContext());
                if (authMode != null && !authMode.equals(AuthMode.AM_BASIC.name())) {
                    onAANotAvailable();
                } else {
                    XLog.i(TAG, "onAANotAvailable not required");
                    onLoginResult(Activity.RESULT_OK, null);
                    XLog.i(TAG, "authMode", authMode);
                }
                break;
            // These four causes rerun the whole authCheck, which may request a new token and
            // launch a login screen.
            case AACC_TOKEN_INVALID:
            case AACC_USER_INVALID:
            case AACC_AUTH_CHECK:
            case AACC_LOGIN:
                authCheck();
                break;

            case AACC_AUTHZ_CHANGED:
                onAuthzChanged();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Receives the outcome of getAuthToken. The handler passed in tokenCheck is null, so
     * AccountManager runs this on the main thread, and UI calls and startActivity are allowed
     * here.
     */
    private class AuthTokenCallback implements
            AccountManagerCallback<Bundle> {
        private static final String EXCEPTION = "Exception occured";

        @Override
        public void run(AccountManagerFuture<Bundle> result) {

            // Any exception, including those getResult throws for a cancelled or failed request,
            // ends in the catch below.
            try {
                if (result == null) {
                    XLog.i(TAG, "result null");
                    onLoginResult(Activity.RESULT_OK, null);
                } else {

                    // Bundle keys are checked in this order: KEY_INTENT, then KEY_AUTHTOKEN, then
                    // KEY_ERROR_MESSAGE, then anything else.
                    Bundle bundle = result.getResult();
                    if (bundle == null) {
                        XLog.i(TAG, "bundle null");
                        XLog.i(TAG, "No auth required");
                        onLoginResult(Activity.RESULT_OK, null);
                    } else if (bundle.containsKey(AccountManager.KEY_INTENT)) {
                        // KEY_INTENT means the authenticator needs user interaction and supplies
                        // the activity intent for it.
                        XLog.d(TAG, TOKEN_CALLBACK);
                        String authMode = UserDetails
                                .getAuthMode(getApplicationContext());
                        // A missing intent value ends the callback here without reporting any
                        // result to the subclass.
                        if (bundle.getParcelable(AccountManager.KEY_INTENT) == null) {
                            return;
                        }

                        Intent intent = bundle
                                .getParcelable(AccountManager.KEY_INTENT);

                        if (intent == null) {
                            XLog.i(TAG, "intent null");
                            onLoginResult(
                                    Activity.RESULT_CANCELED,
                                    new LoginRespIntent.Params(
                                            null,
                                            null,
                                            null,
                                            null,
                                            null,
                                            null,
                                            bundle.getString("No intent found to handle")));
                            loadWebEnv(null);
                            onLoginResult(Activity.RESULT_OK, null);
                            return;
                        } else {
                            XLog.i(TAG, "getAppId()", getAppId());
                            // Login is refused with "Device mode error" when service mode is in
                            // the foreground. It is also refused when getAppId() is "-1" and the
                            // auth mode is AM_DEVICE. Example: app id "-1" with mode AM_DEVICE
                            // gives RESULT_CANCELED, and no activity is started.
                            if (AAUtil
                                    .isServiceModeInForeground(getApplicationContext())
                                    || (getAppId() != null
                                    && getAppId().equals("-1")
                                    && authMode != null && authMode
                                    .equals(AuthMode.AM_DEVICE.name()))) {
                                XLog.e(TAG,
                                        "If service mode/web env /xoa is in foreground ");
                                onLoginResult(
                                        Activity.RESULT_CANCELED,
                                        new LoginRespIntent.Params(
                                                null,
                                                null,
                                                null,
                                                null,
                                                null,
                                                null,
                                                "Device mode error"));
                            } else {
                                // A login intent is launched only when the LSM provider returns
                                // printer info; otherwise the case is only logged.
                                PrinterInfo pi = LSMContentProviderHelper
                                        .getPrinter(getApplicationContext());
                                boolean isUserInitiated = intent
                                        .getBooleanExtra(
                                                "user_initiated_login",
                                                false);
                                boolean isNotificationPanelLogin = intent
                                        .getBooleanExtra(
                                                "notificationpanel_login",
                                                false);
                                // "no_result" selects the web environment path, which starts the
                                // intent without waiting for a result. Without it, the normal
                                // login screen is started.
                                boolean webenv = intent.getBooleanExtra(
                                        "no_result", false);
                                XLog.i(TAG, "NoResult", webenv);
                                if (pi != null) {
                                    if (webenv) {
                                        XLog.i(TAG, "webenv activity launched");
                                        try {
                                            // If the web environment is already in the foreground,
                                            // the intent is handed to loadWebEnv instead of being
                                            // started again.
                                            if (AAUtil
                                                    .isWebEnvInForeground(getApplicationContext())) {
                                                loadWebEnv(intent);
                                            } else {
                                                // SHOWBYANDROID is added unless login() started this
                                                // request.
                                                if (!mIsLoginMethodCalled) {
                                                    intent.putExtra(
                                                            SHOWBYANDROID, true);
                                                }
                                                startActivity(intent);
                                            }
                                        } catch (ActivityNotFoundException e) {
                                            // When no activity handles the web environment intent,
                                            // the XUP_LOGIN action is used instead. The user name,
                                            // token type and the two login flags are copied over,
                                            // and it is started for result so the outcome comes
                                            // back through onActivityResult.
                                            XLog.i(TAG,
                                                    "Activity not found exception webenv",
                                                    e);

                                            XLog.i(TAG,
                                                    "Starting default intent");
                                            Intent defaultIntent = new Intent(
                                                    XUP_LOGIN);
                                            defaultIntent.putExtra(
                                                    "username",
                                                    intent.getStringExtra("username"));
                                            defaultIntent.putExtra(
                                                    "authtokenType",
                                                    intent.getStringExtra("authtokenType"));
                                            // The flags are read from the intent again with the
                                            // earlier values as defaults, so they equal
                                            // isUserInitiated and isNotificationPanelLogin.
                                            defaultIntent.putExtra("user_initiated_login", intent.getBooleanExtra("user_initiated_login", isUserInitiated));
                                            defaultIntent.putExtra("notificationpanel_login", intent.getBooleanExtra("notificationpanel_login", isNotificationPanelLogin));
                                            startActivityForResult(
                                                    defaultIntent,
                                                    LOGIN_RESULT_CODE);

                                        }
                                    } else {
                                        // With "isLoginPageNotPresent", the intent is started
                                        // without expecting a result. Otherwise its result comes
                                        // back to onActivityResult under LOGIN_RESULT_CODE.
                                        if (intent
                                                .getBooleanExtra(
                                                        "isLoginPageNotPresent",
                                                        false)) {
                                            XLog.i(TAG,
                                                    "Starting login progress..");
                                            startActivity(intent);
                                        } else {
                                            startActivityForResult(intent,
                                                    LOGIN_RESULT_CODE);
                                        }
                                    }
                                } else {
                                    XLog.i(TAG, "pi null from lsm");
                                }
                                // Reset even when printer info was missing, so the next automatic
                                // check adds SHOWBYANDROID again.
                                mIsLoginMethodCalled = false;
                                return;
                            }
                        }

                    } else if (bundle.containsKey(AccountManager.KEY_AUTHTOKEN)) {
                        // KEY_AUTHTOKEN means a token already exists, so no login screen is
                        // needed.
                        String accountName = bundle
                                .getString(AccountManager.KEY_ACCOUNT_NAME);
                        if (accountName == null) {
                            XLog.i(TAG, "accountName null");
                            return;
                        }
                        // Keeps the part before the first "@": "user@domain" becomes "user". A
                        // name without "@" is kept whole.
                        String[] alreayLogin = accountName.split("@");
                        if (alreayLogin == null) {
                            XLog.i(TAG, "alreayLogin null");
                            return;
                        }

                        // The field is static, so every instance of every subclass in the process
                        // sees the last value stored.
                        sAlreadyLoggedUser = alreayLogin[0];
                        loadWebEnv(null);
                        onLoginResult(TOKEN_PRESENT, null);
                        return;
                    } else if (bundle.containsKey(AccountManager.KEY_ERROR_MESSAGE)) {
                        // The error is reported as RESULT_CANCELED with the message in the last
                        // Params slot. The subclass then also receives onLoginResult(RESULT_OK,
                        // null) and a loadWebEnv(null) call.
                        XLog.e(TAG, "Error getting AuthToken. Message = ",
                                bundle.getString(AccountManager.KEY_ERROR_MESSAGE));
                        onLoginResult(
                                Activity.RESULT_CANCELED,
                                new LoginRespIntent.Params(
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        bundle.getString(AccountManager.KEY_ERROR_MESSAGE)));
                        onLoginResult(Activity.RESULT_OK, null);
                        loadWebEnv(null);
                        return;
                    } else {
                        // A bundle with none of the checked keys is treated as needing no login.
                        XLog.i(TAG, "No Login required");
                        loadWebEnv(null);
                        onLoginResult(Activity.RESULT_OK, null);
                        return;
                    }
                }
                // Reached only after a null result, a null bundle, or the "Device mode error"
                // branch, since every other branch returns first.
                loadWebEnv(null);

            } catch (Exception e) {
                // Failures are reported as RESULT_CANCELED carrying EXCEPTION. An
                // onLoginResult(RESULT_OK, null) follows, so the subclass sees both calls in that
                // order.
                XLog.i(TAG, "Exception while callback", e.getMessage());
                loadWebEnv(null);
                onLoginResult(Activity.RESULT_CANCELED,
                        new LoginRespIntent.Params(null, null, null, null, null, null, EXCEPTION));
                onLoginResult(Activity.RESULT_OK, null);
            }
        }
    }

    /**
     * Method called to initiate login using token.
     *
     * @param account
     *            Account and authToken are used to initiate login call. If
     *            account is given then it is login only for that user. If
     *            account is anonymous, user can select user from login screen.
     * @param options
     *            contains any extra information
     */
    public void tokenCheck(String account, Bundle options) {
        // The account type is fixed; the name is either a real user name or "anonymous".
        final Account availableAccounts = new Account(account,
                "com.sec.android.ngen.common.lib.auth");

        try {
            // notifyAuthFailure is false, so when login is needed the authenticator's intent comes
            // back in the bundle as KEY_INTENT instead of as a notification. The call returns at
            // once, and AuthTokenCallback receives the outcome later.
            mAccountManager.getAuthToken(availableAccounts,
                    "com.sec.android.ngen.common.lib.auth", options, false,
                    new AuthTokenCallback(), null);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from getAuthToken is only logged, and the subclass
            // receives no onLoginResult for this request.
            XLog.w(TAG, e.getMessage());
        }

    }
}
