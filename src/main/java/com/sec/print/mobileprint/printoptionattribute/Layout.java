/*
 * Holds the page layout as the int value of an EnumLayoutType constant and carries it across a
 * Parcel as that one int. getLayoutType turns the int back into a constant by a linear search.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How pages are laid out on the sheet, kept as its enum int. NUP extends it with its own fields
 * and parcel form.
 */
public class Layout implements IPrintOptionAttribute, Parcelable {

    /**
     * Kept as a plain int so that it parcels directly. Any int read from a parcel is stored, even
     * one that matches no constant.
     */
    private int layoutType;

    public enum EnumLayoutType {
        LAYOUT_NONE(0), LAYOUT_NUP(1);

        private int mValue;

        private EnumLayoutType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public Layout() {
        layoutType = EnumLayoutType.LAYOUT_NONE.getValue();
    }

    public Layout(EnumLayoutType type) {
        layoutType = type.getValue();
    }

    public EnumLayoutType getLayoutType() {
        for (EnumLayoutType eNum : EnumLayoutType.values()) {
            if (eNum.getValue() == layoutType) {
                return eNum;
            }
        }
        // Reached when layoutType matches no constant, for example 5 read from a parcel. The
        // caller then gets null, not an exception.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(layoutType);
    }

    public void readFromParcel(Parcel in) {
        layoutType = in.readInt();
    }

    public static final Parcelable.Creator<Layout> CREATOR = new Parcelable.Creator<Layout>() {
        @Override
        public Layout createFromParcel(Parcel in) {
            // Starts at LAYOUT_NONE and is then overwritten by the parcel's single int, so this
            // read must stay in step with writeToParcel.
            Layout layout = new Layout();
            layout.readFromParcel(in);
            return layout;
        }

        @Override
        public Layout[] newArray(int size) {
            return new Layout[size];
        }
    };
}
