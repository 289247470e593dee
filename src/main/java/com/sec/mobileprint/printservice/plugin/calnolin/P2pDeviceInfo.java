/*
 * Holds a Wi-Fi Direct peer's address and name and makes the pair Parcelable, so it can be passed
 * in an Intent or Bundle and rebuilt through CREATOR.
 */
package com.sec.mobileprint.printservice.plugin.calnolin;

import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class P2pDeviceInfo implements Parcelable {
    public final String address;
    public final String name;

    public P2pDeviceInfo(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public P2pDeviceInfo(WifiP2pDevice device) {
        this(device.deviceAddress, device.deviceName);
    }

    /**
     * Fields are read in the order writeToParcel writes them, address first; changing one order
     * without the other would swap the values.
     */
    protected P2pDeviceInfo(Parcel in) {
        address = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<P2pDeviceInfo> CREATOR = new Creator<P2pDeviceInfo>() {
        @Override
        public P2pDeviceInfo createFromParcel(Parcel in) {
            return new P2pDeviceInfo(in);
        }

        @Override
        public P2pDeviceInfo[] newArray(int size) {
            return new P2pDeviceInfo[size];
        }
    };

    @Override
    public String toString() {
        return "P2pDeviceInfo(" + address + ", " + name + ")";
    }
}
