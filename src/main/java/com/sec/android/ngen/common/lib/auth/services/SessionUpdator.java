/*
 * Fetches one local UI session from the device web service by its numeric id and stores it in the
 * shared authentication model under that id. Callers queue the work through start, which puts the
 * id in the intent, and onHandleIntent runs the GET on the IntentService worker thread.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;
import com.sec.android.ngen.common.alib.systemcommon.util.ObjectMapper;
import com.sec.android.ngen.common.alib.systemcommon.util.UpClientUtil;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;

import java.net.HttpURLConnection;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.device.localuidev.sessions.Session;
import net.obsalio.ws.v1.device.localuidev.sessions.session.SessionGetWSReturn;

public class SessionUpdator extends IntentService {

    private static final String SESSION_UPDATOR = "SessionUpdator";
    private static final String LOCAL_UI_DEV = "device/localuidev/sessions/";
    public static final String ID_TAG = "id";
    private static final String TAG = "AA";

    public SessionUpdator() {
        super(SESSION_UPDATOR);
    }

    /**
     * Queues a fetch for the given session id; queued requests are handled one at a time in
     * arrival order.
     */
    public static void start(Context context, int id) {
        Intent intent = new Intent(context, SessionUpdator.class);
        intent.putExtra(ID_TAG, id);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UpClient client = UpClientUtil.getUpClientWithAuthHeader(getApplicationContext());
        if (client == null) {
            XLog.d(TAG, "upclient is null");
            return;
        }
        // A missing extra gives 0, so the request then goes to device/localuidev/sessions/0.
        int id = intent.getIntExtra(ID_TAG, 0);
        final UpResponse response = client.sendRequest("GET",
                Uri.parse(LOCAL_UI_DEV + id), null);
        // response is checked for null, like the other updaters.
        if (response == null) {
            XLog.e(TAG, "response is null");
            return;
        }
        switch (response.mHttpStatus) {
            case HttpURLConnection.HTTP_OK:
            // A 304 is handled like a 200, so the content is still parsed; a parse that returns
            // null leaves the model unchanged.
            case HttpURLConnection.HTTP_NOT_MODIFIED:
                if (response.mContent != null) {
                    String jsonStr = new String(response.mContent.toByteArray());
                    final SessionGetWSReturn wsRet = ObjectMapper.map(jsonStr,
                            SessionGetWSReturn.class);
                    if (wsRet != null) {
                        final Session session = wsRet.body;
                        AuthenticationApplication.getModel().getSessions().put(id, session);

                    }
                } else {
                    XLog.e(TAG, "resp.mContent is null!");
                }
                break;
            // Other statuses are only logged, and the model keeps any session it already held for
            // this id.
            default:
                UpClientUtil.log(TAG, response);
        }

    }
}
