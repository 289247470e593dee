/*
 * Holds a pair of resolutions, x and y. They are written to a Parcel as two ints and rebuilt by
 * the private Parcel constructor through readFromParcel.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Output resolution in dots per inch, across and down.
 */
public class Resolution implements IPrintOptionAttribute, Parcelable {
    private int xResolution;
    private int yResolution;

    /**
     * Both values are stored without checks; zero or negative values are kept.
     */
    public Resolution(int xResolution, int yResolution) {
        this.xResolution = xResolution;
        this.yResolution = yResolution;
    }

    public int getXResolution() {
        return xResolution;
    }

    public int getYResolution() {
        return yResolution;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // x is written before y, and readFromParcel reads them in the same order. Swapping only
        // one of the two orders would exchange the axes of every parcelled Resolution.
        out.writeInt(xResolution);
        out.writeInt(yResolution);
    }

    public void readFromParcel(Parcel in) {
        xResolution = in.readInt();
        yResolution = in.readInt();
    }

    private Resolution(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<Resolution> CREATOR = new Parcelable.Creator<Resolution>() {
        @Override
        public Resolution createFromParcel(Parcel in) {
            return new Resolution(in);
        }

        @Override
        public Resolution[] newArray(int size) {
            return new Resolution[size];
        }
    };
}
