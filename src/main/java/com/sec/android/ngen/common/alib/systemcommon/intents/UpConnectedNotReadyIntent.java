package com.sec.android.ngen.common.alib.systemcommon.intents;

import android.content.Intent;

import com.sec.android.ngen.common.alib.systemcommon.util.Preconditions;

/**
 * "Up-connected, but not ready" intent
 */
public class UpConnectedNotReadyIntent extends Intent implements IIntentWrapper<UpConnectedNotReadyIntent.IntentParams> {

    public static final String ACTION_UP_CONNECTED_NOT_READY = "com.sec.android.action.UP_CONNECTED_NOT_READY";

    /**
     * Strongly-typed {@link UpConnectedNotReadyIntent} intent parameters
     */
    public static class IntentParams {

        private final Object mJunk = null;  /* placeholder, this intent carries no parameters */

        public Object getSomeArbitraryValue() {
            return mJunk;
        }
    }

    public UpConnectedNotReadyIntent() {
        super(ACTION_UP_CONNECTED_NOT_READY);
    }

    public UpConnectedNotReadyIntent(Intent haystack) {
        super(haystack);
    }

    /**
     * Returns extracted intent parameters.
     *
     * @param haystack intent coming from Android.
     * @return strongly-typed intent parameters.
     * @throws NullPointerException unless {@code haystack} passed as an argument is non-null.
     */
    public static IntentParams getIntentParams(Intent haystack) {
        Preconditions.checkNotNull(haystack);

        return new IntentParams();
    }

    @Override
    public IntentParams getIntentParams() {
        return null;
    }

    @Override
    public Intent putIntentParams(IntentParams params) {
        Preconditions.checkNotNull(params);

        return this;
    }
}
