package com.sec.mobileprint.print.apisdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Each constant carries a one-byte code, and only that byte is written to a Parcel, so codes must
 * stay unique.
 */
public enum ContentType implements Parcelable {

    /**
     * Content type is not set.
     */
    PRINT_CONTENT_TYPE_NOT_SET(0x00),
    /**
     * Photo contents.
     */
    PRINT_CONTENT_TYPE_PHOTO(0x01),
    /**
     * Document contents.
     */
    PRINT_CONTENT_TYPE_DOCUMENT(0x02);

    private static final Map<Byte, ContentType> typesByValue = new HashMap<Byte, ContentType>();

    static {
        for (ContentType type : ContentType.values()) {
            // Lookup is keyed by the byte code; a duplicate code would hide the earlier constant.
            typesByValue.put(type.m_value, type);
        }
    }

    private byte m_value;

    /**
     * Creates a ContentType and sets its value.
     *
     * @param value the value to be set.
     */
    ContentType(int value) {
        m_value = (byte) value;
    }

    /**
     * Obtains the content type value.
     *
     * @return The value of the content type.
     */
    public int getContentTypeValue() {
        return m_value;
    }

    /**
     * Obtains the content type for the given value.
     *
     * @param value The content type value.
     * @return the matching content type, or null if there is none.
     */
    public static ContentType forValue(int value) {
        // Only the low byte of the argument is used, so 0x102 matches PRINT_CONTENT_TYPE_DOCUMENT;
        // unmatched codes return null.
        return typesByValue.get((byte)value);
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Method for parcelability.
     */
    @Override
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

    public static final Parcelable.Creator<ContentType> CREATOR = new Parcelable.Creator<ContentType>() {
        @Override
        public ContentType createFromParcel(Parcel pc) {
            // Mirrors writeToParcel's single byte; the result is null for a code no constant owns.
            return ContentType.forValue(pc.readByte());
        }

        @Override
        public ContentType[] newArray(int size) {
            return new ContentType[size];
        }
    };
}
