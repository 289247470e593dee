/*
 * Carries login input between Android components as a Parcelable: domain, id, password, PIN,
 * domain name and auth sequence id. CREATOR rebuilds an instance through the private constructor,
 * which reads the fields back in the order writeToParcel wrote them.
 */
package com.sec.android.ngen.common.lib.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginParams implements Parcelable
{
    public String mDomain;

    public String mId;

    public String mPassword;

    public String mPin;

    public int mAuthSequenceId;
    
    public String mDomainName;

    public LoginParams()
    {

    }

    private LoginParams(Parcel in)
    {
        readFromParcel(in);
    }

    @Override
    public int describeContents()
    {
        // 0 means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<LoginParams> CREATOR
            = new Parcelable.Creator<LoginParams>()
    {
        @Override
        public LoginParams createFromParcel(Parcel parcel)
        {
            return new LoginParams(parcel);
        }

        @Override
        public LoginParams[] newArray(int size)
        {
            return new LoginParams[size];
        }
    };

    /**
     * Strings are read in write order, then the int. Reordering any line here without changing
     * writeToParcel the same way shifts values into the wrong fields. The method is final, so
     * subclasses cannot change the order the constructor relies on.
     */
    public final void readFromParcel(Parcel parcel)
    {
        mDomain = parcel.readString();
        mId = parcel.readString();
        mPassword = parcel.readString();
        mPin = parcel.readString();
        mDomainName = parcel.readString();
        mAuthSequenceId = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mDomain);
        dest.writeString(mId);
        dest.writeString(mPassword);
        dest.writeString(mPin);
        // Must match the read order in readFromParcel
        dest.writeString(mDomainName);
        dest.writeInt(mAuthSequenceId);
    }

}
