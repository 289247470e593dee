/*
 * Converts between an error notice request (error code, added flag, event time) and an intent with
 * the display-active-notice action, in both directions. putIntentParams packs a RequestParam into
 * extras under fixed keys, and getIntentParams(Intent) reads the same keys back, so both must keep
 * the same key strings. Both methods log an error and return null when given null. The no-argument
 * getIntentParams from the interface always returns null.
 */
package com.sec.android.ngen.common.alib.systemcommon.intents;

import android.content.Intent;

import net.obsalio.ui.local.android.lib.common.log.XLog;

public class DehErrorIntent implements IIntentWrapper<DehErrorIntent.RequestParam> {

     private static final String LOG_TAG = DehErrorIntent.class.getSimpleName();
     private static final String ACTION_DISPLAY_ACTIVE_NOTICE = "net.obsalio.intent.action.ACTION_DISPLAY_ACTIVE_NOTICE";

     private static final String ERROR_CODE = "errorcode";
     private static final String IS_ADDED = "isAdded";
     private static final String EVENT_TIME = "eventTime";

    public DehErrorIntent() {
    }

    public String getIntentAction() {
        return ACTION_DISPLAY_ACTIVE_NOTICE;
    }

    @Override
    public RequestParam getIntentParams() {
        return null;
    }

    public RequestParam getIntentParams(Intent intent) {
        RequestParam requestParam = null;
        if (null != intent) {
            String errorcode = intent.getStringExtra(ERROR_CODE);
            // A missing isAdded extra reads as false, and missing string extras read as null.
            boolean isAdded = intent.getBooleanExtra(IS_ADDED, false);
            String eventTime = intent.getStringExtra(EVENT_TIME);

            requestParam = new RequestParam(errorcode, isAdded, eventTime);
        } else {
            XLog.e(LOG_TAG, "Intent is null returning null..");
        }

        return requestParam;
    }

    @Override
    public Intent putIntentParams(RequestParam requestParam) {
        Intent mIntent = null;
        if (null != requestParam) {
            // Only the error code and added flag are logged; the event time is still written
            // below.
            XLog.i(LOG_TAG, "DehErroIntent request params. ErrorCode:", requestParam.mErrorCode, ",isAdded:", requestParam.mIsAdded);
            mIntent = new Intent(ACTION_DISPLAY_ACTIVE_NOTICE);
            mIntent.putExtra(ERROR_CODE, requestParam.mErrorCode);
            mIntent.putExtra(IS_ADDED, requestParam.mIsAdded);
            mIntent.putExtra(EVENT_TIME, requestParam.mEventTime);
            // Lets the intent reach packages in the stopped state, which Android otherwise skips
            // for broadcasts.
            mIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        } else {
            XLog.e(LOG_TAG, "DehErroIntent request param  is null");
        }

        return mIntent;
    }

    /**
     * Mutable holder with public fields that putIntentParams reads directly.
     */
    public static final class RequestParam {

        public String mErrorCode;
        public boolean mIsAdded;
        public String mEventTime;

        public RequestParam(String mErrorCode, boolean mIsAdded, String eventTime) {
            this.mErrorCode = mErrorCode;
            this.mIsAdded = mIsAdded;
            this.mEventTime = eventTime;
        }
    }
}
