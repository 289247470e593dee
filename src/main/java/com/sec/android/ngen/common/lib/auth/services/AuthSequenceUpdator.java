/*
 * Asks the server to create an authentication sequence for the active primary provider and reports
 * the result to the caller through a ResultReceiver. The caller runs start(), then onHandleIntent
 * resets the NFC model and calls getDomainForProvider, which calls createAuthSequence, which calls
 * processresponse. The reply is read twice: processresponse collects domain names per provider
 * into mAuthSeq and returns the sequence id, while createAuthSequence stores and sends the
 * sequence or starts DeleteAuthSequence. mResultReceiver, mAuthSeq and mIsAuthSequenceSuccess are
 * instance state shared across these steps, so onHandleIntent must set the receiver before any
 * request is made.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.ObjectMapper;
import com.sec.android.ngen.common.alib.systemcommon.util.UpClientUtil;
import com.sec.android.ngen.common.lib.auth.common.Constants;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.converters.parcels.ParcelableWrapper;
import net.obsalio.ws.v1.authc.ProviderName;
import net.obsalio.ws.v1.authc.authsequences.AuthSequencesPostWSParams;
import net.obsalio.ws.v1.authc.authsequences.AuthSequencesPostWSReturn;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthBranchInfo;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthBranchParamDescription;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthParamDescription;
import net.obsalio.ws.v1.authc.authsequences.authsequence.AuthSequence;
import net.obsalio.ws.v1.authc.authsequences.authsequence.BranchParamDescription;
import net.obsalio.ws.v1.authc.authsequences.authsequence.DomainParamDescription;

/**
 * IntentService handles queued intents one at a time on a worker thread, so the shared fields
 * below are only touched by one request at a time.
 */
public class AuthSequenceUpdator extends IntentService {

    /**
     * Reset to false at the start of createAuthSequence and set true only in processresponse when
     * the reply has a body; createAuthSequence returns it.
     */
    boolean mIsAuthSequenceSuccess = false;
    private static final String AUTH_SEQUENCE_UPDATOR = "AuthSequenceUpdator";
    private static final String RR = "rr";
    private static final String PARAM = "param";
    private static final String DUMMY_VALUE = "";
    /**
     * Relative path parsed into a Uri and posted to by UpClient.
     */
    private static final String AUTH_SEQUENCE = "authc/authsequences";
    /**
     * Taken from the "rr" extra in onHandleIntent; both RESULT_OK and RESULT_CANCELED replies are
     * sent through it.
     */
    private ResultReceiver mResultReceiver = null;
    /**
     * Maps a provider's JSON name to its domain list plus "Local"; getDomainForProvider hands it
     * to the providers model after a successful creation.
     */
    private final Map<String, List<String>> mAuthSeq = new HashMap<String, List<String>>();
    private static final String TAG_RESULT = "result";
    private static final String TAG_RR = "rr";
    private static final String TAG = "AA";
    public AuthSequenceUpdator() {
        super(AUTH_SEQUENCE_UPDATOR);
    }

    /**
     * Always writes an entry for the provider, replacing any earlier one. For the
     * standard-account-only provider the entry is ["Standard Accounting", "Local"] and the result
     * is true; for any other provider the entry is an empty list and the result is false.
     */
    private boolean isStandardAccount(String providerName){
        Boolean isStandardAccountSupported = false;
        List<String> list = new ArrayList<String>();
        if (Constants.PROVIDER_STD_ACCOUNT_ONLY.equals(providerName)){
            isStandardAccountSupported = true;
            list.add("Standard Accounting");
            list.add("Local");
        }
        mAuthSeq.put(providerName, list);
        return isStandardAccountSupported;
    }

    /**
     * Appends "Local" to the given list itself and returns that same list, so calling it twice on
     * one list adds "Local" twice.
     */
    private List<String> findForLocal(List<String> domainName) {
        domainName.add("Local");
        return domainName;
    }

