/*
 * A mutable description of one device that can be sent across processes as a Parcel. The fields
 * are written and read back one by one in a fixed order. The device kind is kept as an int flag,
 * which the two setters switch and isNetworkDevice() tests.
 */
package com.sec.print.mobileprint.dm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device as the device manager service is asked about it: name, host and port, a note, the
 * connection type and whether it is a network or a USB device.
 */
public class DeviceInfo implements Parcelable {
    public static final int DEVICE_NETWORK = 0;
    public static final int DEVICE_USB = 1;

    private String name;
    private String host;
    private int port;
    private String note;
    private int connectionType;
    /**
     * Defaults to network. A parcel can bring any int here, and isNetworkDevice() is false for
     * every value except DEVICE_NETWORK.
     */
    private int deviceType = DEVICE_NETWORK;

    public DeviceInfo() {
    }

    private DeviceInfo(Parcel in) {
        // Used only by CREATOR to rebuild an object from a parcel.
        readFromParcel(in);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public void setNetworkDevice() {
        deviceType = DEVICE_NETWORK;
    }

    public void setUSBDevice() {
        deviceType = DEVICE_USB;
    }

    public boolean isNetworkDevice() {
        return deviceType == DEVICE_NETWORK;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order must match readFromParcel() exactly, or every later field is read from the
        // wrong place.
        out.writeString(name);
        out.writeString(host);
        out.writeInt(port);
        out.writeString(note);
        out.writeInt(connectionType);
        out.writeInt(deviceType);
    }

    /**
     * Overwrites every field, including deviceType, from the parcel's current position.
     */
    public void readFromParcel(Parcel in) {
        name = in.readString();
        host = in.readString();
        port = in.readInt();
        note = in.readString();
        connectionType = in.readInt();
        deviceType = in.readInt();
    }

    /**
     * Android uses this to recreate DeviceInfo objects and arrays of them when unparcelling.
     */
    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    @Override
    public String toString() {
        // Leaves out note and connectionType.
        return "DeviceInfo[name=" + name + ", host=" + host + ", port=" + port + ", type=" + deviceType + "]";
    }
}
