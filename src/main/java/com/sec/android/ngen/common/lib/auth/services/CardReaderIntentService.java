package com.sec.android.ngen.common.lib.auth.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;
import com.sec.android.ngen.common.alib.systemcommon.util.UpClientUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.device.systemdev.cardreader.CardReaderPutWSParams;

/**
 * Sends a PUT to the card reader resource. The outcome is only logged and nothing is stored.
 */
public class CardReaderIntentService extends IntentService {

    // UP resource
    private final static String CARD_UP = "device/systemdev/cardreader";
    // Name of the worker thread
    private final static String CARD_READER = "AuthCredentialInfoUpdator";

    // mandatory default constructor with IntentService
    /**
     * A constructor is required, and must call the super {@link IntentService
     * #IntentService(String)} constructor with a name for the worker thread.
     */
    public CardReaderIntentService() {
        super(CARD_READER);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // instantiating upclient with auth header
        final UpClient client = UpClientUtil.getUpClientWithAuthHeader(getApplicationContext());
        // Without a UP client the request is not sent and nothing is logged.
        if (client != null) {
            // parameters for the body
            final CardReaderPutWSParams body = new CardReaderPutWSParams();
            final List<String> filter = new ArrayList<>();
            filter.add("*");
            body.contentFilter = filter;
            // making upcall
            final UpResponse resp = client.sendRequest("PUT", Uri.parse(CARD_UP), body);
            if (resp == null) {
                XLog.e("AA", "UP Response is null!");
                return;
            }
            switch (resp.mHttpStatus) {
            // A 304 is logged as success, the same as a 200.
            case HttpURLConnection.HTTP_NOT_MODIFIED:
            case HttpURLConnection.HTTP_OK:
                XLog.i("AA", "up success", resp.mHttpStatus);
                break;
            default :
                XLog.i("AA", "UP call failed, status:", resp.mHttpStatus);
                break;
            }
        }
    }
}
