/*
 * Refreshes the authentication providers model from the device web service and works out the login
 * domains each active provider offers. onHandleIntent picks a mode from the intent extras.
 * getProviders fetches the provider configuration and stores it in the shared model, and
 * getProvidersAndDomains then reads that stored entry back. For each provider, createAuthSequence
 * posts an auth sequence whose required parameters reveal the domain list. Domain lists collect in
 * mAuthSeq and reach the model only when every provider succeeds, and checkForUpdate reports the
 * outcome to the model initialization tracker.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.sec.android.ngen.common.alib.systemcommon.constants.AAConstants;
import com.sec.android.ngen.common.alib.systemcommon.intent.aa.AAContextChangedIntent;
import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.ObjectMapper;
import com.sec.android.ngen.common.lib.auth.common.Constants;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;
import com.sec.android.ngen.common.lib.auth.model.ModelInitializationTracker;
import com.sec.android.ngen.common.lib.auth.model.entry.ProvidersEntry;
import com.sec.android.ngen.common.lib.auth.utils.AccountMetaInfo;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.authc.ProviderName;
import net.obsalio.ws.v1.authc.authsequences.AuthSequencesPostWSParams;
import net.obsalio.ws.v1.authc.authsequences.AuthSequencesPostWSReturn;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthBranchInfo;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthBranchParamDescription;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthParamDescription;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthSequence;
import net.obsalio.ws.v1.authc.authsequences.authsequence.BranchParamDescription;
import net.obsalio.ws.v1.authc.authsequences.authsequence.DomainParamDescription;
import net.obsalio.ws.v1.authc.providers.AuthMode;
import net.obsalio.ws.v1.authc.providers.Providers;
import net.obsalio.ws.v1.authc.providers.ProvidersGetWSParams;
import net.obsalio.ws.v1.authc.providers.ProvidersGetWSReturn;

public class ProvidersUpdater extends IntentService {

    /**
     * Intent currently being handled; checkForUpdate passes it to the tracker on failure, so it is
     * set before any request runs.
     */
    private Intent mModelIntent = null;
    public static final String PROVIDERS_UPDATOR = "ProvidersUpdater";
    public static final String GET_PROVIDERS_TAG = "GetProviders";
    public static final String PROVIDERS_LIST_TAG = "ProvidersList";
    public static final String GET_PROVIDERS_AND_DOMAINS_TAG = "GetProvidersAndDomains";
    public static final String GET_DOMAINS_FOR_PROVIDERS_TAG = "GetDomainsForProviders";
    public static final String AUTHC_PROVIDERS = "authc/providers";
    public static final String AUTHC_PROVIDERS_DOMAIN = "authc/providers/";
    public static final String IS_REFRESH_NOT_REQUIRED = "isRefreshNotRequired";
    public static final String AUTHC_REVOKE_AUTHSEQUENCE = "authc/authsequences/revokeauth";
    private static final String TAG = "AA";

    private static final String AUTH_SEQUENCE = "authc/authsequences";

    /**
     * Maps a provider's JSON name to the domain names offered for it. isStandardAccount writes an
     * entry for every provider it checks, processresponse may replace that entry with discovered
     * domains, and getDomainForProvider hands the whole map to the model.
     */
    private final Map<String, List<String>> mAuthSeq = new HashMap<String, List<String>>();
    /**
     * Set by processresponse and cleared on a non-OK POST. It is also cleared before each
     * provider's POST, so a provider never keeps the previous provider's value.
     */
    boolean mIsAuthSequenceSuccess = false;
    /**
     * Copied from the IS_REFRESH_NOT_REQUIRED extra; while false, onHandleIntent ends by
     * broadcasting a login refresh.
     */
    boolean mIsRefreshNotRequired = false;
    /**
     * Activity action started to show the authentication progress screen when the auth mode leaves
     * basic during initialization.
     */
    private final static String AACONTEXT = "com.sec.android.action.AAProgress";

    public ProvidersUpdater() {
        super(PROVIDERS_UPDATOR);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Stored first so that a failure report in checkForUpdate can name the request that
        // failed.
        this.mModelIntent = intent;
        UpClient client = AAUtil.getUpClientWithAuthHeader(getApplicationContext());
        // Without a client no request is made and checkForUpdate is never reached, so the tracker
        // is told nothing about this intent.
        if (client == null) {
            XLog.e(TAG, "UpClient is null");
            return;
        }

        if (intent != null) {
            mIsRefreshNotRequired = intent.getBooleanExtra(IS_REFRESH_NOT_REQUIRED, false);
        }

        boolean res = false;

        // A null intent and the GET_PROVIDERS_TAG extra both do the full refresh. getProviders
        // runs first because getProvidersAndDomains reads the provider entry it stores. The second
        // step still runs after a failed first, using whatever entry the model already holds, and
        // res is true only if both succeed.
        if (intent == null || intent.hasExtra(GET_PROVIDERS_TAG)) {
            boolean getProvidersSuccess = getProviders(client);
            if (!getProvidersSuccess) {
                XLog.e(TAG, "getProviders failed");
            }
            boolean getFullSto = getProvidersAndDomains(client);
            if (!getFullSto) {
                XLog.e(TAG, "getProvidersAndDomains failed");
            }

            res = (getProvidersSuccess && getFullSto);

        } else if (intent.hasExtra(GET_PROVIDERS_AND_DOMAINS_TAG)) {
            res = getProvidersAndDomains(client);
            if (!res) {
                XLog.e(TAG, "getProvidersAndDomains failed");
            }
        } else if (intent.hasExtra(GET_DOMAINS_FOR_PROVIDERS_TAG)) {
            // This mode makes no request and leaves res false, so the tracker is told it failed.
            XLog.i(TAG, "TODO");
        } else {
            XLog.i(TAG, "Unknown Intent.  Getting Providers only by default");
            res = getProviders(client);
            if (!res) {
                XLog.i(TAG, "getProviders failed");
            }
        }
        // A fresh explicit intent for this service, not the received one, goes to the tracker on
        // success and is queued for retry on failure.
        checkForUpdate(res, new Intent(getApplicationContext(), ProvidersUpdater.class));
        // Runs whether or not the update succeeded.
        if (!mIsRefreshNotRequired) {
            XLog.i(TAG, "refresh required while updating providers");
            // to perform refresh after auth process
            Intent resetLogin = new Intent();
            resetLogin.putExtra("isResetRequired", true);
            AAContextChangedIntent.broadcast(TAG, getApplicationContext(),
                    AAContextChangedIntent.Cause.AACC_REFRESH_LOGIN, resetLogin);
        }
    }

    /**
     * Fails without any request when the model holds no providers entry, or when that entry has no
     * active provider list.
     */
    private boolean getProvidersAndDomains(UpClient client) {
        XLog.i(TAG, "getProvidersAndDomains");

        com.sec.android.ngen.common.lib.auth.model.Providers providersModelObj = AuthenticationApplication
                .getModel().getProviders();
        if (providersModelObj.get() == null) {
            XLog.e(TAG, "ProvidersEntry is null. Returning");
            return false;
        }
        List<ProviderName> activeProviderNamesList = providersModelObj.get()
                .getActiveProviderNamesList();
        if (activeProviderNamesList == null) {
            XLog.e(TAG, "Active Provider Names is null. Returning.");
            return false;
        }
        XLog.i(TAG, "ActiveProviders: ", activeProviderNamesList.toString());

        if (!getDomainForProvider(client, activeProviderNamesList)) {
            return false;
        }

        return true;
    }

    /**
     * Creates one auth sequence per provider in list order and stops at the first failure, so
     * later providers are not queried and mAuthSeq is not published. An empty list publishes the
     * current map and returns true. The isAvailableLocal result is only logged.
     */
    private boolean getDomainForProvider(UpClient client, List<ProviderName> providerNameList) {
        boolean booleanData = false;
        for (ProviderName providerName : providerNameList) {
            booleanData = isAvailableLocal(providerName.getJsonString());
            XLog.i(TAG, "createAuthSequence-->providerName ", providerName);
            if (!createAuthSequence(providerName)) {
                XLog.i(TAG, "createAuthSequence-failed ", providerName);
                return false;
            }
            XLog.i(TAG, "isAvailableLocal ", booleanData);
        }
        AuthenticationApplication.getModel().getProviders().setAuthSeq(mAuthSeq);
        return true;
    }

    /**
     * Appends the fixed entry Local to the given list and returns that same list object, which the
     * caller then stores in mAuthSeq.
     */
    private List<String> findForLocal(List<String> domainsList) {

        domainsList.add("Local");
        return domainsList;
    }

    /**
     * Plain cast of the element at the index; the caller checks instanceof DomainParamDescription
     * first, so the cast holds there.
     */
    private DomainParamDescription getDomianParam(int domainParam,
            List<AuthParamDescription> authParmList) {
        return (DomainParamDescription) authParmList.get(domainParam);
    }

    private DomainParamDescription getDomianBranchParam(int domainParam,
            List<AuthBranchParamDescription> authParmBranchList) {
        DomainParamDescription domain = (DomainParamDescription) authParmBranchList
                .get(domainParam);
        return domain;
    }

    /**
     * Requests only the response body through the content filter, and treats 304 like 200, so the
     * content must still carry the JSON. Returns true only when a non-null body was parsed, stored
     * and printer info is present. Empty content, a null parse or any other status returns false.
     */
    private boolean getProviders(UpClient client) {
        ProvidersGetWSParams params = new ProvidersGetWSParams();

        List<String> contentFilter = new ArrayList<String>();
        contentFilter.add("body");
        params.contentFilter = contentFilter;

        UpResponse response = client.sendRequest("GET",
                Uri.parse(AUTHC_PROVIDERS), params);
        if (response == null) {
            return false;
        }

        switch (response.mHttpStatus) {
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_NOT_MODIFIED:

                if (response.mContent == null) {
                    XLog.e(TAG, "resp.mContent null");
                    break;
                }
                String jsonStr = new String(response.mContent.toByteArray());
                final ProvidersGetWSReturn wsRet = ObjectMapper.map(jsonStr,
                        ProvidersGetWSReturn.class);
                if (wsRet != null && wsRet.body != null) {
                    final Providers securityInfo = wsRet.body;
                    // Stored before the printer-info check, so the model is updated even when this
                    // method then returns false.
                    ProvidersEntry providersEntry = new ProvidersEntry(securityInfo, null);
                    AuthenticationApplication.getModel().getProviders().put(providersEntry);
                    AccountManager mAccountManager = AccountManager.get(this);
                    Account account = AAUtil.getDeviceAccount(mAccountManager,
                            AAUtil.getPrinterInfo(getApplicationContext()));
                    // The FDI flag is read from the entry just stored and saved as a string on the
                    // device account.
                    AccountMetaInfo.setFdiEnabled(mAccountManager, account,
                            String.valueOf(AuthenticationApplication.getModel().getProviders()
                                    .isFdiEnabled()));
                    if (AAUtil.getPrinterInfo(getApplicationContext()) == null) {
                        XLog.w(TAG, "PI NULL");
                        return false;
                    }

                    // get auth mode from auth config body

                    if (wsRet.body.authMode != null) {
                        AccountMetaInfo.setAuthMode(mAccountManager, account, wsRet.body.authMode
                                .name());
                        // get authmode from shared pref
                        String authMode = AAUtil.getAuthModeFromSP(getApplicationContext());
                        XLog.i(TAG, "authMode from shared pref:", authMode);
                        String currentAuthMode = wsRet.body.authMode.name();
                        AAUtil.setAuthModeFromSP(wsRet.body.authMode.name(),
                                getApplicationContext());
                        XLog.i(TAG, "new authMode", currentAuthMode);
                        // Leaving device mode: if a card login page is pending (sIsRequired is 1)
                        // it is told to cancel, and the flag is reset to 0. Example: stored
                        // AM_DEVICE and new AM_APPLICATION sends the cancel when the flag is 1.
                        if (authMode != null && !authMode.equals(currentAuthMode)
                                && authMode.equals(AuthMode.AM_DEVICE.name())) {
                            if (AAConstants.sIsRequired == 1) {
                                Intent intent = new Intent("com.sec.android.AA_Card_Login_Page_Cancel");
                                getApplicationContext().sendBroadcast(intent);
                            }
                            AAConstants.sIsRequired = 0;
                        }
                        // The progress screen is shown or dismissed only while the model is not
                        // yet initialized.
                        if (!AuthenticationApplication.getModel().isInitialized()) {
                            // A move from application or device mode to basic dismisses the
                            // progress screen; for example, stored AM_DEVICE and new AM_BASIC
                            // lands here.
                            if ((authMode != null && currentAuthMode != null)
                                    && (authMode.equals(AuthMode.AM_APPLICATION.name()) || authMode
                                            .equals(AuthMode.AM_DEVICE.name()))
                                    && currentAuthMode.equals(AuthMode.AM_BASIC.name())) {
                                XLog.i(TAG, "Dismiss progress bar");
                                AAContextChangedIntent.broadcast(TAG, getApplicationContext(),
                                        AAContextChangedIntent.Cause.AACC_AA_DISMISS_PROGRESS);
                            } else if ((((authMode != null && authMode
                                    .equals(AuthMode.AM_BASIC.name()) && !currentAuthMode
                                    .equals(AuthMode.AM_BASIC.name()))) || ((authMode == null) && !currentAuthMode
                                    .equals(AuthMode.AM_BASIC.name())))
                                    && !AuthenticationApplication.getModel().isInitialized()) {
                                // The progress screen is skipped while service mode or one of the
                                // web environments is in the foreground.
                                if (!AAUtil.isServiceModeInForeground(getApplicationContext())
                                        && !AAUtil.isWebEnvInForeground(getApplicationContext())
                                        && !AAUtil.isXOAWebInForeground(getApplicationContext())) {
                                    XLog.i(TAG, "Starting authProgessBar");
                                    Intent bcastIntent = new Intent(AACONTEXT);
                                    // NEW_TASK is needed because the activity is started from a
                                    // service context rather than an activity.
                                    bcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getApplicationContext().startActivity(bcastIntent);
                                } else {
                                    XLog.i(TAG,
                                            "ProvidersUpdater - Service mode or Webenv in foreground no progress required");
                                }
                            }
                        }
                    }

                    else {
                        XLog.e(TAG, "AuthMode is null!");
                    }
                    // When the active accounting provider is FDI, FdiUpdater is started too,
                    // whether or not an auth mode was present.
                    if (ProviderName.PN_FDI.getJsonString().equals(
                            AuthenticationApplication.getModel().getProviders().get()
                                    .getActiveAccountingProvider())) {
                        Intent fdiIntent = new Intent(getApplicationContext(), FdiUpdater.class);
                        getApplicationContext().startService(fdiIntent);
                    }
                } else {
                    XLog.e(TAG, "UP resulted in a null response!");
                    return false;
                }
                return true;
            // Each status below only logs and falls through to the false return.
            case HttpURLConnection.HTTP_UNAUTHORIZED:

                XLog.e(TAG, "SC_UNAUTHORIZED");
                break;

            case HttpURLConnection.HTTP_FORBIDDEN:

                XLog.e(TAG, "SC_FORBIDDEN");
                break;

            case HttpURLConnection.HTTP_UNAVAILABLE:

                XLog.e(TAG, "SC_SERVICE_UNAVAILABLEauthc");
                break;

            default:

                XLog.e(TAG, "upcall failed ", response.mHttpStatus);
                break;
        }

        return false;
    }

    /**
     * On success the tracker is told only while the model is still initializing, with the intent
     * tagged as a providers update. On failure the received intent is reported as failed. The
     * fresh intent is then added to the tracker's shared failed list under the name authc. The
     * contains check stops a repeat failure from adding a second entry while authc is still
     * listed.
     */
    private void checkForUpdate(boolean success, Intent intent) {
        XLog.i(TAG, "checkForUpdate");
        if (success) {
            if (AuthenticationApplication.getModel().isInitializing()) {
                XLog.i(TAG, "ProvidersUpdater model check");
                intent.setAction(PROVIDERS_UPDATOR);
                intent.putExtra(GET_PROVIDERS_TAG, true);
                if (AuthenticationApplication.getModelInitializationTracker() != null) {
                    AuthenticationApplication.getModelInitializationTracker().modelUpdated(
                            getApplicationContext(), intent);
                } else {
                    XLog.i(TAG, "Cannot aupate model getModelInitializationTracker null");
                }

            }
        } else {
            if (AuthenticationApplication.getModelInitializationTracker() != null) {
                AuthenticationApplication.getModelInitializationTracker().modelUpdateFailed(
                        mModelIntent, getApplicationContext());
                List<String> notreadyList = ModelInitializationTracker.NOTREADYSERVICES;
                List<Intent> intenList = ModelInitializationTracker.FAILEDINTENTS;
                if (notreadyList != null && (!notreadyList.contains("authc"))
                        && intenList != null) {
                    notreadyList.add("authc");
                    intenList.add(intent);
                }

            } else {
                XLog.i(TAG, "Cannot aupate model getModelInitializationTracker null");
            }
        }
    }

    /**
     * Returns true without a request for the standard-accounting-only provider, whose domains
     * isStandardAccount fills in directly. Otherwise it posts a new auth sequence and returns
     * whether a body came back. A null response, a non-OK status or a body-less reply returns
     * false. It builds its own client rather than using the caller's.
     */
    private boolean createAuthSequence(ProviderName name) {
        UpClient client = AAUtil.getUpClientWithAuthHeader(getApplicationContext());
        if (client == null) {
            XLog.e(TAG, "UpClient is null");
            return false;
        }
        if (name == null) {
            XLog.e(TAG, "providerName is null");
            return false;
        }
        // -1 means no sequence was created, so nothing needs deleting.
        int authSequenceId = -1;
        if (!isStandardAccount(name.getJsonString())) {
            AuthSequencesPostWSParams params = new AuthSequencesPostWSParams();
            params.providerName = name;
            final UpResponse resp;
            resp = client.sendRequest("POST", Uri.parse(AUTH_SEQUENCE), params);
            if (resp == null) {
                XLog.e(TAG, "resp null");
                return false;
            }
            // Cleared so that a result from an earlier provider is not reused.
            mIsAuthSequenceSuccess = false;
            switch (resp.mHttpStatus) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_NOT_MODIFIED:

                    authSequenceId = processresponse(name, resp);
                    break;

                default:

                    mIsAuthSequenceSuccess = false;
                    break;
            }
            XLog.i(TAG, "Check for authsequence deleation");
            // The sequence is only used to read its parameters, so any created id is passed to the
            // service handling the DeleteAuthSequence action in this package.
            if (authSequenceId != -1) {
                XLog.i(TAG, "Starting intent service to delete");
                Intent intent = new Intent();
                intent.putExtra("authsequenceId", authSequenceId);
                intent.setAction("com.sec.android.ngen.common.lib.auth.services.DeleteAuthSequence");
                intent.setPackage(getPackageName());
                startService(intent);
            } else {
                XLog.i(TAG, "AuthSequenceId is -1 no deletion required");
            }
            return mIsAuthSequenceSuccess;
        }
        return true;
    }

    /**
     * Returns the created sequence id, or -1 when the content or body is missing, and sets
     * mIsAuthSequenceSuccess only when a body is present. A domain parameter stores its domain
     * names plus Local under the provider's name. A branch parameter has each non-null branch's
     * own parameters scanned the same way. Every match writes the same key, so the last domain
     * parameter found wins. Example: parameters [Domain{A, B}] give mAuthSeq[provider] = [A, B,
     * Local].
     */
    private int processresponse(ProviderName name, final UpResponse resp) {
        if (resp.mContent == null) {
            XLog.e(TAG, "resp.mContent null");
            return -1;
        }
        String jsonStr = new String(resp.mContent.toByteArray());
        AuthSequencesPostWSReturn wsRet = null;
        int authSequenceId = -1;
        wsRet = ObjectMapper.map(jsonStr, AuthSequencesPostWSReturn.class);
        if (wsRet == null) {
            XLog.i(TAG, "wsRet.body null ");
            return authSequenceId;

        } else if (wsRet.body != null) {
            AuthSequence authSequence = wsRet.body;
            authSequenceId = authSequence.id;
            XLog.i(TAG, "Authsequence created for ", authSequence.id);
            mIsAuthSequenceSuccess = true;
            List<AuthParamDescription> authParamlist = authSequence.nextParametersRequired;

            if (authParamlist != null) {
                XLog.d("AAisAvail" + authParamlist.size());
                int authParamListSize = authParamlist.size();

                for (int type = 0; type < authParamListSize; type++) {
                    if (authParamlist.get(type) instanceof DomainParamDescription) {
                        DomainParamDescription domain = getDomianParam(type, authParamlist);
                        XLog.d(TAG, authParamlist.size());
                        List<String> domainlist;

                        domainlist = findForLocal(domain.getDomainName());

                        mAuthSeq.put(name.getJsonString(), domainlist);
                        XLog.d(TAG, "isAvailableLocal ", domain.getDomainName());
                    }

                    else if (authParamlist.get(type) instanceof BranchParamDescription) {
                        XLog.i(TAG, "This is NFC verfiy the branches");
                        List<AuthBranchInfo> branchparamList = ((BranchParamDescription) authParamlist
                                .get(type)).branches;
                        if (branchparamList != null) {
                            int branchparamListSize = branchparamList.size();
                            XLog.i(TAG, "Number of branches received", branchparamListSize);
                            int branchtype = 0;
                            while (branchtype < branchparamListSize) {
                                if (branchparamList.get(branchtype) != null) {
                                    XLog.i(TAG, "Branchid verified",
                                            branchparamList.get(branchtype).branchId.intValue());
                                    List<AuthBranchParamDescription> branchParamList = branchparamList
                                            .get(branchtype).nextParametersRequired;
                                    if (branchParamList != null) {
                                        int getParamlist = branchParamList.size();
                                        int paramtype = 0;
                                        XLog.i(TAG, "iterating next param for branches IN EVENT");
                                        while (paramtype < getParamlist) {
                                            if (branchParamList.get(paramtype) instanceof DomainParamDescription) {
                                                XLog.i(TAG, "Get the domains for branches");
                                                final DomainParamDescription branchDomainParam = getDomianBranchParam(
                                                        paramtype, branchParamList);
                                                XLog.d(TAG, branchParamList.size());
                                                List<String> branchSequencelist;
                                                branchSequencelist = findForLocal(branchDomainParam
                                                        .getDomainName());
                                                mAuthSeq.put(name.getJsonString(),
                                                        branchSequencelist);
                                                XLog.i(TAG, "isAvailableLocal ",
                                                        branchDomainParam.getDomainName());
                                            }
                                            paramtype++;
                                        }

                                    }
                                }
                                branchtype++;
                            }
                        }
                    }
                }
            } else {
                XLog.e(TAG, "maxParamsList null! ");
            }

        }else {
            XLog.e(TAG, "wsRet.body null ");
        }
        return authSequenceId;
    }

    /**
     * True only for the name equal to Constants.PROVIDER_LOCAL.
     */
    private boolean isAvailableLocal(String providerName) {

        if (Constants.PROVIDER_LOCAL.equals(providerName)) {
            return true;
        }
        return false;
    }

    /**
     * Writes to mAuthSeq on every call. For the standard-accounting-only provider it stores
     * Standard Accounting and Local and returns true. For any other provider it stores an empty
     * list, which processresponse replaces only if it finds a domain parameter.
     */
    private boolean isStandardAccount(String providerName) {
        List<String> domainlist = new ArrayList<String>();
        boolean booleanData = false;
        if (Constants.PROVIDER_STD_ACCOUNT_ONLY.equals(providerName)) {
            domainlist.add("Standard Accounting");
            domainlist.add("Local");
            booleanData = true;
        }
        mAuthSeq.put(providerName, domainlist);
        return booleanData;
    }
}
