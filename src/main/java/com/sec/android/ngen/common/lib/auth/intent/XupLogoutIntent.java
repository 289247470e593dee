/*
 * Intent aimed at the XupLogout service that carries a result receiver, a principal and an auth
 * token as extras. putIntentParams writes them only when all three are present, and the static or
 * instance getIntentParams reads them back into IntentParams. Any missing value yields either a
 * null result or an IntentParams whose fields are all null.
 */
package com.sec.android.ngen.common.lib.auth.intent;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.sec.android.ngen.common.alib.systemcommon.intents.IIntentWrapper;
import com.sec.android.ngen.common.lib.auth.services.XupLogout;

import net.obsalio.ui.local.android.lib.common.log.XLog;

public class XupLogoutIntent extends Intent implements IIntentWrapper<XupLogoutIntent.IntentParams>{

    private static final String TAG = "AA";
    private static final String TAG_RECEIVER = "RECEIVER";
    private static final String TAG_PRINCIPAL = "PRINCIPAL";
    private static final String TAG_TOKEN = "AUTH_TOKEN";


    public XupLogoutIntent(Context packageContext) {
        super(packageContext, XupLogout.class);
    }

    public static class IntentParams{
        public ResultReceiver mResultReceiver;
        public String mPrincipal;
        public String mToken;

        /**
         * If any argument is null the constructor returns early, so none of the fields is set.
         */
        public IntentParams(ResultReceiver mResultReceiver, String principal, String token){

            if(null == mResultReceiver || null == principal || null == token) {
                XLog.w(TAG,"resultReceiver || principal || token is null");
                return;
            }

            this.mResultReceiver = mResultReceiver;
            this.mPrincipal = principal;
            this.mToken = token;
        }
    }
    
    public static IntentParams getIntentParams(Intent intent){
        if(intent == null){
            XLog.w(TAG,"receiver is null");
            return null;
        }
        if(null == intent.getParcelableExtra(TAG_RECEIVER)){
            XLog.w(TAG,"intent is null");
            return null;
        }
        ResultReceiver mReceiver = null;
        Object pResultParams = intent.getParcelableExtra(TAG_RECEIVER);

        if (pResultParams instanceof ResultReceiver) {
            mReceiver = (ResultReceiver) pResultParams;
        }

        // The static reader returns null when principal or token is missing; the instance reader
        // below skips this check, and then the constructor leaves all fields null.
        if(null == intent.getStringExtra(TAG_PRINCIPAL) || null == intent.getStringExtra(TAG_TOKEN)){
            XLog.w(TAG,"principal, token is null");
            return null;
        }

        String principal = intent.getStringExtra(TAG_PRINCIPAL);
        String token = intent.getStringExtra(TAG_TOKEN);
        return new IntentParams(mReceiver, principal, token);
    }
    
    @Override
    public IntentParams getIntentParams(){
        if(null == getParcelableExtra(TAG_RECEIVER)){
            XLog.w(TAG,"null data");
            return null;
        }
        ResultReceiver mReceiver = null;
        Object pResultParams = getParcelableExtra(TAG_RECEIVER);

        if (pResultParams instanceof ResultReceiver) {
            mReceiver = (ResultReceiver) pResultParams;
        }

        String principal = getStringExtra(TAG_PRINCIPAL);
        String token = getStringExtra(TAG_TOKEN);

        return new IntentParams(mReceiver,principal, token);
    }

    @Override
    public Intent putIntentParams(IntentParams pIntentParams){
        // When any value is missing, nothing is written and this intent is returned as is, so
        // callers get back an intent without logout extras rather than null.
        if(null == pIntentParams
                || null == pIntentParams.mResultReceiver
                || null == pIntentParams.mPrincipal
                || null == pIntentParams.mToken){
            XLog.w(TAG,"null data");
            return this;
        }

        putExtra(TAG_RECEIVER,pIntentParams.mResultReceiver);
        putExtra(TAG_PRINCIPAL,pIntentParams.mPrincipal);
        putExtra(TAG_TOKEN,pIntentParams.mToken);

        return this;
    }

}
