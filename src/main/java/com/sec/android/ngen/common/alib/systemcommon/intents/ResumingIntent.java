package com.sec.android.ngen.common.alib.systemcommon.intents;

import android.content.Intent;

import com.sec.android.ngen.common.alib.systemcommon.util.Preconditions;

/**
 * Resuming intent
 */
public class ResumingIntent extends Intent implements IIntentWrapper<ResumingIntent.IntentParams> {

    public static final String ACTION_RESUMING = "com.sec.android.action.RESUMING";

    public static class IntentParams {

        private final Object mJunk = null;  /* placeholder, this intent carries no parameters */

        public Object getSomeArbitraryValue() {
            return mJunk;
        }
    }

    /**
     * Default constructor for sender process.
     */
    public ResumingIntent() {
        super(ACTION_RESUMING);
    }

    /**
     * Constructor for receiver process.
     *
     * @param haystack intent received via Android framework.
     */
    public ResumingIntent(Intent haystack) {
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
