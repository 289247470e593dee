/*
 * Holds the black-optimisation setting as the int of an EnumBlackOptimizer constant and parcels
 * that int. The constructor and setter store a constant's value, and getBlackOptimizer maps the
 * int back by scanning the constants. Only an int that arrived through a Parcel can fail to match.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Black optimisation on or off, kept as its enum int.
 */
public class BlackOptimizer implements IPrintOptionAttribute, Parcelable {

    /**
     * Holds 0 for off or 1 for on when set through the enum; a parcel may leave any int here.
     */
    private int blackOptimizerType;

    public enum EnumBlackOptimizer {
        BLACKOPTIMIZER_OFF(0), BLACKOPTIMIZER_ON(1);
        private int mValue;

        private EnumBlackOptimizer(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * A null argument throws NullPointerException, because getValue is called on it.
     */
    public BlackOptimizer(EnumBlackOptimizer eNum) {
        blackOptimizerType = eNum.getValue();
    }

    public void setBlackOptimizer(EnumBlackOptimizer eNum) {
        blackOptimizerType = eNum.getValue();
    }

    /**
     * Returns null when the stored int matches no constant.
     */
    public EnumBlackOptimizer getBlackOptimizer() {
        // Linear scan over values(). For example, a stored 1 returns BLACKOPTIMIZER_ON, and a
        // stored 5 from a parcel returns null.
        for (EnumBlackOptimizer eNum : EnumBlackOptimizer.values()) {
            if (eNum.getValue() == blackOptimizerType) {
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
        // This single int is all readFromParcel reads, so the two must change together.
        out.writeInt(blackOptimizerType);
    }

    public void readFromParcel(Parcel in) {
        blackOptimizerType = in.readInt();
    }

    private BlackOptimizer(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<BlackOptimizer> CREATOR = new Parcelable.Creator<BlackOptimizer>() {
        @Override
        public BlackOptimizer createFromParcel(Parcel in) {
            return new BlackOptimizer(in);
        }

        @Override
        public BlackOptimizer[] newArray(int size) {
            return new BlackOptimizer[size];
        }
    };
}
