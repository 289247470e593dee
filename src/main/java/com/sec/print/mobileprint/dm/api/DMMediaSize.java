/*
 * Describes a paper size for the device manager. The constants and fromName both build their
 * values from EnumMediaSize through of(), so names and dimensions come from that one table. Two
 * sizes are equal when their names match ignoring case and their width and height match exactly.
 * asPortrait gives the form with the shorter side first, for comparing sizes whatever their
 * orientation.
 */
package com.sec.print.mobileprint.dm.api;

import com.sec.print.mobileprint.printoptionattribute.MediaInfo.EnumMediaSize;

import java.io.Serializable;

/**
 * A paper size: its name and its width and height in dots at 300 dpi.
 */
public class DMMediaSize implements Serializable {
    /**
     * Each constant is a copy of the EnumMediaSize values; objects from fromName are new
     * instances, so compare them with equals, not ==.
     */
    public static final DMMediaSize A3 = of(EnumMediaSize.A3);
    public static final DMMediaSize A4 = of(EnumMediaSize.A4);
    public static final DMMediaSize A5 = of(EnumMediaSize.A5);
    public static final DMMediaSize A6 = of(EnumMediaSize.A6);
    public static final DMMediaSize LETTER = of(EnumMediaSize.LETTER);
    public static final DMMediaSize LEGAL = of(EnumMediaSize.LEGAL);
    public static final DMMediaSize EXECUTIVE = of(EnumMediaSize.EXECUTIVE);
    public static final DMMediaSize STATEMENT = of(EnumMediaSize.STATEMENT);
    public static final DMMediaSize FOLIO = of(EnumMediaSize.FOLIO);
    public static final DMMediaSize OFICIO = of(EnumMediaSize.OFICIO);
    public static final DMMediaSize TABLOID = of(EnumMediaSize.TABLOID);
    public static final DMMediaSize JISB4 = of(EnumMediaSize.JISB4);
    public static final DMMediaSize JISB5 = of(EnumMediaSize.JISB5);
    public static final DMMediaSize B5ENV = of(EnumMediaSize.B5ENV);
    public static final DMMediaSize INDEX_3_5X5 = of(EnumMediaSize.INDEX_3_5X5);
    public static final DMMediaSize INDEX_4X6 = of(EnumMediaSize.INDEX_4X6);
    public static final DMMediaSize INDEX_5X7 = of(EnumMediaSize.INDEX_5X7);

    private final String mName;
    private final int mWidth;
    private final int mHeight;

    public DMMediaSize(String name, int width, int height) {
        mName = name;
        mWidth = width;
        mHeight = height;
    }

    private static DMMediaSize of(EnumMediaSize size) {
        return new DMMediaSize(size.getName(), size.getWidth(), size.getHeight());
    }

    /**
     * The known size whose name matches, ignoring case and spaces, or null.
     */
    public static DMMediaSize fromName(String name) {
        EnumMediaSize size = com.sec.print.mobileprint.printoptionattribute.MediaInfo.getMediaSizeID(name);
        // of() builds a new object on every call, even for a name that matches a constant.
        return size == null ? null : of(size);
    }

    public String getName() {
        return mName;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * The same size with the shorter side as width.
     */
    public DMMediaSize asPortrait() {
        // For example, 3508x2480 becomes 2480x3508 with the same name; a size whose width is
        // already less than or equal to its height, square ones included, returns this object.
        return mWidth <= mHeight ? this : new DMMediaSize(mName, mHeight, mWidth);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DMMediaSize)) {
            return false;
        }
        DMMediaSize other = (DMMediaSize) o;
        // The dimensions compare in order, so the same name as 2480x3508 and as 3508x2480 are not
        // equal; call asPortrait on both first to ignore orientation.
        return String.valueOf(mName).equalsIgnoreCase(other.mName) && mWidth == other.mWidth && mHeight == other.mHeight;
    }

    @Override
    public int hashCode() {
        // The name is lower-cased so that names differing only in case hash alike, as equals
        // requires.
        return String.valueOf(mName).toLowerCase().hashCode() * 31 + mWidth * 7 + mHeight;
    }

    @Override
    public String toString() {
        return mName + "(" + mWidth + "x" + mHeight + ")";
    }
}
