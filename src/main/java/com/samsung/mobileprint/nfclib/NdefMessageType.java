/*
 * Maps the one-byte NDEF message type codes 1 to 6 to enum constants and carries a constant
 * through a Parcel as that single byte. A static lookup table filled from values() lets forValue
 * and the Parcelable CREATOR turn a raw byte back into its constant.
 */
package com.samsung.mobileprint.nfclib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum NdefMessageType implements Parcelable {
    NDEF_MESSAGE_TYPE_PRINTER_NORMAL(1),
    NDEF_MESSAGE_TYPE_PRINTER_AUTHENTICATION(2),
    NDEF_MESSAGE_TYPE_MOBILE_AUTHENTICATION(3),
    NDEF_MESSAGE_TYPE_MOBILE_REGISTRATION(4),
    NDEF_MESSAGE_TYPE_MOBILE_WIFI_SETTINGS(5),
    NDEF_MESSAGE_TYPE_MOBILE_DEVICE_CLONING(6);

    /**
     * Filled once at class init; the codes are distinct, so each byte key maps to one constant.
     */
    private static final Map<Byte, NdefMessageType> typesByValue = new HashMap<Byte, NdefMessageType>();

    static {
        for (NdefMessageType type : NdefMessageType.values()) {
            typesByValue.put(type.m_value, type);
        }
    }

    private byte m_value;

    NdefMessageType(int value) {
        m_value = (byte) value;
    }

    public int getMessageTypeValue() {
        return (int) this.m_value;
    }

    /**
     * Casts to byte before lookup, so only the low 8 bits count: 257 becomes 1 and finds
     * PRINTER_NORMAL. Unknown codes such as 0 or 7 return null.
     */
    public static NdefMessageType forValue(int ndef_type) {
        return typesByValue.get((byte) ndef_type);
    }

    /**
     * Parcelable methods
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // only one byte is in object
        dest.writeByte(m_value);
    }

    /**
     * Reads one byte from the parcel and discards it, since an enum constant's value is fixed.
     */
    public void readFromParcel(Parcel in) {
        in.readByte();
    }

    public static final Parcelable.Creator<NdefMessageType> CREATOR = new Parcelable.Creator<NdefMessageType>() {
        @Override
        public NdefMessageType createFromParcel(Parcel pc) {
            // Reads the byte written by writeToParcel; returns null if it matches no constant.
            return forValue(pc.readByte());
        }

        @Override
        public NdefMessageType[] newArray(int size) {
            return new NdefMessageType[size];
        }
    };
}
