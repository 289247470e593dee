package com.sec.mobileprint.print.apisdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration class for the Media size.
 * Possible values for the media size would be...
 * A3, A4, A5, A6, B5, Custom, Legal, 
 * Letter, Executive, Folio, Statement, Tabloid
 */
public enum MediaSize implements Parcelable {

    /**
     * Letter, 8 1/2- by 11-inch paper
     */
    MEDIA_SIZE_LETTER((byte) 0x01, "Letter"),
    /**
     * Legal, 8 1/2- by 14-inch paper
     */
    MEDIA_SIZE_LEGAL((byte) 0x05, "Legal"),
    /**
     * Oficio paper
     */
    MEDIA_SIZE_OFICIO((byte) 0xBE, "Oficio"),
    /**
     * Folio paper
     */
    MEDIA_SIZE_FOLIO((byte) 0x0E, "Folio"),
    /**
     * A3, 297 x 420 mm paper
     */
    MEDIA_SIZE_A3((byte) 0x08, "A3"),
    /**
     * Tabloid, 11- by 17-inch paper
     */
    MEDIA_SIZE_TABLOID((byte) 0x03, "Tabloid"),
    /**
     * A4, 210 x 297 mm paper
     */
    MEDIA_SIZE_A4((byte) 0x09, "A4"),
    /**
     * B5 envelope. 176x250 mm paper
     */
    MEDIA_SIZE_B5ENV((byte) 0x22, "B5ENV"),
    /**
     * JIS B4 paper
     */
    MEDIA_SIZE_JISB4((byte) 0x0C, "JISB4"),
    /**
     * JIS B5 paper
     */
    MEDIA_SIZE_JISB5((byte) 0x0D, "JISB5"),
    /**
     * Statement, 5 1/2- by 8 1/2-inch paper
     */
    MEDIA_SIZE_STATEMENT((byte) 0x06, "Statement"),
    /**
     * Executive, 7 1/4- by 10 1/2-inch paper
     */
    MEDIA_SIZE_EXEC((byte) 0x07, "Executive"),
    /**
     * A5, 148 x 210 mm paper
     */
    MEDIA_SIZE_A5((byte) 0x0b, "A5"),
    /**
     * A6, 105 x 148 mm paper
     */
    MEDIA_SIZE_A6((byte) 0x46, "A6"),
    /**
     * Monarch, 3 7/8- by 7 1/2-inch envelope
     */
    MEDIA_SIZE_MONARCH((byte) 0x25, "Monarch"),
    /**
     * Com10, 4 1/8- by 9 1/2-inch envelope
     */
    MEDIA_SIZE_COM10((byte) 0x14, "Com10"),
    /**
     * DL, 110- by 220-mm envelope
     */
    MEDIA_SIZE_DL((byte) 0x1b, "DL"),
    /**
     * C5, 162- by 229-mm envelope
     */
    MEDIA_SIZE_C5((byte) 0x1c, "C5"),
    /**
     * C6Env, 114- by 162-mm envelope
     */
    MEDIA_SIZE_C6ENV((byte) 0x1F, "C6Env"),
    /**
     * No. 9 envelope
     */
    MEDIA_SIZE_ENV_NO9((byte) 0x13, "ENV_NO9"),
    /**
     * Personal envelope
     */
    MEDIA_SIZE_ENV_PERSONAL((byte) 0x26, "ENV_PERSONAL"),

    /**
     * These codes exceed 127, so as bytes they are negative, e.g. 0xfa is stored as -6; lookups
     * with 250 or -6 both work because forValue narrows first.
     */
    MEDIA_SIZE_PHOTO_BOARDERLESS_3_5X5IN((byte) 0xfa, "3.5x5in"),
    MEDIA_SIZE_PHOTO_BOARDERLESS_4X6IN((byte) 0xfc, "4x6in"),
    MEDIA_SIZE_PHOTO_BOARDERLESS_5X7IN((byte) 0xfe, "5x7in"),
    /**
     * Custom paper size.
     */
    MEDIA_SIZE_CUSTOM((byte) 0x0100, "Custom");

    /**
     * Every code below must be distinct as a byte after narrowing, or a later constant silently
     * replaces an earlier one here.
     */
    private static final Map<Byte, MediaSize> typesByValue = new HashMap<Byte, MediaSize>();

    static {
        for (MediaSize type : MediaSize.values()) {
            // MEDIA_SIZE_CUSTOM's 0x0100 narrows to 0, so its stored code is 0 rather than 256.
            typesByValue.put(type.m_value, type);
        }
    }

    private byte m_value;
    private String mPaperName;

    /**
     * Creates a media size and sets its value
     *
     * @param value the value to be set
     * @param name the name of the paper
     */
    MediaSize(int value, String name) {
        // The cast keeps only the low 8 bits: 0xBE becomes -66 and 0x0100 becomes 0.
        m_value = (byte) value;
        mPaperName = name;
    }

    /**
     * Obtains the media size value
     *
     * @return the value of the MediaSize
     */
    public int getMediaSizeTypeValue() {
        // Returns the signed byte widened to int, so codes above 0x7F come back negative, e.g.
        // Oficio gives -66, not 190.
        return m_value;
    }

    /**
     * Obtains the media size for the given value
     *
     * @param value the media size value
     * @return the matching media size, or null if there is none
     */
    public static MediaSize forValue(int value) {
        // Both 0x0100 and 0 find MEDIA_SIZE_CUSTOM because only the low byte is compared; unknown
        // codes give null.
        return typesByValue.get((byte)value);
    }

    /**
     * Gets the name of the media.
     *
     * @return Name of the paper
     */
    public String getMediaName() {
        return mPaperName;
    }

    /**
     * Describes the kinds of special objects contained in this Parcelable's marshaled representation
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Method for parcelability
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(m_value);
    }

    /**
     * Method for parcelability
     */
    public void readFromParcel(Parcel in) {
        // Consumes the code byte; enum constants are shared, so their code is never overwritten.
        in.readByte();
    }

    public static final Parcelable.Creator<MediaSize> CREATOR = new Parcelable.Creator<MediaSize>() {
        @Override
        public MediaSize createFromParcel(Parcel pc) {
            // Reads one signed byte and maps it back by code; an unmatched byte yields null.
            return MediaSize.forValue(pc.readByte());
        }

        @Override
        public MediaSize[] newArray(int size) {
            return new MediaSize[size];
        }
    };
}
