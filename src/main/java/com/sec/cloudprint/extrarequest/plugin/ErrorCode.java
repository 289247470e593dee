/*
 * Enumerates six printer and job failure kinds, each with a numeric code that travels through a
 * Parcel as a single byte. A lookup map, filled once when the class loads, turns a received byte
 * back into its constant.
 */
package com.sec.cloudprint.extrarequest.plugin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum ErrorCode implements Parcelable {
	
	ERROR_CODE_ERROR_IN_GETTING_PRINTER_LIST(0),
	ERROR_CODE_ERROR_IN_GETTING_PRINTER_CAPABILITY(1),
	ERROR_CODE_ERROR_IN_SETTING_PRINTER_CAPABILITY(2),
	ERROR_CODE_ERROR_IN_READING_JOB_FILE(3),
	ERROR_CODE_ERROR_IN_SUBMITTING_JOB(4),
	ERROR_CODE_JOB_SUBMISSION_CANCELED(5);
			
	private byte m_value;
	private static final Map<Byte,ErrorCode> typesByValue = new HashMap<Byte, ErrorCode>();      
      
	static {
		for (ErrorCode type : ErrorCode.values()) {
			typesByValue.put(type.m_value, type);
		}
	}  
      
	private ErrorCode(int value){
		m_value = (byte)value;     
	}
  
	public int getErrorTypeValue(){
		return m_value;     
	}

	/**
	 * The int is narrowed to a byte before lookup, so 256 wraps to 0 and yields
	 * ERROR_CODE_ERROR_IN_GETTING_PRINTER_LIST. A value with no entry, such as 9, yields null.
	 */
	public static ErrorCode forValue(int value) {
        return typesByValue.get((byte)value);     
	}    
 
    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
    	dest.writeByte(m_value);
	}
     
	public static final Parcelable.Creator<ErrorCode> CREATOR = new Parcelable.Creator<ErrorCode>() {
         public ErrorCode createFromParcel(Parcel pc) {
                return forValue(pc.readByte());
         }

         public ErrorCode[] newArray(int size) {
                return new ErrorCode[size];
         }
    };

    /**
     * Reads and discards one byte, keeping the parcel position in step with writeToParcel.
     */
    public void readFromParcel(Parcel in){
    	in.readByte();
    }

}
