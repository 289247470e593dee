/*
 * Handles three broadcast actions for the authentication library: a power-save request, the end of
 * initial setup, and a soft power-off. On a power-save request it records the power-save flag,
 * starts NotificationPanelLogout when a user name is stored, and can reset the shared model to
 * uninitialized. When initial setup closes it stores fresh printer info, resets the model, and may
 * open a progress screen before calling loadModel on the model in every case. On soft power-off it
 * only writes a flag into private preferences.
 */
package com.sec.android.ngen.common.lib.auth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sec.android.ngen.common.alib.systemcommon.lsmcp.helper.LSMContentProviderHelper;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.UserDetails;
import com.sec.android.ngen.common.lib.auth.model.AppModel;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;
import com.sec.android.ngen.common.lib.auth.services.NotificationPanelLogout;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.authc.providers.AuthMode;

/**
 * Receives intent on powersave
 */
public class PowerSaveBroadcastreceiver extends BroadcastReceiver {

    private static final String TAG = "AA";
    private static final String ACTION = "android.intent.action.DEH_ACTION_REQUEST_POWERSAVE";
    /**
     * Boolean extra on the power-save intent; when true, the model is also reset after logout is
     * requested.
     */
    private static final String SLEEP = "opesleep";
    private static final String IS_FROM = "isFrom";
    /**
     * Value placed under the IS_FROM extra so the logout service receives the power-save origin.
     */
    private static final String POWERSAVEMODE = "poverSaveMode";
    /**
     * Action of the activity opened as the progress screen while the model loads.
     */
    private static final String AACONTEXT = "com.sec.android.action.AAProgress";

    /**
     * On event this api will say the reason and logout the user from the machine.
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        XLog.i(TAG, "PowerSaveBroadcastreceiver");
        // Returning here keeps every getAction().equals call below from running on a null action.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        XLog.i(TAG, "PowerSaveBroadcastreceiver", intent.getAction());
        // Defaults to false, so an intent without the extra never resets the model; only the
        // power-save branch uses it.
        boolean needToReset = intent.getBooleanExtra(SLEEP, false);

        if (intent.getAction().equals(ACTION)) {

            // Set whether or not a user is signed in.
            AAUtil.setIsFromPowerSave(true, context);

            // The logout service is started only when a user name is stored, since otherwise there
            // is no session to end.
            if (UserDetails.getUserName(context) != null) {
                Intent logoutIntent = new Intent(context, NotificationPanelLogout.class);
                logoutIntent.putExtra(IS_FROM, POWERSAVEMODE);
                context.startService(logoutIntent);
            }

            // Both a model and the opesleep extra are needed; for example, opesleep=false leaves
            // the model state unchanged.
            if (AuthenticationApplication.getModel()!=null && needToReset) {
                XLog.i(TAG, "Reset model");
                AuthenticationApplication.getModel().setState(AppModel.State.ST_UNINITALIZED, context);
            }
        } else if (intent.getAction().equals("net.obsalio.intent.action.initialsetup.INITIALSETUP_CLOSED")) {

            XLog.i(TAG, "initilial set up done AA init started");
            // Printer info is read from the LSM content provider and stored first, then read back,
            // so the model reset below happens only when a non-null value was stored.
            AAUtil.setPrinterInfo(LSMContentProviderHelper.getPrinter(context), context);
            if (AAUtil.getPrinterInfo(context) != null) {

                // make model uninitialized
                AuthenticationApplication.getModel().setState(AppModel.State.ST_UNINITALIZED, context);
            } else {
                XLog.i(TAG, "printer info null");
            }

            // check if authmode basic or not. if its basic just initilize no progress bar,
            // else init with progress bar

            String authMode = AAUtil.getAuthModeFromSP(context);
            XLog.i(TAG, "authMode from sharedPref:", authMode);
            // The progress screen is considered for every auth mode except AM_BASIC, including
            // when no mode is stored (null).
            if ((authMode != null && !authMode.equals(AuthMode.AM_BASIC.name())) || authMode == null) {

                // check if model is usable or Webenv is in foreground
                if (!(AuthenticationApplication.getModel().isInitialized()) && !AAUtil.isWebEnvInForeground(context) && !AAUtil.isXOAWebInForeground(context)) {
                    XLog.i(TAG, "Starting authProgessBar");
                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                    // Activity, and Android rejects startActivity from such a context without it.
                    Intent progressIntent = new Intent(AACONTEXT);
                    progressIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(progressIntent);
                } else {
                    XLog.i(TAG, "PowerSaveBroadcastreceiver - Model already initilized no progrees bar or Webenv in foreground");
                }
            } else {
                XLog.i(TAG, "Auth mode Basic from SP no progress bar");
            }
            // initilize model
            AuthenticationApplication.getModel().loadModel(context);

        } else if (intent.getAction().equals("net.obsalio.intent.action.SOFT_POWER_OFF")) {
            /*If Soft power Key pressed store the soft power off status in prefrence*/
            XLog.i(TAG, "Soft power key broadcast came");
            SharedPreferences pref = null;
            // Private mode; the file name and the key are the same string.
            pref = context.getApplicationContext().getSharedPreferences(
                    "isSoftPowerOff", Context.MODE_PRIVATE);
            if (pref == null) {
                XLog.i(TAG, "Preferences null ...returning");
                return;
            }
            SharedPreferences.Editor editor = pref.edit();
            // Stored as the string "true", not a boolean, so readers must use getString with the
            // same key.
            editor.putString("isSoftPowerOff", "true");
            // commit writes synchronously, so the flag is on disk before onReceive returns.
            editor.commit();
        }
    }

}
