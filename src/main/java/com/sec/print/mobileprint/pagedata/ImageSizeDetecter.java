/*
 * Holds an image's width, height, channel count and color mode, together with a start and end
 * coordinate pair, and parcels all eight ints. The constructors set to zero whatever they are not
 * given. Only the coordinates have getters, and within this class only readFromParcel changes them
 * after construction.
 */
package com.sec.print.mobileprint.pagedata;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageSizeDetecter implements Parcelable {
    /**
     * Package-private, so other classes in this package can read and write these fields directly.
     */
    int m_nImageWidth;
    int m_nImageHeight;
    int m_nChannel;
    int m_nColorMode;
    int m_nSx;
    int m_nSy;
    int m_nEx;
    int m_nEy;

    public ImageSizeDetecter(Parcel parcel) {
        readFromParcel(parcel);
    }

    public ImageSizeDetecter() {
        m_nImageWidth = 0;
        m_nImageHeight = 0;
        m_nChannel = 0;
        m_nColorMode = 0;
        m_nSx = 0;
        m_nSy = 0;
        m_nEx = 0;
        m_nEy = 0;
    }

    /**
     * The coordinate pair starts at zero here. With width 100 and height 50, the getters still
     * report (0,0) to (0,0) until the fields are set elsewhere.
     */
    public ImageSizeDetecter(int imageWidth, int imageHeight, int channel, int colorMode) {
        m_nImageWidth = imageWidth;
        m_nImageHeight = imageHeight;
        m_nChannel = channel;
        m_nColorMode = colorMode;
        m_nSx = 0;
        m_nSy = 0;
        m_nEx = 0;
        m_nEy = 0;
    }

    public int getStartX() {
        return m_nSx;
    }

    public int getStartY() {
        return m_nSy;
    }

    public int getEndX() {
        return m_nEx;
    }

    public int getEndY() {
        return m_nEy;
    }

    /**
     * Writes the eight ints in declaration order with no class-name header. readFromParcel must
     * read them back in that same order.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(m_nImageWidth);
        parcel.writeInt(m_nImageHeight);
        parcel.writeInt(m_nChannel);
        parcel.writeInt(m_nColorMode);
        parcel.writeInt(m_nSx);
        parcel.writeInt(m_nSy);
        parcel.writeInt(m_nEx);
        parcel.writeInt(m_nEy);
    }

    public void readFromParcel(Parcel parcel) {
        m_nImageWidth = parcel.readInt();
        m_nImageHeight = parcel.readInt();
        m_nChannel = parcel.readInt();
        m_nColorMode = parcel.readInt();
        m_nSx = parcel.readInt();
        m_nSy = parcel.readInt();
        m_nEx = parcel.readInt();
        m_nEy = parcel.readInt();
    }

    public static String readClassNameFromParcel(Parcel parcel) {
        return parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ImageSizeDetecter> CREATOR = new Parcelable.Creator<ImageSizeDetecter>() {
        public ImageSizeDetecter createFromParcel(Parcel parcel) {
            // Unlike the DocSetInterface subclasses, no header is expected, so the fields are read
            // straight from the parcel's current position.
            return new ImageSizeDetecter(parcel);
        }

        public ImageSizeDetecter[] newArray(int size) {
            return new ImageSizeDetecter[size];
        }
    };

}
