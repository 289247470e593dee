/*
 * Parcelable print option wrapping one user-name string, which is parcelled as a single string and
 * rebuilt through CREATOR and the private Parcel constructor.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

public class UserName implements IPrintOptionAttribute, Parcelable {
	private String userName;

	public UserName(String name) {
		userName = name;
	}

	/**
	 * Returns the same userName field that the constructor, setJobName and readFromParcel assign.
	 */
	public String getJobName() {
		return userName;
	}

	public void setJobName(String name) {
		userName = name;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
    }

    public void readFromParcel(Parcel in) {
        userName = in.readString();
    }

    public static final Parcelable.Creator<UserName> CREATOR = new Parcelable.Creator<UserName>() {
        public UserName createFromParcel(Parcel in) {
            return new UserName(in);
        }

        public UserName[] newArray(int size) {
            return new UserName[size];
        }
    };

    /**
     * Reads back the one string that writeToParcel wrote.
     */
    private UserName(Parcel in) {
        readFromParcel(in);
    }
}
