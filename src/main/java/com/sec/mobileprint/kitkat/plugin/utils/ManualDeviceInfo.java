/*
 * Holds the IP address, port, friendly name and device name of a printer entered by hand, and is
 * Serializable. The setters return the same instance so that calls can be chained, and equals
 * compares all four fields.
 */
package com.sec.mobileprint.kitkat.plugin.utils;

import java.io.Serializable;

public class ManualDeviceInfo implements Serializable {

    /**
     * Serialized instances carry this value, and changing it makes earlier serialized copies fail
     * to deserialize.
     */
    private static final long serialVersionUID = 2L;
    private String mIPAdd;
    private String mPort;
    private String mDeviceFreindlyName;
    private String mDeviceName;

    /**
     * Starts with the port set to "9100" and the other three fields null, so a caller that sets
     * only the address still gets port 9100.
     */
    public ManualDeviceInfo() {
        this.setIPAdd(null);
        this.setPort("9100");
        this.setDeviceFreindlyName(null);
        this.setDeviceName(null);
    }

    public  String getIPAdd() {
        return mIPAdd;
    }

    /**
     * Returns this so that setters can be chained, as in new
     * ManualDeviceInfo().setIPAdd(a).setDeviceName(n).
     */
    public ManualDeviceInfo setIPAdd(String iPAdd) {
        this.mIPAdd = iPAdd;
        return this;
    }

    public String getPort() {
        return mPort;
    }

    public ManualDeviceInfo setPort(String port) {
        this.mPort = port;
        return this;
    }

    public String getDeviceFreindlyName() {
        return mDeviceFreindlyName;
    }

    public ManualDeviceInfo setDeviceFreindlyName(String deviceFreindlyName) {
        this.mDeviceFreindlyName = deviceFreindlyName;
        return this;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public ManualDeviceInfo setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
        return this;
    }

    /**
     * Two entries match only when address, friendly name, device name and port are equal as exact
     * strings, so "9100" and "09100" count as different ports.
     */
    public boolean equals(ManualDeviceInfo o) {
        boolean result = false;

        if (mIPAdd.equals(o.getIPAdd()) && mDeviceFreindlyName.equals(o.getDeviceFreindlyName())
                && mDeviceName.equals(o.getDeviceName()) && mPort.equals(o.mPort)) {
            result = true;
        }
        return result;
    }
}
