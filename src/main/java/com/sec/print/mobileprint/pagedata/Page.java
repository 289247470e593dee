/*
 * Holds the image data placed on one printed page, in order. They are parcelled as a count
 * followed by each item through writeParcelable, which records the item's class name so the reader
 * can rebuild the right ImageData subclass.
 */
package com.sec.print.mobileprint.pagedata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One printed page: the image data placed on it, in order. Each is parcelled with its class name.
 */
public class Page implements Parcelable {
    /**
     * getList returns this list itself, so callers can change the page's contents directly.
     */
    private final ArrayList<ImageData> datas = new ArrayList<ImageData>();

    public Page() {
    }

    private Page(Parcel parcel) {
        readFromParcel(parcel);
    }

    public void add(ImageData data) {
        datas.add(data);
    }

    public ArrayList<ImageData> getList() {
        return datas;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(datas.size());
        for (ImageData data : datas) {
            parcel.writeParcelable(data, flags);
        }
    }

    public void readFromParcel(Parcel parcel) {
        // Items are appended, so reading into a page that already has data adds to it rather than
        // replacing it.
        int count = parcel.readInt();
        for (int i = 0; i < count; i++) {
            // Uses this package's class loader so readParcelable can find the subclass named in
            // the parcel; each result is cast to ImageData.
            datas.add((ImageData) parcel.readParcelable(Page.class.getClassLoader()));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Page> CREATOR = new Parcelable.Creator<Page>() {
        public Page createFromParcel(Parcel parcel) {
            return new Page(parcel);
        }

        public Page[] newArray(int size) {
            return new Page[size];
        }
    };
}
