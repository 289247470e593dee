/*
 * Checks that a mobile print connect record built by the library's factory survives a trip through
 * an NdefMessage. The PIN must not appear as plain text in the payload, and parsing must return
 * the model name, the PIN and a Wi-Fi Direct address derived from the Wi-Fi address. A second test
 * shows that a payload cut to three bytes, or a plain text record, yields null at index 0 instead
 * of a record.
 */
package com.samsung.mobileprint.nfclib;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.samsung.mobileprint.nfclib.mp_ver1.NFCMPConnectV1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** An MP-connect record is built as a printer's tag carries it and parsed back by the library. */
@RunWith(RobolectricTestRunner.class)
public class MPConnectRecordTest {

    static NdefMessage buildMPConnect(String name, String mac, String pin) throws Exception {
        // The two byte arguments are passed through as given; the result is cast because the test
        // needs the connect record's setters.
        NFCMPConnectV1 record = (NFCMPConnectV1) NFCRecordFactory.buildNewNFCRecord(
                RecordType.MOBILE_PRINT_CONNECT, (byte) 1, (byte) 1);
        record.setModelName(name);
        record.setWiFiMacAddress(mac);
        record.setPin(pin);
        return record.getNdefMessage();
    }

    @Test
    public void mpConnectRecordRoundTrips() throws Exception {
        NdefMessage message = buildMPConnect("SL-M2070W", "a0:b1:c2:d3:e4:f5", "12345670");

        // The PIN travels encrypted, not as plain text
        assertTrue(!new String(message.getRecords()[0].getPayload()).contains("12345670"));

        INFCRecord parsed = SamsungNdefMessage.createSamsungNdefMessage(message).getRecordAtIndex(0);
        NFCMPConnectV1 connect = (NFCMPConnectV1) parsed;
        assertEquals(RecordType.MOBILE_PRINT_CONNECT, connect.getRecordtype());
        assertEquals("SL-M2070W", connect.getModelName());
        // The Wi-Fi Direct address is expected to differ from the Wi-Fi address only in the first
        // octet, with a0 becoming a2.
        assertEquals("a2:b1:c2:d3:e4:f5", connect.getWFDMacAddress());
        assertEquals("12345670", connect.getPin());
    }

    @Test
    public void truncatedOrForeignRecordIsRejected() throws Exception {
        byte[] payload = buildMPConnect("SL-M2070W", "a0:b1:c2:d3:e4:f5", "12345670").getRecords()[0].getPayload();
        // This uses the same external type as a real record but keeps only the first three payload
        // bytes, so parsing must fail softly with null.
        NdefRecord truncated = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, "com.sec.mobileprint.nfc:extType".getBytes(),
                new byte[0], Arrays.copyOf(payload, 3));
        assertNull(SamsungNdefMessage.createSamsungNdefMessage(new NdefMessage(truncated)).getRecordAtIndex(0));

        NdefRecord foreign = NdefRecord.createTextRecord("en", "hello printer");
        assertNull(SamsungNdefMessage.createSamsungNdefMessage(new NdefMessage(foreign)).getRecordAtIndex(0));
    }
}
