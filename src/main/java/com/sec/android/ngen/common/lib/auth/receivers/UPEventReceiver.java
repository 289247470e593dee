/*
 * Turns broadcast events from the device's web-service layer, plus three auto-logout UI intents,
 * into updates of the shared authentication model, the static session-timer state in SessionTimer,
 * and starts of updater services. onReceive checks the action against a fixed list and drops
 * everything while the app model is missing or still initializing. It handles the timer intents
 * itself and otherwise unwraps the parcelled EventBase, which processEvent passes to handleEvents
 * for dispatch by runtime type. Most handlers only start a service class with intent extras. The
 * session, user and provider removal handlers first compare the event with the logged-in account
 * read from AccountManager, and only then log out or refresh. mContext and mResourcePath are
 * reassigned on every delivery and read by the handlers further down.
 */
package com.sec.android.ngen.common.lib.auth.receivers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sec.android.ngen.common.alib.systemcommon.intent.aa.AAContextChangedIntent;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.PrinterInfo;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.UserDetails;
import com.sec.android.ngen.common.lib.auth.common.Constants;
import com.sec.android.ngen.common.lib.auth.model.AppModel;
import com.sec.android.ngen.common.lib.auth.model.Apps;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;
import com.sec.android.ngen.common.lib.auth.model.Providers;
import com.sec.android.ngen.common.lib.auth.model.Sessions;
import com.sec.android.ngen.common.lib.auth.services.AppListUpdater;
import com.sec.android.ngen.common.lib.auth.services.AuthCredentialInfoUpdator;
import com.sec.android.ngen.common.lib.auth.services.BillingCodeUpdater;
import com.sec.android.ngen.common.lib.auth.services.FdiUpdater;
import com.sec.android.ngen.common.lib.auth.services.GetAuthz;
import com.sec.android.ngen.common.lib.auth.services.JobStateChanged;
import com.sec.android.ngen.common.lib.auth.services.LocalDBUpdater;
import com.sec.android.ngen.common.lib.auth.services.LocalUiDevDBUpdater;
import com.sec.android.ngen.common.lib.auth.services.LoginPagesUpdator;
import com.sec.android.ngen.common.lib.auth.services.NFCLogin;
import com.sec.android.ngen.common.lib.auth.services.ProvidersUpdater;
import com.sec.android.ngen.common.lib.auth.services.SessionUpdator;
import com.sec.android.ngen.common.lib.auth.services.StandardAccountingUpdater;
import com.sec.android.ngen.common.lib.auth.services.SyncThruUpdater;
import com.sec.android.ngen.common.lib.auth.services.UsersUpdater;
import com.sec.android.ngen.common.lib.auth.utils.AccountMetaInfo;
import com.sec.android.ngen.common.lib.auth.utils.AuthUtil;
import com.sec.android.ngen.common.lib.auth.utils.LoginCheck;
import com.sec.android.ngen.common.lib.auth.utils.SessionTimer;

import java.text.NumberFormat;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.SensitiveStringWrapper;
import net.obsalio.ws.converters.parcels.ParcelableWrapper;
import net.obsalio.ws.v1.EventBase;
import net.obsalio.ws.v1.appmgtext.apps.ExtAppAddedEv;
import net.obsalio.ws.v1.appmgtext.apps.ExtAppRemovedEv;
import net.obsalio.ws.v1.appmgtext.apps.app.ExtAppChangedEv;
import net.obsalio.ws.v1.authc.ProviderName;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthBranchInfo;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthSequence;
import net.obsalio.ws.v1.authc.authsequences.authsequence.BranchParamDescription;
import net.obsalio.ws.v1.authc.authsequences.authsequence.CardConfirmParamDescription;
import net.obsalio.ws.v1.authc.authsequences.authsequence.CardConfirmUnsolicitedParamDescription;
import net.obsalio.ws.v1.authc.authsequences.authsequence.NextParametersChangedEv;
import net.obsalio.ws.v1.authc.loginpages.loginpage.LoginPageChangedEv;
import net.obsalio.ws.v1.authc.providers.AuthMode;
import net.obsalio.ws.v1.authc.providers.ProviderAddedEv;
import net.obsalio.ws.v1.authc.providers.ProviderRemovedEv;
import net.obsalio.ws.v1.authc.providers.ProvidersChangedEv;
import net.obsalio.ws.v1.authc.providers.fdi.FdiChangedEv;
import net.obsalio.ws.v1.authc.providers.local.LocalProviderChangedEv;
import net.obsalio.ws.v1.authc.providers.standardaccounting.StandardAccountingChangedEv;
import net.obsalio.ws.v1.authc.providers.syncthru.SyncThruChangedEv;
import net.obsalio.ws.v1.device.localuidev.LocalUiDev;
import net.obsalio.ws.v1.device.localuidev.LogoutPolicy;
import net.obsalio.ws.v1.device.localuidev.LuiConfigurationChangedEv;
import net.obsalio.ws.v1.device.localuidev.sessions.Session;
import net.obsalio.ws.v1.device.localuidev.sessions.SessionAddedEv;
import net.obsalio.ws.v1.device.localuidev.sessions.SessionRemovedEv;
import net.obsalio.ws.v1.device.systemdev.cardreader.LastCardInfoAddedEv;
import net.obsalio.ws.v1.device.systemdev.cardreadermodules.cardreadermodule.ActiveNfcInfo;
import net.obsalio.ws.v1.device.systemdev.cardreadermodules.cardreadermodule.ActiveNfcLocalLogin;
import net.obsalio.ws.v1.device.systemdev.cardreadermodules.cardreadermodule.ActiveNfcRegistration;
import net.obsalio.ws.v1.device.systemdev.cardreadermodules.cardreadermodule.CardModuleActiveNfcInfoAddedEv;
import net.obsalio.ws.v1.jobmgt.JobStateKind;
import net.obsalio.ws.v1.jobmgt.jobs.job.JobStateChangedEv;
import net.obsalio.ws.v1.tokenmgt.tokenmanager.CredentialChangedEv;
import net.obsalio.ws.v1.usermgt.users.User;
import net.obsalio.ws.v1.usermgt.users.UserAddedEv;
import net.obsalio.ws.v1.usermgt.users.UserRemovedEv;
import net.obsalio.ws.v1.usermgt.users.user.UserChangedEv;

public class UPEventReceiver extends BroadcastReceiver
{
    private static final String TAG = "AA";

    /**
     * Reason string passed to AuthUtil.resetAccount when a removed session turns out to belong to
     * the logged-in account.
     */
    private static final String SESSION_REMOVED = "SessionRemoved";
    /**
     * Extra key set to true on the LocalUiDevDBUpdater intent only when no user is logged in.
     */
    private static final String GET_LOCAL_UI = "getLocalUi";
    /**
     * Assigned first thing in onReceive. Handlers without a Context parameter read it, so they
     * only work inside an onReceive call.
     */
    private Context mContext = null;
    /**
     * Holds the token of the logged-in account, or the unauthenticated token, as last read by
     * handleSessionRemovedEvent for its comparison.
     */
    private String mToken = null;
    private static final String JOBID = "jobId";
    /**
     * Path prefix that jobStateChangedEvHandler splits off the resource path to leave the job id.
     */
    private static final String JOB_MGT = "/ws/v1/jobmgt/jobs/";
    /**
     * The "resourcePath" extra of the intent being processed, set by processEvent before dispatch
     * and read only by jobStateChangedEvHandler. It is null when the extra is absent.
     */
    private String mResourcePath = "";

