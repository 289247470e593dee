package com.samsung.mobileprint.nfclib;

import android.nfc.NdefMessage;
import android.nfc.Tag;

/*
 * Both Handover and MobilePrint records need to implement this IF
 */
public interface INFCRecord
{
	/**
	 * In the factory and writer code the bytes returned here become the payload of an
	 * external-type NDEF record.
	 */
	public byte[] getNFCByteArray();
	//Use byte[] to populate the record.
	public boolean byteStreamToClass(byte[] ndefbuff);
	/**
	 * The size is returned as a long.
	 */
	public long getNFCByteArraySize();
	
	/*
	 * Only Hand-over select record needs to implement these 2 routines.
	 * For other records, just add a dummy implementation.
	 * */
	
   public int writeTag(Tag tag, boolean fLock);
   /**
    * Per the note above, records other than hand-over select only provide a placeholder for this
    * method and for writeTag.
    */
   public NdefMessage getNdefMessage();
   
}
