/*
 * Carries a current-job-details request (a requesting service name and a job id) in an intent.
 * putIntentParams writes both extras and getIntentParams(Intent) reads them back with the same
 * keys; the no-argument form returns null.
 */
package com.sec.android.ngen.common.alib.systemcommon.intents;

import android.content.Intent;

public class JobStatusReqIntent implements IIntentWrapper<JobStatusReqIntent.RequestParam> {

    private static final String ACTION_STRING = "com.sec.android.action.CURRENT_JOB_DETAILS";
    private static final String SERVICE_NAME = "SERVICE_NAME";
    private static final String JOB_ID = "JOB_ID";

    @Override
    public RequestParam getIntentParams() {
        return null;
    }

    public RequestParam getIntentParams(Intent receivedIntent) {
        RequestParam requestParam;
        String serviceName = receivedIntent.getStringExtra(SERVICE_NAME);
        // When JOB_ID is absent, the parsed job id is -1.
        int jobID = receivedIntent.getIntExtra(JOB_ID, -1);
        requestParam = new RequestParam(serviceName, jobID);
        return requestParam;
    }

    @Override
    public Intent putIntentParams(RequestParam params) {
        Intent intent = new Intent(ACTION_STRING);
        intent.putExtra(SERVICE_NAME, params.mServiceName);
        intent.putExtra(JOB_ID, params.mJobID);
        return intent;
    }

    public static final class RequestParam {

        public final String mServiceName;
        public final int mJobID;

        public RequestParam(String serviceName, int jobID) {
            this.mServiceName = serviceName;
            this.mJobID = jobID;
        }

    }
}