    /**
     * Static so code outside a receiver instance can trigger a full app-list fetch. The service is
     * started even when the model is null; that case is only logged afterwards.
     */
    public static void appAuthModeEnabled(Context ctx)
    {
        Intent i;

        /* Call AppListUpdater service to get the apps information*/
        XLog.i(TAG, "Starting AppListUpdater service");
        i = new Intent(ctx, AppListUpdater.class);
        // "GetApps" asks for the whole list, while updateApp sends "GetApp" with a single resource
        // id.
        i.putExtra("GetApps", true);
        i.putExtra("isAuthCheckRequird", true);
        ctx.startService(i);
        if(AuthenticationApplication.getModel() == null)
        {
            XLog.e(TAG,"app model null");
        }
    }

    /**
     * Starts NFCLogin for a card-module event that names either a login or a registration
     * sequence. A toast broadcast goes out first, code 29 for login and 30 for registration. Any
     * other ActiveNfcInfo subtype, or null, is logged and dropped with no toast and no service
     * start.
     */
    private void cardModuleActiveNfc(Context ctx,CardModuleActiveNfcInfoAddedEv ev)
    {
        XLog.i(TAG, "CardModuleActiveNfc");
        Intent iNFC = null;
        String isFrom = null;
        ActiveNfcInfo activeNfc = ev.activeNfcInfo;

        if (activeNfc != null && activeNfc instanceof ActiveNfcLocalLogin)
        {
            Intent nfcIntent = new Intent("net.obsalio.intent.action.AAToast");
            nfcIntent.putExtra("AAToast", 29);
            ctx.sendBroadcast(nfcIntent);

            XLog.i(TAG, "Its a login sequence");
            // For login the sequence id comes from authSequence. The registration branch reads
            // registrationSequence but stores it under the same "authsequenceId" key, so NFCLogin
            // can tell the two apart only through "isFrom".
            int authSequenceId = ((ActiveNfcLocalLogin) activeNfc).authSequence;
            iNFC = new Intent();
            iNFC.setAction("com.sec.android.ngen.common.lib.auth.services.NFCLogin");
            iNFC.putExtra("withoutAuthSequence", true);
            iNFC.putExtra("authsequenceId", authSequenceId);
            isFrom = "login";
        }
        else if (activeNfc != null && activeNfc instanceof ActiveNfcRegistration)
        {
            XLog.i(TAG, "Its a registration sequence");

            Intent nfcIntent = new Intent("net.obsalio.intent.action.AAToast");
            nfcIntent.putExtra("AAToast", 30);
            ctx.sendBroadcast(nfcIntent);

            int authSequenceId = ((ActiveNfcRegistration) activeNfc).registrationSequence;
            iNFC = new Intent();
            iNFC.setAction("com.sec.android.ngen.common.lib.auth.services.NFCLogin");
            iNFC.putExtra("withoutAuthSequence", true);
            iNFC.putExtra("authsequenceId", authSequenceId);
            isFrom = "registration";
        }
        else
        {
            XLog.e(TAG, "ActiveNfcInfo didnt match");
            return;
        }
        // Set after the branches because both share them. setClass makes the intent explicit, so
        // NFCLogin.class, not the action string, chooses the target.
        iNFC.putExtra("isFrom", isFrom);
        iNFC.setClass(ctx, NFCLogin.class);
        ctx.startService(iNFC);
    }

