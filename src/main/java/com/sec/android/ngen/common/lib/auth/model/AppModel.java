/*
 * Holds the in-memory authentication model: providers, apps, billing code data, login pages,
 * users, credentials, sessions, local DB, local UI device data, auth sequences and NFC data. The
 * constructor creates each part empty, and the setters replace parts later. loadModel starts a
 * reload. It clears the app-list initialized flag and records "false" through AuthUtil. It then
 * builds a fixed list of seven updater service intents and registers a ModelInitializationTracker
 * sized to that count. Finally it starts AuthenticationService, followed by each updater in list
 * order. mState records progress, and setState mirrors it into AuthUtil as "true" or "false".
 */
package com.sec.android.ngen.common.lib.auth.model;

import android.content.Context;
import android.content.Intent;

import com.sec.android.ngen.common.lib.auth.services.AppListUpdater;
import com.sec.android.ngen.common.lib.auth.services.AuthenticationService;
import com.sec.android.ngen.common.lib.auth.services.BillingCodeUpdater;
import com.sec.android.ngen.common.lib.auth.services.LocalDBUpdater;
import com.sec.android.ngen.common.lib.auth.services.LocalUiDevDBUpdater;
import com.sec.android.ngen.common.lib.auth.services.LoginPagesUpdator;
import com.sec.android.ngen.common.lib.auth.services.ProvidersUpdater;
import com.sec.android.ngen.common.lib.auth.services.TokenSync;
import com.sec.android.ngen.common.lib.auth.services.UsersUpdater;
import com.sec.android.ngen.common.lib.auth.utils.AuthUtil;
import com.sec.android.ngen.common.lib.auth.utils.SessionTimer;

import java.util.ArrayList;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthSequence;

public class AppModel
{

    protected static final String TAG = "AA";

    private static final String GET_LOCAL_UI = "getLocalUi";

    public enum State
    {
        ST_UNINITALIZED,
        ST_INITIALIZING,
        ST_INITIALIZED
    }

    /**
     * Starts uninitialized and is changed only through setState.
     */
    State mState = State.ST_UNINITALIZED;

    /**
     * Rebuilt on each loadModel call. Its size is the count handed to ModelInitializationTracker,
     * so adding or removing an intent changes how many services the tracker is told to expect.
     */
    List<Intent> mModelUpdatersList = null;

    Providers mProviders = null;

    Apps mApps = null;

    BillingCodeData mBillingCodeData = null;

    LocalUiDevData mLocalUiDevData = null;

    LocalDB mLocalDB = null;

    LoginPages mLP = null;

    Users mUsers = null;

    NFCModel mNFCModel = null;

    /**
     * Unlike most parts, this is not created in the constructor, so getSessionTimer returns null
     * until setSessionTimer is called.
     */
    SessionTimer mSessionTimer = null;

    AuthCredentials mAC = null;

    Sessions mSessions = null;

    AuthSequence mAuthSequence;

    /**
     * Defaults to 0 until setRetryAuthSequence is called.
     */
    int mRetryAuthSequence;

    /**
     * Not created in the constructor, so getXupSequence returns null until setXupSequence is
     * called.
     */
    AuthSequence mXupSequence;

    public boolean mIsCCCMode = false;

    public boolean mIsTimeAvailable = false;

    /**
     * Creates empty instances of every part except the session timer and the Xup sequence. The
     * getters for those parts return non-null until a setter replaces them, and the setters accept
     * null.
     */
    public AppModel()
    {
        mModelUpdatersList = new ArrayList<Intent>();

        mProviders = new Providers();

        mApps = new Apps();

        mBillingCodeData = new BillingCodeData();

        mLP = new LoginPages();

        mUsers = new Users();

        mAC = new AuthCredentials();

        mSessions = new Sessions();

        mLocalUiDevData = new LocalUiDevData();

        mLocalDB = new LocalDB();

        mAuthSequence = new AuthSequence();

        mNFCModel = new NFCModel();
    }

    /**
     * Clearing first keeps a repeated loadModel from queuing the same services twice. Intents are
     * added in a fixed order, which is also the order loadModel starts them.
     */
    private void populateModelUpdatersList(Context context)
    {
        XLog.i(TAG, "populateModelUpdatersList");

        mModelUpdatersList.clear();

        Intent tokenSyncService = new Intent(context, TokenSync.class);

        mModelUpdatersList.add(tokenSyncService);

        Intent providerUpdateService = new Intent(context, ProvidersUpdater.class);

        // ProvidersUpdater receives the boolean extra "GetProviders" set to true; the other
        // updaters get no extra except LocalUiDevDBUpdater below.
        providerUpdateService.putExtra("GetProviders", true);

        mModelUpdatersList.add(providerUpdateService);

        Intent loginPageUpdateService =
                new Intent(context, LoginPagesUpdator.class);

        mModelUpdatersList.add(loginPageUpdateService);

        Intent billingCodeDataUpdateService =
                new Intent(context, BillingCodeUpdater.class);

        mModelUpdatersList.add(billingCodeDataUpdateService);

        Intent userUpdateService = new Intent(context, UsersUpdater.class);

        mModelUpdatersList.add(userUpdateService);

        Intent localDbUpdateService = new Intent(context, LocalDBUpdater.class);

        mModelUpdatersList.add(localDbUpdateService);

        Intent localUiDevUpdateService =
                new Intent(context, LocalUiDevDBUpdater.class);

        // LocalUiDevDBUpdater receives the boolean extra "getLocalUi" set to true.
        localUiDevUpdateService.putExtra(GET_LOCAL_UI, true);

        mModelUpdatersList.add(localUiDevUpdateService);

    }

