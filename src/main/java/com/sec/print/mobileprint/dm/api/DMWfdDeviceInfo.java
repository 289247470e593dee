package com.sec.print.mobileprint.dm.api;

/**
 * A Wi-Fi Direct device, by its MAC address. It is reached through a Wi-Fi Direct connection, not
 * opened directly.
 */
public class DMWfdDeviceInfo extends DMDeviceInfo {
    private final String mMacAddress;

    public DMWfdDeviceInfo(String macAddress) {
        mMacAddress = macAddress;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    @Override
    public String toString() {
        return "DMWfdDeviceInfo[mac=" + mMacAddress + "]";
    }
}
