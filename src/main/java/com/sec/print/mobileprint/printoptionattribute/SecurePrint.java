/*
 * Carries a single user name, written to a Parcel as one string and read back through
 * readFromParcel.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Secure release: the job is held at the printer for this user.
 */
public class SecurePrint implements IPrintOptionAttribute, Parcelable {
    private String userName;

    /**
     * null is accepted, and Parcel writes and reads a null string, so the value survives
     * parcelling as null.
     */
    public SecurePrint(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(userName);
    }

    public void readFromParcel(Parcel in) {
        userName = in.readString();
    }

    private SecurePrint(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<SecurePrint> CREATOR = new Parcelable.Creator<SecurePrint>() {
        @Override
        public SecurePrint createFromParcel(Parcel in) {
            return new SecurePrint(in);
        }

        @Override
        public SecurePrint[] newArray(int size) {
            return new SecurePrint[size];
        }
    };
}