    /**
     * Acts as a whitelist: it returns true only when the action exactly equals one of the listed
     * strings. A new event source must be added here, or onReceive logs and drops it. getAction()
     * is dereferenced without a check, and onReceive only calls this after confirming the action
     * is non-null.
     */
    private boolean checkForReceiverAction(Intent intent)
    {
        if (intent == null)
        {
            XLog.e(TAG, "null intent");
            return false;
        }

        if(!(intent.getAction().equals("net.obsalio.ws.v1.appmgtext.apps"))
                && !(intent.getAction().equals("net.obsalio.ws.v1.appmgtext.apps.app"))
                && !(intent.getAction().equals("net.obsalio.ws.v1.authc.providers.standardaccounting"))
                && !(intent.getAction().equals("net.obsalio.ws.v1.appmgtext.apps"))
                && !(intent.getAction().equals("net.obsalio.ws.v1.device.localuidev"))
                && !(intent.getAction().equals("net.obsalio.ws.v1.device.localuidev.sessions"))
                && !(intent.getAction().equals("net.obsalio.ws.v1.tokenmgt.tokenmanager"))
                && !(intent.getAction().equals("net.obsalio.ws.v1.usermgt.users"))
                && !(intent.getAction().equals("net.obsalio.ws.v1.jobmgt.jobs.job"))
                && !(intent.getAction().equals("net.obsalio.ws.v1.authc.providers"))
                && !(intent.getAction().equals("net.obsalio.ws.v1.authc.providers.local"))
                && !(intent.getAction().equals("net.obsalio.intent.action.OPE_USER_TOUCH"))
                && !(intent.getAction().equals("net.obsalio.intent.action.AUTOLOGOUT_DISABLE"))
                && !(intent.getAction().equals("net.obsalio.intent.action.AUTOLOGOUT_ENABLE"))
                && !(intent.getAction().equals("net.obsalio.ws.v1.authc.loginpages.loginpage"))
                && !(intent.getAction().equals("net.obsalio.ws.v1.authc.providers.fdi"))
                && !(intent.getAction().equals("net.obsalio.ws.v1.authc.providers.syncthru"))
                && !(intent.getAction().equals("net.obsalio.ws.v1.authc.authsequences.authsequence"))
                && !(intent.getAction().equals("net.obsalio.ws.v1.device.systemdev.cardreader"))
                && !(intent.getAction().equals("net.obsalio.ws.v1.device.systemdev.cardreadermodules.cardreadermodule")) //cardreader extended module
                && !(intent.getAction().equals("net.obsalio.ws.v1.usermgt.users.user"))
          )
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Stops the countdown without changing sIS_STARTED. AUTOLOGOUT_ENABLE sets the flag back, and
     * resetTimer then re-arms the countdown from the configured logout timer.
     */
    private void disableTimer()
    {
        SessionTimer.sRemains = -1;
        SessionTimer.sIS_TIMER_ENABLED = false;
    }

    /**
     * Restarts AuthCredentialInfoUpdator with the changed token. A null event or a null token does
     * nothing.
     */
    private void handleCredentialChangeEvent(Context ctx, CredentialChangedEv ev)
    {
        if (ev == null || ev.token == null)
        {
            return;
        }

        XLog.i(TAG, "CredentialChangedEv received for token");
        Intent i = new Intent(ctx, AuthCredentialInfoUpdator.class);
        i.putExtra("TokenTag", ev.token.getString());

        // If an instance is already running, it is stopped before the start call, so this token's
        // start is delivered after the running instance has been told to stop.
        if (AuthUtil.isAuthCredServiceRunning(ctx))
        {
            XLog.i(TAG, "AuthCredentialInfoUpdator already running");
            ctx.stopService(i);
        }

        ctx.startService(i);
    }

    /**
     * Dispatches on the event's runtime type, and the order of the checks matters. Card-reader
     * events come first. The helper then claims the provider, user, credential, LUI-configuration
     * and external-app types. Accounting, sessions, jobs, login pages and auth sequences follow.
     * Types that match nothing are ignored without a log.
     */
    private void handleEvents(final EventBase ev)
    {
        XLog.i(TAG, "handleEvents");

        if(mContext == null)
        {
            XLog.e(TAG, "context is null");
            return;
        }

        if(ev instanceof CardModuleActiveNfcInfoAddedEv)
        {
            XLog.i(TAG, "CardModuleActiveNfcInfoAddedEv");
            cardModuleActiveNfc(mContext, (CardModuleActiveNfcInfoAddedEv) ev);
        }
        else if(ev instanceof LastCardInfoAddedEv)
        {
            // Last-card events are accepted by the action filter but deliberately produce no work.
            XLog.i(TAG, "LastCardInfoAddedEv - Not doing anything");
            return;
        }
        else if(handleProviderChangeAndExternalAppEvt(ev))
        {
            // Provider, user, LUI configuration and external app events are handled there
        }
        else if(ev instanceof StandardAccountingChangedEv)
        {
            handleStdAccountingChangeEvent(mContext, (StandardAccountingChangedEv) ev);
        }
        else if(ev instanceof SyncThruChangedEv)
        {
            handleSyncThruChangeEvent(mContext, (SyncThruChangedEv) ev);
        }
        else if(ev instanceof SessionAddedEv)
        {
            handleSessionAddedEvent(mContext, (SessionAddedEv) ev);
        }
        else if(ev instanceof SessionRemovedEv)
        {
            handleSessionRemovedEvent(mContext, (SessionRemovedEv) ev);
        }
        else if(ev instanceof JobStateChangedEv)
        {
            XLog.d("AAJobStateChangedEv");
            jobStateChangedEvHandler(mContext, ev);
        }
        else if(ev instanceof LoginPageChangedEv)
        {
            XLog.i("AALoginPageChangedEv");
            handleLoginPagesChangedEvt(ev);
        }
        else if(ev instanceof NextParametersChangedEv)
        {
            handleNextParametersChangedEvent(mContext, (NextParametersChangedEv) ev);
        }
    }

    /**
     * The event's content is not read. FdiUpdater is started with no extras and re-reads what it
     * needs itself.
     */
    private void handleFdiChangedEvent(Context ctx, FdiChangedEv ev)
    {
        XLog.i(TAG,"Received FDI changed event");
        Intent iFdi = new Intent(ctx, FdiUpdater.class);
        ctx.startService(iFdi);
    }

    /**
     * The "isFromEvent" flag tells LoginPagesUpdator the refresh came from a change event. The
     * event itself is not passed on.
     */
    private void handleLoginPagesChangedEvt(final EventBase ev)
    {
        XLog.i(TAG, "handleLoginPagesChangedEvt ");
        Intent i = new Intent(mContext, LoginPagesUpdator.class);
        i.putExtra("isFromEvent", true);
        mContext.startService(i);
    }

    /**
     * A positive logoutTimer re-arms the session timer, and only while a user is logged in. A
     * running timer is reset to the new full value. For example, with sRemains at 12 and a new
     * logoutTimer of 300, both sRemains and sINITIAL_TIMEOUT become 300. A running timer that is
     * disabled is left untouched. A timer that is not started is started with the new initial
     * value. A null or non-positive value instead starts LocalUiDevDBUpdater to reload the
     * configuration.
     */
    private void handleLuiConfigurationChangedEvent(Context ctx,final LuiConfigurationChangedEv ev)
    {
        if (ev == null)
        {
            return;
        }

        Integer sTimer = ev.logoutTimer;
        XLog.i(TAG, "getLogoutTimer time is", sTimer);

        if (sTimer != null && sTimer > 0)
        {
            // This only logs; it does not return, so an unchanged value still resets sRemains
            // below.
            if (SessionTimer.sINITIAL_TIMEOUT == sTimer.intValue() && SessionTimer.sIS_STARTED)
            {
                XLog.i(TAG, "Eventchanged but timer value is same");
            }

            if (UserDetails.getUserName(ctx) == null)
            {
                XLog.i(TAG, "No user logged in");
                return;
            }
            else if (SessionTimer.sIS_STARTED)
            {
                if (!SessionTimer.sIS_TIMER_ENABLED)
                {
                    XLog.e(TAG, "Timer disabled");
                    return;
                }
                SessionTimer.sRemains = sTimer;
                SessionTimer.sINITIAL_TIMEOUT = sTimer;
                XLog.i(TAG, "session timer reset");
            }
            else
            {
                SessionTimer.sINITIAL_TIMEOUT = sTimer;
                XLog.i(TAG, "session timer started");
                SessionTimer.start();
            }

        }
        else
        {
            if (ctx == null)
            {
                return;
            }
            final Intent iLocalUiDev = new Intent(ctx, LocalUiDevDBUpdater.class);
            // Without a logged-in user, GET_LOCAL_UI is set so the updater also fetches the local
            // UI data.
            if (UserDetails.getUserName(ctx) == null)
            {
                iLocalUiDev.putExtra(GET_LOCAL_UI, true);
            }
            ctx.startService(iLocalUiDev);
        }
    }

    /**
     * An event whose nextParametersRequired is null means card logout. Otherwise the event's
     * parameter list is written into the model's current auth sequence. If the event id matches
     * the NFC model's sequence id and a branch asks for CardConfirmParamDescription, NFCLogin
     * starts and the method returns. Otherwise a match with the current sequence id stores the
     * sequence and refreshes providers. Any other id goes to the unsolicited-card check.
     */
    private void handleNextParametersChangedEvent(Context ctx, NextParametersChangedEv ev)
    {
        XLog.i(TAG, "got NextParametersChangedEv");
        if(ev != null && ev.nextParametersRequired == null)
        {
            XLog.i(TAG, "got logout event from NextParametersChangedEv");
            AuthUtil.handleCardLogout(ctx);
        }
        else
        {
            // getModel() is not null-checked here because onReceive dispatches only after finding
            // the model non-null. A null event also reaches this branch, but the check below then
            // skips all further work.
            AuthSequence authSeq = AuthenticationApplication.getModel().getAuthSequence();
            Intent iNFC = new Intent();
            if (ev != null && authSeq != null)
            {
                // Replacing the list first means both the NFC walk below and
                // processCardConfirmUnsolicitedParamDescription read the parameters from this
                // event.
                authSeq.nextParametersRequired = ev.nextParametersRequired;

                if(AuthenticationApplication.getModel() != null && AuthenticationApplication.getModel().getmNFCModel() != null)
                {
                    Integer authSequenceId = AuthenticationApplication.getModel().getmNFCModel().getmAuthSequenceId();
                    XLog.i(TAG, "NFCAuthsequenceId", authSequenceId);
                    XLog.i(TAG, "ev.id", ev.id);

                    //Send toast
                    Intent nfcIntent = new Intent("net.obsalio.intent.action.AAToast");

                    // ev.id is compared with the id that
                    // processCardConfirmUnsolicitedParamDescription stored in the NFC model on an
                    // earlier event. A null stored id never matches.
                    if(ev.id.equals(authSequenceId))
                    {
                        List<?> nextParam = authSeq.nextParametersRequired;

                        XLog.i(TAG, "nextParam NFC ", nextParam);

                        List<?> nextparamMethod = authSeq.getNextParametersRequired();

                        if(nextParam == null)
                        {
                           XLog.e(TAG, "nextParametersRequired null checking from method");
                            nextParam = nextparamMethod;
                        }

                        if(nextParam != null)
                        {
                            int size = nextParam.size();

                            // The walk is three levels deep: top-level BranchParamDescription
                            // entries, then each branch, then each branch's own parameter list.
                            // For example, with ev.id 7 equal to the NFC id and a list
                            // [BranchParamDescription{branches: [{branchId 2, next:
                            // [CardConfirmParamDescription]}]}], the walk reaches the card-confirm
                            // entry, sends toast 29, starts NFCLogin and returns.
                            for (int i  = 0; i < size; i++)
                            {
                                if(nextParam.get(i) != null && nextParam.get(i) instanceof BranchParamDescription)
                                {
                                    XLog.i(TAG, "Verify branchs in event");
                                    List<AuthBranchInfo> branchs = ((BranchParamDescription) nextParam.get(i)).branches;

                                    if(branchs != null)
                                    {
                                        int numofbranches = branchs.size();
                                        XLog.i(TAG, "Number of branches received", numofbranches);
                                        int j;

                                        for (j = 0; j < numofbranches; j++)
                                        {
                                            if(branchs.get(j) != null)
                                            {
                                                int branchid = branchs.get(j).branchId;
                                                XLog.i(TAG, "Branchid verified", branchid);
                                                List<?> branchNextParams = branchs.get(j).nextParametersRequired;

                                                if (branchNextParams != null) {

                                                    int size2 = branchNextParams.size();
                                                    int k;
                                                    XLog.i(TAG, "iterating next param for branches in event");
                                                    for (k = 0; k < size2; k++) {
                                                        if (branchNextParams.get(k) instanceof CardConfirmParamDescription) {

                                                            XLog.i(TAG, "Process NFC login");

                                                            nfcIntent.putExtra("AAToast", 29);
                                                            ctx.sendBroadcast(nfcIntent);

                                                            iNFC.setAction("com.sec.android.ngen.common.lib.auth.services.NFCLogin");
                                                            iNFC.setClass(ctx, NFCLogin.class);
                                                            ctx.startService(iNFC);
                                                            // Returning here skips the auth-sequence update and
                                                            // provider refresh below, so the NFC login replaces
                                                            // them for this event.
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            XLog.e(TAG, "next param is null");
                        }
                    }
                    else
                    {
                        XLog.e(TAG, "NFC AUTHSEQUENCE MATCHED didnt match");
                    }
                }

                // Reached when the NFC model is absent, the NFC id did not match, or no
                // card-confirm parameter was found.
                if(ev.id.equals(authSeq.id))
                {
                    XLog.i(TAG, "got NextParametersChangedEv for current authsequence");
                    AuthenticationApplication.getModel().setAuthSequence(authSeq);
                    // false means ProvidersUpdater is not told to skip its refresh.
                    updateProviders(ctx,false);
                }
                else
                {
                    XLog.i(TAG, "CardConfirmUnsolicitedParamDescription verification");
                    processCardConfirmUnsolicitedParamDescription(authSeq,ev);
                }
            }
        }
    }

    /**
     * Returns true for every event type it recognizes, even when handling stopped early on a null
     * resource id, so handleEvents does not try further branches. It returns false only for types
     * outside this group. Added and changed external apps are refreshed one at a time through
     * AppListUpdater. A removed app is taken out of the model's app map directly, with no service
     * involved.
     */
    private boolean handleProviderChangeAndExternalAppEvt(final EventBase ev)
    {
        if(ev instanceof LocalProviderChangedEv)
        {
            handleProvidersEvent(ev);
        }
        else if(ev instanceof ProvidersChangedEv)
        {
            handleProvidersEvent(ev);
        }
        else if(ev instanceof ProviderAddedEv)
        {
            handleProvidersEvent(ev);
        }
        else if(ev instanceof ProviderRemovedEv)
        {
            handleProvidersEvent(ev);
        }
        else if(ev instanceof FdiChangedEv)
        {
            handleProvidersEvent(ev);
        }
        else if(ev instanceof UserAddedEv)
        {
            handleUserEvent(ev);
        }
        else if(ev instanceof UserRemovedEv)
        {
            handleUserEvent(ev);
        }
        else if(ev instanceof UserChangedEv)
        {
            handleUserEvent(ev);
        }
        else if (ev instanceof CredentialChangedEv)
        {
            handleUserEvent(ev);
        }
        else if(ev instanceof LuiConfigurationChangedEv)
        {
            XLog.d("AALuiConfigurationChangedEv");
            handleLuiConfigurationChangedEvent(mContext, (LuiConfigurationChangedEv) ev);
        }
        else if(ev instanceof ExtAppAddedEv)
        {
            ExtAppAddedEv evAdd = ((ExtAppAddedEv) ev);
            XLog.i(TAG, "ExtAppAddedEv for appResId: ", evAdd.appResourceId);
            if(evAdd.appResourceId == null)
            {
                XLog.e(TAG, "appResId null");
                return true;
            }
            else
            {
                // The numeric resource id becomes its plain decimal string, so 1234 is passed as
                // "1234".
                updateApp(mContext, String.valueOf(evAdd.appResourceId));
            }
        }
        else if(ev instanceof ExtAppRemovedEv)
        {
            ExtAppRemovedEv evRem = ((ExtAppRemovedEv) ev);
            if(evRem.appResourceId == null)
            {
                XLog.e(TAG, "evRem.appResourceId null ");
                return true;
            }
            else
            {
                // The removed app is keyed by the plain number, e.g. "1234", so this key must match
                // how AppListUpdater keys its entries.
                String resId = String.valueOf(evRem.appResourceId);
                XLog.i(TAG, "ExtAppRemovedEv for ", resId);
                Apps apps =  AuthenticationApplication.getModel().getApps();
                if(apps == null)
                {
                    XLog.e(TAG, "app null");
                    return true;
                }
                // getModel() needs no null check here because onReceive has already checked it.
                apps.get().remove(resId);
            }
        }
        else if(ev instanceof ExtAppChangedEv)
        {
            final ExtAppChangedEv evChg = ((ExtAppChangedEv) ev);
            if(evChg.appResourceId == null)
            {
                XLog.e(TAG, "evChg.appResourceId null ");
                return true;
            }
            else
            {
                // NumberFormat applies locale grouping only to the log text; in a US locale 1234
                // is logged as "1,234". updateApp still receives the plain "1234".
                XLog.i(TAG, "ExtAppChangedEv for appResId: ", NumberFormat.getNumberInstance().format(evChg.appResourceId));
                updateApp(mContext, String.valueOf(evChg.appResourceId));
            }
        }
        else
        {
            return false;
        }

        return true;
    }

    /**
     * Applies the removal to the providers model, then checks whether the logged-in user's domain
     * maps to the removed provider. If it does, a refresh-login context change is broadcast and
     * LoginCheck re-evaluates the login state against the updated model. Missing model, event,
     * providers or printer info ends the method before the model is touched.
     */
    private void handleProviderRemovedEvent(Context ctx, ProviderRemovedEv ev)
    {
        XLog.i(TAG, "ProviderRemovedEv ");
        PrinterInfo pi = AAUtil.getPrinterInfo(ctx);
        final AppModel model = AuthenticationApplication.getModel();

        if(model == null || ev == null)
        {
            XLog.e(TAG, "appmodel or ev null");
            return;
        }

        //Updating Provider Model.
        Providers providers = model.getProviders();
        if(providers == null)
        {
            XLog.e(TAG, "Null providers");
            return;
        }

        if(pi == null)
        {
            XLog.e(TAG, "printer info null");
            return;
        }

        providers.get().update(ev);

        AccountManager am = AccountManager.get(ctx);
        Account currentAccount = AAUtil.getDeviceAccount(am, pi);

        // The user name is kept in the device account's metadata. Only the part before "@" names
        // the per-user account, so "user@domain" looks up "user".
        String userName = AccountMetaInfo.getUserName(am, currentAccount);
        if(userName != null)
        {
            Account userAccount = AAUtil.getUserAccount(am, pi, userName.split("@")[0]);
            String principal = AccountMetaInfo.getUserPrincipal(am, userAccount);

            if(principal == null)
            {
                XLog.e(TAG,"principal is null");
                return;
            }

            // The domain taken from the user's principal is mapped back to a provider name, which
            // is compared with the removed provider.
            String domain = AAUtil.getDomainFromPrincipal(principal);
            if (domain == null)
            {
                XLog.e(TAG, "domain is null");
                return;
            }

            ProviderName providerName = providers.getProviderName(domain);
            if(providerName != null && providerName.equals(ev.providerName))
            {
                AAContextChangedIntent.broadcast(TAG, ctx, AAContextChangedIntent.Cause.AACC_REFRESH_LOGIN );
                LoginCheck.afterModelUpdate(ctx, model.getProviders(), model.getLoginPages());
            }
        }
    }

    /**
     * Routes the five provider-family event types. An added provider needs no event data and
     * simply triggers a full provider reload.
     */
    private void handleProvidersEvent(final EventBase ev)
    {
        XLog.i(TAG, "handleProvidersEvent");
        if(ev instanceof LocalProviderChangedEv)
        {
            final LocalProviderChangedEv ev2 = (LocalProviderChangedEv) ev;
            handledLocalProvidersChgEvent(mContext, ev2);
        }
        else if(ev instanceof ProvidersChangedEv)
        {
            final ProvidersChangedEv ev3 = (ProvidersChangedEv) ev;
            handledProvidersChgEvent(mContext, ev3);
        }
        else if(ev instanceof ProviderAddedEv)
        {
            updateProviders(mContext,false);
        }
        else if(ev instanceof ProviderRemovedEv)
        {
            final ProviderRemovedEv ev2 = (ProviderRemovedEv) ev;
            handleProviderRemovedEvent(mContext, ev2);
        }
        else if(ev instanceof FdiChangedEv)
        {
            final FdiChangedEv ev2 = (FdiChangedEv) ev;
            handleFdiChangedEvent(mContext, ev2);
        }
    }

    /**
     * Only the resource id is used. SessionUpdator fetches the session details and fills the
     * Sessions model, which handleSessionRemovedEvent later reads.
     */
    private void handleSessionAddedEvent(Context ctx, SessionAddedEv evAdd)
    {
        if(evAdd == null || evAdd.resourceId == null)
        {
            return;
        }

        XLog.i(TAG, "SessionAddedEv received ", evAdd.resourceId);

        //Fetch the session details
        SessionUpdator.start(ctx, evAdd.resourceId);
    }

    /**
     * Clears the session and resets the account only when the removed session's token equals the
     * token currently held for this device. A session missing from the model, meaning it was never
     * fetched after its added event, ends the method silently apart from a log.
     */
    private void handleSessionRemovedEvent(Context ctx, SessionRemovedEv evRem)
    {
        if(evRem == null || evRem.resourceId == null)
        {
            return;
        }

        XLog.i(TAG, "SessionRemovedEv received ", evRem.resourceId);

        Sessions sessions = AuthenticationApplication.getModel().getSessions();
        if(sessions == null || evRem.resourceId == null)
        {
            XLog.e(TAG, "Session null");
            return;
        }

        Session s = sessions.get(evRem.resourceId);
        if(s == null || s.currentCredentials == null)
        {
            XLog.e(TAG, "Session null");
            return;
        }

        SensitiveStringWrapper token = s.currentCredentials.token;
        XLog.i(TAG, "Session token is ", token);

        AccountManager accMgr = AccountManager.get(ctx);
        if(accMgr == null)
        {
            return;
        }

        PrinterInfo pi = AAUtil.getPrinterInfo(ctx);
        if(pi == null)
        {
            XLog.e(TAG, "printer info null");
            return;
        }

        Account actCurrent = AAUtil.getDeviceAccount(accMgr, pi);
        Account aUser = null;
        // With a named user, the cached auth token of an account with that full name is read.
        // peekAuthToken returns only a cached value and never prompts. Without a user, the
        // unauthenticated token stands in.
        String userName = AccountMetaInfo.getUserName(accMgr, actCurrent);
        if (userName != null)
        {
            aUser = new Account(userName, "com.sec.android.ngen.common.lib.auth");
            mToken = accMgr.peekAuthToken(aUser, "com.sec.android.ngen.common.lib.auth");
        }
        else
        {
            mToken = UserDetails.getUnAuthenticatedToken(ctx);
        }

        XLog.i(TAG, "authToken for logged in user read");
        if(mToken != null)
        {
            // Any mismatch or missing session token leaves everything untouched, so removals of
            // sessions that belong to other tokens have no effect here.
            if(token == null || !token.getString().equals(mToken))
            {
                XLog.e(TAG, "Tokens are not same");
                return;
            }

            if(evRem.resourceId != null)
            {
                AuthenticationApplication.getModel().getSessions().remove(evRem.resourceId);
                XLog.i(TAG,"session model reset");
                // Setting sRemains to -1 stops the countdown before the account reset. When no
                // user account was built, the device account is passed in its place.
                SessionTimer.sRemains = -1;
                AuthUtil.resetAccount(accMgr, actCurrent, aUser == null ? actCurrent : aUser,  mToken, ctx, SESSION_REMOVED);
            }
            else
            {
                XLog.e(TAG, "ev resource id is null");
            }
        }
        else
        {
            XLog.e(TAG, "Token is null for logged in user");
        }
    }

    /**
     * Both updater services are started unconditionally; the second one refreshes billing codes in
     * the local DB. A refresh-login broadcast follows only when the active provider equals
     * Constants.PROVIDER_STD_ACCOUNT_ONLY. Calling equals on the constant lets a null active
     * provider simply skip the refresh after it is logged.
     */
    private void handleStdAccountingChangeEvent(Context ctx, StandardAccountingChangedEv ev)
    {
        XLog.i(TAG, "StandardAccountingChangedEv ");
        if (ctx == null)
        {
            return;
        }

        Intent i = new Intent(ctx, StandardAccountingUpdater.class);
        ctx.startService(i);

        // if there is any Billing Code changes, updating the Local DB.
        i = new Intent(ctx, BillingCodeUpdater.class);
        ctx.startService(i);

        // send refresh UI notification in case refresh UI needed other than BC changes.
        if(AuthenticationApplication.getModel().getProviders() != null
            && AuthenticationApplication.getModel().getProviders().get() != null)
        {
            String currentActiveProvider = AuthenticationApplication.getModel().getProviders().get().getActiveProvider();

            if (currentActiveProvider == null)
            {
                XLog.e(TAG,"currentActiveProvider is null");
            }
            if (Constants.PROVIDER_STD_ACCOUNT_ONLY.equals(currentActiveProvider))
            {
                AAContextChangedIntent.broadcast(TAG, ctx, AAContextChangedIntent.Cause.AACC_REFRESH_LOGIN );
            }
        }
        else
        {
            XLog.e(TAG, "providers null");
        }
    }

    /**
     * The event's content is not read. SyncThruUpdater is started with no extras.
     */
    private void handleSyncThruChangeEvent(Context ctx, SyncThruChangedEv ev)
    {
        XLog.i(TAG, "handleSyncThruChangeEvent ");
        Intent i = new Intent(ctx, SyncThruUpdater.class);
        ctx.startService(i);
    }

    /**
     * The added user's data is not passed along; UsersUpdater reloads the user list as a whole.
     */
    private void handleUserAdded(Context ctx)
    {
        XLog.i(TAG, "UpdateUser");
        if (ctx == null)
        {
            return;
        }
        Intent iUser = new Intent(ctx, UsersUpdater.class);
        ctx.startService(iUser);
    }

    /**
     * Looks up the changed user in the cached Users model by resource id. The lookup runs before
     * UsersUpdater, started at the end, reloads that model. If that user is the one logged in,
     * GetAuthz is started with the current credentials and "authority" true to refresh
     * permissions. A null model, id or cached user returns early, which also skips the
     * UsersUpdater start.
     */
    private void handleUserChanged(final Context ctx, UserChangedEv ev)
    {
        XLog.i(TAG, "handleUserChanged");
        if (ctx == null)
        {
            return;
        }

        Integer modifiedUserResId = ev.resourceId;

        // Extracting modified user.
        final AppModel model = AuthenticationApplication.getModel();
        if(model == null)
        {
            XLog.e(TAG, "appModel null");
            return;
        }

        if(modifiedUserResId == null)
        {
            XLog.e(TAG, "resid null");
            return;
        }

        final User modifiedUser = model.getUsers().getUsers(modifiedUserResId);
        if(modifiedUser == null)
        {
            XLog.e(TAG, "modifiedUser null");
            return;
        }

        String modifiedUserName = modifiedUser.userId.getString();
        XLog.i(TAG, "modifiedUserName", AAUtil.extractLoggableUserName(modifiedUserName));

        String currentUserName = UserDetails.getUserName(ctx);
        if ((currentUserName != null) && (currentUserName.equals(modifiedUserName)))
        {
            XLog.i(TAG, "Fetch authorites");
            //Fetch function permissions only for current user.
            Intent i = new Intent(ctx, GetAuthz.class);
            // Both "userName" and "principal" are filled from the principal, not from the plain
            // user name.
            i.putExtra("userName", UserDetails.getUserPrincipal(ctx));
            i.putExtra("principal", UserDetails.getUserPrincipal(ctx));
            i.putExtra("token", UserDetails.getUserToken(ctx));
            i.putExtra("secret", UserDetails.getUserSecret(ctx));
            i.putExtra("authority", true);
            ctx.startService(i);
        }
        else
        {
            XLog.e("AAThere is no logged in user to fetch authorites");
        }

        Intent iUser = new Intent(ctx, UsersUpdater.class);
        ctx.startService(iUser);
    }

    /**
     * Credential changes are routed together with user events, and all four handlers receive
     * mContext.
     */
    private void handleUserEvent(final EventBase ev)
    {
        XLog.i(TAG, "handleUserEvent");
        if(ev instanceof UserAddedEv)
        {
            handleUserAdded(mContext);
        }
        else if(ev instanceof UserRemovedEv)
        {
            final UserRemovedEv ev2 = (UserRemovedEv) ev;
            handleUserRemovedEvent(mContext, ev2);
        }
        else if(ev instanceof UserChangedEv)
        {
            final UserChangedEv ev2 = (UserChangedEv) ev;
            handleUserChanged(mContext, ev2);
        }
        else if (ev instanceof CredentialChangedEv)
        {
            final CredentialChangedEv ev2 = (CredentialChangedEv) ev;
            handleCredentialChangeEvent(mContext, ev2);
        }
    }

    /**
     * Acts only when the removed user, found by resource id in the cached Users model, matches the
     * screen name taken from the logged-in principal. Then the user is dropped from the model and
     * a logout context change is broadcast. For any other user, neither the model is updated nor a
     * service started here.
     */
    private void handleUserRemovedEvent(final Context ctx, final UserRemovedEv ev)
    {
        XLog.i(TAG, "handleUserRemovedEvent ");

        final AppModel model = AuthenticationApplication.getModel();

        if(model == null || ev == null)
        {
            return;
        }

        if(model.getUsers() == null)
        {
            return;
        }

        User removedUser = model.getUsers().getUsers(ev.resourceId);
        if(removedUser == null)
        {
            XLog.e(TAG, "Removed user not found in model");
            return;
        }

        // The user must still be in the model for this lookup, so the model update happens only
        // after the comparison, inside the match branch.
        String removedUserId = removedUser.userId.getString();
        AccountManager amgr = AccountManager.get(ctx);
        PrinterInfo pi = AAUtil.getPrinterInfo(ctx);
        if(pi == null)
        {
            XLog.e(TAG, "printer info null");
            return;
        }

        Account currentAccount = AAUtil.getDeviceAccount(amgr, pi);
        String userName = AccountMetaInfo.getUserName(amgr, currentAccount);

        if(userName != null)
        {
            // As in handleProviderRemovedEvent, the stored user name is cut at "@" to find the
            // per-user account.
            Account userAccount = AAUtil.getUserAccount(amgr, pi, userName.split("@")[0]);
            String principal = AccountMetaInfo.getUserPrincipal(amgr, userAccount);
            if(principal == null)
            {
                XLog.e(TAG,"principal is null");
                return;
            }

            String loggedInUserScreenName =  AAUtil.getUserFromPrincipal(principal);

            if(loggedInUserScreenName != null && removedUserId != null)
            {
                if(removedUserId.equals(loggedInUserScreenName))
                {
                    //Remove the removed user from Users model.
                    model.getUsers().update(ev);

                    //Log out the removed user
                    AAContextChangedIntent.broadcast(TAG, ctx, AAContextChangedIntent.Cause.AACC_LOGOUT );
                }
            }
        }
    }

    /**
     * The event is not read; LocalDBUpdater reloads the local provider data.
     */
    private void handledLocalProvidersChgEvent(final Context context, final LocalProviderChangedEv ev2)
    {
        XLog.i(TAG, "LocalProviderChangedEv ");

        updateLocalProviders(context);
    }

    /**
     * Compares the auth mode stored in preferences with the event's mode, reading the stored value
     * once so every comparison below uses the value from before this event. A change away from
     * device mode cancels any login in progress. ProvidersUpdater is always started, told to skip
     * its refresh when both modes are known and differ. A first switch into application mode
     * starts the app-list fetch. Otherwise the new mode is written to the device account and
     * provider model, followed by a configuration-changed broadcast and refresh check when the
     * mode changed, or a UI-refresh broadcast when the event gave no mode.
     */
    private void handledProvidersChgEvent(final Context context, final ProvidersChangedEv ev2)
    {
        XLog.i(TAG, "ProvidersChangedEv ");

        if (context == null || ev2 == null)
        {
            XLog.e(TAG, "context null ");
            return;
        }

        final AppModel model = AuthenticationApplication.getModel();
        String authModeStringFromSharedPref = UserDetails.getAuthMode(context.getApplicationContext());  //authmode Name
        if (AuthMode.AM_DEVICE.name().equals(authModeStringFromSharedPref)) //comparing the authMode from sharedprefernce
        {
            //AuthMode is changed from Device to partial/full so cancel the existing login
            if (ev2.authMode != null && !AuthMode.AM_DEVICE.equals(ev2.authMode)) // authmode from Event changedevent
            {
                AAContextChangedIntent.broadcast(TAG, context, AAContextChangedIntent.Cause.AACC_CANCEL_LOGIN );
            }
        }

        AuthMode authModeFromEvent = ev2.authMode;
        // No refresh from the providers update when the auth mode has changed
        boolean isRefreshNotRequired = authModeFromEvent != null && authModeStringFromSharedPref != null
                && !authModeStringFromSharedPref.equals(authModeFromEvent.name());
        //Starting Providers Updater service to get the Providers list
        updateProviders(context,isRefreshNotRequired);

        // Taken only while AppListUpdater has not initialized. Once it has, switches to
        // application mode go through the general path below.
        if ((!AppListUpdater.sIsInitialized) && (authModeFromEvent == AuthMode.AM_APPLICATION))
        {
            XLog.i(TAG, "Starting AppListUpdater");
            Intent intent = new Intent("com.sec.android.AA_CONFIGURATION_CHANGED");
            context.sendBroadcast(intent);
            AAContextChangedIntent.broadcast(TAG, context, AAContextChangedIntent.Cause.AACC_CANCEL_LOGIN );
            appAuthModeEnabled(context);
        }
        else
        {
            XLog.i(TAG, "AuthMode changing from ", authModeStringFromSharedPref ," --> ", authModeFromEvent);
            final PrinterInfo pi = AAUtil.getPrinterInfo(context);
            AccountManager am = AccountManager.get(context);
            if(model == null || pi == null)
            {
                XLog.e(TAG, "printer info null");
                return;
            }

            Account currentAccount = AAUtil.getDeviceAccount(am, pi);

            if (authModeFromEvent != null)
            {
                // The new mode name is saved in the device account's metadata before the provider
                // model absorbs the event.
                AccountMetaInfo.setAuthMode(am, currentAccount, authModeFromEvent.name());
                model.getProviders().get().update(ev2);
            }

            if (AuthenticationApplication.getModel() != null)
            {
                if (authModeFromEvent != null)
                {
                    XLog.i(TAG, "oldAuthModeFromSP = ", authModeStringFromSharedPref, authModeFromEvent.name());
                    if (authModeStringFromSharedPref != null && !(authModeStringFromSharedPref.equals(authModeFromEvent.name())))
                    {
                        XLog.i(TAG, "authmode changed broadcast sent");
                        Intent intent = new Intent("com.sec.android.AA_CONFIGURATION_CHANGED");
                        context.sendBroadcast(intent);
                        // checkForRefresh receives both the new mode and the stored old name, for
                        // example AM_APPLICATION and "AM_DEVICE".
                        AuthUtil.checkForRefresh(context, authModeFromEvent, authModeStringFromSharedPref);
                    }
                }
                else
                {
                    XLog.i(TAG, "auth mode in event null or not changed, Broadcast sent to refresh");
                    Intent intent = new Intent("com.sec.android.AA_UI_REFRESH");
                    context.sendBroadcast(intent);
                }
            }
            else
            {
                XLog.e(TAG, "app model null");
                return;
            }
        }
    }

    /**
     * Requests job details when a job completes, but only if a user is logged in. The logout
     * policy in the cached LocalUiDev must also be present and not LP_NONE. A missing LocalUiDev
     * inside the wrapper skips the policy check, while a missing wrapper stops the method.
     */
    private void jobStateChangedEvHandler(Context ctx, EventBase ev)
    {
        XLog.i(TAG, "jobStateChangedEvHandler");

        String jobId;

        if(AuthenticationApplication.getModel().getLocalUiDevData() == null)
        {
            XLog.e(TAG, "getLocalUiDevData null");
            return;
        }

        LocalUiDev localUiDev = AuthenticationApplication.getModel().getLocalUiDevData().get();
        if(localUiDev != null)
        {
            LogoutPolicy policy = localUiDev.logoutPolicy;

            if (policy == null)
            {
                XLog.e(TAG, "logoutPolicy null");
                return;
            }

            String logoutPolicyValue = policy.value();

            if(LogoutPolicy.LP_NONE.value().equals(logoutPolicyValue))
            {
                return;
            }
        }

        if (UserDetails.getUserName(ctx) == null)
        {
            XLog.e(TAG, "No active user found");
            return;
        }

        // The cast relies on handleEvents calling this method only for JobStateChangedEv.
        JobStateChangedEv jobStateChangedEv = (JobStateChangedEv) ev;
        if(jobStateChangedEv != null)
        {
            if (jobStateChangedEv.stateDetails != null)
            {
                JobStateKind jobState = jobStateChangedEv.stateDetails.state;
                if (jobState == null)
                {
                    return;
                }
                XLog.i(TAG, jobState.name());
                //Fetch the job details when the job completes.
                if(jobState.equals(JobStateKind.JSK_JOB_COMPLETE_STATE))
                {
                    // split takes a regex, but this prefix has no special characters, so it
                    // matches literally. "/ws/v1/jobmgt/jobs/42" gives ["", "42"] and jobId "42",
                    // while ".../jobs/42/state" would give "42/state". If the path lacks the
                    // prefix or is null, the split or the [1] index throws, and the catch in
                    // processEvent logs it.
                    jobId = mResourcePath.split(JOB_MGT)[1];

                    if(jobId != null)
                    {
                        XLog.i(TAG, JOBID, jobId);
                        reqJobDetails(jobId, ctx);
                    }
                    else
                    {
                        XLog.e(TAG, JOBID, null);
                    }
                }
            }
        }
    }

    /**
     * Walks the same three levels as the NFC branch of handleNextParametersChangedEvent, looking
     * for CardConfirmUnsolicitedParamDescription. The list it walks is the one just copied from
     * the event. On the first match it stores the event id, branch id and an enabled flag in the
     * NFC model, then starts NFCLogin. The stored id is what lets a later NextParametersChangedEv
     * with the same id take the card-confirm path.
     */
    private void processCardConfirmUnsolicitedParamDescription(AuthSequence authSeqFromModel, NextParametersChangedEv ev)
    {
        Intent iNFC = new Intent();
        List<?> nextParam = authSeqFromModel.nextParametersRequired;

        if(nextParam != null)
        {
            int size = nextParam.size();

            for (int i  = 0; i < size; i++)
            {
                if(nextParam.get(i) != null && nextParam.get(i) instanceof BranchParamDescription)
                {
                    XLog.d(TAG, "Verify branches in event BranchParamDescription");
                    List<AuthBranchInfo> branchs = ((BranchParamDescription) nextParam.get(i)).branches;

                    if(branchs != null)
                    {
                        int numofbranches = branchs.size();
                        XLog.d(TAG, "Number of branches received", numofbranches);
                        int j;

                        for (j = 0; j < numofbranches; j++)
                        {
                            if(branchs.get(j) != null)
                            {
                                int branchid = branchs.get(j).branchId;
                                XLog.d(TAG, "Branchid verified", branchid);
                                List<?> nextParam2 = branchs.get(j).nextParametersRequired;

                                if(nextParam2 != null)
                                {
                                    int size2 = nextParam2.size();
                                    int k ;
                                    XLog.d(TAG, "iterating next param for branches IN EVENT");
                                    for (k = 0; k < size2; k++)
                                    {
                                        /*
                                        On CardConfirmUnsolicitedParamDescription, update the NFC model
                                        and start the login service
                                         */
                                        XLog.d(TAG, "Mext param to verifiy",nextParam2.get(k));
                                        if(nextParam2.get(k) instanceof CardConfirmUnsolicitedParamDescription)
                                        {
                                            XLog.d(TAG, "Process NFC CardConfirmUnsolicitedParamDescription");
                                            XLog.d(TAG, "branch", branchid);
                                            XLog.d(TAG, "authsequence", authSeqFromModel.id);
                                            AuthenticationApplication.getModel().getmNFCModel().setmAuthSequenceId(ev.id);
                                            AuthenticationApplication.getModel().getmNFCModel().setmIsNFCEnabled(true);
                                            AuthenticationApplication.getModel().getmNFCModel().setmNFCBranchId(branchid);

                                            iNFC.setAction("com.sec.android.ngen.common.lib.auth.services.NFCLogin");
                                            iNFC.putExtra("withoutAuthSequence", true);
                                            // The start uses mContext, since the method has no
                                            // Context parameter.
                                            iNFC.setClass(mContext, NFCLogin.class);
                                            mContext.startService(iNFC);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The resource path is stored even when the wrapper is missing, so mResourcePath always
     * reflects the current intent. Any exception thrown while handling the event is caught and
     * only its message logged, so no handler failure leaves onReceive.
     */
    private void processEvent(Intent intent)
    {
        ParcelableWrapper evWrapper = intent.getParcelableExtra("eventParcelable");
        mResourcePath = intent.getStringExtra("resourcePath");

        if (evWrapper != null)
        {
            final EventBase ev = (EventBase) evWrapper.value;
            if (ev == null)
            {
                XLog.e(TAG, "ev is null");
                return;
            }
            try
            {
                handleEvents(ev);
            }
            catch(Exception e)
            {
                XLog.e(TAG, "Exception occured", e.getMessage());
            }
        }
        else
        {
            XLog.w(TAG, "evWrapper is null");
        }
    }

    /**
     * The job id goes to JobStateChanged under the same JOBID key used for logging.
     */
    private void reqJobDetails(String jobId, Context context)
    {
        XLog.i(TAG, "reqJobDetails");
        if (context == null)
        {
            return;
        }
        Intent iJobStateChanged = new Intent(context,JobStateChanged.class);
        iJobStateChanged.putExtra(JOBID, jobId);
        context.startService(iJobStateChanged);
    }

    /**
     * Re-arms the session timer from the logout timer in the cached LocalUiDev model, not from an
     * event. It follows the same started, enabled and not-started rules as the positive branch of
     * handleLuiConfigurationChangedEvent. Unlike that branch, it applies any non-null value,
     * including zero, without checking it is positive. With no configured timer, sRemains becomes
     * -1.
     */
    private void resetTimer()
    {
        int sTimer;

        if(AuthenticationApplication.getModel() == null || AuthenticationApplication.getModel().getLocalUiDevData() == null)
        {
            XLog.e(TAG, "getLocalUiDevData null");
            return;
        }

        LocalUiDev localUiDev = AuthenticationApplication.getModel().getLocalUiDevData().get();

        if(localUiDev != null && localUiDev.logoutTimer != null)
        {
            sTimer = localUiDev.logoutTimer;

            XLog.i(TAG,"getLogoutTimer time is", sTimer);

            if (SessionTimer.sIS_STARTED)
            {
                if (!SessionTimer.sIS_TIMER_ENABLED)
                {
                    XLog.e(TAG,"Timer disabled");
                    return;
                }
                SessionTimer.sRemains = sTimer;
                SessionTimer.sINITIAL_TIMEOUT = sTimer;
                XLog.i(TAG,"session timer reset");
            }
            else
            {
                SessionTimer.sINITIAL_TIMEOUT = sTimer;
                XLog.i(TAG, "session timer started");
                SessionTimer.start();
            }
        }
        else
        {
            SessionTimer.sRemains = -1;
        }
    }

    /**
     * Requests a single-app refresh. The resource id string is passed through unchanged as
     * "AppResId".
     */
    private void updateApp(Context ctx, String resIdVal)
    {
        if(ctx == null)
        {
            return;
        }
        Intent iApp = new Intent(ctx, AppListUpdater.class);
        iApp.putExtra("GetApp", true);
        iApp.putExtra("AppResId", resIdVal);
        ctx.startService(iApp);
    }

    private void updateLocalProviders(Context ctx)
    {
        XLog.i(TAG, "updateLocalProviders ");
        if (ctx == null)
        {
            return;
        }
        Intent iLocalProviders = new Intent(ctx, LocalDBUpdater.class);
        ctx.startService(iLocalProviders);
    }

    /**
     * Static so appAuthModeEnabled-style callers can use it without an instance. The flag comes
     * from handledProvidersChgEvent and is true when the auth mode changed. The other callers pass
     * false.
     */
    private static void updateProviders(Context ctx, boolean isRefreshNotRequired)
    {
        XLog.i(TAG, "ProviderAddedEv/ProviderChanged ");
        if (ctx == null)
        {
            return;
        }
        Intent iProviders = new Intent(ctx, ProvidersUpdater.class);
        iProviders.putExtra("GetProviders", true);
        iProviders.putExtra("isRefreshNotRequired", isRefreshNotRequired);
        ctx.startService(iProviders);

    }

    /**
     * mContext is set before any check so every helper below sees this delivery's context. A null
     * intent or action is ignored without a log. While the model is null or initializing, events
     * are dropped, not queued, and only the printer's state is logged. The auto-logout intents act
     * on SessionTimer directly, and everything else goes to processEvent.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        mContext = context;
        if (intent != null && intent.getAction() != null)
        {
            if(checkForReceiverAction(intent))
            {
                XLog.i(TAG, "UPEventReceiver", intent.getAction());
                XLog.d(TAG, "Model3",AuthenticationApplication.getModel());
                if(AuthenticationApplication.getModel() != null)
                {
                    XLog.d(TAG, "Model State3",AuthenticationApplication.getModel().isInitializing());
                }
                if(AuthenticationApplication.getModel() == null || AuthenticationApplication.getModel().isInitializing())
                {
                    PrinterInfo pi = AAUtil.getPrinterInfo(mContext);
                    if(pi!=null){
                        XLog.e(TAG, "Printer info",pi.mUpState);
                    }else{
                        XLog.e(TAG, "Printer info",null);
                    }
                    XLog.i(TAG, "Model initializing ...  ignoring events.");
                    return;
                }
                if(intent.getAction().equals("net.obsalio.intent.action.OPE_USER_TOUCH"))
                {
                    if(UserDetails.getUserName(mContext) == null)
                    {
                        XLog.i(TAG,"No user is logged in");
                        return;
                    }
                    resetTimer();
                }
                else if(intent.getAction().equals("net.obsalio.intent.action.AUTOLOGOUT_DISABLE"))
                {
                    // Disabling applies even with no user logged in.
                    disableTimer();
                }
                else if(intent.getAction().equals("net.obsalio.intent.action.AUTOLOGOUT_ENABLE"))
                {
                    // The enabled flag is set before the user check, so it takes effect for the
                    // next session even when nobody is logged in now.
                    SessionTimer.sIS_TIMER_ENABLED = true;
                    if(UserDetails.getUserName(mContext) == null)
                    {
                        XLog.i(TAG,"No user is logged in");
                        return;
                    }
                    resetTimer();
                }
                else
                {
                    processEvent(intent);
                }
            }
            else
            {
                // Reached when the action is not on the whitelist.
                XLog.e(TAG,"intent or action null");
            }
        }
    }
}
