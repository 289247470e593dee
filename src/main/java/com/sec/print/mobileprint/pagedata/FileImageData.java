/*
 * Page image data held in a file, named by its path, parcelled after the ImageData base part.
 */
package com.sec.print.mobileprint.pagedata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Image data held in a file, by its path.
 */
public class FileImageData extends ImageData implements Parcelable {
    private String filePath;

    public FileImageData(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Goes through readFromParcel, so the base part and then the path are restored in the order
     * they were written.
     */
    private FileImageData(Parcel parcel) {
        readFromParcel(parcel);
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The base part goes first, and readFromParcel also reads it first; the two orders must
        // stay matched, or the path would be read from the wrong place.
        super.writeToParcel(parcel, flags);
        parcel.writeString(filePath);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        filePath = parcel.readString();
    }

    public static final Parcelable.Creator<FileImageData> CREATOR = new Parcelable.Creator<FileImageData>() {
        public FileImageData createFromParcel(Parcel parcel) {
            return new FileImageData(parcel);
        }

        public FileImageData[] newArray(int size) {
            return new FileImageData[size];
        }
    };
}
