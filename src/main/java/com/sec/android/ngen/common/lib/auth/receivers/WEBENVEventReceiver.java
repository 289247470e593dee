/*
 * Logs the action of every non-null broadcast it receives and takes no other action; a null intent
 * is ignored.
 */
package com.sec.android.ngen.common.lib.auth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.obsalio.ui.local.android.lib.common.log.XLog;

public class WEBENVEventReceiver extends BroadcastReceiver {

    private static final String TAG = "AA";

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        XLog.i(TAG, "WEBEnv Event:", intent.getAction());

    }
}
