/*
 * Carries a selected printer's IP, port, consumer key and consumer secret as CharSequence extras
 * on an intent that is itself the wrapper. The sender constructs it with the selected-printer
 * action and calls putIntentParams, which writes the four extras onto this same object and returns
 * it. The receiver calls the static getIntentParams(Intent) on whatever intent arrived. Each value
 * is null-checked both when building IntentParams and when extracting, so a partial intent is
 * rejected rather than producing partial parameters. The instance getIntentParams returns null.
 */
package com.sec.android.ngen.common.alib.systemcommon.intents;

import android.content.Intent;

import com.sec.android.ngen.common.alib.systemcommon.util.Preconditions;

/**
 * "Selected printer" intent
 */
public class SelectedPrinterIntent extends Intent implements IIntentWrapper<SelectedPrinterIntent.IntentParams> {

    public static final String ACTION_SELECTED_PRINTER = "com.sec.android.action.SELECTED_PRINTER";

    private static final String TAG_IP = "IP";
    private static final String TAG_IP_PORT = "IP_PORT";
    private static final String TAG_CONSUMER_KEY = "CONSUMER_KEY";
    private static final String TAG_CONSUMER_SECRET = "CONSUMER_SECRET";

    /**
     * Strongly-typed intent parameters.
     */
    public static class IntentParams {

        /**
         * Package-private and final; the constructor's checks keep all four non-null.
         */
        final CharSequence mIp;
        final CharSequence mIpPort;
        final CharSequence mConsumerKey;
        final CharSequence mConsumerSecret;

        public IntentParams(
                final CharSequence ip,
                final CharSequence port,
                final CharSequence consumerKey,
                final CharSequence consumerSecret) {

            Preconditions.checkNotNull(ip);
            Preconditions.checkNotNull(port);
            Preconditions.checkNotNull(consumerKey);
            Preconditions.checkNotNull(consumerSecret);

            mIp = ip;
            mIpPort = port;

            mConsumerKey = consumerKey;
            mConsumerSecret = consumerSecret;
        }

        public CharSequence getConsumerKey() {
            return mConsumerKey;
        }

        public CharSequence getConsumerSecret() {
            return mConsumerSecret;
        }

        public CharSequence getIp() {
            return mIp;
        }

        public CharSequence getPort() {
            return mIpPort;
        }
    }

    public SelectedPrinterIntent() {
        super(ACTION_SELECTED_PRINTER);
    }

    /**
     * Returns extracted intent parameters.
     *
     * @param haystack intent coming from Android.
     * @return strongly-typed intent parameters.
     * @throws NullPointerException unless {@code haystack} passed as an argument is non-null and
     *                              it contains all required parameters.
     */
    public static IntentParams getIntentParams(Intent haystack) {
        Preconditions.checkNotNull(haystack);

        // checkNotNull returns its argument, so each extra is validated and captured in one step,
        // and the first missing key stops extraction.
        final CharSequence extractedIp = Preconditions.checkNotNull(haystack.getCharSequenceExtra(TAG_IP));
        final CharSequence extractedPort = Preconditions.checkNotNull(haystack.getCharSequenceExtra(TAG_IP_PORT));
        final CharSequence extractedConsumerKey = Preconditions.checkNotNull(haystack.getCharSequenceExtra(TAG_CONSUMER_KEY));
        final CharSequence extractedConsumerSecret = Preconditions.checkNotNull(haystack.getCharSequenceExtra(TAG_CONSUMER_SECRET));

        return new IntentParams(
                extractedIp,
                extractedPort,
                extractedConsumerKey,
                extractedConsumerSecret);
    }

    @Override
    public IntentParams getIntentParams() {
        return null;
    }

    @Override
    public Intent putIntentParams(IntentParams params) {
        // Rejecting null params before any extra is written keeps the intent from being left
        // partly filled.
        Preconditions.checkNotNull(params);

        // These keys must match the ones the static getIntentParams reads.
        putExtra(TAG_IP, params.getIp());
        putExtra(TAG_IP_PORT, params.getPort());
        putExtra(TAG_CONSUMER_KEY, params.getConsumerKey());
        putExtra(TAG_CONSUMER_SECRET, params.getConsumerSecret());

        return this;
    }
}
