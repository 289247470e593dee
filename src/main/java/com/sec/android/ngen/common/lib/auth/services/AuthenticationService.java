/*
 * Runs as an Android Service that hands the system an account authenticator binder and, while
 * alive, listens for authentication context-change broadcasts that drive login, logout and token
 * checks. onCreate registers the receiver and builds the AccountManager and Authenticator, onBind
 * returns the authenticator binder, and onDestroy unregisters the receiver. The receiver
 * dispatches on the broadcast cause: login requests open the web environment or fall back to the
 * login activity, and logout causes go through logoutForced or processLogout and decideActivity,
 * which picks home, a token check or a login screen from the auth mode. authCheck feeds
 * tokenCheck, whose AuthTokenCallback either launches the returned login intent, records the
 * logged-in user, or calls onAANotAvailable; misFromForwardto is state shared between the receiver
 * and decideActivity.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.sec.android.ngen.common.alib.systemcommon.constants.AAConstants;
import com.sec.android.ngen.common.alib.systemcommon.intent.aa.AAContextChangedIntent;
import com.sec.android.ngen.common.alib.systemcommon.intent.aa.LogoutIntent;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.PrinterInfo;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.helper.LSMContentProviderHelper;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.DevicePowerManager;
import com.sec.android.ngen.common.alib.systemcommon.util.UserDetails;
import com.sec.android.ngen.common.lib.auth.model.AppModel;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;
import com.sec.android.ngen.common.lib.auth.utils.AccountMetaInfo;
import com.sec.android.ngen.common.lib.auth.utils.AuthUtil;
import com.sec.android.ngen.common.lib.auth.utils.LoginCheck;
import com.sec.android.ngen.common.lib.auth.utils.SessionTimer;

import java.util.ArrayList;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.authc.providers.AuthMode;

/**
 * Service that provides AccountAuthenticator capabilities to the Android system.
 */
public class AuthenticationService extends Service
{
    /**
     * Tag for every XLog call here, also passed as the sender tag on AACC_REFRESH_LOGIN
     * broadcasts.
     */
    private static final String TAG = "AA";

    /**
     * isFrom value used for card logout: passed to logoutForced, and matched in processLogout to
     * return home, start the card reader service and notify the event manager.
     */
    private static final String WEBENV_LOGOUT = "WebEnv";

    /**
     * Default isFrom for AACC_LOGOUT when the request is not a forced logout; processLogout maps
     * it to the timer-expired result code.
     */
    private static final String SESSION_TIMER = "SessionTimer";

    /**
     * Same text as the literal that processLogout treats as needing no action.
     */
    private static final String TOKEN_SYNC = "TokenSync";

    /**
     * isFrom value that processLogout maps to LOGOUT_NOTIFICATIONPANEL_RESULT_CODE.
     */
    private static final String NOTIFICATION_LOGOUT = "NotificationLogout";

    private static final String TOKEN_CALLBACK = "AuthTokenCallback: Launching Login Activity ...";

    /**
     * Extra key read from the broadcast's nested intent and written onto the logout intent so the
     * logout path knows its trigger.
     */
    private static final String IS_FROM = "isFrom";

    /**
     * isFrom value for which processLogout takes no action.
     */
    public static final String IS_FROM_MEMORY_CLEAR = "isFromMemoryClear";

    /*************************************************************************************************
     * AccountManager->Authenticator->LoginActivity->AndroidManifest configuration Result Codes.
     */

    protected static final int TOKEN_PRESENT = -3;

    /**
     * Logout forced because of Session Removal on Server.
     */
    protected static final int LOGOUT_FORCED_SESSIONREMOVED_RESULT_CODE = 0xff04;

    /**
     * Logout forced because of Timer Expired.
     */
    protected static final int LOGOUT_FORCED_TIMEREXPIRED_RESULT_CODE = 0xff03;

    /**
     * Logout forced because of Notification Panel.
     */
    protected static final int LOGOUT_NOTIFICATIONPANEL_RESULT_CODE = 0xff05;

    /**
     * Cleared at the start of every received broadcast and set only by AACC_WEBENV_LOGOUT from the
     * "isFromForwadTo" extra, so it reflects the latest broadcast only; decideActivity reads it to
     * skip the home launch when the web environment is in front.
     */
    private boolean misFromForwardto = false;

