/*
 * Resets the login counters held in AAConstants, then starts AuthCredentialInfoUpdator with the
 * token taken from the incoming intent's token extra. If that service is already running, it is
 * stopped first.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.sec.android.ngen.common.alib.systemcommon.constants.AAConstants;
import com.sec.android.ngen.common.lib.auth.utils.AuthUtil;

import net.obsalio.ui.local.android.lib.common.log.XLog;

public class WebEnvIntentService extends IntentService {
    private static final String WEB_ENV_LOGIN = "WebEnvIntentService";

    private String mToken = "";
    private static final String TAG = "AA";

    public WebEnvIntentService() {
        super(WEB_ENV_LOGIN);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Reset the login counters
        AAConstants.sLOGIN_COUNTER = 2;
        // Both counters are reset before the null check, so even a null intent resets them.
        AAConstants.sLOGIN_FAILED_UPCALL = 0;

        if (intent == null) {
            return;
        }

        // Forming the request parameter
        mToken = intent.getStringExtra("token");
        Intent startIntent = new Intent(getApplicationContext(), AuthCredentialInfoUpdator.class);
        // The token is passed on under the TokenTag extra; a missing extra yields null here.
        startIntent.putExtra("TokenTag", mToken);
        boolean isServiceRunning = AuthUtil
                .isAuthCredServiceRunning(getApplicationContext());
        if (isServiceRunning) {
            XLog.i(TAG, "AuthCredentialInfoUpdator already running");  
            Context context = getApplicationContext();
            // stopService is given the same explicit component intent that startService uses,
            // which is enough to identify the running service.
            context.stopService(startIntent);
        } 
        XLog.i(TAG, "Token passed to start AuthCredentialInfoUpdator");  
        // Start the Service
        startService(startIntent);

    }

}
