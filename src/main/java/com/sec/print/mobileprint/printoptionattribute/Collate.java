/*
 * Holds the collate choice as the int of an EnumCollate constant and parcels it as one int.
 * getCollate turns the int back into a constant by scanning the enum, so an unknown int from a
 * parcel yields null rather than an error.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Whether copies are collated, kept as its enum int.
 */
public class Collate implements IPrintOptionAttribute, Parcelable {

    /**
     * 0 for uncollated, 1 for collated when set through the enum; a parcel may leave any other
     * int.
     */
    private int collateType;

    public enum EnumCollate {
        COLLATE_UNCOLLATE(0), COLLATE_COLLATE(1);
        private int mValue;

        private EnumCollate(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * A null argument throws NullPointerException, because getValue is called on it.
     */
    public Collate(EnumCollate eNum) {
        collateType = eNum.getValue();
    }

    public void setCollate(EnumCollate eNum) {
        collateType = eNum.getValue();
    }

    /**
     * Returns null when the stored int matches no constant.
     */
    public EnumCollate getCollate() {
        // For example, a stored 0 returns COLLATE_UNCOLLATE, and a stored -1 read from a parcel
        // returns null.
        for (EnumCollate eNum : EnumCollate.values()) {
            if (eNum.getValue() == collateType) {
                return eNum;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // readFromParcel reads exactly this one int back.
        out.writeInt(collateType);
    }

    public void readFromParcel(Parcel in) {
        collateType = in.readInt();
    }

    private Collate(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<Collate> CREATOR = new Parcelable.Creator<Collate>() {
        @Override
        public Collate createFromParcel(Parcel in) {
            return new Collate(in);
        }

        @Override
        public Collate[] newArray(int size) {
            return new Collate[size];
        }
    };
}
