/*
 * Describes network output by an address string and a port number, parcelled as a string then an
 * int and read back in that order.
 */
package com.sec.print.mobileprint.printerinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Output to a printer on the network: its address and the raw print port.
 */
public class NetworkOutputInfo implements IOutputInfo {
    /**
     * Stored as given; nothing here checks its format, and null crosses the parcel as null.
     */
    String ipAddr;
    /**
     * Not range-checked: any int, including 0 or a negative number, is kept and parcelled.
     */
    int port;

    private NetworkOutputInfo(Parcel in) {
        readFromParcel(in);
    }

    public NetworkOutputInfo(String ipAddr, int port) {
        this.ipAddr = ipAddr;
        this.port = port;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public int getPort() {
        return port;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(ipAddr);
        out.writeInt(port);
    }

    public void readFromParcel(Parcel in) {
        ipAddr = in.readString();
        port = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NetworkOutputInfo> CREATOR = new Parcelable.Creator<NetworkOutputInfo>() {
        @Override
        public NetworkOutputInfo createFromParcel(Parcel in) {
            return new NetworkOutputInfo(in);
        }

        @Override
        public NetworkOutputInfo[] newArray(int size) {
            return new NetworkOutputInfo[size];
        }
    };
}
