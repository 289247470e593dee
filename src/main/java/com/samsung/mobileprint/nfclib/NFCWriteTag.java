/*
 * Turns record objects into an NDEF message and writes it to an NFC tag, returning an int status
 * code. Each getNdefMessage overload checks the record's concrete type and wraps that record's
 * getNFCByteArray payload in an external-type record, optionally followed by an Android
 * application record for the print-connect package. writeTag builds the message, and when write
 * protection is requested it runs the IsoDep exchange in unLock before the write and in lock after
 * it. The write itself goes through write, which uses Ndef when the tag offers it and otherwise
 * NdefFormatable. write's two success codes are folded into ERR_NDEF_MESSAGE_WRITE_SUCCESS, while
 * a failed write, a null tag or a caught IOException or FormatException yields
 * ERR_NDEF_MESSAGE_WRITE_FAIL.
 */
package com.samsung.mobileprint.nfclib;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;

import com.samsung.mobileprint.nfclib.authentication.NFCAuthentication;
import com.samsung.mobileprint.nfclib.authentication.NFCAuthenticationRegistration;
import com.samsung.mobileprint.nfclib.device_setting.NFCDeviceSettingRecord;
import com.samsung.mobileprint.nfclib.mp_ver1.NFCMPConnectV1;
import com.samsung.mobileprint.nfclib.mp_ver2.NFCMPConnectV2;
import com.samsung.mobileprint.nfclib.mp_ver3.NFCMPConnectV3;
import com.samsung.mobileprint.nfclib.public_key.NFCPublicKeyRecord;
import com.samsung.mobileprint.nfclib.security_key.NFCMobileSecurityKeyRecord;
import com.samsung.mobileprint.nfclib.status.NFCPrinterStatusRecord;
import com.samsung.mobileprint.nfclib.troubleshooting.NFCTroubleShooting;
import com.samsung.mobileprint.nfclib.wifi_setup.NFCWiFiSetup;

import java.io.IOException;

/**
 * This class builds NDef record and writes tag for MPS NFC tag
 */
public class NFCWriteTag {
	/**
	 * Log tag passed to every NFCLog call in this class.
	 */
	private static final String	TAG							= "SMP_NFC_WRITER";
	/**
	 * Status codes returned by write; writeTag passes only 0 (success) or -3 (fail) on to its
	 * callers.
	 */
	public static int			ERR_NDEF_MESSAGE_WRITE_SUCCESS	= 0;
	/**
	 * Returned by write when the message was put on the tag by formatting it through
	 * NdefFormatable rather than writing through Ndef; writeTag counts it as success too.
	 */
	private static int			ERR_NDEF_TAG_FORMAT_SUCCESS	= 1;
	/**
	 * Returned by write for a null message.
	 */
	private static int			ERR_NDEF_MESSAGE_NULL			= -1;
	/**
	 * Returned by write when the serialized message is larger than ndef.getMaxSize().
	 */
	private static int			ERR_NDEF_MESSAGE_SIZE_TOO_BIG	= -2;
	public static int			ERR_NDEF_MESSAGE_WRITE_FAIL	= -3;

