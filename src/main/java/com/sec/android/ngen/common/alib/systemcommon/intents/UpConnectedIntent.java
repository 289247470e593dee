/*
 * Carries a base URI as a string extra on an intent that is also the wrapper. The sender builds it
 * with the up-connected action and calls putIntentParams. The receiver wraps the received intent
 * via the copy constructor and reads the URI with the no-argument getIntentParams.
 */
package com.sec.android.ngen.common.alib.systemcommon.intents;

import android.content.Intent;
import android.net.Uri;

import com.sec.android.ngen.common.alib.systemcommon.util.Preconditions;

/**
 * "Up-connected" intent
 */
public class UpConnectedIntent extends Intent implements IIntentWrapper<UpConnectedIntent.IntentParams> {

    public static final String ACTION_UP_CONNECTED = "com.sec.android.action.UP_CONNECTED";

    private static final String TAG_BASE_URI = "BASE_URI";

    /**
     * Strongly-typed intent parameters.
     */
    public static class IntentParams {
        public final String mBaseUriStr;

        /**
         * A Uri is stored as its string form, so both constructors fill the same String field.
         */
        public IntentParams(Uri baseUri) {
            Preconditions.checkNotNull(baseUri);
            mBaseUriStr = baseUri.toString();
        }

        public IntentParams(String baseUriStr) {
            Preconditions.checkNotNull(baseUriStr);
            mBaseUriStr = baseUriStr;
        }
    }

    public UpConnectedIntent() {
        super(ACTION_UP_CONNECTED);
    }

    public UpConnectedIntent(Intent haystack) {
        super(haystack);
    }

    @Override
    public IntentParams getIntentParams() {
        // When BASE_URI is absent this is null, which the IntentParams null check rejects.
        String extractedBaseUri = getStringExtra(TAG_BASE_URI);

        return new IntentParams(extractedBaseUri);
    }

    @Override
    public Intent putIntentParams(IntentParams params) {
        Preconditions.checkNotNull(params);

        // The key must match the one getIntentParams reads back.
        putExtra(TAG_BASE_URI, params.mBaseUriStr);

        return this;
    }
}
