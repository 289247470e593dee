/*
 * Holds the duplex choice as the int of an EnumDuplex constant and parcels it as one int.
 * getDuplex maps the int back by scanning the constants, so only an unknown int from a parcel
 * gives null.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sides of the sheet to print, kept as its enum int.
 */
public class Duplex implements IPrintOptionAttribute, Parcelable {

    /**
     * 0 one side, 1 long edge, 2 short edge, 3 printer default when set through the enum.
     */
    private int duplexType;

    public enum EnumDuplex {
        DUPLEX_ONE_SIDE(0), DUPLEX_TWO_SIDE_LONG_EDGE(1), DUPLEX_TWO_SIDE_SHORT_EDGE(2), DUPLEX_PRINTER_DEFAULT(3);
        private int mValue;

        private EnumDuplex(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * A null argument throws NullPointerException, because getValue is called on it.
     */
    public Duplex(EnumDuplex eNum) {
        duplexType = eNum.getValue();
    }

    public void setDuplex(EnumDuplex eNum) {
        duplexType = eNum.getValue();
    }

    /**
     * Returns null when the stored int matches no constant.
     */
    public EnumDuplex getDuplex() {
        // For example, a stored 2 returns DUPLEX_TWO_SIDE_SHORT_EDGE, and a stored 4 from a parcel
        // returns null.
        for (EnumDuplex eNum : EnumDuplex.values()) {
            if (eNum.getValue() == duplexType) {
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
        out.writeInt(duplexType);
    }

    public void readFromParcel(Parcel in) {
        duplexType = in.readInt();
    }

    private Duplex(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<Duplex> CREATOR = new Parcelable.Creator<Duplex>() {
        @Override
        public Duplex createFromParcel(Parcel in) {
            return new Duplex(in);
        }

        @Override
        public Duplex[] newArray(int size) {
            return new Duplex[size];
        }
    };
}
