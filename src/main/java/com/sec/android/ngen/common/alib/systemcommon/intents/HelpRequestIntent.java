/*
 * Wraps a help request as an intent whose action is the HelpMainActivity string and whose only
 * extra is the service name. getIntentParams(Intent) reads that extra back, and the interface's
 * no-argument form returns null.
 */
package com.sec.android.ngen.common.alib.systemcommon.intents;

import android.content.Intent;

public class HelpRequestIntent  implements IIntentWrapper<HelpRequestIntent.RequestParam> {

    private static final String ACTION_STRING = "HelpMainActivity";
    public static final String SERVICE_NAME = "SERVICE_NAME";

    @Override
    public RequestParam getIntentParams() {
        return null;
    }

    /**
     * Expects a non-null intent; an absent extra gives a null service name.
     */
    public RequestParam getIntentParams(Intent intent) {

        String serviceName = intent.getStringExtra(SERVICE_NAME);

        return new RequestParam(serviceName);
    }

    @Override
    public Intent putIntentParams(RequestParam params) {
        Intent intent = new Intent(ACTION_STRING);
        intent.putExtra(SERVICE_NAME, params.mServiceName);
        return intent;
    }

    public static final class RequestParam {

        private final static String SEP = ":";
        public String mServiceName;

        public RequestParam(String serviceName) {
            this.mServiceName = serviceName;
        }

        @Override
        public String toString() {
            // For service name "Copy" this yields "SERVICE_NAME:Copy".
            return SERVICE_NAME + SEP + mServiceName;
        }
    }
}
