package com.samsung.mobileprint.nfclib;

import android.nfc.NdefMessage;
import android.nfc.Tag;

/*
 * Both Handover and MobilePrint records need to implement this IF
 */
public interface INFCRecord
{
	/**
	 * The type of the record, from its Samsung header or from the kind of NDEF record.
	 */
	public RecordType getRecordtype();

	/**
	 * In the factory and writer code the bytes returned here become the payload of an
	 * external-type NDEF record. Records that are only read return null.
	 */
	public default byte[] getNFCByteArray() {
		return null;
	}
	//Use byte[] to populate the record.
	public default boolean byteStreamToClass(byte[] ndefbuff) {
		return false;
	}
	/**
	 * The size is returned as a long.
	 */
	public default long getNFCByteArraySize() {
		byte[] bytes = getNFCByteArray();
		return bytes == null ? 0 : bytes.length;
	}
	
	/*
	 * Only Hand-over select record needs to implement these 2 routines.
	 * For other records, the writer's form is used.
	 * */
	
   public default int writeTag(Tag tag, boolean fLock) {
	   return NFCWriteTag.writeTag(new INFCRecord[] { this }, tag, fLock, false);
   }
   /**
    * Per the note above, records other than hand-over select use the writer's message.
    */
   public default NdefMessage getNdefMessage() {
	   return NFCWriteTag.getNdefMessage(this);
   }
   
}
