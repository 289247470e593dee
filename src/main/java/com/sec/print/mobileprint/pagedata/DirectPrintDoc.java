/*
 * Carries the path of a document file to be sent to the printer as it is, and passes it through a
 * Parcel as one string.
 */
package com.sec.print.mobileprint.pagedata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A document file sent to the printer as it is, without composing.
 */
public class DirectPrintDoc implements Parcelable {
    /**
     * May be null; writeString and readString carry a null across the parcel as null.
     */
    private String filePath;

    public DirectPrintDoc(String filePath) {
        this.filePath = filePath;
    }

    private DirectPrintDoc(Parcel parcel) {
        // Reads the one string that writeToParcel writes, so the two must change together.
        filePath = parcel.readString();
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(filePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DirectPrintDoc> CREATOR = new Parcelable.Creator<DirectPrintDoc>() {
        public DirectPrintDoc createFromParcel(Parcel parcel) {
            return new DirectPrintDoc(parcel);
        }

        public DirectPrintDoc[] newArray(int size) {
            return new DirectPrintDoc[size];
        }
    };
}
