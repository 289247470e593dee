/*
 * Drives the authentication model from the connection broadcasts it receives. Each event first
 * checks the boot code: initial setup, system block or hibernation resets the model and restarts
 * token sync instead of handling the event. UP_CONNECTED clears the power-off state, may relaunch
 * card login after power save, and re-registers the device account. UP_CONNECTED_READY may show a
 * progress screen and then loads the model if it is not yet initialized. UP_DISCONNECTED cancels
 * login, re-enables the system bar, stops the authentication service and drops the printer info.
 */
package com.sec.android.ngen.common.lib.auth.receivers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sec.android.ngen.common.alib.systemcommon.bootm.BootCodeEnum;
import com.sec.android.ngen.common.alib.systemcommon.bootm.BootMContentProviderHelper;
import com.sec.android.ngen.common.alib.systemcommon.constants.AAConstants;
import com.sec.android.ngen.common.alib.systemcommon.intent.aa.AAContextChangedIntent;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.PrinterInfo;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.helper.LSMContentProviderHelper;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.lib.auth.model.AppModel;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;
import com.sec.android.ngen.common.lib.auth.services.AuthenticationService;
import com.sec.android.ngen.common.lib.auth.services.TokenSync;
import com.sec.android.ngen.common.lib.auth.utils.AccountMetaInfo;
import com.sec.android.ngen.common.lib.auth.utils.LoginCheck;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.authc.providers.AuthMode;

/**
 * Simple class to handle LSM events.
 */
public class LSMEventReceiver extends BroadcastReceiver {

    private static final String TAG = "AA";
    /**
     * Action of the progress activity started while the model loads in any mode other than basic.
     */
    private static final String AACONTEXT = "com.sec.android.action.AAProgress";
    private static final String FALSE = "false";
    private static final String PACKAGE = "com.sec.android.ngen.app.mfpservices";
    /**
     * Component and package are sent as extras on the system bar enable broadcast when
     * UP_DISCONNECTED arrives.
     */
    private static final String COMPONENT = "{com.sec.android.ngen.app.mfpservices/com.sec.android.common.alib.auth.activities.LoginActivity}";
    public static final String IS_FROM_MEMORY_CLEAR = "isFromMemoryClear";
    public static final String UITHEME = "UiTheme";


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        XLog.i(TAG, "LSM Event:", intent.getAction());

        // A null boot code skips the early return, and the action is then handled normally.
        BootCodeEnum bootCode = BootMContentProviderHelper.getBootCode(context);

        if (bootCode != null) {
            // These three codes short-circuit every action, including UP_DISCONNECTED. The model
            // is set uninitialized and TokenSync is started with isFromMemoryClear, the same way
            // AAMemoryClearEventReciever does it.
            if (bootCode == BootCodeEnum.INITIAL_SETUP
                    || bootCode == BootCodeEnum.SYSTEM_BLOCK
                    || bootCode == BootCodeEnum.HIBERNATION) {
                XLog.i(TAG, "Resetting account as part of token sysnc");
                AuthenticationApplication.getModel().setState(
                        AppModel.State.ST_UNINITALIZED, context);
                Intent intentImm = new Intent(context, TokenSync.class);
                intentImm.putExtra(IS_FROM_MEMORY_CLEAR, true);
                context.startService(intentImm);
                XLog.i(TAG, "AA Model Initialization is skipped since Boot Code is: ",
                        bootCode.name());
                return;
            }
        }
        XLog.i(TAG, "Boot Code received from Boot Mode: ", bootCode);

