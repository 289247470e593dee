package com.sec.print.mobileprint.dm;

import com.sec.print.mobileprint.dm.api.DMDeviceInfo;

/**
 * A device a discovery found: where it is, its name, the protocol that found it (1 SNMP, 2 IPP,
 * 4 Wi-Fi Direct) and its device type (2 printer, 1 scanner).
 */
public class DMFoundDevice {
    private final DMDeviceInfo mDeviceInfo;
    private final String mName;
    private final int mProtocol;
    private final int mDeviceType;

    public DMFoundDevice(DMDeviceInfo deviceInfo, String name, int protocol, int deviceType) {
        mDeviceInfo = deviceInfo;
        mName = name;
        mProtocol = protocol;
        mDeviceType = deviceType;
    }

    public DMDeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public String getName() {
        return mName;
    }

    public int getProtocol() {
        return mProtocol;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    @Override
    public String toString() {
        return "DMFoundDevice[" + mDeviceInfo + ", name=" + mName + ", protocol=" + mProtocol + "]";
    }
}
