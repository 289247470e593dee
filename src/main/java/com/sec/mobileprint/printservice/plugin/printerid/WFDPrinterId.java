/*
 * Identifies a Wi-Fi Direct printer by a MAC pair added after the base SERVICE and CLASS pairs,
 * and converts back to a DMWfdDeviceInfo for that MAC. Unlike the base class, equals compares only
 * the MAC, while hashCode is still inherited and hashes the full serialized string.
 */
package com.sec.mobileprint.printservice.plugin.printerid;

import android.text.TextUtils;

import com.sec.mobileprint.printservice.plugin.analytics.PrinterType;
import com.sec.print.mobileprint.dm.api.DMDeviceInfo;
import com.sec.print.mobileprint.dm.api.DMWfdDeviceInfo;

import java.util.Map;

/**
 * A printerID used for wfd printers see {@link DMWfdDeviceInfo}
 */
public class WFDPrinterId extends BasePrinterId {
    public WFDPrinterId(String macAddress) {
        super(WFDPrinterId.class);
        put(KEY_MAC_ADDRESS, macAddress);
    }

    /**
     * Public so that BasePrinterId.fromLocalIdString can reach it by reflection.
     */
    public WFDPrinterId(Map<String,String> keyValues) {
        super(keyValues);
    }

    public String getMacAddress() {
        return get(KEY_MAC_ADDRESS);
    }

    @Override
    public PrinterType getPrinterTypeForAnalytics() {
        return PrinterType.PRINTERTYPE_SAMSUNG_WFD;
    }

    @Override
    public DMDeviceInfo toDmDeviceInfo() {
        return new DMWfdDeviceInfo(getMacAddress());
    }

    @Override
    public String getPrinterInfoDescription() {
        return getMacAddress();
    }

    /**
     * Other pairs are ignored, and TextUtils.equals treats two missing MACs as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof WFDPrinterId)) {
            return false;
        }
        WFDPrinterId other = (WFDPrinterId) obj;
        return TextUtils.equals(getMacAddress(), other.getMacAddress());
    }

    @Override
    public String toString() {
        return toLocalIdString();
    }
}
