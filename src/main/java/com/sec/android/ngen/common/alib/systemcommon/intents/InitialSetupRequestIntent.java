/*
 * Packs an initial-settings request (a service name plus whether it comes from machine setup) into
 * an intent with the initial-settings action. getIntentParams(Intent) unpacks it again using the
 * same two keys. The interface's no-argument getIntentParams returns null.
 */
package com.sec.android.ngen.common.alib.systemcommon.intents;

import android.content.Intent;

public class InitialSetupRequestIntent implements IIntentWrapper<InitialSetupRequestIntent.RequestParam> {

    private static final String ACTION_STRING = "com.sec.android.ngen.common.alib.initialsetuplib.action.INITIAL_SETTINGS";
    private static final String SERVICE_NAME = "SERVICE_NAME";
    private static final String IS_FROM_MACHINE_SETUP = "IS_FROM_MACHINE_SETUP";

    @Override
    public RequestParam getIntentParams() {
        return null;
    }

    public RequestParam getIntentParams(Intent receivedIntent) {

        String serviceName = receivedIntent.getStringExtra(SERVICE_NAME);
        // An intent without IS_FROM_MACHINE_SETUP is treated as not coming from machine setup.
        boolean isFromMachine = receivedIntent.getBooleanExtra(IS_FROM_MACHINE_SETUP, false);

        return new RequestParam(serviceName, isFromMachine);
    }

    @Override
    public Intent putIntentParams(RequestParam params) {
        Intent intent = new Intent(ACTION_STRING);
        intent.putExtra(SERVICE_NAME, params.mServiceName);
        intent.putExtra(IS_FROM_MACHINE_SETUP, params.mIsMachineSetup);
        return intent;
    }

    public static final class RequestParam {

        public final String mServiceName;
        public final boolean mIsMachineSetup;

        public RequestParam(String serviceName, boolean isMachineSetup) {
            mServiceName = serviceName;
            mIsMachineSetup = isMachineSetup;
        }
    }
}