    public AuthCredentials getAC()
    {
        return mAC;
    }

    public Apps getApps()
    {
        return mApps;
    }

    public AuthSequence getAuthSequence()
    {
        return mAuthSequence;
    }

    public BillingCodeData getBillingCodeData()
    {
        return mBillingCodeData;
    }

    public LocalDB getLocalDB()
    {
        return mLocalDB;
    }

    public LocalUiDevData getLocalUiDevData()
    {
        return mLocalUiDevData;
    }

    public LoginPages getLoginPages()
    {
        return mLP;
    }

    public Providers getProviders()
    {
        return mProviders;
    }

    public int getRetryAuthSequence()
    {
        return mRetryAuthSequence;
    }

    public SessionTimer getSessionTimer()
    {
        return mSessionTimer;
    }

    public Sessions getSessions()
    {
        return mSessions;
    }

    public Users getUsers()
    {
        return mUsers;
    }

    public AuthSequence getXupSequence()
    {
        return mXupSequence;
    }

    public boolean isInitialized()
    {
        XLog.d(TAG, "Model State1", mState);

        return (mState == State.ST_INITIALIZED);
    }

    public boolean isInitializing()
    {
        XLog.d(TAG, "isInitializing", mState);

        // The uninitialized state also counts as initializing, so this returns true even before
        // loadModel has ever run. Only ST_INITIALIZED makes it false.
        return ((mState == State.ST_INITIALIZING) || (mState == State.ST_UNINITALIZED));
    }

    public void loadModel(Context pContext)
    {
        // If we are trying to load the model the previous instance should no
        // longer be initialized
        reset();

        // Writes "false" through AuthUtil before any service starts, so a "true" left over from an
        // earlier load does not survive the reload.
        AuthUtil.resetAAInitilize("false", pContext);

        populateModelUpdatersList(pContext);

        // The count covers only the seven updaters; AuthenticationService is started separately
        // and is not counted by the tracker.
        int noOfServices = mModelUpdatersList.size();
        XLog.i(TAG, "size of the model", noOfServices);

        ModelInitializationTracker modelInitializationtracker =
                new ModelInitializationTracker(noOfServices, pContext);

        // Replaces any tracker AuthenticationApplication held before, so a reload is counted
        // against a fresh tracker.
        AuthenticationApplication.trackModelInit(modelInitializationtracker);

        Intent authIntent = new Intent(pContext, AuthenticationService.class);

        pContext.startService(authIntent);

        // Each updater is started in list order, after AuthenticationService.
        for (int i = 0; i < noOfServices; i++)
        {

            XLog.i(TAG, "intent service to be started ",
                    mModelUpdatersList.get(i));

            pContext.startService(mModelUpdatersList.get(i));
        }
    }

    /**
     * Clears only AppListUpdater's static flag; mState and all model data are left as they are.
     */
    public void reset()
    {
        AppListUpdater.sIsInitialized = false;
    }

    public void setAC(AuthCredentials ac)
    {
        mAC = ac;
    }

    public void setApps(Apps apps)
    {
        mApps = apps;
    }

    public void setAuthSequence(AuthSequence authSequence)
    {
        mAuthSequence = authSequence;
    }

    public void setBillingCodeData(BillingCodeData billingCodeData)
    {
        mBillingCodeData = billingCodeData;
    }

    public void setLocalDB(LocalDB localDB)
    {
        mLocalDB = localDB;
    }

    public void setLocalUiDevData(LocalUiDevData localUiDevData)
    {
        mLocalUiDevData = localUiDevData;
    }

    public void setProviders(Providers providers)
    {
        mProviders = providers;
    }

    public void setRetryAuthSequence(int retryAuthSequence)
    {
        mRetryAuthSequence = retryAuthSequence;
    }

    public void setSessionTimer(SessionTimer sessionTimer)
    {
        mSessionTimer = sessionTimer;
    }

    /**
     * Example: setState(ST_INITIALIZING, ctx) writes "false", while setState(ST_INITIALIZED, ctx)
     * writes "true". A null context forces "true" whatever the state, and that null context is
     * still passed to AuthUtil.
     */
    public void setState(State state, Context context)
    {
        XLog.i(TAG, "Model State", state);

        String status;

        if ((state == State.ST_INITIALIZED) || (context == null))
        {
            XLog.i(TAG, "Resetting to true");

            status = "true";
        }
        else
        {
            status = "false";

            XLog.i(TAG, "Resetting to false");

        }

        AuthUtil.resetAAInitilize(status, context);

        // The field is updated only after AuthUtil has been told the new status.
        mState = state;
    }

    public void setXupSequence(AuthSequence xupSequence)
    {
        mXupSequence = xupSequence;
    }

    public NFCModel getmNFCModel()
    {
        return mNFCModel;
    }

    public void setmNFCModel(NFCModel mNFCModel)
    {
        // The parameter shadows the field, hence the explicit this.
        this.mNFCModel = mNFCModel;
    }

}
