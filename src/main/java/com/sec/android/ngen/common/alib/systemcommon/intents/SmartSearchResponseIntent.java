/*
 * Wraps a smart search response holding a single keyword. putIntentParams builds an intent with no
 * action and one KEYWORD extra, and getIntentParams(Intent) reads it back.
 */
package com.sec.android.ngen.common.alib.systemcommon.intents;

import android.content.Intent;

public class SmartSearchResponseIntent implements IIntentWrapper<SmartSearchResponseIntent.ResponseParam>{

    public static final String KEYWORD = "KEYWORD";

    @Override
    public ResponseParam getIntentParams() {
        return null;
    }

    public ResponseParam getIntentParams(Intent receivedIntent) {
        // An intent without the extra yields a ResponseParam whose keyword is null.
        String keyWord = receivedIntent.getStringExtra(KEYWORD);
        return new ResponseParam(keyWord);
    }

    @Override
    public Intent putIntentParams(ResponseParam params) {
        Intent intent = new Intent();
        intent.putExtra(KEYWORD, params.mKeyWord);
        return intent;
    }

    public static final class ResponseParam {

        private final static String SEP = ":";
        private final String mKeyWord;

        public ResponseParam(String keyWord) {
            this.mKeyWord = keyWord;
        }

        public String getKeyWord() {
            return mKeyWord;
        }

        @Override
        public String toString() {
            // For example, keyword "scan" gives "KEYWORD:scan".
            return KEYWORD + SEP + mKeyWord;
        }
    }
}
