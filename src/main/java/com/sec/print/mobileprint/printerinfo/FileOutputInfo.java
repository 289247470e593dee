/*
 * Carries a single file path across processes as a Parcelable. CREATOR rebuilds an instance
 * through the private Parcel constructor, which reads back the one string that writeToParcel
 * wrote.
 */
package com.sec.print.mobileprint.printerinfo;

import android.os.Parcel;
import android.os.Parcelable;

public class FileOutputInfo implements IOutputInfo {
    /**
     * Package-private and may be null; Parcel writes a null string and reads it back as null.
     */
    String filefullpath;

    private FileOutputInfo(Parcel in) {
        super();
        readFromParcel(in);
    }
    
    public FileOutputInfo(String filefullpath)
    {
        this.filefullpath = filefullpath;
    }

    public String getFilefullpath() {
        return filefullpath;
    }

    public void setFilefullpath(String filefullpath) {
        this.filefullpath = filefullpath;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) 
    {
        out.writeString(filefullpath);
    }

    public void readFromParcel(Parcel in) 
    {
        filefullpath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this exact static name, and the framework looks it up to unparcel
     * instances.
     */
    public static final Parcelable.Creator<FileOutputInfo> CREATOR=new Parcelable.Creator<FileOutputInfo>()
    {
        @Override
        public FileOutputInfo createFromParcel(Parcel in) {
            return new FileOutputInfo(in); 
        }

        @Override
        public FileOutputInfo[] newArray(int size) {
            return new FileOutputInfo[size];
        }
    };
}
