/*
 * Holds an ordered list of DirectPrintDoc items and parcels them after the class-name header
 * written by DocSetInterface.
 */
package com.sec.print.mobileprint.pagedata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DirectPrintDocSet extends DocSetInterface {
    /**
     * getList returns this same list, so changes made through it alter the set.
     */
    ArrayList<DirectPrintDoc> datas = new ArrayList<DirectPrintDoc>();

    public DirectPrintDocSet() {
    }

    public DirectPrintDocSet(Parcel parcel) {
        readFromParcel(parcel);
    }

    public void add(DirectPrintDoc data) {
        datas.add(data);
    }

    public ArrayList<DirectPrintDoc> getList() {
        return datas;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeList(datas);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        // Items are appended to the existing list, and each element is rebuilt with this class's
        // class loader.
        parcel.readList(datas, getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DirectPrintDocSet> CREATOR = new Parcelable.Creator<DirectPrintDocSet>() {
        public DirectPrintDocSet createFromParcel(Parcel parcel) {
            // The name header is consumed here because the constructor reads only the list
            // payload. This matches how DocSetInterface.CREATOR strips the header before it builds
            // the subclass.
            readClassNameFromParcel(parcel);
            return new DirectPrintDocSet(parcel);
        }

        public DirectPrintDocSet[] newArray(int size) {
            return new DirectPrintDocSet[size];
        }
    };
}
