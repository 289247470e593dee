/*
 * Immutable holder for one device's Bonjour details: manufacturer, host name, Bonjour name and
 * domain name, address and certified version. Each is set once in the constructor and returned
 * unchanged by its getter.
 */
package org.calnolin.common;

/**
 * Holds various information relating to device Bonjour service
 */

public class BonjourInfo {

    private final String mCertifiedVersion;
    private final String mDeviceAddress;
    private final String mDeviceBonjourDomainName;
    private final String mDeviceBonjourName;
    private final String mDeviceHostName;
    private final String mManufacturer;

    /**
     * All six arguments are Strings, so swapping two still compiles; the order is manufacturer,
     * host name, Bonjour name, Bonjour domain name, address, certified version. None is checked,
     * so nulls are stored and returned as they are.
     */
    public BonjourInfo(String manufacturer, String deviceHostName, String deviceBonjourName, String deviceBonjourDomainName, String deviceAddress, String certifiedVersion) {

        mCertifiedVersion = certifiedVersion;
        mManufacturer = manufacturer;
        mDeviceAddress = deviceAddress;
        mDeviceHostName = deviceHostName;
        mDeviceBonjourDomainName = deviceBonjourDomainName;
        mDeviceBonjourName = deviceBonjourName;

    }

    public String getCertifiedVersion() { return mCertifiedVersion; }

    public String getDeviceAddress() { return mDeviceAddress; }

    public String getDeviceBonjourDomainName() {
        return mDeviceBonjourDomainName;
    }

    public String getDeviceBonjourName() {
        return mDeviceBonjourName;
    }

    public String getDeviceHostName() {
        return mDeviceHostName;
    }

    public String getManufacturer() { return mManufacturer; }

}
