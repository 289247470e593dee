/*
 * Reacts to a memory-clear broadcast by wiping stored login state: the recent user, home URL,
 * FDI-screen flag and stored URL. It then marks the authentication model uninitialized and starts
 * TokenSync with the isFromMemoryClear extra set to true.
 */
package com.sec.android.ngen.common.lib.auth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.lib.auth.model.AppModel;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;
import com.sec.android.ngen.common.lib.auth.services.TokenSync;
import com.sec.android.ngen.common.lib.auth.utils.AuthUtil;

import net.obsalio.ui.local.android.lib.common.log.XLog;

public class AAMemoryClearEventReciever extends BroadcastReceiver {
    /**
     * Extra key put on the TokenSync start intent. LSMEventReceiver declares the same literal and
     * starts TokenSync the same way.
     */
    public static final String IS_FROM_MEMORY_CLEAR = "isFromMemoryClear";
    public static final String TAG = "AAMemoryClearRecr";

    @Override
    public void onReceive(Context context, Intent intent) {
        XLog.i(TAG,"Received Memory Clear Intent and Deleting recent/url users list");

        //Reset last recent user
        AuthUtil.resetRecentUser(context);

        //Reset home url
        AuthUtil.resetHomeUrl(context);
        AAUtil.setIsFdiScreenReqdSP(false,context);
        AuthenticationApplication.getModel().setState(AppModel.State.ST_UNINITALIZED,context);
        AAUtil.setURLinSp(null,context);
        
        XLog.i(TAG,"Resetting account as part of token sysnc");
        Intent intentImm = new Intent(context,TokenSync.class);
        intentImm.putExtra(IS_FROM_MEMORY_CLEAR,true);
        // startService returns at once, so this receiver finishes without waiting for the token
        // sync to run.
        context.startService(intentImm);
    }
}
