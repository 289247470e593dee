/*
 * Models printer states as constants that each carry a one-byte code. writeToParcel sends only
 * that byte, and CREATOR turns it back into a constant through a map filled once when the class
 * loads.
 */
package com.sec.mobileprint.print.apisdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Enums for different printer status
 */
public enum PrinterStatus implements Parcelable{
	
	PRINTER_STATUS_IDLE(1), PRINTER_STATUS_BUSY(2), PRINTER_STATUS_UNAVAILABLE(3);
	
	private byte m_value;
	
	private static final Map<Byte,PrinterStatus> typesByValue = new HashMap<Byte, PrinterStatus>();
	
	PrinterStatus(int value) {
		this.m_value = (byte)value; 
	}
	
	  public int getPrinterStatusValue() {
	    	return m_value;
	    }
	    
	    /**
	     * The int is cast to byte before lookup, so 257 wraps to 1 and gives PRINTER_STATUS_IDLE;
	     * a code with no constant gives null.
	     */
	    public static PrinterStatus forValue(int value) {
	        return typesByValue.get((byte)value);
	    }
	    
	    static {
	            for (PrinterStatus type : PrinterStatus.values()) {
	                    // Runs after all constants are built, so every code is in the map before
	                    // forValue is used.
	                    typesByValue.put(type.m_value, type);
	            }
	    }

	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(m_value);
	}
	
	public void readFromParcel(Parcel in) {
		in.readByte();
	}

    public static final Parcelable.Creator<PrinterStatus> CREATOR = new Parcelable.Creator<PrinterStatus>() {      
            @Override
            public PrinterStatus createFromParcel(Parcel pc) {
                    return PrinterStatus.forValue(pc.readByte());
            }
         
            @Override
            public PrinterStatus[] newArray(int size) {
                    return new PrinterStatus[size];
            }
    };

}
