/*
 * Builds and parses the intent that launches a user program, carrying an action string, optional
 * JSON app data, a launching keyword, an auto-start flag and a program id. putIntentParams uses
 * the caller's action string both as the intent action and as an ACTION_STRING extra, and
 * getIntentParams(Intent) reads the extra rather than the action. The launching option is never
 * taken from RequestParam: writing always puts MY_PROGRAM under LaunchingOptionRequestIntent's
 * key, and parsing always sets MY_PROGRAM back. Null inputs are logged and yield null.
 */
package com.sec.android.ngen.common.alib.systemcommon.intents;

import android.content.Intent;

import com.sec.android.ngen.common.alib.systemcommon.constants.LaunchingOption;

import net.obsalio.ui.local.android.lib.common.log.XLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProgramLaunchRequestIntent implements IIntentWrapper<MyProgramLaunchRequestIntent.RequestParam>  {

    private static final String LOG_TAG = "ProgramRequestIntent";
    private static final String ACTION_STRING = "ACTION_STRING";
    private static final String JSON_APP_DATA = "JSON_APP_DATA";
    private static final String LAUNCHING_FILTER = "LAUNCHING_FILTER";
    private static final String IS_AUTO_START = "IS_AUTO_START";
    private static final String PROGRAM_ID = "PROGRAM_ID";

    public MyProgramLaunchRequestIntent() {
    }

    @Override
    public RequestParam getIntentParams() {
        return  null;
    }

    public RequestParam getIntentParams(Intent receivedIntent) {
        RequestParam requestParam;
        if (null != receivedIntent) {
            String actionString = receivedIntent.getStringExtra(ACTION_STRING);
            String jsonObject = receivedIntent.getStringExtra(JSON_APP_DATA);
            String launchingKeyword = receivedIntent.getStringExtra(LAUNCHING_FILTER);
            // A missing IS_AUTO_START extra reads as false.
            Boolean isAutoTriggered = receivedIntent.getBooleanExtra(IS_AUTO_START, false);

            requestParam = new RequestParam(actionString);
            // The JSON travels as a string. A malformed string is logged and leaves the JSON
            // object null instead of failing the whole parse.
            if (null != jsonObject) {
                try {
                    requestParam.setJsonObject(new JSONObject(jsonObject));
                } catch (JSONException e) {
                    XLog.e(LOG_TAG, "Json conversion error : ", e.getMessage());
                }
            }
            requestParam.setLaunchingOption(LaunchingOption.MY_PROGRAM);
            requestParam.setIsAutoStart(isAutoTriggered);
            requestParam.setKeyword(launchingKeyword);
            // A missing PROGRAM_ID extra reads as -1.
            requestParam.setProgramId(receivedIntent.getIntExtra(PROGRAM_ID, -1));
            XLog.i(LOG_TAG, "Program Id : ", requestParam.getProgramId());
        } else {
            XLog.e(LOG_TAG, "Request intent is null");
            requestParam = null;
        }
        return requestParam;
    }

    @Override
    public Intent putIntentParams(RequestParam requestParam) {
        Intent mIntent = null;
        if (null != requestParam) {
            XLog.d(LOG_TAG, "Received params for intent consruction:", requestParam);
            JSONObject jsonObject = requestParam.getJsonObject();
            String actionString = requestParam.getActionString();

            mIntent = new Intent(actionString);
            mIntent.putExtra(ACTION_STRING, actionString);
            // With no JSON object the extra is left out entirely, which the reader then sees as
            // null.
            if (null != jsonObject) {
                mIntent.putExtra(JSON_APP_DATA, jsonObject.toString());
            }
            mIntent.putExtra(LAUNCHING_FILTER, requestParam.getLaunchingKeyword());
            mIntent.putExtra(IS_AUTO_START, requestParam.isIsAutoStart());
            // Lets LaunchingOptionRequestIntent.getLaunchingOption resolve the received intent to
            // MY_PROGRAM.
            mIntent.putExtra(LaunchingOptionRequestIntent.LAUNCHING_OPTION_KEY, LaunchingOption.MY_PROGRAM.name());
            mIntent.putExtra(PROGRAM_ID, requestParam.getProgramId());

        } else {
            XLog.e(LOG_TAG, "Params are null");
        }
        return mIntent;
    }

    /**
     * Mutable holder filled by setters after construction; only the action string is fixed at
     * construction. An unset program id is 0, unlike the -1 the parser uses for an absent extra.
     */
    public static final class RequestParam {

        private JSONObject mJsonObject;
        private final String mActionString;
        private String mKeyword;
        private LaunchingOption mLaunchingOption;
        private boolean mIsAutoStart;
        private int mProgramId;

        public RequestParam(String actionString) {
            this.mActionString = actionString;
        }

        public String getActionString() {
            return mActionString;
        }

        public JSONObject getJsonObject() {
            return mJsonObject;
        }

        public String getLaunchingKeyword() {
            return mKeyword;
        }

        public LaunchingOption getLaunchingOption() {
            return mLaunchingOption;
        }

        public int getProgramId() {
            return mProgramId;
        }


        public boolean isIsAutoStart() {
            return mIsAutoStart;
        }

        public void setIsAutoStart(boolean mIsAutoStart) {
            this.mIsAutoStart = mIsAutoStart;
        }

        public void setJsonObject(JSONObject mJsonObject) {
            this.mJsonObject = mJsonObject;
        }

        public void setKeyword(String mKeyword) {
            this.mKeyword = mKeyword;
        }

        public void setLaunchingOption(LaunchingOption mLaunchingOption) {
            this.mLaunchingOption = mLaunchingOption;
        }

        public void setProgramId(int programId) {
            this.mProgramId = programId;
        }

    }


}
