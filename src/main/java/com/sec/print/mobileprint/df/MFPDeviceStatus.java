/*
 * Holds a printer status string and a list of detected error states, and moves them across Android
 * Parcel boundaries. The string is written before the list, and reading follows the same order.
 */
package com.sec.print.mobileprint.df;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MFPDeviceStatus implements Parcelable {

    public final static String PRINTER_STATUS_IDLE = "idl";
    public final static String PRINTER_STATUS_PRINTING = "printing";
    public final static String PRINTER_STATUS_WARMUP = "warmup";
    public final static String PRINTER_STATUS_OTHER = "other";
    public final static String PRINTER_STATUS_UNKNOWN = "unknown";

    private String status;
    private List<String> detectedErrorStates;

    /**
     * Leaves the error list null, so it must be set before readFromParcel is called.
     */
    public MFPDeviceStatus() {
        super();
    }

    /**
     * Creates an empty list first because readStringList fills an existing list rather than
     * returning a new one.
     */
    private MFPDeviceStatus(Parcel in) {
        super();
        detectedErrorStates = new ArrayList<String>();
        readFromParcel(in);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getDetectedErrorStates() {
        return detectedErrorStates;
    }

    public void setDetectedErrorStates(List<String> detectedErrorStates) {
        this.detectedErrorStates = detectedErrorStates;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are ignored; the same two fields are always written.
        writeToParcel(dest);
    }

    public void writeToParcel(Parcel dest) {
        dest.writeString(status);
        dest.writeStringList(detectedErrorStates);
    }

    public void readFromParcel(Parcel src) {
        status = src.readString();
        src.readStringList(detectedErrorStates);
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the private constructor.
     */
    public static final Parcelable.Creator<MFPDeviceStatus> CREATOR = new Parcelable.Creator<MFPDeviceStatus>() {

        public MFPDeviceStatus createFromParcel(Parcel in) {
            return new MFPDeviceStatus(in);
        }

        public MFPDeviceStatus[] newArray(int size) {
            return new MFPDeviceStatus[size];
        }
    };
}
