/*
 * Moves a memory clear request between a RequestParam and an intent. The action is not fixed:
 * putIntentParams takes it from the parameters, and getIntentParams(Intent) recovers it from the
 * intent's action.
 */
package com.sec.android.ngen.common.alib.systemcommon.intents;

import android.content.Intent;

/**
 * Memory clear request parameters
 */
public class MemoryClearReqIntent  implements IIntentWrapper<MemoryClearReqIntent.RequestParam> {

    @Override
    public RequestParam getIntentParams() {
        return null;
    }

    public RequestParam getIntentParams(Intent intent) {
        String action = intent.getAction();
        // These keys must match the literal keys putIntentParams writes.
        String appName = intent.getStringExtra("APP_NAME");
        String appId = intent.getStringExtra("APP_ID");
        return new RequestParam(action, appName, appId);
    }

    @Override
    public Intent putIntentParams(RequestParam params) {

        // params must be non-null, because its fields are read without a check.
        Intent intent = new Intent(params.mAction);
        intent.putExtra("APP_NAME", params.mAppName);
        intent.putExtra("APP_ID", params.mAppID);
        return intent;
    }

    public static final class RequestParam {

        public final String mAction;
        public final String  mAppName;
        public final String  mAppID;

        public RequestParam(String action, String appName, String appID) {
            this.mAction = action;
            this.mAppName = appName;
            this.mAppID = appID;
        }

    }
}
