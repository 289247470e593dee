/*
 * Carries a paper size across the binder as a Parcelable. writeToParcel and the private Parcel
 * constructor must keep the same order: name, then width, then height.
 */
package com.sec.print.mobileprint.dm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A paper size a printer supports: name, width and height (dots at 300 dpi).
 */
public class MediaSizeInfo implements Parcelable {
    private String mediaName;
    private int width;
    private int height;

    public MediaSizeInfo(String mediaName, int width, int height) {
        this.mediaName = mediaName;
        this.width = width;
        this.height = height;
    }

    private MediaSizeInfo(Parcel in) {
        mediaName = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public String getMediaName() {
        return mediaName;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MediaSizeInfo)) {
            return false;
        }
        MediaSizeInfo other = (MediaSizeInfo) o;
        // String.valueOf lets a null name compare as the text "null" without throwing; names
        // compare case-sensitively, and width and height must match exactly.
        return String.valueOf(mediaName).equals(String.valueOf(other.mediaName)) && width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // The hash is built from the same fields as equals, through the same String.valueOf, so
        // equal objects hash alike; for example, name "A4" with 2480x3508 gives "A4".hashCode()*31
        // + 17360 + 3508.
        return String.valueOf(mediaName).hashCode() * 31 + width * 7 + height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mediaName);
        out.writeInt(width);
        out.writeInt(height);
    }

    public static final Parcelable.Creator<MediaSizeInfo> CREATOR = new Parcelable.Creator<MediaSizeInfo>() {
        @Override
        public MediaSizeInfo createFromParcel(Parcel in) {
            return new MediaSizeInfo(in);
        }

        @Override
        public MediaSizeInfo[] newArray(int size) {
            return new MediaSizeInfo[size];
        }
    };

    @Override
    public String toString() {
        // Only the name is returned, which may be null.
        return mediaName;
    }
}
