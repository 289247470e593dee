/*
 * Carries a user name and password for confidential printing, parcelled as two strings, user name
 * first, in the order readFromParcel reads them.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Confidential print: the job is held at the printer until this user gives the password.
 */
public class ConfidentialPrint implements IPrintOptionAttribute, Parcelable {
    private String userName;
    /**
     * Stored as given, with no check, and written to the parcel as a string; null survives the
     * trip as null.
     */
    private String password;

    public ConfidentialPrint(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Swapping these two writes without swapping the reads would exchange name and password on
        // the other side.
        out.writeString(userName);
        out.writeString(password);
    }

    public void readFromParcel(Parcel in) {
        userName = in.readString();
        password = in.readString();
    }

    /**
     * Private, so a Parcel is read only through CREATOR.
     */
    private ConfidentialPrint(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<ConfidentialPrint> CREATOR = new Parcelable.Creator<ConfidentialPrint>() {
        @Override
        public ConfidentialPrint createFromParcel(Parcel in) {
            return new ConfidentialPrint(in);
        }

        @Override
        public ConfidentialPrint[] newArray(int size) {
            return new ConfidentialPrint[size];
        }
    };
}
