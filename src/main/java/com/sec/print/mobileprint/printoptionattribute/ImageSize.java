/*
 * Describes the image frame by a size name and a width and height, parcelled as a string followed
 * by two doubles and read back in the same order.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Size of the image frame on the sheet: a size name and the frame width and height.
 */
public class ImageSize implements IPrintOptionAttribute, Parcelable {
    private String imageSizeName;
    /**
     * No unit or range is set here; values, including zero or negative ones, are kept as given.
     */
    private double frameWidth;
    private double frameHeight;

    /**
     * Values are only stored; nothing checks that the name agrees with the width and height.
     */
    public ImageSize(String imageSizeName, double frameWidth, double frameHeight) {
        this.imageSizeName = imageSizeName;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    public String getImageSizeName() {
        return imageSizeName;
    }

    public double getFrameWidth() {
        return frameWidth;
    }

    public double getFrameHeight() {
        return frameHeight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Name, width, height: readFromParcel must read in this order, or the doubles would be
        // taken from the wrong place.
        out.writeString(imageSizeName);
        out.writeDouble(frameWidth);
        out.writeDouble(frameHeight);
    }

    public void readFromParcel(Parcel in) {
        imageSizeName = in.readString();
        frameWidth = in.readDouble();
        frameHeight = in.readDouble();
    }

    /**
     * Private, so a Parcel is read only through CREATOR.
     */
    private ImageSize(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<ImageSize> CREATOR = new Parcelable.Creator<ImageSize>() {
        @Override
        public ImageSize createFromParcel(Parcel in) {
            return new ImageSize(in);
        }

        @Override
        public ImageSize[] newArray(int size) {
            return new ImageSize[size];
        }
    };
}
