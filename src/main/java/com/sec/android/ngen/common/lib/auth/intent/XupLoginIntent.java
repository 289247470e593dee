/*
 * Intent aimed at the XupLogin service that carries a result receiver, a login screen type and
 * credentials (user name, password, domain and PIN) as extras. A caller fills it with
 * putIntentParams, and the service reads it back with the static getIntentParams(Intent) or the
 * instance getIntentParams, each of which rebuilds a LoginParams and wraps it in IntentParams. The
 * private key constants are shared by writer and readers, so a key changed on one side must change
 * on the other.
 */
package com.sec.android.ngen.common.lib.auth.intent;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.sec.android.ngen.common.alib.systemcommon.intents.IIntentWrapper;
import com.sec.android.ngen.common.lib.auth.model.LoginParams;
import com.sec.android.ngen.common.lib.auth.services.XupLogin;
import com.sec.android.ngen.common.lib.auth.utils.LoginType;

import net.obsalio.ui.local.android.lib.common.log.XLog;

public class XupLoginIntent extends Intent implements IIntentWrapper<XupLoginIntent.IntentParams>{

    private static final String TAG = "AA";

    private static final String TAG_RECEIVER = "RECEIVER";
    private static final String TAG_LOGIN_SCREEN = "LOGIN_SCREEN";
    private static final String TAG_USER_NAME = "USER_NAME";
    private static final String TAG_PIN = "USER_PIN";
    private static final String TAG_PASSWORD = "PASSWORD";
    private static final String TAG_DOMAIN_NAME = "DOMAIN_NAME";


    public XupLoginIntent(Context packageContext) {
        super(packageContext, XupLogin.class);
    }

    public static class IntentParams {
        public ResultReceiver mResultReceiver;
        public LoginParams mLoginParams;
        public LoginType mLoginScreenType;

        /**
         * With a null receiver the constructor returns early, so all three fields stay null and
         * the login params and type passed in are dropped.
         */
        public IntentParams(ResultReceiver resultReceiver, LoginParams loginParams,
                            LoginType loginType) {
            if (null == resultReceiver) {
                XLog.i(TAG,"Receiver  is null");
                return;
            }

            mResultReceiver = resultReceiver;
            mLoginParams = loginParams;
            mLoginScreenType = loginType;
        }
    }

    public static IntentParams getIntentParams(Intent intent) {
        if (intent == null) {
            XLog.i(TAG, "Intent is null");
            return null;
        }
        // Both readers return null without a receiver extra; a receiver extra that is not a
        // ResultReceiver passes this check but becomes null below, which leaves every field of the
        // returned IntentParams null.
        if (null == intent.getParcelableExtra(TAG_RECEIVER)) {
            XLog.i(TAG, "Receiver  is null");
            return null;
        }
        ResultReceiver resultReceiver = null;
        Object receiver = intent.getParcelableExtra(TAG_RECEIVER);
        if (receiver instanceof ResultReceiver) {
            resultReceiver = (ResultReceiver) receiver;
        }
        // Missing extras come back as null, so absent credentials or screen type give null fields
        // in LoginParams rather than an error.
        LoginType mLoginType = (LoginType)intent.getSerializableExtra(TAG_LOGIN_SCREEN);
        String userName =  intent.getStringExtra(TAG_USER_NAME);
        String password =  intent.getStringExtra(TAG_PASSWORD);
        String domainName =  intent.getStringExtra(TAG_DOMAIN_NAME);
        String mPin = intent.getStringExtra(TAG_PIN);


        LoginParams loginparams = new LoginParams();
        loginparams.mId = userName;
        loginparams.mPassword = password;
        loginparams.mDomain = domainName;
        loginparams.mPin = mPin;

        return new IntentParams(resultReceiver, loginparams, mLoginType);
    }


    @Override
    public IntentParams getIntentParams() {
        // Same steps as the static reader, applied to this intent's own extras.
        Object receiver = getParcelableExtra(TAG_RECEIVER);
        if(receiver == null){
            XLog.i(TAG,"receiver is null");
            return null;
        }
        ResultReceiver mReceiver = null;
        Object pResultReciever = getParcelableExtra(TAG_RECEIVER);
        if (pResultReciever instanceof ResultReceiver) {
            mReceiver = (ResultReceiver) pResultReciever;
        }

        String mUserName= getStringExtra(TAG_USER_NAME);
        LoginType mLoginType = (LoginType)getSerializableExtra(TAG_LOGIN_SCREEN);
        String mPassword= getStringExtra(TAG_PASSWORD);
        String mUserPin= getStringExtra(TAG_PIN);
        String domainName =  getStringExtra(TAG_DOMAIN_NAME);

        LoginParams loginparams = new LoginParams();
        loginparams.mId = mUserName;
        loginparams.mPassword = mPassword;
        loginparams.mDomain = domainName;
        loginparams.mPin = mUserPin;

        return new IntentParams(mReceiver, loginparams, mLoginType);
    }

    @Override
    public Intent putIntentParams(IntentParams pIntentParams){

        // Returns null and writes nothing when params or receiver is missing; mLoginParams must be
        // non-null, as its fields are read directly.
        if(pIntentParams == null || pIntentParams.mResultReceiver == null){
            XLog.i(TAG,"params or receiver is null");
            return null;
        }
        putExtra(TAG_RECEIVER,pIntentParams.mResultReceiver);
        putExtra(TAG_USER_NAME,pIntentParams.mLoginParams.mId);
        putExtra(TAG_PASSWORD,pIntentParams.mLoginParams.mPassword);
        putExtra(TAG_DOMAIN_NAME,pIntentParams.mLoginParams.mDomain);
        // The screen type is stored as a Serializable extra, matching the getSerializableExtra
        // cast in both readers.
        putExtra(TAG_LOGIN_SCREEN,pIntentParams.mLoginScreenType);
        putExtra(TAG_PIN,pIntentParams.mLoginParams.mPin);

        return this;
    }

}
