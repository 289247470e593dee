/*
 * Wraps one host-name string as a Parcelable and parcels it as a single string. Despite their
 * names, getJobName and setJobName read and write that host name.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

public class HostMachineName implements IPrintOptionAttribute,Parcelable {

    /**
     * May be null; Parcel writes a null string and reads it back as null.
     */
    private String hostMachineName;
    
    public HostMachineName(String hostMachineName)
    {
        this.hostMachineName=hostMachineName;
    }
    
    public String getJobName()
    {
        return hostMachineName;
    }
    
    public void setJobName(String hostMachineName)
    {
       this.hostMachineName = hostMachineName;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(hostMachineName);
    }

    public void readFromParcel(Parcel in) {
        hostMachineName = in.readString();
    }
    
    private HostMachineName(Parcel in) {
        super();
        readFromParcel(in);
    }
    
    /**
     * Rebuilds instances through the private constructor, which reads the one string that
     * writeToParcel wrote.
     */
    public static final Parcelable.Creator<HostMachineName> CREATOR=new Parcelable.Creator<HostMachineName>()
    {
        @Override
        public HostMachineName createFromParcel(Parcel in) {
            return new HostMachineName(in); 
        }

        @Override
        public HostMachineName[] newArray(int size) {
            return new HostMachineName[size];
        }
   };
    
}
