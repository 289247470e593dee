package com.sec.mobileprint.print.apisdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Each constant carries a one-byte code used both for lookup and as the whole parcelled form.
 */
public enum DuplexMode implements Parcelable {

    /**
     * Simplex specification.
     */
    DUPLEX_MODE_SIMPLEX((byte) 0), /**
     * Duplex on long edge specification.
     */
    DUPLEX_MODE_LONG_EDGE((byte) 1), /**
     * Duplex on short edge Specification.
     */
    DUPLEX_MODE_SHORT_EDGE((byte) 2);

    private static final Map<Byte, DuplexMode> typesByValue = new HashMap<Byte, DuplexMode>();

    static {
        for (DuplexMode type : DuplexMode.values()) {
            // Keyed by byte code, so codes must be distinct for forValue to reach every constant.
            typesByValue.put(type.m_value, type);
        }
    }

    private byte m_value;

    /**
     * Creates a duplex mode and sets its value.
     *
     * @param value the value to be set.
     */
    DuplexMode(int value) {
        m_value = (byte) value;
    }

    /**
     * Obtains the duplex mode value.
     *
     * @return The value of the duplex mode.
     */
    public int getDuplexTypeValue() {
        return m_value;
    }

    /**
     * Obtains the duplex mode for the given value.
     *
     * @param value The duplex mode value.
     * @return the matching duplex mode, or null if there is none.
     */
    public static DuplexMode forValue(int value) {
        // Narrowing to a byte means 258 maps to DUPLEX_MODE_SHORT_EDGE; unknown codes give null.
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
     * Method for parcelability
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(m_value);
    }

    /**
     * Method for parcelability
     */
    public void readFromParcel(Parcel in) {
        // Consumes the code byte; the shared enum constant keeps its own code.
        in.readByte();
    }

    public static final Parcelable.Creator<DuplexMode> CREATOR = new Parcelable.Creator<DuplexMode>() {
        @Override
        public DuplexMode createFromParcel(Parcel pc) {
            // Reads back the byte from writeToParcel; a code with no constant yields null.
            return DuplexMode.forValue(pc.readByte());
        }

        @Override
        public DuplexMode[] newArray(int size) {
            return new DuplexMode[size];
        }
    };
}
