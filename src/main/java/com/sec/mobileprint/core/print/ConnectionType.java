/*
 * Printer connection types that travel through Android Parcels as a single byte. A static map,
 * built once at class initialization, turns the byte back into the constant, and forValue and
 * CREATOR share that lookup.
 */
package com.sec.mobileprint.core.print;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum ConnectionType implements Parcelable {
    CONNECTION_TYPE_NW(0),
    CONNECTION_TYPE_USB(1);

    public static final Parcelable.Creator<ConnectionType> CREATOR = new Parcelable.Creator<ConnectionType>() {

        @Override
        public ConnectionType createFromParcel(Parcel parcel) {
            return ConnectionType.forValue(parcel.readByte());
        }

        @Override
        public ConnectionType[] newArray(int size) {
            return new ConnectionType[size];
        }
    };
    private static final Map<Byte, ConnectionType> typesByValue = new HashMap<>();
    private byte m_value;

    private ConnectionType(int value) {
        this.m_value = (byte) value;
    }

    /**
     * The value is narrowed to a byte before lookup, so 256 maps to CONNECTION_TYPE_NW just as 0
     * does. Unknown values return null.
     */
    public static ConnectionType forValue(int value) {
        return typesByValue.get((byte) value);
    }

    static {
        // Static initializers run in textual order, so the constants and the map already exist
        // when this loop fills the map.
        for (ConnectionType connectionType : values()) {
            typesByValue.put(Byte.valueOf(connectionType.m_value), connectionType);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte(this.m_value);
    }
}
