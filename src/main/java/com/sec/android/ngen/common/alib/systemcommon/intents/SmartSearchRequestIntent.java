/*
 * Converts a smart search request (a service name and an app id) to and from an intent whose
 * action is the SmartSearchActivity string. Both sides mark the launching option as SMART_SEARCH.
 * putIntentParams writes it under LaunchingOptionRequestIntent's key, while
 * getIntentParams(Intent) sets it on the result directly rather than reading that extra. The
 * no-argument form returns null.
 */
package com.sec.android.ngen.common.alib.systemcommon.intents;

import android.content.Intent;

import com.sec.android.ngen.common.alib.systemcommon.constants.LaunchingOption;

public class SmartSearchRequestIntent implements IIntentWrapper<SmartSearchRequestIntent.RequestParam> {

    private static final String ACTION_STRING = "SmartSearchActivity";
    public static final String SERVICE_NAME = "SERVICE_NAME";
    public static final String APP_ID = "APP_ID";
    public SmartSearchRequestIntent() {}


    @Override
    public RequestParam getIntentParams() {
        return null;
    }

    public RequestParam getIntentParams(Intent intent) {
        String serviceName = intent.getStringExtra(SERVICE_NAME);
        String appId = intent.getStringExtra(APP_ID);

        RequestParam requestParam = new RequestParam(serviceName, appId);
        // Set after construction because the constructor takes only the name and id.
        requestParam.mLaunchingOption = LaunchingOption.SMART_SEARCH;
        return requestParam;
    }

    @Override
    public Intent putIntentParams(RequestParam params) {
        Intent intent = new Intent(ACTION_STRING);
        intent.putExtra(SERVICE_NAME, params.mServiceName);
        intent.putExtra(APP_ID, params.mAppID);
        // Lets LaunchingOptionRequestIntent.getLaunchingOption resolve the received intent to
        // SMART_SEARCH.
        intent.putExtra(LaunchingOptionRequestIntent.LAUNCHING_OPTION_KEY, LaunchingOption.SMART_SEARCH.name());
        return intent;
    }

    public static final class RequestParam {

        private final static String SEP = ":";
        private final static String NEW_LINE = "\n";
        public String mServiceName;
        public String mAppID;
        public LaunchingOption mLaunchingOption;

        public RequestParam(String serviceName, String appID) {
            this.mServiceName = serviceName;
            this.mAppID = appID;
        }

        @Override
        public String toString() {

            // For service "Copy" and app id "7" this gives "SERVICE_NAME:Copy" and "APP_ID:7" on
            // two lines; mLaunchingOption is not included.
            return SERVICE_NAME + SEP + mServiceName + NEW_LINE +
                   APP_ID + SEP + mAppID ;
        }
    }
}
