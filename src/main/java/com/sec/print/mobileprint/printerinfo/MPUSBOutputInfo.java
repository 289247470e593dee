/*
 * Describes USB output by a device name plus vendor and product ids, and parcels the three in a
 * fixed order that readFromParcel mirrors.
 */
package com.sec.print.mobileprint.printerinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Output to a printer on USB, by its device name and USB vendor and product ids.
 */
public class MPUSBOutputInfo implements IOutputInfo {
    String deviceName;
    int vid;
    int pid;

    /**
     * Private, so instances are rebuilt from a Parcel only through CREATOR.
     */
    private MPUSBOutputInfo(Parcel in) {
        readFromParcel(in);
    }

    public MPUSBOutputInfo(String deviceName, int vid, int pid) {
        this.deviceName = deviceName;
        this.vid = vid;
        this.pid = pid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getVid() {
        return vid;
    }

    public int getPid() {
        return pid;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order is name, vid, pid. A field added here must be read at the same place in
        // readFromParcel.
        out.writeString(deviceName);
        out.writeInt(vid);
        out.writeInt(pid);
    }

    public void readFromParcel(Parcel in) {
        deviceName = in.readString();
        vid = in.readInt();
        pid = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MPUSBOutputInfo> CREATOR = new Parcelable.Creator<MPUSBOutputInfo>() {
        @Override
        public MPUSBOutputInfo createFromParcel(Parcel in) {
            return new MPUSBOutputInfo(in);
        }

        @Override
        public MPUSBOutputInfo[] newArray(int size) {
            return new MPUSBOutputInfo[size];
        }
    };
}
