/*
 * Describes USB output by its device name alone, parcelled as a single string.
 */
package com.sec.print.mobileprint.printerinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Output to a printer on USB, by its device name.
 */
public class USBOutputInfo implements IOutputInfo {
    /**
     * Package-visible and may be null; a null name crosses the parcel as null.
     */
    String deviceName;

    /**
     * Private, so rebuilding from a Parcel goes only through CREATOR.
     */
    private USBOutputInfo(Parcel in) {
        readFromParcel(in);
    }

    public USBOutputInfo(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(deviceName);
    }

    public void readFromParcel(Parcel in) {
        deviceName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<USBOutputInfo> CREATOR = new Parcelable.Creator<USBOutputInfo>() {
        @Override
        public USBOutputInfo createFromParcel(Parcel in) {
            return new USBOutputInfo(in);
        }

        @Override
        public USBOutputInfo[] newArray(int size) {
            return new USBOutputInfo[size];
        }
    };
}