    /**
     * True only for the local provider name; getDomainForProvider only logs the result.
     */
    private boolean isAvailableLocal(String providerName) {
        Boolean isLocalSupported = false;
        if (Constants.PROVIDER_LOCAL.equals(providerName)){
            isLocalSupported = true;
        }
        return isLocalSupported;
    }

    /**
     * Plain cast; the caller checks instanceof DomainParamDescription first, so the cast cannot
     * fail there.
     */
    private DomainParamDescription getDomianParam(int param, List<AuthParamDescription> nextParams) {
        return (DomainParamDescription) nextParams.get(param);
    }

    /**
     * Same cast as getDomianParam, for parameters nested under a branch.
     */
    private DomainParamDescription getDomianBranchParam(int param, List<AuthBranchParamDescription> nextParams) {
        return (DomainParamDescription) nextParams.get(param);
    }

    /**
     * Returns false when no UpClient is available, without notifying the receiver. Otherwise it
     * returns mIsAuthSequenceSuccess, which is true only if processresponse found a body. Both
     * HTTP 200 and 304 are treated as success.
     */
    private boolean createAuthSequence(ProviderName providerName) {
        int id = -1;
        mIsAuthSequenceSuccess = false;

        XLog.i(TAG,"createAuthSequence for login ");
        Uri uri = Uri.parse(AUTH_SEQUENCE);

        // Gets its own authorised client through AAUtil rather than using the client built in
        // onHandleIntent.
        UpClient upClient = AAUtil.getUpClientWithAuthHeader(getApplicationContext());

        if (upClient != null) {
            AuthSequencesPostWSParams authSequencesPostWSParams = new AuthSequencesPostWSParams();
            authSequencesPostWSParams.providerName = providerName;
            UpResponse resp = upClient.sendRequest("POST", uri,
                    authSequencesPostWSParams);

            if (resp != null) {
                int code = resp.mHttpStatus;
                if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    if (resp.mContent != null) {
                        // processresponse fills mAuthSeq and returns the sequence id, or -1 when
                        // the reply has no body.
                        id = processresponse(providerName, resp);
                        AuthSequencesPostWSReturn wsRet = null;
                        // Parses the same content a second time; wsRet and wsRet.body are checked
                        // before the sequence is sent, since processresponse has already cancelled
                        // the caller when either is missing.
                        String activeProvider = AuthenticationApplication.getModel().getProviders().get().getActivePrimaryProvider().getJsonString();
                        String content = new String(resp.mContent.toByteArray());
                        wsRet = ObjectMapper.map(content, AuthSequencesPostWSReturn.class);
                            // Compares JSON names. Only when the requested provider is still the
                            // active primary one is the sequence stored in the model and sent as
                            // RESULT_OK, wrapped under "result" so getResult can unwrap it.
                            if (activeProvider.equals(providerName.getJsonString())){
                                XLog.i(TAG,"provider is  the active one");
                                if (wsRet != null && wsRet.body != null) {
                                    XLog.i(TAG,"Sending success with bundle");
                                    AuthenticationApplication.getModel().setAuthSequence(wsRet.body);
                                    Bundle b = new Bundle();
                                    b.putParcelable(TAG_RESULT, new ParcelableWrapper(wsRet.body));
                                    mResultReceiver.send(Activity.RESULT_OK, b);
                                }
                            } else {
                                XLog.i(TAG,"provider is not  the active one check for deletion");
                                // Sequences of inactive providers are handed to the delete service
                                if (id != 0) {
                                    XLog.i(TAG,"AuthsequenceUpdater authsequence to be deleated for ", id);
                                    Intent deleteIntent = new Intent();
                                    // The sequence id travels as the "authsequenceId" extra;
                                    // setClass makes the intent explicit, so DeleteAuthSequence is
                                    // started by class.
                                    deleteIntent.putExtra("authsequenceId", id);
                                    deleteIntent.setAction("com.sec.android.ngen.common.lib.auth.services.DeleteAuthSequence");
                                    deleteIntent.setClass(this, DeleteAuthSequence.class);
                                    startService(deleteIntent);
                                }
                        }
                    } else {
                        // With no content the receiver is not notified, and the method returns
                        // false because the flag was reset on entry.
                        XLog.e(TAG,"resp.mContent is null! breaking");
                    }
                } else {
                    // Any other status code cancels the caller and makes the method return false.
                    mIsAuthSequenceSuccess = false;
                    XLog.d(TAG,"upcall failed ", code);
                    mResultReceiver.send(Activity.RESULT_CANCELED, null);
                }
            }
            else{
            // A null response also returns false without notifying the receiver.
            XLog.e(TAG,"Got null response");
            }
        } else {
            XLog.e(TAG,"UpClient is null");
            return false;
        }
        return mIsAuthSequenceSuccess;
    }
    /**
     * For providers that are not standard-account-only, scans the top-level parameters and any
     * branch parameters for domain lists. Each hit replaces the provider's map entry, so the last
     * domain parameter wins. For example, a top-level domain ["corp"] followed by a branch domain
     * ["nfc"] leaves ["nfc", "Local"].
     */
    private int processresponse(ProviderName providerName, UpResponse resp){

        int id = -1;
        AuthSequencesPostWSReturn wsRet = null;
        List<AuthParamDescription> nextParams = null;
        List<AuthBranchParamDescription> nextBranchParams = null;
        AuthSequence authSequence = null;
        String content = null;
        // Must run before the scan: it writes the initial entry that any domain found later
        // replaces.
        boolean isStdAccount = isStandardAccount(providerName.getJsonString());
        content = new String(resp.mContent.toByteArray());
        wsRet = ObjectMapper.map(content, AuthSequencesPostWSReturn.class);
        // A reply that does not map to the return type cancels the caller, and -1 is returned.
        if(wsRet == null)
        {
            XLog.i(TAG,"wsRet.body null ");
            mResultReceiver.send(Activity.RESULT_CANCELED, null);
           return id;
        } else {
            if (wsRet.body != null) {
                authSequence = wsRet.body;
                id = authSequence.id;
                // Success is set as soon as a body exists, even if it lists no further parameters.
                mIsAuthSequenceSuccess = true;
                nextParams = authSequence.nextParametersRequired;
                if (nextParams != null) {
                    XLog.i(TAG + "isAvail" + nextParams.size());
                    int paramCount = 0;

                    // Standard-account-only providers keep the fixed list set by isStandardAccount
                    // and skip the scan.
                    if(!isStdAccount) {
                        for (int param = 0; param < nextParams.size(); param++) {
                            if (nextParams.get(param) instanceof DomainParamDescription) {
                                // Get the domains
                                DomainParamDescription domain = getDomianParam(param, nextParams);
                                XLog.d(TAG, nextParams.size());
                                List<String> list = findForLocal(domain.getDomainName());
                                mAuthSeq.put(providerName.getJsonString(), list);
                                XLog.d(TAG, "isAvailableLocal ", domain.getDomainName());
                            } else if (nextParams.get(param) instanceof BranchParamDescription) {
                                XLog.i(TAG, "This seems to be  NFC verfiy the branches");
                                BranchParamDescription branchParam = (BranchParamDescription) nextParams.get(param);
                                List<AuthBranchInfo> branchInfo = branchParam.branches;
                                if (branchInfo != null) {
                                    paramCount = branchInfo.size();
                                    XLog.i(TAG, "Number of branches received", paramCount);
                                    // Null entries in the branch list are skipped; the other
                                    // branches are still searched for domain parameters.
                                    for (int counter = 0; counter < paramCount; counter++) {
                                        if (branchInfo.get(counter) != null) {
                                            XLog.i(TAG, "Branchid verified", branchInfo.get(counter).branchId.intValue());
                                            nextBranchParams = branchInfo.get(counter).nextParametersRequired;
                                            if (nextBranchParams != null) {
                                                int size = nextBranchParams.size();
                                                XLog.i(TAG, "iterating next param for branches IN EVENT", size);
                                                // Parameters that are not domain descriptions are
                                                // ignored here; only domain lists change mAuthSeq.
                                                for (int bParam = 0; bParam < size; bParam++) {
                                                    if (nextBranchParams.get(bParam) instanceof DomainParamDescription) {
                                                        XLog.i(TAG, "Get the domains for branches");
                                                        DomainParamDescription branchDomain = getDomianBranchParam(bParam, nextBranchParams);
                                                        XLog.d(TAG, nextBranchParams.size());
                                                        List<String> branchList = findForLocal(branchDomain.getDomainName());
                                                        mAuthSeq.put(providerName.getJsonString(), branchList);
                                                        XLog.i(TAG, "isAvailableLocal ", branchDomain.getDomainName());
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
            } else {
                // Reached when the reply parses but carries no body; the caller is cancelled.
                XLog.i(TAG, "wsRet.body null ");
                mResultReceiver.send(Activity.RESULT_CANCELED, null);
            }
        }
        return id;
    }
    /**
     * Passes the receiver under "rr"; onHandleIntent does not read the "param" extra.
     */
    public static void start(Context context, ResultReceiver rr) {
        Intent intent = new Intent(context, AuthSequenceUpdator.class);
        intent.putExtra(RR, rr);
        intent.putExtra(PARAM, DUMMY_VALUE);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        UpClient upClient = UpClientUtil.getUpClientWithAuthHeader(getApplicationContext());
        // Read first so that createAuthSequence and processresponse can reply through it.
        mResultReceiver = intent.getParcelableExtra(RR);

        if (upClient != null) {
            AuthSequencesPostWSParams authSequencesPostWSParams = new AuthSequencesPostWSParams();
            // When the providers data is missing, nothing is requested and the receiver gets no
            // reply.
            if(AuthenticationApplication.getModel().getProviders() != null && AuthenticationApplication.getModel().getProviders().get() != null){

                // Clears the NFC state (sequence id and branch id to 0, NFC and two-factor off)
                // before a fresh sequence is requested.
                if(AuthenticationApplication.getModel().getmNFCModel() != null){
                    AuthenticationApplication.getModel().getmNFCModel().setmAuthSequenceId(0);
                    AuthenticationApplication.getModel().getmNFCModel().setmIsNFCEnabled(false);
                    AuthenticationApplication.getModel().getmNFCModel().setmNFCBranchId(0);
                    AuthenticationApplication.getModel().getmNFCModel().setmIsTwoFactorEnabled(false);
                }
                // The params object only carries the provider name here; createAuthSequence builds
                // the request it actually posts.
                authSequencesPostWSParams.providerName = AuthenticationApplication.getModel().getProviders().get().getActivePrimaryProvider();
                getDomainForProvider(upClient, authSequencesPostWSParams.providerName);
                }else {
                XLog.i(TAG,"Providers data null ");
                }
        } else {
            XLog.e(TAG, "up client not available");
        }
    }

    /**
     * The upClient argument is not used here, since createAuthSequence gets its own client.
     * mAuthSeq is published to the providers model only when creation succeeds.
     */
    private boolean getDomainForProvider(UpClient upClient, ProviderName providerName) {

        boolean isLocal = isAvailableLocal(providerName.getJsonString());

        XLog.i(TAG,"createAuthSequence-->providerName ", providerName);
        boolean retVal = createAuthSequence(providerName);
        if (!retVal) {
            XLog.i(TAG,"createAuthSequence-failed ", providerName);
            return false;
        }
        XLog.i(TAG,"isAvailableLocal ", isLocal);
        AuthenticationApplication.getModel().getProviders().setAuthSeq(mAuthSeq);
        return retVal;
    }

    /**
     * Unwraps the sequence sent with RESULT_OK. It returns null for a null bundle, such as the one
     * sent with RESULT_CANCELED, or when no wrapper is stored under "result".
     */
    public static AuthSequence getResult(Bundle bundle) {
        AuthSequence authSequence = null;
        if (bundle != null) {
            ParcelableWrapper resultWrap = bundle.getParcelable(TAG_RESULT);
            if (resultWrap != null) {
                authSequence = (AuthSequence) resultWrap.value;
            }
        }
        return authSequence;
    }
}
