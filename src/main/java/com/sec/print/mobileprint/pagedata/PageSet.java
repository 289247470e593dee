/*
 * Holds a job's pages in print order as a DocSetInterface. It parcels the base part first and then
 * the pages as a typed list, which is read back with Page.CREATOR.
 */
package com.sec.print.mobileprint.pagedata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The pages of a job, in print order.
 */
public class PageSet extends DocSetInterface {
    /**
     * Package-visible, and getList returns it too, so other code may change it in place.
     */
    ArrayList<Page> datas = new ArrayList<Page>();

    public PageSet() {
    }

    /**
     * The caller must have already consumed the class-name string.
     */
    public PageSet(Parcel parcel) {
        readFromParcel(parcel);
    }

    public void add(Page data) {
        datas.add(data);
    }

    public ArrayList<Page> getList() {
        return datas;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // writeTypedList stores no class names for the items, which is why readFromParcel must be
        // given Page.CREATOR to rebuild them.
        parcel.writeTypedList(datas);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        parcel.readTypedList(datas, Page.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PageSet> CREATOR = new Parcelable.Creator<PageSet>() {
        public PageSet createFromParcel(Parcel parcel) {
            // Called before construction so that the Parcel constructor starts reading at the base
            // part.
            readClassNameFromParcel(parcel);
            return new PageSet(parcel);
        }

        public PageSet[] newArray(int size) {
            return new PageSet[size];
        }
    };
}
