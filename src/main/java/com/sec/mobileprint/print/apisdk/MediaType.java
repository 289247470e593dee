package com.sec.mobileprint.print.apisdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Each constant carries a one-byte code, which alone is written to a Parcel.
 */
public enum MediaType implements Parcelable {
    /**
     * Plain paper.
     */
    MEDIA_TYPE_PLAIN((byte) 0x01),
    /**
     * Photo paper.
     */
    MEDIA_TYPE_PHOTO((byte) 0x02);

    private static final Map<Byte, MediaType> typesByValue = new HashMap<Byte, MediaType>();

    static {
        for (MediaType type : MediaType.values()) {
            typesByValue.put(type.m_value, type);
        }
    }

    private byte m_value;

    /**
     * Creates a media type and sets its value.
     *
     * @param value the value to be set.
     */
    MediaType(int value) {
        m_value = (byte) value;
    }

    /**
     * Obtains the media type from its name.
     * @param mediaTypeName Media type name.
     *
     * @return The media type.
     */
    public static MediaType getMediaTypeValueFromName(String mediaTypeName) {
        // Comparison ignores case, so "NORMAL" and "plain" both map to plain; a null name throws
        // NullPointerException.
        if (mediaTypeName.toLowerCase().equals("Plain".toLowerCase()) ||
            mediaTypeName.toLowerCase().equals("Normal".toLowerCase())) {
            return MediaType.MEDIA_TYPE_PLAIN;
        }
        // Any name containing "photo", such as "Glossy Photo", counts as photo paper.
        if (mediaTypeName.toLowerCase().contains("Photo".toLowerCase()) ) {
            return MediaType.MEDIA_TYPE_PHOTO;
        }
        // Every unrecognised name, including the empty string, falls back to plain paper.
        return MEDIA_TYPE_PLAIN; // default media type.
    }

    /**
     * Obtains the media type value from the object itself.
     *
     * @return The value of the media type.
     */
    public int getMediaTypeValue() {
        return m_value;
    }

    /**
     * Obtains the media type for the given value.
     *
     * @param value The media type value.
     * @return the matching media type, or null if there is none.
     */
    public static MediaType forValue(int value) {
        // Narrows to a byte first, so 0x101 matches MEDIA_TYPE_PLAIN; unknown codes give null.
        return typesByValue.get((byte)value);
    }

    /**
     * Describes the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Method for parcelability.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(m_value);
    }

    /**
     * Method for parcelability.
     */
    public void readFromParcel(Parcel in) {
        // Consumes the code byte; the shared enum constant keeps its own code.
        in.readByte();
    }

    public static final Parcelable.Creator<MediaType> CREATOR = new Parcelable.Creator<MediaType>() {
        @Override
        public MediaType createFromParcel(Parcel pc) {
            // Mirrors the single byte written by writeToParcel; null if the code is unknown.
            return MediaType.forValue(pc.readByte());
        }

        @Override
        public MediaType[] newArray(int size) {
            return new MediaType[size];
        }
    };
}
