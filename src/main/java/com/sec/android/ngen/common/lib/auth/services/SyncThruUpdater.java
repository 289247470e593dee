/*
 * Fetches the SyncThru authentication-provider settings from the UP service on the IntentService
 * worker thread. It stores the returned body in the shared authentication model and then
 * broadcasts a context-changed intent so listeners can refresh login state. Each intent makes one
 * GET request with an authorized client. A missing client, null response, null content, unmappable
 * payload or non-success status is only logged and leaves the model unchanged.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.sec.android.ngen.common.alib.systemcommon.intent.aa.AAContextChangedIntent;
import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.ObjectMapper;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.authc.providers.syncthru.SyncThruGetWSReturn;

import org.apache.http.HttpStatus;

/**
 * Gets information about syncthru service
 */
public class SyncThruUpdater extends IntentService {

    /**
     * Relative resource path parsed into the request Uri; the request carries no parameters, since
     * null is passed as the params argument.
     */
    private static final String SYNCTHRU = "authc/providers/syncthru";

    private static final String TAG = "SyncThruUpdater";

    /**
     * Android instantiates an IntentService through its public no-argument constructor; this one
     * names the worker thread after the class.
     */
    public SyncThruUpdater() {
        this(SyncThruUpdater.class.getSimpleName());
    }

    public SyncThruUpdater(String name) {
        super(name);
    }



    @Override
    protected void onHandleIntent(Intent intent) {

        UpClient upClient = AAUtil.getUpClientWithAuthHeader(getApplicationContext());
        if (upClient != null) {
            UpResponse resp = upClient.sendRequest(
                    "GET", Uri.parse(SYNCTHRU), null);
            if (resp == null) {
                XLog.e(TAG, "UP resulted in null response");
                return;
            } else {
                int statusCode = resp.mHttpStatus;
                // A 304 is handled like a 200, so it is expected to carry a mappable body; a 304
                // with null content is logged and dropped.
                if ((statusCode == HttpStatus.SC_OK) || (statusCode == HttpStatus.SC_NOT_MODIFIED)) {
                    if (resp.mContent == null) {
                        XLog.e(TAG, "UP resulted in null resp.mContent");
                        return;
                    }
                    SyncThruGetWSReturn syncThruGetWSReturn = ObjectMapper.map(
                            new String(resp.mContent.toByteArray()), SyncThruGetWSReturn.class);
                    if (syncThruGetWSReturn != null) {
                        // The model is written before the broadcast below, so receivers of the
                        // refresh cause already see the new SyncThru entry.
                        AuthenticationApplication.getModel().getProviders().mSyncThru =
                                syncThruGetWSReturn.body;
                        //Notifies the registered broadcasts to any information change in the app
                        AAContextChangedIntent.broadcast(
                                TAG, getApplicationContext(),
                              AAContextChangedIntent.Cause.AACC_REFRESH_LOGIN

                            );
                    } else {
                        XLog.e(TAG, "UP resulted in null response");
                    }
                } else if(statusCode == HttpStatus.SC_SERVICE_UNAVAILABLE){
                	// A 503 is logged at info level rather than as an error, and nothing is
                	// retried here.
                	XLog.i(TAG, "SC_SERVICE_UNAVAILABLE");
                }else {
                    XLog.e(TAG, "UP call failed");
                }
            }
        } else {
            XLog.e(TAG, "UP client is null");
        }
    }

}
