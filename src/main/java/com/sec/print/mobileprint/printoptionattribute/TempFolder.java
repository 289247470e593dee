/*
 * Parcelable print option holding a folder path and a name prefix, set by the public constructor
 * or by unparcelling. writeToParcel writes the path and then the prefix, and readToParcel must
 * read them back in that order.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

public class TempFolder implements IPrintOptionAttribute, Parcelable {

    private String folderPath = "";
    private String prefixString = "";

    /**
     * Used only by CREATOR, which fills both fields through readToParcel right after construction.
     */
    private TempFolder() {

    }

    public TempFolder(String path, String prefix) {
        folderPath = path;
        prefixString = prefix;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int dest) {
        out.writeString(folderPath);
        out.writeString(prefixString);
    }

    public void readToParcel(Parcel in) {
        folderPath = in.readString();
        prefixString = in.readString();
    }

    public static final Parcelable.Creator<TempFolder> CREATOR
            = new Parcelable.Creator<TempFolder>() {
        public TempFolder createFromParcel(Parcel in) {
            TempFolder obj = new TempFolder();

            obj.readToParcel(in);

            return obj;
        }

        public TempFolder[] newArray(int size) {
            return new TempFolder[size];
        }
    };

}
