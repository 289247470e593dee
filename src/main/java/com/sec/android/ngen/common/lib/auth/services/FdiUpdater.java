/*
 * Fetches the FDI authentication provider settings from the device with a GET request and stores
 * the body in the shared AuthenticationApplication model. After a successful fetch, it checks
 * whether a device account exists for the current printer. If one does, it starts
 * AuthCredentialInfoUpdator with the cached device token so that token data is refreshed next. A
 * 503 reply, any other failed status or a missing client ends the work with only a log entry.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.PrinterInfo;
import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.ObjectMapper;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;

import java.net.HttpURLConnection;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.authc.providers.fdi.FdiGetWSReturn;

public class FdiUpdater extends IntentService {
    private static final String TAG = FdiUpdater.class.getSimpleName();
    private static final String FDI_PROVIDER = "authc/providers/fdi";

    public FdiUpdater() {
        // Passes the simple class name as the IntentService worker thread name.
        this(FdiUpdater.class.getSimpleName());
    }

    public FdiUpdater(String tag) {
        super(tag);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UpClient client = AAUtil.getUpClientWithAuthHeader(getApplicationContext());
        if (client != null) {
            // Printer info is read before the request but only used after a successful reply; if
            // it is null, the provider data is still stored and the follow-up service is skipped.
            PrinterInfo pi = AAUtil.getPrinterInfo(getApplicationContext());
            String accessPath = FDI_PROVIDER;
            UpResponse resp = client.sendRequest("GET", Uri.parse(accessPath), null);
            if (resp == null) {
                XLog.e(TAG, "UP resulted in null response");
                return;
            }
            switch (resp.mHttpStatus) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_NOT_MODIFIED:
                    // A 200 or 304 reply without content cannot be mapped, so the model keeps its
                    // earlier FDI value.
                    if (resp.mContent == null) {
                        XLog.e(TAG, "UP resulted in null resp.mContent");
                        return;
                    }
                    String respContent = new String(resp.mContent.toByteArray());
                    FdiGetWSReturn fdi = ObjectMapper.map(respContent, FdiGetWSReturn.class);
                    if (fdi != null) {
                        // Replaces the FDI settings in the shared model that other code reads from
                        // AuthenticationApplication.getModel().
                        AuthenticationApplication.getModel().getProviders().mFdi = fdi.body;
                    } else {
                        XLog.e(TAG, "UP resulted in null response");
                        return;
                    }
                    //check device account already exists or not
                    AccountManager af = AccountManager.get(getApplicationContext());
                    if (pi != null) {
                        XLog.i(TAG, "pi is not null");
                        Account acc = AAUtil.getDeviceAccount(af, pi);
                        if (acc != null) {
                            XLog.i(TAG, "di is not null");
                            // peekAuthToken returns the cached token, or null if none is cached,
                            // without prompting. A null token is still passed on as the TokenTag
                            // extra.
                            String tk = af.peekAuthToken(acc, "com.sec.android.ngen.common.lib.auth");
                            Intent callTokenManagerGet =
                                    new Intent(getApplicationContext(), AuthCredentialInfoUpdator.class);
                            callTokenManagerGet.putExtra("TokenManagerGet", true);
                            callTokenManagerGet.putExtra("TokenTag", tk);
                            getApplicationContext().startService(callTokenManagerGet);
                        } else {
                            XLog.i(TAG, "di null");
                        }
                    }
                    break;
                // 503 is only logged; nothing is stored and no follow-up service starts.
                case HttpURLConnection.HTTP_UNAVAILABLE:
                    XLog.i(TAG, "SC_SERVICE_UNAVAILABLE");
                    break;
                default:
                    XLog.e(TAG, "UP call failed");
            } //switch end
        } else {
            XLog.e(TAG, "UP client is null");
        }
    }
}
