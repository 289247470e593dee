/*
 * Carries a width and height through a Parcel as two doubles; CREATOR rebuilds the object through
 * the Parcel constructor, and neither value changes after construction.
 */
package org.calnolin.jni;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A width and height in points (1/72 inch), passed across the render service binder.
 */
public class SizeD implements Parcelable {
    private final double width;
    private final double height;

    public SizeD(double width, double height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Reads must follow the order writeToParcel writes, width then height, or the two values come
     * back swapped.
     */
    protected SizeD(Parcel in) {
        width = in.readDouble();
        height = in.readDouble();
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(width);
        dest.writeDouble(height);
    }

    public static final Creator<SizeD> CREATOR = new Creator<SizeD>() {
        @Override
        public SizeD createFromParcel(Parcel in) {
            return new SizeD(in);
        }

        @Override
        public SizeD[] newArray(int size) {
            return new SizeD[size];
        }
    };
}
