/*
 * Fetches standard-accounting billing-code data from the UP resource and stores it in the model,
 * reporting to ModelInitializationTracker while the model is initializing. onHandleIntent sends a
 * GET with content filter "*". A 200 or 304 response with mappable content sets
 * mIsModelinitizlized, stores the data and calls modelUpdated. After the status switch,
 * checkForModelInit reports a failure when the flag is still false and initialization is in
 * progress. It also records "authc" and a new start intent in the tracker's static lists. Early
 * returns for a null response, null content or a null tracker skip checkForModelInit.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.ObjectMapper;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;
import com.sec.android.ngen.common.lib.auth.model.ModelInitializationTracker;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.authc.providers.standardaccounting.StandardAccountingGetWSParams;
import net.obsalio.ws.v1.authc.providers.standardaccounting.StandardAccountingGetWSReturn;

public class BillingCodeUpdater extends IntentService {

    private static final String BILLING_CODE_UPDATOR = "BillingCodeUpdater";
    private static final String BILLING_CODE = "authc/providers/standardaccounting";
    private static final String TAG = "AA";
    /**
     * The intent currently handled, passed to modelUpdateFailed when this run fails during
     * initialization.
     */
    private Intent mModelIntent = null;
    /**
     * Reset at the start of each intent and set true only once mapped data is stored;
     * checkForModelInit reads it to tell success from failure.
     */
    private boolean mIsModelinitizlized = false;

    public BillingCodeUpdater() {
        super(BILLING_CODE_UPDATOR);
    }

    private void checkForModelInit(){
        // Fresh start intent for this service; it is what gets stored in FAILEDINTENTS.
        Intent intent = new Intent(getApplicationContext(), BillingCodeUpdater.class);
        intent.setAction(BILLING_CODE_UPDATOR);
        // Failure reporting happens only when this run stored nothing and the model is still
        // initializing; after initialization, failed calls are just logged.
        if (!mIsModelinitizlized && AuthenticationApplication.getModel().isInitializing()) {
            if (AuthenticationApplication.getModelInitializationTracker() == null) {
                XLog.i(TAG, "Cannot aupate model getModelInitializationTracker null");
                return;
            }
            AuthenticationApplication.getModelInitializationTracker().modelUpdateFailed(mModelIntent,
                    getApplicationContext());
            // adding service name to array to check model ready status
            if(ModelInitializationTracker.NOTREADYSERVICES !=null && ModelInitializationTracker.FAILEDINTENTS !=null){
                // The contains check keeps both lists free of duplicates: a second failure adds
                // neither "authc" nor a second intent.
                if(!ModelInitializationTracker.NOTREADYSERVICES.contains("authc")){
                    ModelInitializationTracker.NOTREADYSERVICES.add("authc");
                    ModelInitializationTracker.FAILEDINTENTS.add(intent);
                }
            }
        }
        return;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mModelIntent = intent;
        // Cleared per intent because one service instance can handle several intents in turn; a
        // leftover true from an earlier success would hide a failure.
        mIsModelinitizlized = false;
        StandardAccountingGetWSParams body = new StandardAccountingGetWSParams();
        List<String> filter = new ArrayList<>();
        // "*" asks the resource for all of its content.
        filter.add("*");
        body.contentFilter = filter;
        // instantiating upclient with auth header
        final UpClient client = AAUtil.getUpClientWithAuthHeader(getApplicationContext());
        if (client != null) {
            // making upcall
            final UpResponse resp = client.sendRequest("GET", Uri.parse(BILLING_CODE), body);
            // check whether response from server is not null
            if (resp == null) {
                XLog.e(TAG, "resp is null");
                return;
            }
            Intent mServiceIntent = new Intent(getApplicationContext(), BillingCodeUpdater.class);
            mServiceIntent.setAction(BILLING_CODE_UPDATOR);
            // HTTP 304 is handled like 200, so content is still expected and mapped.
            switch (resp.mHttpStatus) {
            // In case of success response storing the response in the model
            // object
            case HttpURLConnection.HTTP_NOT_MODIFIED:
            case HttpURLConnection.HTTP_OK:
                if (resp.mContent == null) {
                    XLog.e(TAG, "resp.mContent is null");
                    return;
                }
                final StandardAccountingGetWSReturn sagwsr = ObjectMapper.map(new String(resp.mContent.toByteArray()),
                        StandardAccountingGetWSReturn.class);
                if (sagwsr != null) {
                    // Marks success before the tracker check, so checkForModelInit after the
                    // switch reports nothing for this run.
                    mIsModelinitizlized = true;
                    AuthenticationApplication.getModel().getBillingCodeData().setBillingCodeGetWSReturn(sagwsr);
                    if (AuthenticationApplication.getModel().isInitializing()) {
                        if (AuthenticationApplication.getModelInitializationTracker() == null) {
                            XLog.i(TAG, "Cannot aupate model getModelInitializationTracker null");
                            return;
                        }
                        AuthenticationApplication.getModelInitializationTracker().modelUpdated(getApplicationContext(),
                                mServiceIntent);
                    }
                } else {
                    XLog.e(TAG, "UP resulted in a null response!");
                }
                break;
            case HttpURLConnection.HTTP_FORBIDDEN:
                XLog.e(TAG, "SC_FORBIDDEN");
                // Forbidden, unavailable, unauthorized and other statuses only log here; failure
                // reporting comes from checkForModelInit after the switch.
                if (AuthenticationApplication.getModel().isInitializing()) {
                    XLog.e(TAG, "No need to check for model update");
                }
                break;
            case HttpURLConnection.HTTP_UNAVAILABLE:
                XLog.i(TAG, "SC_SERVICE_UNAVAILABLE");
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                XLog.e(TAG, "SC_UNAUTHORIZED");

                break;
            default:
                XLog.e(TAG, "up call failed", resp.mHttpStatus);
                break;
            }
            // on failure, report the failed update while the model is initializing
            checkForModelInit();
        } else {
            XLog.e(TAG, "UP client is null");
        }
    }
}