    /**
     * Login activity actions
     */
    static final String XUP_LOGIN_APPINSTALLER = "com.sec.android.common.alib.auth.activities.AppInstallerLoginActivity";
    /**
     * Action of the login activity, used as the fallback when the web environment cannot start and
     * for the FDI login in basic mode.
     */
    static final String XUP_LOGIN = "com.sec.android.common.alib.auth.activities.LoginActivity";

    /**
     * Set in onCreate; tokenCheck relies on it, so onCreate must have run first.
     */
    private AccountManager mAccountManager;
    /**
     * Created in onCreate; onBind returns its binder.
     */
    private Authenticator mAuthenticator;

    /**
     * Shared across instances; AuthTokenCallback sets it to the account name's text before the
     * first '@', e.g. "user1@domain" becomes "user1".
     */
    protected static String sAlreadyLoggedUser ="";

    /***
     * Receiver for authetication related events
     */
    private final BroadcastReceiver contextChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A broadcast without parseable params or without a context has nothing to dispatch,
            // so it is dropped before any state changes.
            AAContextChangedIntent.Params params = new AAContextChangedIntent(intent).getIntentParams();
            if (params == null)
            {
                XLog.d(TAG, "params null");
                return;
            }
            if (context == null)
            {
                XLog.d(TAG, "context null");
                return;
            }
            // Reset before dispatch so a value set by an earlier web environment logout cannot
            // affect this broadcast.
            misFromForwardto = false;
            XLog.i(TAG, "params.mCause", params.mCause);
            // True only when an AACC_LOGOUT carries isFrom "forcedLogout"; that string is then
            // passed on as the logout trigger.
            boolean lIsPresent = false;
            switch (params.mCause)
            {
                // onAAAvailable only logs in this class.
                case AACC_AA_INITIALIZED:
                    // Device mode Intialization
                    onAAAvailable();
                    break;
                case AACC_LOGIN:
                    // login request for device mode
                    XLog.i(TAG, "Web env login for device mode");
                    processLoginRequest(intent, context, params);
                    break;
                // A forced logout skips the wake lock check; any other logout is suppressed while
                // a wake lock is held.
                case AACC_LOGOUT:
                    if ((params.mIntent != null) && (params.mIntent.getStringExtra(IS_FROM) != null) && (params.mIntent.getStringExtra(IS_FROM).equals("forcedLogout")))
                    {
                        lIsPresent = true;
                    }
                    else if (DevicePowerManager.isWakeLockOn())
                    {
                        XLog.i(TAG, "isWakeLockOn()", DevicePowerManager.isWakeLockOn());
                        XLog.i(TAG, "no logout should be processesed");
                        // Restarts the inactivity window instead of logging out, so the timer
                        // fires again later.
                        SessionTimer.reset();
                        return;
                    }
                    // fromWhere is "forcedLogout" for a forced request, otherwise SESSION_TIMER.
                    logoutForced(context, (lIsPresent) ? params.mIntent.getStringExtra(IS_FROM)
                            : SESSION_TIMER);
                    break;
                case AACC_AUTO_LOGOUT:
                    processLogout(context, params);
                    break;
                // Auth check, invalid user and invalid token all end in authCheck, which acts only
                // in device mode.
                case AACC_AUTH_CHECK:
                case AACC_USER_INVALID:
                    XLog.i(TAG, "Device mode auth check");
                    authCheck();
                    break;
                case AACC_TOKEN_INVALID:
                    XLog.i(TAG, "Device mode auth check");
                    authCheck();
                    break;
                // Shows the notification-panel logout activity rather than logging out directly.
                case AACC_LOGOUT_REMINDER:
                    logout();
                    break;
                case AACC_WEBENV_LOGOUT:
                    //Forwardto device app installer
                    if (params.mIntent != null)
                    {
                        // The extra key spelled "isFromForwadTo" must match the sender's key
                        // exactly or the flag stays false.
                        misFromForwardto  = params.mIntent.getBooleanExtra("isFromForwadTo", false);
                    }
                    XLog.i(TAG, "isFromForwadTo", misFromForwardto);
                    if (misFromForwardto)
                    {
                        // Without a stored user name there is no account to reset.
                        if(UserDetails.getUserName(getApplicationContext())==  null)
                        {
                            XLog.i(TAG, "No user to process logout");
                            break;
                        }
                        AccountManager aManager;
                        aManager = AccountManager.get(getBaseContext());
                        PrinterInfo pi = AAUtil.getPrinterInfo(getApplicationContext());
                        //Get the account associated with this user
                        Account userAccount = AAUtil.getUserAccount(aManager, pi,  UserDetails.getUserPrincipal(getApplicationContext()));
                        Account deviceAccount = AAUtil.getDeviceAccount(aManager, pi);
                        AuthUtil.resetAccount(aManager, deviceAccount, userAccount, null, getApplicationContext(), null);
                    }
                    else
                    {
                        XLog.i(TAG, "card logout initiated");
                        // Card logout goes through the forced logout path tagged with
                        // WEBENV_LOGOUT.
                        logoutForced(context,WEBENV_LOGOUT);
                    }
                    break;
            }
        }

        // Compares isFrom against known values in a fixed order; the first match decides and
        // returns, and a missing or unmatched isFrom falls through to decideActivity(-1).
        private void processLogout(Context context, AAContextChangedIntent.Params params)
        {
            XLog.i(TAG, "process logout request");
            if ((params.mIntent != null) && (params.mIntent.getStringExtra(IS_FROM) != null))
            {
                XLog.i(TAG, "isFrom", params.mIntent.getStringExtra(IS_FROM));
                boolean lIsPresent = true;
                // A session-timer logout uses the timer-expired code, which makes decideActivity
                // send the inactivity toast.
                lIsPresent = (lIsPresent) && ((params.mIntent.getStringExtra(IS_FROM).equals(SESSION_TIMER)));
                if (lIsPresent)
                {
                    decideActivity(LOGOUT_FORCED_TIMEREXPIRED_RESULT_CODE);
                    return;
                }

                // Notification-panel logout passes its own result code; decideActivity then skips
                // the toast.
                lIsPresent = true;
                lIsPresent = (lIsPresent) && ((params.mIntent != null)
                        && (params.mIntent.getStringExtra(IS_FROM) != null));
                lIsPresent = (lIsPresent)
                        && (params.mIntent.getStringExtra(IS_FROM).equals(NOTIFICATION_LOGOUT));
                if (lIsPresent)
                {
                    decideActivity(LOGOUT_NOTIFICATIONPANEL_RESULT_CODE);
                    return;
                }

                // The app installer login is shown only when printer info exists and the model has
                // finished initializing; otherwise the request is dropped without calling
                // decideActivity.
                lIsPresent = params.mIntent.getStringExtra(IS_FROM).equals("isFromAppInstaller");
                if (lIsPresent)
                {
                    XLog.i(TAG, "Login required for Appinstaller");
                    PrinterInfo pi = AAUtil.getPrinterInfo(context);
                    if (pi == null)
                    {
                        XLog.i(TAG,"pi NULL");
                        return;
                    }
                    if(AuthenticationApplication.getModel().isInitializing())
                    {
                        XLog.i(TAG, "AA not initilized");
                        return;
                    }
                    login();
                    return;
                }

                // Card logout: decide the next screen, restart the card reader service, then tell
                // the event manager to remove the submitted card number.
                lIsPresent = params.mIntent.getStringExtra(IS_FROM).equals(WEBENV_LOGOUT);
                if (lIsPresent)
                {
                    XLog.i(TAG, "WebEnv");
                    decideActivity(-1);
                    sendCardReaderCall();
                    Intent intent = new Intent("net.obsalio.intent.action.AA_TO_WEBENV_EVENTMANAGER");
                    intent.putExtra("message", "logout_remove_submitCardNo");
                    context.sendBroadcast(intent);
                    XLog.i(TAG, "Broadcast sent for card logout");
                    return;
                }
                // Logout started by the app installer needs nothing further here.
                lIsPresent = params.mIntent.getStringExtra(IS_FROM).equals("isLogoutFromAppInstaller");
                if (lIsPresent)
                {
                    XLog.i(TAG, "no action required");
                    return;
                }
                // Memory-clear and token-sync logouts also end without choosing a screen.
                lIsPresent = params.mIntent.getStringExtra(IS_FROM).equals(IS_FROM_MEMORY_CLEAR);
                lIsPresent = (lIsPresent) || (params.mIntent.getStringExtra(IS_FROM).equals("TokenSync"));
                if (lIsPresent)
                {
                    XLog.i(TAG, "No action required");
                    return;
                }
                XLog.i(TAG, "isFrom didnt match",params.mIntent.getStringExtra(IS_FROM));
            }
            else
            {
                XLog.i(TAG, "IsFrom null");
            }
            // -1 matches no result code, so decideActivity sends no toast.
            decideActivity(-1);
        }
    };

    /**
     *
     * Decide activity to start after logout
     *
     */
    public void decideActivity(int i)
    {
        // Chooses the screen after logout: nothing after a soft power off or while service mode is
        // in front, otherwise by the device account's auth mode.
        XLog.i(TAG, "Decide activity");
        // The flag is stored as a string, so only the exact value "true" stops further work.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("isSoftPowerOff", Context.MODE_PRIVATE);
        String isSoftPowerOff = null;
        if(sp != null)
        {
            isSoftPowerOff = sp.getString("isSoftPowerOff", null);
        }
        XLog.i(TAG, "isSoftPowerOff", isSoftPowerOff);
        if (isSoftPowerOff != null && isSoftPowerOff
                .equals("true"))
        {
            XLog.i(TAG, "No action required after soft power off");
            return;
        }

        // Service mode in the foreground keeps its screen; nothing is launched over it.
        if (AAUtil.isServiceModeInForeground(getApplicationContext()))
        {
            XLog.i(TAG, "ServiceMode  forground");
            return;
        }

        // Only the timer-expired code sends the inactivity toast; other codes go straight to mode
        // handling.
        if (i == LOGOUT_FORCED_TIMEREXPIRED_RESULT_CODE)
        {
            XLog.i(TAG,"Sending TIMER_EXPIRED broadcast");
            Intent lBroadIntent = new Intent("net.obsalio.intent.action.AAToast");
            lBroadIntent.putExtra("AAToast", "You have been automatically logged out due to inactivity.");
            getApplicationContext().sendBroadcast(lBroadIntent);

        }
        AccountManager aManager;
        aManager = AccountManager.get(this);
        // Printer info is needed to locate the device account whose metadata holds the auth mode.
        PrinterInfo pi = AAUtil.getPrinterInfo(getApplicationContext());
        if (pi == null)
        {
            XLog.i(TAG, "PI Null ");
            return;
        }
        Account deviceAccount = AAUtil.getDeviceAccount(aManager, pi);
        String mode = AccountMetaInfo.getAuthMode(aManager, deviceAccount);
        // Basic or application mode without an FDI blocking screen returns to home unless the web
        // environment asked for the logout and is in front; every other case, including a null
        // mode, goes to authCheck.
        if(mode != null && !AuthenticationApplication.getModel().getProviders().isFdiBlockingScreenLaunchReqd(getApplicationContext())  &&
                (mode.equals(AuthMode.AM_BASIC.name()) || mode.equals(AuthMode.AM_APPLICATION.name())))
        {
            if(AAUtil.isWebEnvInForeground(getApplicationContext()) && (misFromForwardto))
            {
                XLog.i(TAG, "Webenv requested logout");
            }
            else
            {
                XLog.i(TAG, "Home launch required");
                launchPssHomeIfReq();
            }
        }
        else
        {
            authCheck();
        }
        // Checked apart from the branch above: in basic mode with a stored user and an FDI
        // blocking screen required, authCheck runs first and then the login activity starts.
        if(mode != null && mode.equals(AuthMode.AM_BASIC.name())
                && UserDetails.getUserName(getApplicationContext()) != null && AuthenticationApplication.getModel().getProviders() != null && AuthenticationApplication.getModel().getProviders().isFdiBlockingScreenLaunchReqd(getApplicationContext()))
        {
            XLog.i(TAG, "FDI login for basic mode");
            Intent loginIntent = new Intent(XUP_LOGIN);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(loginIntent);
        }
    }

    /**
     * Sends a strong token check to the server.
     * Receives a result through a callback code.
     */
    protected void authCheck()
    {
        // The mode comes from UserDetails, not from the device account read in decideActivity;
        // only device mode triggers a token check.
        String mode = UserDetails.getAuthMode(getApplicationContext());
        if (mode != null && mode.equals(AuthMode.AM_DEVICE.name()))
        {
            // One user is checked under their own name with an empty bundle; several are checked
            // as "anonymous" with the list under "userList"; an empty list does nothing; a null
            // list calls onAANotAvailable.
            final List<String> users = AAUtil.getUsers(AuthenticationService.this);
            if (users != null)
            {
                Bundle bundle;
                String user;
                if (users.size() == 1)
                {
                    bundle = new Bundle();
                    user = users.get(0);
                }
                else if (users.size() > 1)
                {
                    user = "anonymous";
                    bundle = new Bundle();
                    // Bundle stores only an ArrayList, so the list is cast; this holds only when
                    // getUsers returns an ArrayList.
                    bundle.putStringArrayList("userList", (ArrayList<String>) users);
                }
                else
                {
                    return;
                }
                // The outcome arrives asynchronously in AuthTokenCallback.
                tokenCheck(user, bundle);
            }
            else
            {
                onAANotAvailable();
            }
        }
    }

    /**
     * process if process was initiated on AA request
     * @param intent - intent received with the request
     * @param context - context of the intent received
     * @param params - intent parameters of intent received
     */
    private void processLoginRequest(final Intent intent, final Context context, final AAContextChangedIntent.Params params)
    {
        // Starts the web environment for login unless it or service mode is already in front; if
        // its activity cannot be found, the login activity is used instead.
        XLog.i(TAG,"process login request");
        if(AAUtil.isServiceModeInForeground(getApplicationContext()))
        {
            XLog.i(TAG,"If service mode is in foreground no login screen required");
            return;
        }
        try
        {
            if (AAUtil.isWebEnvInForeground(getApplicationContext()))
            {
                XLog.i(TAG, "Web already in foreground no need to launch again");
            }
            else
            {
            	// The web environment is started only while AAConstants.sIsRequired is 0; any
            	// other value is logged as already launched.
            	if(AAConstants.sIsRequired == 0)
                {
                    // Webenv not running starting it for login

                    XLog.i(TAG, "Webenv not in foreground,Starting activity for web env login");
                    // The intent carried inside the broadcast is reused and modified in place.
                    Intent viewIntent = params.mIntent;
                    // Only web env may be started: the broadcast can come from any app.
                    viewIntent.setSelector(null);
                    viewIntent.setPackage("com.sec.android.ngen.common.alib.webenvlib");
                    // A component from another package is cleared so the package restriction alone
                    // decides the target, e.g. a component outside the web environment package
                    // resolves within that package instead.
                    if (viewIntent.getComponent() != null
                            && !viewIntent.getPackage().equals(viewIntent.getComponent().getPackageName())) {
                        viewIntent.setComponent(null);
                    }
                    // setFlags replaces any flags the sender set; NEW_TASK is needed to start an
                    // activity from a receiver's context.
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(viewIntent);
                }
                else
                {
            	    XLog.i(TAG,"Already launched");
                }

            }
        }
        catch (ActivityNotFoundException e)
        {
            XLog.e(TAG, "Activity not found exception webenv", e.getMessage());

            // If the login activity is already in front it is asked to refresh rather than being
            // started again.
            if (!AuthUtil.isLoginActivityInForeground(getApplicationContext()))
            {
                XLog.d(TAG, "Starting default intent");
                Intent _intent = new Intent(XUP_LOGIN);
                _intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The user name comes from the outer broadcast intent, not from the nested one.
                _intent.putExtra("username", intent.getStringExtra("username"));
                _intent.putExtra("authtokenType", "com.sec.android.ngen.common.lib.auth");
                context.startActivity(_intent);
            }
            else
            {
                AAContextChangedIntent.broadcast(TAG, context, AAContextChangedIntent.Cause.AACC_REFRESH_LOGIN);
            }
        }
    }

    /***
     * Logout from AA
     */
    private void logoutForced(Context context,String fromWhere)
    {
        XLog.i(TAG, "logout forced");
        // Logs out the user on the device account: with a cached token the XupLogout service
        // performs the logout, otherwise the accounts are reset directly.
        LogoutIntent intent = new LogoutIntent(LoginCheck.getLogoutForcedIntent());
        PrinterInfo pi = AAUtil.getPrinterInfo(getApplicationContext());
        // Without printer info the device account cannot be found, so nothing is logged out.
        if (pi == null)
        {
            XLog.i(TAG,"PI NULL");
            return;
        }
        //Get the account associated with this user
        AccountManager aManager;
        aManager = AccountManager.get(context);
        Account deviceAccount = AAUtil.getDeviceAccount(aManager, pi);
        String username = AccountMetaInfo.getUserName(aManager, deviceAccount);

        if(username != null)
        {
            // Only the part before the first '@' finds the user account, e.g. "user1@domain" looks
            // up "user1"; the principal from UserDetails goes into the logout params.
            String[] nameParts = username.split("@");

            String name = UserDetails.getUserPrincipal(this);
            //Get the account associated with this user
            Account userAccount = AAUtil.getUserAccount(aManager, pi, nameParts[0]);
            intent.putExtra(IS_FROM, fromWhere);

            if (aManager != null && userAccount != null) {
                // If AM is not null, just peek for tokens.
                if (aManager.peekAuthToken(userAccount, "com.sec.android.ngen.common.lib.auth") != null)
                {
                    LogoutIntent.IntentParams params = new LogoutIntent.IntentParams(name,
                            aManager.peekAuthToken(userAccount, "com.sec.android.ngen.common.lib.auth"));
                    intent.putIntentParams(params);
                    intent.setClass(this, XupLogout.class);
                    // The logout intent carries principal, token and the isFrom trigger to
                    // XupLogout.
                    startService(intent);
                }
                else
                {
                    XLog.i(TAG, "reset account token null");
                    // With no cached token there is nothing to revoke, so the accounts are reset
                    // and the trigger passed along.
                    AuthUtil.resetAccount(aManager, AAUtil.getDeviceAccount(aManager, pi), userAccount, null, getApplicationContext(),fromWhere);
                }
            } else {
                XLog.i(TAG, "am/ua NULL");
            }
        }
        else
        {
            XLog.i(TAG, "There is no user to be logged out");
        }

    }

    /**
     * Opens the stored home URL in the web environment activity, or the system home screen when
     * none is set or it cannot start.
     */
    private void launchPssHomeIfReq()
    {
        XLog.e(TAG,"launchPssHomeIfReq");
        Intent intent;
        SharedPreferences appPrefs = getApplicationContext().getSharedPreferences("homeurl", Context.MODE_PRIVATE);
        if (appPrefs != null)
        {
            String url = appPrefs.getString("homeurl", null);
            XLog.i(TAG, "if url is not blank it will be launched", url);
            if ((url != null) && !((url.trim().isEmpty()) || url.trim().equals("APP://HOME")))
            {
                // Start PSS home
                ComponentName pssHome = new ComponentName("com.sec.android.ngen.common.alib.webenvlib", "com.sec.android.ngen.common.alib.webenvlib.activity.WebEnv");
                Intent homeIntent = new Intent();
                homeIntent.putExtra("uriString", "xoaweb:///" + url);
                homeIntent.putExtra("scheme", "xoaweb");
                homeIntent.setData(Uri.parse("xoaweb:///" + url));
                homeIntent.putExtra("WEB_URL", url);
                homeIntent.setAction(Intent.ACTION_VIEW);
                homeIntent.setComponent(pssHome);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                try
                {
                    startActivity(homeIntent);
                    return;
                }
                catch (Exception e)
                {
                    XLog.d(TAG, "exception occoured starting  home", e);
                    intent = new Intent(Intent.ACTION_MAIN);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    return;
                }

            }
            else
            {
                XLog.d(TAG, "starting default home");
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }

        }
        else
        {
            XLog.d(TAG, "starting default home");
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }

    }

    /*************************************************************************************************
     * Service Implementation.
     */

    @Override
    public void onCreate()
    {
        XLog.i(TAG,"Authentication Service started.");
        // The receiver stays registered for the service's lifetime and is unregistered in
        // onDestroy.
        registerReceiver(contextChangedReceiver, AAContextChangedIntent.getIntentFilter());
        mAccountManager = (AccountManager) getSystemService(ACCOUNT_SERVICE);
        mAuthenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        XLog.i(TAG,"getBinder()...  returning the AccountAuthenticator binder for intent ", intent);
        // The binder the system uses to call the account authenticator.
        return mAuthenticator.getIBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        XLog.i(TAG,"onStartCommand");
        // A null intent occurs when the system restarts this sticky service after its process was
        // killed, so the model is reset and reinitialized.
        if (intent == null)
        {
            AuthenticationApplication.getModel().setState(AppModel.State.ST_UNINITALIZED,getApplicationContext());
            XLog.i(TAG,"Re-initilize model");
            AuthenticationApplication.init(this);
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        XLog.i(TAG,"Authentication Service stopped.");
        unregisterReceiver(contextChangedReceiver);
    }

    /*************************************************************************************************
     * For interaction with associated AA activities.
     */

    /**
     * Checks with server's state.
     *
     * @param user
     *            The user name.
     * @param userDetails
     *            Additional user details such as the list of users.
     */
    public void tokenCheck(String user, Bundle userDetails)
    {
        // Account type and token type are the same string.
        Account account = new Account(user, "com.sec.android.ngen.common.lib.auth");
        try
        {
            // notifyAuthFailure is false and the handler null, so the result is delivered to
            // AuthTokenCallback on the main thread.
            mAccountManager.getAuthToken(account, "com.sec.android.ngen.common.lib.auth", userDetails, false, new AuthTokenCallback(), null);
        }
        catch (final IllegalArgumentException e)
        {
            // Invalid arguments are logged and the check is dropped without a callback.
            XLog.w(TAG, e.getMessage());
        }
    }

    /**
     * Sends intent to show GUIs for user to log in.
     */
    public void login()
    {
        XLog.i(TAG,"Login method called");
        // Opens the app installer login screen; NEW_TASK is required when starting from a service.
        Intent login = new Intent(XUP_LOGIN_APPINSTALLER);
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(login);
    }

    /**
     * Sends intent to log out.
     */
    public void logout()
    {
        // Brings the notification logout activity to the front, reusing it if it is already in the
        // task.
        Intent notification = new Intent("com.sec.android.common.alib.auth.activities.NotificationLogout");
        notification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notification.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        getApplicationContext().startActivity(notification);
    }

    /**
     * Handles the callback from the AM in response to a strong token check.
     */

    private class AuthTokenCallback implements AccountManagerCallback<Bundle> {

        /**
         * Reads the token result in order: a login intent to launch, then a token to record, then
         * an error; other bundles are ignored.
         */
        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            try
            {
                if (future == null)
                {
                    XLog.e(TAG,"result is null");
                    return;
                }
                // getResult throws on cancel, authenticator or IO failure; the catch below treats
                // any exception as AA not available.
                Bundle result = future.getResult();
                if (result == null)
                {
                    XLog.e(TAG,"bundle is null");
                    return;
                }
                if (result.containsKey("intent"))
                {

                    XLog.d(TAG,TOKEN_CALLBACK);

                    if (result.getParcelable("intent") != null)
                    {
                        Intent intent = result.getParcelable("intent");
                        if (intent == null)
                        {
                            XLog.d(TAG,"Intent is null");
                            return;
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        String mode = UserDetails.getAuthMode(getApplicationContext());
                        // Login screens are launched only in device mode or when no mode is
                        // stored.
                        if (mode != null && !mode.equals(AuthMode.AM_DEVICE.name()))
                        {
                            XLog.e(TAG, "No need to check for mode other then Device");
                            return;
                        }
                        if(AAUtil.isServiceModeInForeground(getApplicationContext()))
                        {
                            XLog.e(TAG,"If service mode is in foreground no login screen required");
                            return;
                        }

                        // Printer info here comes from the LSM content provider helper rather than
                        // AAUtil.
                        PrinterInfo pi = LSMContentProviderHelper.getPrinter(getApplicationContext());
                        if (pi != null)
                        {
                            processBundle(intent, pi);
                        }
                        else
                        {
                            XLog.d(TAG,"pi null from lsm");
                        }

                    }
                }
                else if (result.containsKey("authtoken"))
                {
                    String accountName = result.getString("authAccount");
                    if (accountName == null)
                    {
                        XLog.e(TAG,"accountName is null");
                        return;
                    }
                    String alreayLogin[] = accountName.split("@");
                    if (alreayLogin == null)
                    {
                        XLog.e(TAG,"alreayLogin is null");
                        return;
                    }
                    // Records the user part of the account name, e.g. "user1@domain" gives
                    // "user1".
                    sAlreadyLoggedUser = alreayLogin[0];
                    XLog.i(TAG, "Token received: ", result.getString("authAccount"), "UserName",
                            AAUtil.extractLoggableUserName(alreayLogin[0]));
                }
                else if (result.containsKey("errorMessage"))
                {
                    XLog.e(TAG, "Error getting AuthToken. Message = ", result.getString("errorMessage"));

                    // An error result calls the same hook as an exception.
                    onAANotAvailable();
                }
            }
            catch (Exception e)
            {
                onAANotAvailable();
                XLog.e(TAG, "Exception while callback", e.getMessage());
            }

        }

        /**
         * process bundle for intent of login activity
         * @param intent intent received
         * @param pi pi for the intent
         */
        private void processBundle(Intent intent, PrinterInfo pi)
        {

            // Extras are read before the launch so the fallback can copy them.
            boolean extra = intent.getBooleanExtra("user_initiated_login", false);
            boolean notificationPanel = intent.getBooleanExtra("notificationpanel_login", false);
            if (pi != null)
            {
                XLog.d(TAG, "Starting login activity");
                try
                {
                    if (!AuthUtil.isLoginActivityInForeground(getApplicationContext()))
                    {
                        getApplicationContext().startActivity(intent);
                    }
                    else
                    {
                        AAContextChangedIntent.broadcast(TAG, getApplicationContext(), AAContextChangedIntent.Cause.AACC_REFRESH_LOGIN);
                    }
                }
                catch (Exception e)
                {
                    XLog.e(TAG, "Activity not found exception webenv Starting default intent", e);
                    if (!AuthUtil.isLoginActivityInForeground(getApplicationContext()))
                    {
                        Intent _intent = new Intent("com.sec.android.common.alib.auth.activities.LoginActivity");
                        _intent.putExtra("username", intent.getStringExtra("username"));
                        _intent.putExtra("authtokenType", intent.getStringExtra("authtokenType"));
                        // The values read earlier serve as defaults, so the fallback keeps the
                        // original booleans.
                        _intent.putExtra("user_initiated_login", intent.getBooleanExtra("user_initiated_login", extra));
                        _intent.putExtra("notificationpanel_login", intent.getBooleanExtra("notificationpanel_login", notificationPanel));

                        _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(_intent);
                    }
                    else
                    {
                        AAContextChangedIntent.broadcast(TAG, getApplicationContext(), AAContextChangedIntent.Cause.AACC_REFRESH_LOGIN);
                    }
                }
            }
            else
            {
                XLog.e(TAG,"pi null cannot proceed");
            }
        }

    }

    /**
     * Protected hooks that only log in this class.
     */
    protected void onAAAvailable()
    {
        XLog.i(TAG, "onAAAvailable");
    }

    protected void onAANotAvailable()
    {
        XLog.i(TAG, "onAANotAvailable");
    }

    /**
     * Starts the card reader service.
     */
	public void sendCardReaderCall()
	{
		XLog.i(TAG, "starting card reader service");
		// The explicit class makes the start resolve to CardReaderIntentService in this app.
		Intent cardReader = new Intent("com.sec.android.ngen.common.lib.auth.services.CardReaderIntentService");
		cardReader.setClass(this, CardReaderIntentService.class);
		startService(cardReader);
	}
}
