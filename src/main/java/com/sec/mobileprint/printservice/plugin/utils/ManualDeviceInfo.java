/*
 * A serializable value object for a printer entered by hand, holding a type code, host address,
 * resolved address, friendly name and model name. Setters return this so calls can be chained, and
 * ManualDeviceIO writes and reads these objects as its records. Equality and hashing use the type,
 * host address, friendly name and model name but leave out the resolved address, so two entries
 * that differ only there count as the same device.
 */
package com.sec.mobileprint.printservice.plugin.utils;

import android.text.TextUtils;

import java.io.Serializable;

public class ManualDeviceInfo implements Serializable {
    /**
     * Stored objects must carry this same value to be read back, and a mismatch makes
     * deserialization fail.
     */
    private static final long serialVersionUID = 4L;

    public static final int TYPE_SAMSUNG = 1;
    public static final int TYPE_CALNOLIN = 2;

    private int mType;
    private String mHostAddress;
    private String mResolvedAddress;
    private String mDeviceFriendlyName;
    private String mModelName;

    /**
     * New entries default to TYPE_SAMSUNG until setType is called.
     */
    public ManualDeviceInfo() {
        setType(TYPE_SAMSUNG);
    }

    /**
     * Copies all five fields, including the resolved address that equals ignores. src must not be
     * null.
     */
    public ManualDeviceInfo(ManualDeviceInfo src) {
        setType(src.getType());
        setHostAddress(src.getHostAddress());
        setDeviceFriendlyName(src.getDeviceFriendlyName());
        setModelName(src.getModelName());
        setResolvedAddress(src.getResolvedAddress());
    }

    public String getHostAddress() {
        return mHostAddress;
    }

    public ManualDeviceInfo setHostAddress(String v) {
        mHostAddress = v;
        return this;
    }

    public String getResolvedAddress() {
        return mResolvedAddress;
    }

    public ManualDeviceInfo setResolvedAddress(String v) {
        mResolvedAddress = v;
        return this;
    }

    public String getDeviceFriendlyName() {
        return mDeviceFriendlyName;
    }

    public ManualDeviceInfo setDeviceFriendlyName(String v) {
        mDeviceFriendlyName = v;
        return this;
    }

    public String getModelName() {
        return mModelName;
    }

    public ManualDeviceInfo setModelName(String v) {
        mModelName = v;
        return this;
    }

    public int getType() {
        return mType;
    }

    public ManualDeviceInfo setType(int v) {
        mType = v;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        boolean rc = false;

        if ( (obj != null) && (obj instanceof ManualDeviceInfo) ) {
            ManualDeviceInfo rhs = (ManualDeviceInfo)obj;
            rc = TextUtils.equals(mHostAddress, rhs.mHostAddress) &&
                    TextUtils.equals(mDeviceFriendlyName, rhs.mDeviceFriendlyName) &&
                    TextUtils.equals(mModelName, rhs.mModelName) &&
                    (mType == rhs.mType);
        }

        return rc;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals with a 31 multiplier and counts null as 0. With type
        // 1 and all strings null, h goes 1, 31, 961, 29791.
        int h = mType;
        h = 31 * h + (mHostAddress != null ? mHostAddress.hashCode() : 0);
        h = 31 * h + (mDeviceFriendlyName != null ? mDeviceFriendlyName.hashCode() : 0);
        h = 31 * h + (mModelName != null ? mModelName.hashCode() : 0);
        return h;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("ManualDeviceInfo:");
        // Any type other than TYPE_SAMSUNG is printed as Calnolin.
        s.append(" type: " + (mType == TYPE_SAMSUNG ? "Samsung" : "Calnolin"));
        s.append(" address: " + mHostAddress);
        s.append(" ip: " + mResolvedAddress);
        s.append(" model: " + mModelName);
        s.append(" friendly name: " + mDeviceFriendlyName);
        return s.toString();
    }
}