	/**
	 * Builds a message for one record. The three print-connect versions produce two records: the
	 * payload record, then an application record naming RecordType.MOBILE_PRINT_CONNECT's package
	 * so Android opens that app for the tag. Every other listed type produces only the payload
	 * record.
	 */
	public static NdefMessage getNdefMessage(INFCRecord samNFCRecord) {
		// External type name shared by every payload record; each record gets an empty id (new
		// byte[0]) and the record object's own byte array as payload.
		String nfcType = "com.sec.mobileprint.nfc:extType";
		NdefRecord[] ndefRecords = null;
		if (samNFCRecord instanceof NFCMPConnectV1) {
			ndefRecords = new NdefRecord[] {
					new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, nfcType.getBytes(), new byte[0], ((NFCMPConnectV1) samNFCRecord).getNFCByteArray()),
					NdefRecord.createApplicationRecord(RecordType.MOBILE_PRINT_CONNECT.getPackage()) };
		} else if (samNFCRecord instanceof NFCMPConnectV2) {
			ndefRecords = new NdefRecord[] {
					new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, nfcType.getBytes(), new byte[0], ((NFCMPConnectV2) samNFCRecord).getNFCByteArray()),
					NdefRecord.createApplicationRecord(RecordType.MOBILE_PRINT_CONNECT.getPackage()) };
		} else if (samNFCRecord instanceof NFCMPConnectV3) {
			ndefRecords = new NdefRecord[] {
					new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, nfcType.getBytes(), new byte[0], ((NFCMPConnectV3) samNFCRecord).getNFCByteArray()),
					NdefRecord.createApplicationRecord(RecordType.MOBILE_PRINT_CONNECT.getPackage()) };
		} else if (samNFCRecord instanceof NFCAuthentication) {
			ndefRecords = new NdefRecord[] { new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, nfcType.getBytes(), new byte[0], ((NFCAuthentication) samNFCRecord).getNFCByteArray()) };
		} else if (samNFCRecord instanceof NFCAuthenticationRegistration) {
			ndefRecords = new NdefRecord[] { new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, nfcType.getBytes(), new byte[0], ((NFCAuthenticationRegistration) samNFCRecord).getNFCByteArray()) };
		} else if (samNFCRecord instanceof NFCTroubleShooting) {
			ndefRecords = new NdefRecord[] { new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, nfcType.getBytes(), new byte[0], ((NFCTroubleShooting) samNFCRecord).getNFCByteArray()) };
		} else if (samNFCRecord instanceof NFCWiFiSetup) {
			ndefRecords = new NdefRecord[] { new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, nfcType.getBytes(), new byte[0], ((NFCWiFiSetup) samNFCRecord).getNFCByteArray()) };
		} else if (samNFCRecord instanceof NFCDeviceSettingRecord) {
			ndefRecords = new NdefRecord[] { new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, nfcType.getBytes(), new byte[0], ((NFCDeviceSettingRecord) samNFCRecord).getNFCByteArray()) };
		} else if (samNFCRecord instanceof NFCMobileSecurityKeyRecord) {
			ndefRecords = new NdefRecord[] { new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, nfcType.getBytes(), new byte[0], ((NFCMobileSecurityKeyRecord) samNFCRecord).getNFCByteArray()) };
		} else if (samNFCRecord instanceof NFCPublicKeyRecord) {
			ndefRecords = new NdefRecord[] { new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, nfcType.getBytes(), new byte[0], ((NFCPublicKeyRecord) samNFCRecord).getNFCByteArray()) };
		} else if (samNFCRecord instanceof NFCPrinterStatusRecord) {
			ndefRecords = new NdefRecord[] { new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, nfcType.getBytes(), new byte[0], ((NFCPrinterStatusRecord) samNFCRecord).getNFCByteArray()) };
		}
		return new NdefMessage(ndefRecords);
	}

	/**
	 * Builds one message from several records, kept in array order. With isAARRequired the array
	 * gets one extra slot for the application record; for example, two records give a three-slot
	 * array with payloads at 0 and 1 and the application record at 2.
	 */
	public static NdefMessage getNdefMessage(INFCRecord[] samNFCRecordArray, boolean isAARRequired) {
		int iArrayCount = samNFCRecordArray.length;
		NdefRecord[] ndefRecords;
		if (isAARRequired) {
			ndefRecords = new NdefRecord[iArrayCount + 1];
		} else {
			ndefRecords = new NdefRecord[iArrayCount];
		}
		// Reused from here on as the index of the next free slot, so after the loop it equals the
		// number of converted records.
		iArrayCount = 0;
		for (INFCRecord samNFCRecord : samNFCRecordArray) {
			String nfcType = "com.sec.mobileprint.nfc:extType";
			if (samNFCRecord instanceof NFCMPConnectV1) {
				ndefRecords[iArrayCount] = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, nfcType.getBytes(), new byte[0], ((NFCMPConnectV1) samNFCRecord).getNFCByteArray());
				iArrayCount++;
			} else if (samNFCRecord instanceof NFCMPConnectV2) {
				ndefRecords[iArrayCount] = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, nfcType.getBytes(), new byte[0], ((NFCMPConnectV2) samNFCRecord).getNFCByteArray());
				iArrayCount++;
			} else if (samNFCRecord instanceof NFCMPConnectV3) {
				ndefRecords[iArrayCount] = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, nfcType.getBytes(), new byte[0], ((NFCMPConnectV3) samNFCRecord).getNFCByteArray());
				iArrayCount++;
			} else if (samNFCRecord instanceof NFCAuthentication) {
				ndefRecords[iArrayCount] = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, nfcType.getBytes(), new byte[0], ((NFCAuthentication) samNFCRecord).getNFCByteArray());
				iArrayCount++;
			} else if (samNFCRecord instanceof NFCAuthenticationRegistration) {
				ndefRecords[iArrayCount] = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, nfcType.getBytes(), new byte[0], ((NFCAuthenticationRegistration) samNFCRecord).getNFCByteArray());
				iArrayCount++;
			} else if (samNFCRecord instanceof NFCTroubleShooting) {
				ndefRecords[iArrayCount] = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, nfcType.getBytes(), new byte[0], ((NFCTroubleShooting) samNFCRecord).getNFCByteArray());
				iArrayCount++;
			} else if (samNFCRecord instanceof NFCWiFiSetup) {
				ndefRecords[iArrayCount] = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, nfcType.getBytes(), new byte[0], ((NFCWiFiSetup) samNFCRecord).getNFCByteArray());
				iArrayCount++;
			} else if (samNFCRecord instanceof NFCDeviceSettingRecord) {
				ndefRecords[iArrayCount] = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, nfcType.getBytes(), new byte[0], ((NFCDeviceSettingRecord) samNFCRecord).getNFCByteArray());
				iArrayCount++;
			} else if (samNFCRecord instanceof NFCMobileSecurityKeyRecord) {
				ndefRecords[iArrayCount] = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, nfcType.getBytes(), new byte[0], ((NFCMobileSecurityKeyRecord) samNFCRecord).getNFCByteArray());
				iArrayCount++;
			} else if (samNFCRecord instanceof NFCPublicKeyRecord) {
				ndefRecords[iArrayCount] = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, nfcType.getBytes(), new byte[0], ((NFCPublicKeyRecord) samNFCRecord).getNFCByteArray());
				iArrayCount++;
			} else if (samNFCRecord instanceof NFCPrinterStatusRecord) {
				ndefRecords[iArrayCount] = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, nfcType.getBytes(), new byte[0], ((NFCPrinterStatusRecord) samNFCRecord).getNFCByteArray());
				iArrayCount++;
			}
		}
		// Done after the loop so the application record goes at the index just past the last
		// converted record.
		if (isAARRequired) {
			ndefRecords[iArrayCount] = NdefRecord.createApplicationRecord(RecordType.MOBILE_PRINT_CONNECT.getPackage());
		}
		return new NdefMessage(ndefRecords);
	}

	
	/**
	 * @param isAARRequired :  When AAR is requested an application record for the package name is appended as the last record
	 */
	public static int writeTag(INFCRecord[] samNFCRecord, Tag imgTag, boolean isWriteProtectionRequired, boolean isAARRequired) {
		// Starts as failure, so a null tag or an IOException or FormatException from write or lock
		// returns ERR_NDEF_MESSAGE_WRITE_FAIL.
		int returnStatus = ERR_NDEF_MESSAGE_WRITE_FAIL;
		// Holds the write result; it is copied into returnStatus only after the optional lock
		// finishes without throwing.
		int writeStatus = ERR_NDEF_MESSAGE_WRITE_FAIL;
		boolean isSucceeded;
		NdefMessage ndefMessage = getNdefMessage(samNFCRecord, isAARRequired);
		if (imgTag != null) {
			try {
				if (isWriteProtectionRequired) {
					// Unlock errors are caught here so the write still runs; the single-record
					// writeTag has no such catch, and an unLock exception there skips the write.
					try {
						isSucceeded = unLock(imgTag);
						if (isSucceeded) {
							NFCLog.d(TAG, "Tag unlocked successfully");
						} else {
							NFCLog.e(TAG, "Tag can not be unlocked as it does not support isoDep");
						}
					} catch (Exception e) {
						NFCLog.printStackTrace(e);
					}
				}
				int written = write(imgTag, ndefMessage);
				// Both an Ndef write (0) and a format-with-message (1) count as success; -1, -2
				// and -3 count as failure.
				if (written == ERR_NDEF_MESSAGE_WRITE_SUCCESS || written == ERR_NDEF_TAG_FORMAT_SUCCESS) {
					isSucceeded = true;
				} else {
					isSucceeded = false;
				}

				if (isSucceeded) {
					NFCLog.d(TAG, "Tag Written successfully");
					writeStatus = ERR_NDEF_MESSAGE_WRITE_SUCCESS;
				} else {
					NFCLog.e(TAG, "Tag writting Failed");
				}

				// The lock runs even when the write failed; an IOException from it goes to the
				// catch below and leaves the result at fail, even though the tag may already hold
				// the message.
				if (isWriteProtectionRequired) {
					isSucceeded = lock(imgTag);
					if (isSucceeded) {
						NFCLog.d(TAG, "Tag Locked successfully");
					} else {
						NFCLog.e(TAG, "Tag can not be locked as it does not support isoDep");
					}
				}
				returnStatus = writeStatus;
			} catch (IOException e) {
				NFCLog.printStackTrace(e);
			} catch (FormatException e) {
				NFCLog.printStackTrace(e);
			}
		}
		return returnStatus;
	}

	/**
	 * Same flow as the array overload, but the message comes from the single-record
	 * getNdefMessage, which adds the application record only for print-connect types, and unLock
	 * is not wrapped in its own try.
	 */
	public static int writeTag(INFCRecord samNFCRecord, Tag imgTag, boolean isWriteProtectionRequired) {
		int returnStatus = ERR_NDEF_MESSAGE_WRITE_FAIL;
		int writeStatus = ERR_NDEF_MESSAGE_WRITE_FAIL;
		boolean isSucceeded;
		NdefMessage ndefMessage = getNdefMessage(samNFCRecord);
		if (imgTag != null) {
			try {
				if (isWriteProtectionRequired) {
					isSucceeded = unLock(imgTag);
					if (isSucceeded) {
						NFCLog.d(TAG, "Tag unlocked successfully");
					} else {
						NFCLog.e(TAG, "Tag can not be unlocked as it does not support isoDep");
					}
				}

				int written = write(imgTag, ndefMessage);
				if (written == ERR_NDEF_MESSAGE_WRITE_SUCCESS || written == ERR_NDEF_TAG_FORMAT_SUCCESS) {
					isSucceeded = true;
				} else {
					isSucceeded = false;
				}

				if (isSucceeded) {
					NFCLog.d(TAG, "Tag Written successfully");
					writeStatus = ERR_NDEF_MESSAGE_WRITE_SUCCESS;
				} else {
					NFCLog.e(TAG, "Tag writting Failed");
				}

				if (isWriteProtectionRequired) {
					isSucceeded = lock(imgTag);
					if (isSucceeded) {
						NFCLog.d(TAG, "Tag Locked successfully");
					} else {
						NFCLog.e(TAG, "Tag can not be locked as it does not support isoDep");
					}
				}
				returnStatus = writeStatus;
			} catch (IOException e) {
				NFCLog.printStackTrace(e);
			} catch (FormatException e) {
				NFCLog.printStackTrace(e);
			}
		}
		return returnStatus;
	}

	/**
	 * Reports by status code: exceptions raised inside the try are caught and give
	 * ERR_NDEF_MESSAGE_WRITE_FAIL, as does a tag that supports neither Ndef nor NdefFormatable.
	 */
	private static int write(Tag tag, NdefMessage m_NdefMessage) throws IOException, FormatException {
		int returnStatus = ERR_NDEF_MESSAGE_WRITE_FAIL;
		if (m_NdefMessage == null) {
			returnStatus = ERR_NDEF_MESSAGE_NULL;
		} else {
			// The serialized length is checked against the tag's capacity before writing; for
			// example, a 200-byte message on a tag whose getMaxSize is 137 returns -2 and nothing
			// is written.
			int writeSize = m_NdefMessage.toByteArray().length;
			try {
				final Ndef ndef = Ndef.get(tag);
				if (ndef != null) {
					ndef.connect();
					final int size = ndef.getMaxSize();
					if (size < writeSize) {
						returnStatus = ERR_NDEF_MESSAGE_SIZE_TOO_BIG;
						// Closed on this path too, so the connection is released before returning.
						ndef.close();
					} else {
						ndef.writeNdefMessage(m_NdefMessage);
						ndef.close();
						returnStatus = ERR_NDEF_MESSAGE_WRITE_SUCCESS;
					}
				} else {
					// Tag not yet NDEF-formatted: format writes the message as part of formatting,
					// which is why a separate code of 1 is returned.
					final NdefFormatable format = NdefFormatable.get(tag);
					if (format != null) {
						try {
							format.connect();
							format.format(m_NdefMessage);
							format.close();
							returnStatus = ERR_NDEF_TAG_FORMAT_SUCCESS;
						} catch (IOException e) {
							// The connection is closed on failure and the status stays
							// ERR_NDEF_MESSAGE_WRITE_FAIL.
							format.close();
						}
					}
				}
			} catch (Exception e) {

			}
		}
		return returnStatus;
	}

	/**
	 * Sends four commands over IsoDep and checks the first two bytes of each reply: the first
	 * three replies must be 144, 0 and the fourth 145, 0. A short or mismatched reply closes the
	 * connection and throws IOException. Returns false without sending anything when the tag has
	 * no IsoDep, and true after all four checks pass.
	 */
	private static boolean lock(Tag tag) throws IOException {
		boolean returnVal = false;
		IsoDep isoDep = IsoDep.get(tag);
		if (isoDep != null) {
			isoDep.connect();
			byte[] bb = isoDep.transceive(new byte[] {});
			if ((bb.length < 2) || (bb[0] != (byte) 144) || (bb[1] != (byte) 0)) {
				isoDep.close();
				throw new IOException("Can't select appli");
			}
			bb = isoDep.transceive(new byte[] {});
			if ((bb.length < 2) || (bb[0] != (byte) 144) || (bb[1] != (byte) 0)) {
				isoDep.close();
				throw new IOException("Can't select CC_File");
			}
			bb = isoDep.transceive(new byte[] {});
			if ((bb.length < 2) || (bb[0] != (byte) 144) || (bb[1] != (byte) 0)) {
				isoDep.close();
				throw new IOException();
			}
			bb = isoDep.transceive(new byte[] {});
			if ((bb.length < 2) || (bb[0] != (byte) 145) || (bb[1] != (byte) 0)) {
				isoDep.close();
				throw new IOException();
			}
			isoDep.close();
			returnVal = true;
		}
		return returnVal;
	}

	/**
	 * Runs the same four-step IsoDep exchange and reply checks as lock, before the write. Returns
	 * false when IsoDep is unavailable and throws IOException on an unexpected reply.
	 */
	private static boolean unLock(Tag tag) throws IOException {
		boolean returnVal = false;
		IsoDep isoDep = IsoDep.get(tag);
		if (isoDep != null) {
			isoDep.connect();
			byte[] bb = isoDep.transceive(new byte[] {});
			if ((bb.length < 2) || (bb[0] != (byte) 144) || (bb[1] != (byte) 0)) {
				isoDep.close();
				throw new IOException("Can't select appli");
			}
			bb = isoDep.transceive(new byte[] {});
			if ((bb.length < 2) || (bb[0] != (byte) 144) || (bb[1] != (byte) 0)) {
				isoDep.close();
				throw new IOException("Can't select CC_File");
			}
			bb = isoDep.transceive(new byte[] {});
			if ((bb.length < 2) || (bb[0] != (byte) 144) || (bb[1] != (byte) 0)) {
				isoDep.close();
				throw new IOException();
			}
			bb = isoDep.transceive(new byte[] {});
			if ((bb.length < 2) || (bb[0] != (byte) 145) || (bb[1] != (byte) 0)) {
				isoDep.close();
				throw new IOException();
			}
			isoDep.close();
			returnVal = true;
		}
		return returnVal;
	}

}
