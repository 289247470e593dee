package com.sec.mobileprint.print.apisdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Each constant carries a one-byte code, and that byte is exactly what goes into a Parcel, so
 * codes must stay unique.
 */
public enum ColorMode implements Parcelable {
    /**
     * Monochrome specification.
     */
    COLOR_MODE_MONO((byte) 0),
    /**
     * Color specification.
     */
    COLOR_MODE_COLOR((byte) 1);

    private static final Map<Byte, ColorMode> typesByValue = new HashMap<Byte, ColorMode>();

    static {
        for (ColorMode type : ColorMode.values()) {
            // Keys are the byte codes, so two constants sharing a code would leave only the later
            // one findable.
            typesByValue.put(type.m_value, type);
        }
    }

    private byte m_value;

    /**
     * Creates a ColorMode and sets its value.
     *
     * @param value the value to be set.
     */
    ColorMode(int value) {
        m_value = (byte) value;
    }

    /**
     * Obtains the color mode value.
     *
     * @return The value of the color mode.
     */
    public int getColorTypeValue() {
        return m_value;
    }

    /**
     * Obtains the color mode for the given value.
     *
     * @param value The color mode value.
     * @return the matching color mode, or null if there is none.
     */
    public static ColorMode forValue(int value) {
        // The int is cut to its low byte before lookup, so 256 finds the same entry as 0; an
        // unknown code returns null.
        return typesByValue.get((byte)value);
    }

    /**
     * Describes the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return Always 0.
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

    public static final Parcelable.Creator<ColorMode> CREATOR = new Parcelable.Creator<ColorMode>() {
        @Override
        public ColorMode createFromParcel(Parcel pc) {
            // Reads the single byte written by writeToParcel; an unknown code yields a null
            // ColorMode.
            return ColorMode.forValue(pc.readByte());
        }

        @Override
        public ColorMode[] newArray(int size) {
            return new ColorMode[size];
        }
    };
}
