/*
 * Runs as an intent service that, for each intent, sends one GET for the local authentication
 * provider and maps the JSON reply into a LocalGetWSReturn. When that reply has a body, it is
 * stored as a LocalDBEntry in the application model. A mapped reply marks the model as
 * initialized, reports progress to the initialization tracker while the model is still
 * initializing, and broadcasts a login refresh context change. When nothing maps, the failure goes
 * to the tracker, and "authc" plus a retry intent are added once to the tracker's shared not-ready
 * lists. IntentService handles intents one at a time on its worker thread, so the per-intent
 * fields are reset at the start of each call.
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
import com.sec.android.ngen.common.lib.auth.model.ModelInitializationTracker;
import com.sec.android.ngen.common.lib.auth.model.entry.LocalDBEntry;

import java.net.HttpURLConnection;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.authc.providers.local.Local;
import net.obsalio.ws.v1.authc.providers.local.LocalGetWSReturn;

/**
 * Fetches the local authentication provider data and stores it in the
 * authentication model.
 */
public class LocalDBUpdater extends IntentService {
    /**
     * Set only when a reply maps successfully, then read after the switch to choose the failure
     * path; it is cleared per intent because one service instance can handle several intents in
     * turn.
     */
    private boolean mIsModelinitizlized = false;
    private static final String TAG = "AA";
    private static final String LOCAL_DB_UPDATOR = "LocalDBUpdater";
    /**
     * This string is the URI passed to Uri.parse; any edit to this string changes
     * the request path.
     */
    private static final String LOCAL_PROVIDER = "authc/providers/local";
    /**
     * The intent being handled; the failure path passes it to modelUpdateFailed, while the rebuilt
     * localdbIntent is what gets queued for retry.
     */
    private Intent mModelIntent = null;

    public LocalDBUpdater() {
        // IntentService uses this name for its worker thread.
        super(LOCAL_DB_UPDATOR);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        mModelIntent = intent;
        mIsModelinitizlized = false;

        // Without a client nothing is sent, and the else branch only logs, so the tracker hears
        // nothing in that case.
        UpClient upClient = AAUtil.getUpClientWithAuthHeader(getApplicationContext());
        if (upClient != null) {

            // The parameter object is null, so no content filter is sent with this request.
            UpResponse resp = upClient.sendRequest("GET", Uri.parse(LOCAL_PROVIDER), null);

            // Returning here also skips the failure reporting below.
            if (resp == null) {
                XLog.e(TAG, "UP resulted in null response");
                return;
            }

            // Retry intent aimed back at this service; it goes to modelUpdated on success and into
            // FAILEDINTENTS on failure.
            Intent localdbIntent = new Intent(this.getApplicationContext(), LocalDBUpdater.class);
            localdbIntent.setAction(LOCAL_DB_UPDATOR);
            switch (resp.mHttpStatus) {
                case HttpURLConnection.HTTP_OK:
                // A 304 is handled exactly like a 200, so content is expected in both cases.
                case HttpURLConnection.HTTP_NOT_MODIFIED:
                    if (resp.mContent == null) {
                        XLog.e(TAG, "UP resulted in null resp.mContent");
                        return;
                    }
                    // Bytes are decoded with the platform default charset.
                    String payload = new String(resp.mContent.toByteArray());

                    LocalGetWSReturn localDBReturn = ObjectMapper.map(payload,
                            LocalGetWSReturn.class);

                    if (localDBReturn != null) {

                        Local local = localDBReturn.body;

                        // A mapped reply without a body leaves the stored entry as it was, yet
                        // still counts as initialized on the next line.
                        if (local != null) {
                            final LocalDBEntry localDBEntry = new LocalDBEntry(local, null);

                            AuthenticationApplication.getModel().getLocalDB().put(localDBEntry);
                        }
                        mIsModelinitizlized = true;

                        // The tracker is told only during initialization; later refreshes go
                        // straight to the broadcast.
                        if (AuthenticationApplication.getModel().isInitializing()) {

                            if (AuthenticationApplication.getModelInitializationTracker() == null) {
                                XLog.i(TAG, "Cannot aupate model getModelInitializationTracker null");
                                // This return also skips the context change broadcast.
                                return;
                            }
                            AuthenticationApplication
                            .getModelInitializationTracker().modelUpdated(
                                    this.getApplicationContext(), localdbIntent);
                        }

                        AAContextChangedIntent.broadcast(TAG, this.getApplicationContext(),
                                AAContextChangedIntent.Cause.AACC_REFRESH_LOGIN);

                    } else {
                        XLog.e(TAG, "UP resulted in null response");
                    }// wsreturned not null
                    break;

                default:
                    // A 503 is logged at info level and any other status as an error; both leave
                    // the flag false, so the failure path below runs.
                    if (resp.mHttpStatus == HttpURLConnection.HTTP_UNAVAILABLE) {
                        XLog.i(TAG, "SC_SERVICE_UNAVAILABLE");
                    } else {
                        XLog.e(TAG, "UP call failed");
                    }
            }// switch case
            // Reached after a non-OK status, a null payload mapping, or a 200/304 whose mapping
            // failed.
            if (!mIsModelinitizlized) {
                if (AuthenticationApplication.getModel().isInitializing()) {

                    if (AuthenticationApplication.getModelInitializationTracker() == null) {
                        XLog.i(TAG, "Cannot aupate model getModelInitializationTracker null");
                        return;
                    }
                    AuthenticationApplication
                    .getModelInitializationTracker().modelUpdateFailed(mModelIntent,
                            this.getApplicationContext());

                    // These are static lists shared by the tracker and every updater that touches
                    // them.
                    List<String> currentServices = ModelInitializationTracker.NOTREADYSERVICES;
                    List<Intent> currentIntents = ModelInitializationTracker.FAILEDINTENTS;
                    if (currentServices != null && currentIntents != null) {
                        // The contains check keeps entries unique: two failed runs during
                        // initialization add "authc" and its intent only once.
                        if (!currentServices.contains("authc")) {
                            currentServices.add("authc");
                            currentIntents.add(localdbIntent);
                        }
                    }
                }
            }
        }// end client != null
        else {
            XLog.e(TAG, "UP client is null");
        }
    }// OnHandleIntent

}// class
