/*
 * Holds the number of copies and parcels it as a single int.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Number of copies.
 */
public class Copies implements IPrintOptionAttribute, Parcelable {
    /**
     * Not range-checked: zero or negative values are stored and parcelled as given.
     */
    private int copies;

    public Copies(int copies) {
        this.copies = copies;
    }

    public int getCopies() {
        return copies;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // readFromParcel reads this one int back, so the two must change together.
        out.writeInt(copies);
    }

    public void readFromParcel(Parcel in) {
        copies = in.readInt();
    }

    private Copies(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<Copies> CREATOR = new Parcelable.Creator<Copies>() {
        @Override
        public Copies createFromParcel(Parcel in) {
            return new Copies(in);
        }

        @Override
        public Copies[] newArray(int size) {
            return new Copies[size];
        }
    };
}
