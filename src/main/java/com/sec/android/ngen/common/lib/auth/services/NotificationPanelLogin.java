/*
 * Handles login requests one at a time on the IntentService worker thread, and decides whether to
 * open a login screen directly or go through AccountManager. onHandleIntent copies each request's
 * extras into fields and then routes it. App-installer requests go to their own login activity,
 * and plain user or web-env requests go straight to LoginActivity. Copy-app and quick-menu
 * requests go to login(), and widget or home requests go to authCheck(). Both of those end in
 * tokenCheck(), whose AuthTokenCallback takes the authenticator's result bundle and starts any
 * login intent it carries through runHelper, unless a login screen is already showing.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.ActivityManager;
import android.app.IntentService;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.sec.android.ngen.common.alib.systemcommon.intent.aa.AAContextChangedIntent;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.helper.LSMContentProviderHelper;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.UserDetails;
import com.sec.android.ngen.common.lib.auth.utils.AuthUtil;

import java.util.ArrayList;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.authc.providers.AuthMode;

public class NotificationPanelLogin extends IntentService {

    private static final String NOTIFICATION_PANEL_LOGIN = "NotificationPanelLoginService";

    /**
     * Action string that quick-menu login sends as the isFrom extra; onAANotAvailable shows its
     * retry toast only for this source.
     */
    private static final String LOGIN = "net.obsalio.intent.action.LOGIN_CLICKED";
    public static final String LOGOUT_QUICKMENU = "net.obsalio.intent.action.LOGOUT_CLICKED";
    private static final String ISFROM = "isFrom";
    private static final String APP_ID = "appId";
    public static final String WEBURL_WEBENV = "WEB_URL";
    public static final String XOA_WEB = "/aa/spring_security_login";
    static final String XUP_LOGIN = "com.sec.android.common.alib.auth.activities.LoginActivity";
    static final String XUP_LOGIN_APPINSTALLER = "com.sec.android.common.alib.auth.activities.AppInstallerLoginActivity";

    private static final String TAG = "AA";
    private static final String TOKEN_CALLBACK = "AuthTokenCallback: Launching Login Activity ...";

    /**
     * Assigned at the start of every onHandleIntent, before any branch that can reach tokenCheck.
     */
    private AccountManager mAccountManager;
    private boolean mIsHomeLogin = false;

    /**
     * Overwritten from each incoming intent and becomes null when the isFrom extra is missing,
     * which is why comparisons are written as "fdi".equals(mIsFrom) or guarded by a null check.
     */
    private String mIsFrom = "";

    private String mAppId = "";
    private boolean mIsFromWidget = false;

    /**
     * An IntentService must always have a constructor that calls the super constructor. The string supplied to the super constructor is used to give a name to the IntentService's background worker thread.
     */
    public NotificationPanelLogin() {
        super(NOTIFICATION_PANEL_LOGIN);
    }

    /**
     * Picks the account to request a token for from the users AAUtil reports. A null list means
     * the authentication service is not available, so onAANotAvailable is called. With one user
     * the token is requested for that name, adding the app id and widget flag when the request
     * came from a widget. With several users it is requested for "anonymous" and the names go
     * along as userList. An empty list only logs and then returns through the final else, so no
     * request is made.
     */
    private void authCheck() {
        Bundle extras = null;
        String user = "anonymous";
        List<String> listUser = AAUtil.getUsers(this);
        if (listUser != null) {
            if (listUser.size() == 0) {
                XLog.i(TAG, "Basic mode login no call back");
            }
            if (listUser.size() == 1) {
                // Static user or the one in the account
                extras = new Bundle();
                if (mIsFromWidget) {
                    XLog.i(TAG, "Adding app id for widget login");
                    extras.putString("com.sec.appId", mAppId);
                    extras.putBoolean("isFromWidget", true);
                }
                user = listUser.get(0);
            } else if (listUser.size() > 1) {
                // users are not yet seen by user (anonymously)
                extras = new Bundle();
                extras.putStringArrayList("userList", (ArrayList<String>) listUser);
            } else {
                return;
            }

            tokenCheck(user, extras);
        } else {
            onAANotAvailable();
        }
    }

    /**
     * Requests a token for an account of the auth package's own type. Because notifyAuthFailure is
     * false, a needed login comes back as KEY_INTENT in the result bundle instead of a
     * notification. The null handler makes the callback run on the process main thread. An
     * IllegalArgumentException from the call is only logged, and no callback follows.
     */
    private void tokenCheck(String user, Bundle extras) {
        Account account = new Account(user, "com.sec.android.ngen.common.lib.auth");
        AuthTokenCallback cb = new AuthTokenCallback();
        try {
            mAccountManager.getAuthToken(account, "com.sec.android.ngen.common.lib.auth", extras,
                    false, cb, null);
        } catch (IllegalArgumentException e) {
            XLog.w(TAG, e.getMessage());
        }
    }

    /**
     * Receives the asynchronous token result, which can arrive after onHandleIntent has returned
     * and the service fields have been reused for a later request.
     */
    private class AuthTokenCallback implements
            AccountManagerCallback<Bundle> {

        // Source flags of the request this callback belongs to, taken when the token is requested.
        private final String mIsFrom = NotificationPanelLogin.this.mIsFrom;
        private final boolean mIsHomeLogin = NotificationPanelLogin.this.mIsHomeLogin;

        /**
         * Starts the authenticator's login intent from the application context, which needs
         * FLAG_ACTIVITY_NEW_TASK. Nothing is launched when the content provider has no printer
         * registered.
         */
        private void runHelper(Intent intent) {
            if (LSMContentProviderHelper.getPrinter(getApplicationContext()) != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                XLog.d(TAG, "Starting login activity");
                try {
                    boolean isUserInitiated = intent.getBooleanExtra("user_initiated_login", false);
                    boolean isUserInitiatedCopy = intent.getBooleanExtra("user_initiated_login", false);
                    boolean isFromWebEnv = intent.getBooleanExtra("isFromWebEnv", false);
                    XLog.i(TAG, "isFromWebEnv", isFromWebEnv);
                    // unable to launch from copy app
                    if (!"fdi".equals(mIsFrom)) {
                        if (AuthUtil.isLoginActivityInForeground(getApplicationContext())) { // is act in foreground
                            XLog.i(TAG, "Login activity or web env in foreground skipping the launch");
                            return;
                        }
                    }

                    // Home requests also stop when the web environment is already in the
                    // foreground, so a second copy is not opened.
                    if (mIsHomeLogin) {
                        if (AAUtil.isWebEnvInForeground(getApplicationContext())) { // is web env in foreground
                            XLog.i(TAG, "Web env already launched no need now");
                            return;
                        }
                    }

                    String authMode = UserDetails.getAuthMode(getApplicationContext());

                    // Forces the default login page in two cases: a web-env request whose auth
                    // mode is set and is not AM_DEVICE, or an AM_DEVICE request with
                    // user_initiated_login true. A web-env request in AM_DEVICE mode that is not
                    // user-initiated gets no URL. So does a web-env request whose auth mode is
                    // null.
                    if ((isFromWebEnv && authMode != null && !authMode.equals(AuthMode.AM_DEVICE.name())) || (AuthMode.AM_DEVICE.name().equals(authMode) && (isUserInitiated || isUserInitiatedCopy))) {
                        // land on the default login page
                        XLog.i(TAG, "sending default url");
                        intent.putExtra(WEBURL_WEBENV, "/aa/spring_security_login");
                    }

                    // Tells the login activity whether the request came from the copy app; this is
                    // false when mIsFrom is null.
                    intent.putExtra("isFdi", "fdi".equals(mIsFrom));
                    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    if (am != null) {
                        // Looks only at the top task. If getRunningTasks returns an empty list,
                        // no login page is known to be on top, so the login intent is started.
                        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                        if (taskInfo != null && taskInfo.isEmpty()) {
                            getApplicationContext().startActivity(intent);
                        } else if (taskInfo != null && taskInfo.get(0) != null && taskInfo.get(0).topActivity != null) {
                            ComponentName componentName = taskInfo.get(0).topActivity;
                            String activityName = componentName.getClassName();
                            XLog.i(TAG, "[locale]Class:", activityName);
                            // A null class name is handled like the login page being on top, so
                            // nothing is launched; a null task list also launches nothing.
                            if (activityName == null
                                    || activityName.equals("com.sec.android.common.alib.auth.activities.LoginPageActivity")) {
                                // login page already on top, nothing to launch
                            } else {
                                getApplicationContext().startActivity(intent);
                            }
                        }
                    }
                } catch (ActivityNotFoundException anfe) {
                    // Runs when the authenticator's intent resolves to no activity. If the login
                    // activity is already in the foreground and the source is not the copy app, it
                    // is told to refresh through a context-changed broadcast. Otherwise the
                    // default LoginActivity is started with username, authtokenType,
                    // user_initiated_login and notificationpanel_login copied from the failed
                    // intent.
                    XLog.i(TAG, "Activity not found exception webenv", anfe.getMessage());
                    XLog.i(TAG, "Starting default intent");

                    if (!"fdi".equals(mIsFrom)
                            && AuthUtil.isLoginActivityInForeground(getApplicationContext())) { // is act in foreground
                        AAContextChangedIntent.broadcast(TAG, getApplicationContext(),
                                AAContextChangedIntent.Cause.AACC_REFRESH_LOGIN);
                    } else {
                        Intent defaultLoginIntent = new Intent(XUP_LOGIN);
                        defaultLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        defaultLoginIntent.putExtra("username",
                                intent.getStringExtra("username"));
                        defaultLoginIntent.putExtra("authtokenType",
                                intent.getStringExtra("authtokenType"));
                        defaultLoginIntent.putExtra("user_initiated_login",
                                intent.getBooleanExtra("user_initiated_login", false));
                        defaultLoginIntent.putExtra("notificationpanel_login",
                                intent.getBooleanExtra("notificationpanel_login", false));
                        getApplicationContext().startActivity(defaultLoginIntent);
                    }
                }
            } else {
                XLog.d(TAG, "updisconnected cannot");
            }
        }

        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            try {
                // getResult does not wait here, since the callback runs after the request
                // completes. It throws on cancellation, I/O or authenticator errors, and all of
                // these end in onAANotAvailable below.
                Bundle bnd = future.getResult();
                if (bnd.containsKey(AccountManager.KEY_INTENT)) {
                    XLog.d(TAG, TOKEN_CALLBACK);
                    if (bnd.getParcelable(AccountManager.KEY_INTENT) != null) {
                        Intent intent = (Intent) bnd
                                .getParcelable(AccountManager.KEY_INTENT);
                        if (intent != null) {
                            runHelper(intent);
                        }
                    }
                } else if (bnd.containsKey(AccountManager.KEY_AUTHTOKEN)) {
                    // A returned token means no login screen is needed, so only a log line is
                    // written.
                    XLog.i(TAG, "Not Reachable");
                } else if (bnd.containsKey(AccountManager.KEY_ERROR_MESSAGE)) {
                    XLog.e(TAG, "Error getting AuthToken. Message = ", bnd.getString(AccountManager.KEY_ERROR_MESSAGE));
                    // onAANotAvailable reads the service's current mIsFrom, not this callback's
                    // snapshot.
                    onAANotAvailable();
                }
            } catch (Exception e) {
                onAANotAvailable();
                XLog.i(TAG, "Exception while callback", e.getMessage());
            }
        }
    }

    /**
     * Serves copy-app and quick-menu requests and does nothing when UserDetails already has a user
     * name. A copy-app request is marked FromFdi, a home request stops here, and any other source
     * is marked notificationpanel_login. The token is then requested for the "anonymous" account.
     */
    public void login() {
        String existingUser = null;
        existingUser = UserDetails.getUserName(getApplicationContext());
        if (existingUser != null) {
            XLog.i(TAG, "Some user is alrady logged in ");
            return;
        }
        XLog.i(TAG, "NotificationPanelLogin login");
        Bundle extras = new Bundle();
        if ("fdi".equals(mIsFrom)) {
            extras.putBoolean("FromFdi", true);
        } else if (mIsHomeLogin) {
            return;
        } else {
            extras.putBoolean("notificationpanel_login", true);
        }

        tokenCheck("anonymous", extras);
    }

    /**
     * Only a quick-menu login, where mIsFrom equals the LOGIN action, gets the retry toast
     * broadcast; other sources only log.
     */
    protected void onAANotAvailable() {
        XLog.i(TAG, "AA Not available");
        if (mIsFrom != null && mIsFrom.equals(LOGIN)) {
            XLog.i(TAG, "Sending AA_NOT_AVAILABLE broadcast");
            Intent intent = new Intent("net.obsalio.intent.action.AAToast");
            intent.putExtra("AAToast", "Authentication Service not ready .Plz retry after some time.");
            getApplicationContext().sendBroadcast(intent);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        XLog.i(TAG, "HANDLING LOGIN");
        mAccountManager = AccountManager.get(this);

        if (intent != null) {
            mIsHomeLogin = intent.getBooleanExtra("IsHomeLogin", false);
            mAppId = intent.getStringExtra(APP_ID);
            mIsFromWidget = intent.getBooleanExtra("isFromWidget", false);
            mIsFrom = intent.getStringExtra(ISFROM);

        }

        XLog.i(TAG, "NotificationPanelLogin - mIsFrom", mIsFrom);

        // App-installer requests skip all other routing and AccountManager, passing only the
        // admin_only flag to their login activity.
        if (intent.getBooleanExtra("isFromAppInstaller", false)) {
            boolean isAdminOnly = intent.getBooleanExtra("admin_only", false);
            XLog.i(TAG, "Login method called for appinstaller", isAdminOnly);
            Intent loginIntent = new Intent(XUP_LOGIN_APPINSTALLER);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            loginIntent.putExtra("isFromAppInstaller", true);
            loginIntent.putExtra("admin_only", isAdminOnly);
            startActivity(loginIntent);
            return;
        }
        // copy app login
        else if ("fdi".equals(mIsFrom)) {
            XLog.i(TAG, "Copy App Login for FDI");
        }
        // coming from quick menu -- notification panel login
        else if (mIsFrom != null && (mIsFrom.equals(LOGIN) || mIsFrom.equals(LOGOUT_QUICKMENU))) {
            XLog.i(TAG, "Notification panel login");
        } else if (!mIsHomeLogin && !mIsFromWidget) {
            XLog.i(TAG, "user initiated login/ webenv login");
            String existingUser = null;
            existingUser = UserDetails.getUserName(getApplicationContext());
            if (existingUser != null) {
                XLog.i(TAG, "Some user is alrady logged in ");
                return;
            }
            Intent loginIntent = new Intent(XUP_LOGIN);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            loginIntent.putExtra("authtokenType", "com.sec.android.ngen.common.lib.auth");
            if (!"WebEnv".equals(mIsFrom)) {
                loginIntent.putExtra("notificationpanel_login", true);
            }
            getApplicationContext().startActivity(loginIntent);
            return;
        } else {
            // widget or home
            XLog.i(TAG, "Widget or home requires login");
            authCheck();
            return;
        }

        // Reached only from the copy-app and quick-menu branches, which just log before falling
        // through.
        login();
    }
}
