/*
 * Describes one sheet of paper by size name, width, height, type name and four margins, all fixed
 * at construction. It goes to a Parcel as eight values in a fixed order and is rebuilt by the
 * private Parcel constructor through readFromParcel.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The paper of the job: size name, width and height, paper type name and the four margins.
 */
public class Media implements IPrintOptionAttribute, Parcelable {
    private String mediaName;
    private int width;
    private int height;
    private String mediaType;
    private int leftMargin;
    private int topMargin;
    private int rightMargin;
    private int bottomMargin;

    /**
     * Stores each value as given, with no checks: null names and zero or negative sizes and
     * margins pass through unchanged.
     */
    public Media(String mediaName, int width, int height, String mediaType, int leftMargin, int topMargin,
                 int rightMargin, int bottomMargin) {
        this.mediaName = mediaName;
        this.width = width;
        this.height = height;
        this.mediaType = mediaType;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;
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

    public String getMediaType() {
        return mediaType;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The two strings and six ints go out in field order, and readFromParcel reads the same
        // eight values in the same order. If one order changes without the other, every later
        // value shifts; for example, topMargin would be read into leftMargin.
        out.writeString(mediaName);
        out.writeInt(width);
        out.writeInt(height);
        out.writeString(mediaType);
        out.writeInt(leftMargin);
        out.writeInt(topMargin);
        out.writeInt(rightMargin);
        out.writeInt(bottomMargin);
    }

    /**
     * Public, and it overwrites all eight fields, so calling it on an existing Media replaces the
     * whole description.
     */
    public void readFromParcel(Parcel in) {
        mediaName = in.readString();
        width = in.readInt();
        height = in.readInt();
        mediaType = in.readString();
        leftMargin = in.readInt();
        topMargin = in.readInt();
        rightMargin = in.readInt();
        bottomMargin = in.readInt();
    }

    /**
     * Used only by CREATOR, so a parcelled Media comes back with exactly the fields that
     * writeToParcel wrote.
     */
    private Media(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<Media> CREATOR = new Parcelable.Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
