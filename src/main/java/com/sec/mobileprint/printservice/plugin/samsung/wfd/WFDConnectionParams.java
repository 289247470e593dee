/*
 * Holds the settings for one Wi-Fi Direct connection attempt: the target MAC address, an optional
 * PIN, discovery and connection timeouts, a reconnect delay, and whether to wait for a connect
 * confirmation. Instances are made only through the nested Builder, which writes the fields
 * directly and checks the MAC address in build.
 */
package com.sec.mobileprint.printservice.plugin.samsung.wfd;

import android.text.TextUtils;

public class WFDConnectionParams {

    /**
     * Defaults applied to every new instance; the Builder setters name their arguments in
     * milliseconds.
     */
    private static final long DEFAULT_CONNECTION_TIMEOUT = 30000L;
    private static final long DEFAULT_DISCOVERY_TIMEOUT = 30000L;
    private static final long DEFAULT_RECONNECT_DELAY = 3500L;

    private String mMacAddress;
    /**
     * A null or empty PIN means push-button setup, and hasPin reports which of the two modes is
     * set.
     */
    private String mPin;
    private long mDiscoveryTimeout = DEFAULT_DISCOVERY_TIMEOUT;
    private long mConnectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
    private long mReconnectDelay = DEFAULT_RECONNECT_DELAY;
    private boolean mWaitForConnectConfirmation;

    private WFDConnectionParams() {}

    public String getMacAddress() {
        return mMacAddress;
    }

    public String getPin() {
        return mPin;
    }

    public boolean hasPin() {
        return !TextUtils.isEmpty(mPin);
    }

    public long getConnectionTimeout() {
        return mConnectionTimeout;
    }

    public long getDiscoveryTimeout() {
        return mDiscoveryTimeout;
    }

    public long getReconnectDelay() {
        return mReconnectDelay;
    }

    public boolean isWaitForConnectConfirmation() {
        return mWaitForConnectConfirmation;
    }

    @Override
    public String toString() {
        return "MAC: " + mMacAddress
                + ", Pin: " + mPin
                + ", conn. timeout: " + mConnectionTimeout
                + ", discov. timeout: " + mDiscoveryTimeout
                + ", reconnect delay: " + mReconnectDelay
                + ", wait for connect confirmation: " + mWaitForConnectConfirmation;
    }

    /**
     * Fills one instance in place; build hands out that same instance, so setters called after
     * build change the object already returned.
     */
    public static class Builder {

        final private WFDConnectionParams mParams;

        public Builder() {
            mParams = new WFDConnectionParams();
        }

        /**
         * Starts from a copy of another instance's fields, so a caller can change a few settings
         * without altering the source.
         */
        public Builder(WFDConnectionParams params) {
            this();
            fromOther(params);
        }

        public Builder fromOther(WFDConnectionParams params) {
            mParams.mMacAddress = params.mMacAddress;
            mParams.mPin = params.mPin;
            mParams.mConnectionTimeout = params.mConnectionTimeout;
            mParams.mDiscoveryTimeout = params.mDiscoveryTimeout;
            mParams.mReconnectDelay = params.mReconnectDelay;
            mParams.mWaitForConnectConfirmation = params.mWaitForConnectConfirmation;

            return this;
        }

        public Builder setMacAddress(String macAddress) {
            mParams.mMacAddress = macAddress;
            return this;
        }

        /**
         * Clears any PIN set earlier, so the result uses push-button setup even on a reused
         * builder.
         */
        public Builder createWithPBC(String macAddress) {
            mParams.mMacAddress = macAddress;
            mParams.mPin = null;

            return this;
        }

        /**
         * An empty PIN passed here still makes hasPin return false.
         */
        public Builder createWithKeypadPin(String macAddress, String pin) {
            mParams.mMacAddress = macAddress;
            mParams.mPin = pin;

            return this;
        }

        public Builder setConncetionTimeout(long connectionTimeoutMs) {
            mParams.mConnectionTimeout = connectionTimeoutMs;
            return this;
        }

        public Builder setDiscoveryTimeout(long discoveryTimeoutMs) {
            mParams.mDiscoveryTimeout = discoveryTimeoutMs;
            return this;
        }

        public Builder setReconnectDelay(long reconnectDelayMs) {
            mParams.mReconnectDelay = reconnectDelayMs;
            return this;
        }

        public Builder setWaitForConnectConfirmation(boolean waitForConnectConfirmation) {
            mParams.mWaitForConnectConfirmation = waitForConnectConfirmation;
            return this;
        }

        /**
         * Throws IllegalArgumentException when the MAC address is null or empty; the PIN and the
         * timeouts are not checked.
         */
        public WFDConnectionParams build() {
            if (TextUtils.isEmpty(mParams.mMacAddress)) {
                throw new IllegalArgumentException("Mac address can't be null");
            }

            return mParams;
        }
    }
}
