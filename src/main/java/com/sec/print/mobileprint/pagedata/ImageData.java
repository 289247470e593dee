package com.sec.print.mobileprint.pagedata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the image data on a page. It has no fields of its own; subclasses call the parcel
 * methods first and then write their own fields.
 */
public abstract class ImageData implements IPageData, Parcelable {

    public void writeToParcel(Parcel parcel, int flags) {
    }

    public void readFromParcel(Parcel parcel) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
