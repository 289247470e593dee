/*
 * Fetches the standard accounting settings from the device web service and stores them on the
 * providers model, then broadcasts a login-refresh context change. Each queued intent triggers one
 * GET, and nothing in the intent itself is read.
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

import java.net.HttpURLConnection;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.authc.providers.standardaccounting.StandardAccountingGetWSReturn;

public class StandardAccountingUpdater extends IntentService {

    private static final String TAG = "StdAccUpdater";
    private static final String STDACCPROVIDER = "authc/providers/standardaccounting";

    /**
     * The no-argument constructor, used when the system creates the service, names the worker
     * thread after the class.
     */
    public StandardAccountingUpdater() {
        this(StandardAccountingUpdater.class.getSimpleName());
    }

    public StandardAccountingUpdater(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UpClient client = AAUtil.getUpClientWithAuthHeader(getApplicationContext());
        if (client != null) {
            UpResponse resp = client.sendRequest("GET",
                    Uri.parse(STDACCPROVIDER), null);
            if (resp == null) {
                XLog.e(TAG, "UP resulted in null response");
                return;
            }

            // 200 and 304 are both parsed. On success the body replaces mStdAccounting and the
            // refresh broadcast follows; a null parse leaves the model as it was and sends
            // nothing.
            switch (resp.mHttpStatus) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_NOT_MODIFIED:

                    if (resp.mContent == null) {
                        XLog.e(TAG, "UP resulted in null resp.mContent");
                        return;
                    }

                    String jsonStr = new String(resp.mContent.toByteArray());
                    final StandardAccountingGetWSReturn wsRet = ObjectMapper.map(jsonStr,
                            StandardAccountingGetWSReturn.class);
                    if (wsRet != null) {
                        AuthenticationApplication.getModel().getProviders().mStdAccounting = wsRet.body;
                        AAContextChangedIntent.broadcast(TAG, getApplicationContext(),
                                AAContextChangedIntent.Cause.AACC_REFRESH_LOGIN);
                    } else {
                        XLog.e(TAG, "UP resulted in null response");
                    }

                    break;

                // Unavailable is logged only at info level; like every other non-OK status, it
                // changes nothing and sends no broadcast.
                case HttpURLConnection.HTTP_UNAVAILABLE:
                    XLog.i(TAG, "SC_SERVICE_UNAVAILABLE");
                    break;

                default:
                    XLog.e(TAG, "UP call failed");
                    break;

            }
        } else {
            XLog.e(TAG, "UP client is null");
        }
    }
}
