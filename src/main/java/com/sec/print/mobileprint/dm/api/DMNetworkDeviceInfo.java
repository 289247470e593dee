/*
 * Gives the one kind of DMDeviceInfo here that opens a printer device itself, addressed by host
 * name or IP. Two instances are equal only when their address strings match exactly, case
 * included.
 */
package com.sec.print.mobileprint.dm.api;

import com.sec.print.mobileprint.dm.DMPrinterDevice;

/**
 * A device on the network, by host name or IP address.
 */
public class DMNetworkDeviceInfo extends DMDeviceInfo {
    private final String mAddress;

    public DMNetworkDeviceInfo(String address) {
        mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }

    @Override
    public DMPrinterDevice openPrinterDevice() {
        // A new DMPrinterDevice is made on every call with the address as given; nothing is cached
        // or checked here.
        return new DMPrinterDevice(mAddress);
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf lets a null address compare as "null" without throwing.
        return o instanceof DMNetworkDeviceInfo && String.valueOf(mAddress).equals(String.valueOf(((DMNetworkDeviceInfo) o).mAddress));
    }

    @Override
    public int hashCode() {
        return String.valueOf(mAddress).hashCode();
    }

    @Override
    public String toString() {
        return "DMNetworkDeviceInfo[address=" + mAddress + "]";
    }
}