        if (intent.getAction().equals("com.sec.android.action.UP_CONNECTED")) {
            XLog.i(TAG, "UP_CONNECTED Received");
            handleXUPConnected(context);
        } else if (intent.getAction().equals("com.sec.android.action.UP_CONNECTED_READY")) {
            XLog.i(TAG, "UP_CONNECTED_READY Received");
            String authMode = AAUtil.getAuthModeFromSP(context);
            XLog.i(TAG, "authMode from sharedPref:", authMode);
            // The condition is true for any value other than the AM_BASIC name, including null.
            // For example, a stored AM_DEVICE or no stored mode at all both take this branch.
            if (authMode != null && !authMode.equals(AuthMode.AM_BASIC.name())
                    || authMode == null) {
                // The progress screen is skipped when the model is already initialized, or when
                // service mode, the web environment or XOA web is in the foreground. Otherwise it
                // starts with FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is
                // started from a non-activity context such as a receiver.
                if (AuthenticationApplication.getModel().isInitialized()) {
                    XLog.i(TAG, "Model already initilized no progrees bar");
                } else if (AAUtil.isServiceModeInForeground(context)
                        || AAUtil.isWebEnvInForeground(context)
                        || AAUtil.isXOAWebInForeground(context)) {
                    XLog.i(TAG, "Service mode or Webenv is in foreground no progress required");
                } else {
                    XLog.i(TAG, "Starting authProgessBar");
                    Intent progressIntent = new Intent(AACONTEXT);
                    progressIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(progressIntent);
                }
            } else {
                XLog.i(TAG, "Auth mode Basic from SP no default progress bar reqd");
                XLog.i(TAG, "Auth mode Basic from SP boolean : ",
                        AAUtil.getIsFdiScreenReqdSP(context));
                // In basic mode, the FDI progress screen appears only when the model is not yet
                // initialized and the stored FDI-screen flag is set.
                if(!AuthenticationApplication.getModel().isInitialized()
                        && AAUtil.getIsFdiScreenReqdSP(context)) {
                    XLog.i(TAG, "Starting authProgessBar for FDI");
                    Intent progressIntent = new Intent("com.sec.android.action.FDIProgress");
                    progressIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(progressIntent);
                }
            }
            // start model
            if (!AuthenticationApplication.getModel().isInitialized()) {
                XLog.i(TAG, "Initilizing model....");
                handleXUPReady(context);
            } else {
                XLog.i(TAG, "Model already initilized");
            }
        } else if (intent.getAction().equals("com.sec.android.action.UP_DISCONNECTED")) {
            XLog.i(TAG, "UP_DISCONNECTED Received");
            // Cancel the auth process before UP_DISCONNECTED
            AAContextChangedIntent.broadcast(TAG, context,
                    AAContextChangedIntent.Cause.AACC_CANCEL_LOGIN);
            XLog.i(TAG, "Cancel Login");

            //send broadcast to enable system bar
            XLog.i(TAG, "broadcast sent to enable system bar after login");
            Intent i = new Intent("com.sec.android.SYSTEM_BAR_UTIL.ENABLE");
            i.putExtra("SYSTEM_UTIL_COMPONENT", COMPONENT);
            i.putExtra("SYSTEM_UTIL_PACKAGE", PACKAGE);
            context.sendBroadcast(i);

            handleXUPDisconnected(context);
        }
    }

    private void handleXUPConnected(Context context) {
        // sIsRequired is reset to 0 before launchXOA runs. launchXOA sets it to 1 only when it
        // actually tries to start card login.
        AAConstants.sIsRequired = 0;
        launchXOA(context);
        SharedPreferences powerSave;
        // Clears the whole isSoftPowerOff preferences file. commit() writes synchronously, so the
        // clear is on disk before the printer info steps below.
        powerSave = context.getSharedPreferences("isSoftPowerOff",
                Context.MODE_PRIVATE);
        if (powerSave != null) {
            XLog.i(TAG, "SOFT_POWER_OFF value");
            SharedPreferences.Editor powerSaveEditor = powerSave.edit();
            powerSaveEditor.clear();
            powerSaveEditor.commit();
        }

        // Printer info is stored and then read back, and only the stored copy is used. When that
        // copy is null, no device account is touched and the model state is left unchanged.
        PrinterInfo info = LSMContentProviderHelper.getPrinter(context);
        AAUtil.setPrinterInfo(info, context);
        PrinterInfo storedInfo = AAUtil.getPrinterInfo(context);
        if (storedInfo != null) {
            // Ensures the device account exists, then sets its AA-initialized meta value to
            // "false" and sets the model state to uninitialized.
            AAUtil.createDeviceAccount(AccountManager.get(context), storedInfo);
            AccountManager accountManager = AccountManager.get(context);
            Account account = AAUtil.getDeviceAccount(accountManager, storedInfo);
            XLog.i(TAG, "Resetting AA INITILIZE");
            AccountMetaInfo.setIsAAInitilized(accountManager, account, FALSE);
            AuthenticationApplication.getModel().setState(AppModel.State.ST_UNINITALIZED, context);
        } else
            XLog.i(TAG, "printer info null");
    }

    private void handleXUPDisconnected(Context context) {
        XLog.i(TAG, "Up Disconnected received");
        // The null check comes after the log call, so a null context skips only the service stop
        // and the state reset.
        if (context == null) {
            return;
        }
        Intent intentImm = new Intent(context, AuthenticationService.class);
        context.stopService(intentImm);
        AuthenticationApplication.getModel().setState(AppModel.State.ST_UNINITALIZED, context);
        XLog.i(TAG, "Resetting printer info as null");
        AAUtil.setPrinterInfo(null, context);
    }

    private void handleXUPReady(Context context) {
        AuthenticationApplication.getModel().loadModel(context);
    }

    /**
     * Relaunches the card login screen only when the stored auth mode is AM_DEVICE and the
     * power-save flag is set; in every other case it just logs.
     */
    private void launchXOA(Context context) {
        boolean isFromPowerSave = AAUtil.getisFromPowersave(context);
        String authMode = AAUtil.getAuthModeFromSP(context);
        XLog.i(TAG, "LaunchXOA after powersave", isFromPowerSave);

        if (authMode != null && authMode.equals(AuthMode.AM_DEVICE.name()) && isFromPowerSave) {
            XLog.i(TAG, "Launching card login...");

            Intent loginIntent = new Intent();
            XLog.i(TAG, "authMode after wake up", authMode);
            String URL = AAUtil.getURLfromSP(context);
            // A null or empty stored URL ends here without starting anything, which leaves
            // sIsRequired at 0.
            if (URL == null || URL.length() < 1) {
                XLog.i(TAG, "No URL found");
                return;
            }
            // The first character picks the target: '/' builds a web environment intent and 'h'
            // builds an XOA web intent. Any other first character keeps the empty Intent created
            // above.
            if (URL.charAt(0) == '/') {
                XLog.i(TAG, "XOA-E: ", URL);
                loginIntent = LoginCheck.getWebEnvIntent(URL);
            } else if (URL.charAt(0) == 'h') {
                XLog.i(TAG, "XOA-Web : ", URL);
                loginIntent = LoginCheck.getXOAWebEnvIntent(URL);
            }

            // The theme is added only when one is stored; the bundle is attached even when it is
            // empty.
            Bundle bundle = new Bundle();
            if (AAUtil.getThemefromSP(context) != null) {
                XLog.i(TAG, "Sending theme as PS", AAUtil.getThemefromSP(context));
                bundle.putString(UITHEME, AAUtil.getThemefromSP(context));
            }
            loginIntent.putExtras(bundle);

            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            XLog.i(TAG, "Starting card login after wake up");
            // sIsRequired is set to 1 before startActivity and stays at 1 if the launch throws,
            // because the catch only logs the message.
            try {
                AAConstants.sIsRequired = 1;
                context.startActivity(loginIntent);
            } catch (Exception e) {
                XLog.i(TAG, "Exception while starting card login", e.getMessage());
            }
        } else {
            XLog.i(TAG, "Auth mode is not device or not powersave");
        }
    }
}
