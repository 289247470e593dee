/*
 * Holds a named media size with its four margins and passes it across processes as a Parcelable.
 * The public constructor takes the margins before the dimensions, but the parcel stream is name,
 * width, height, then the top, bottom, left and right margins. writeToParcel and readFromParcel
 * must keep that order identical, or values shift into the wrong fields. CREATOR unparcels through
 * the private constructor.
 */
package com.sec.print.mobileprint.printerinfo;

import android.os.Parcel;
import android.os.Parcelable;

public class SPSMediaSize implements Parcelable {

    private String mediaName;
    private int width;
    /**
     * Exposed as "length" through getLength and setLength; there is no separate length field.
     */
    private int height;
    private int topMargin;
    private int bottoMargin;
    private int leftMargin;
    private int rightMargin;
    
    public SPSMediaSize()
    {}
    
    /**
     * Argument order differs from field order: new SPSMediaSize("A", 1, 2, 3, 4, 500, 300) sets
     * left 1, top 2, right 3, bottom 4, height 500 and width 300.
     */
    public SPSMediaSize(String mediaName,int leftMargin,int topMargin,int rightMargin,int bottoMargin,int height,int width)
    {
        this.mediaName = mediaName;
        this.width = width;
        this.height = height;
        this.topMargin = topMargin;
        this.bottoMargin = bottoMargin;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getLength() {
        return this.height;
    }

    public void setLength(int height) {
        this.height = height;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public int getBottoMargin() {
        return bottoMargin;
    }

    public void setBottoMargin(int bottoMargin) {
        this.bottoMargin = bottoMargin;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Delegates to the one-argument overload, so the flags value is ignored.
        writeToParcel(out );

    }

    /**
     * The order of these writes is the contract that readFromParcel follows field by field.
     */
    public void writeToParcel( Parcel out ) {
        out.writeString(mediaName);
        out.writeInt(width);
        out.writeInt(height);
        out.writeInt(topMargin);
        out.writeInt(bottoMargin);
        out.writeInt(leftMargin);
        out.writeInt(rightMargin);
    }
    
    public void readFromParcel( Parcel in ) {
        mediaName = in.readString();
        width = in.readInt();
        height = in.readInt();
        topMargin = in.readInt();
        bottoMargin = in.readInt();
        leftMargin = in.readInt();
        rightMargin = in.readInt();
    }

    public static final Parcelable.Creator<SPSMediaSize> CREATOR = new Parcelable.Creator<SPSMediaSize>() {
        @Override
        public SPSMediaSize createFromParcel(Parcel in) {
            return new SPSMediaSize( in );
        }
    
        @Override
        public SPSMediaSize[] newArray(int size) {
            return new SPSMediaSize[size];
        }
    };
    
    /**
     * Fills every field from the parcel in the order the one-argument writeToParcel wrote them.
     */
    private SPSMediaSize( Parcel in ) {
        super();
        readFromParcel( in );
    }
}
