/*
 * Points at one page of a document already opened by a native PDF renderer, by the renderer handle
 * and a page number. Both cross a Parcel after the ImageData base part.
 */
package com.sec.print.mobileprint.pagedata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of a document opened by the native Google PDF renderer: the renderer handle and the
 * page number (from 1).
 */
public class GooglePDFImageData extends ImageData implements Parcelable {
    /**
     * Only this number is copied when parcelling; the renderer it refers to is not carried along.
     */
    private long handleGooglePDFRenderer;
    /**
     * The 0 default is always overwritten, because both constructors set the page number.
     */
    private int pageNum = 0;

    public GooglePDFImageData(long handleGooglePDFRenderer, int pageNum) {
        this.handleGooglePDFRenderer = handleGooglePDFRenderer;
        this.pageNum = pageNum;
    }

    private GooglePDFImageData(Parcel parcel) {
        readFromParcel(parcel);
    }

    public long getHandle() {
        return handleGooglePDFRenderer;
    }

    public int getPageNum() {
        return pageNum;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Long, then int, after the base part; readFromParcel must read the same types in this
        // same order.
        parcel.writeLong(handleGooglePDFRenderer);
        parcel.writeInt(pageNum);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        handleGooglePDFRenderer = parcel.readLong();
        pageNum = parcel.readInt();
    }

    public static final Parcelable.Creator<GooglePDFImageData> CREATOR = new Parcelable.Creator<GooglePDFImageData>() {
        public GooglePDFImageData createFromParcel(Parcel parcel) {
            return new GooglePDFImageData(parcel);
        }

        public GooglePDFImageData[] newArray(int size) {
            return new GooglePDFImageData[size];
        }
    };
}
