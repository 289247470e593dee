/*
 * Runs the library as a user would. A connect record is written to ShadowNdef tags and read back,
 * a WirelessSetup server on a local port answers the wireless set-up calls, and a device-setting
 * payload is parsed from raw bytes. WirelessWiFiSetup is a single shared instance, so each set-up
 * test disconnects it and stops its server in finally, leaving no link for the next test.
 */
package com.samsung.mobileprint.nfclib;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

import com.samsung.mobileprint.nfclib.device_setting.NFCDeviceSettingRecord;
import com.samsung.mobileprint.nfclib.mp_ver1.NFCMPConnectV1;
import com.samsung.mobileprint.nfclib.wireless_wifi_setup.ConnectionSetupStatus;
import com.samsung.mobileprint.nfclib.wireless_wifi_setup.ErrorCodeType;
import com.samsung.mobileprint.nfclib.wireless_wifi_setup.IPSettingType;
import com.samsung.mobileprint.nfclib.wireless_wifi_setup.LinkQualityType;
import com.samsung.mobileprint.nfclib.wireless_wifi_setup.LinkStatusAdvType;
import com.samsung.mobileprint.nfclib.wireless_wifi_setup.LinkStatusType;
import com.samsung.mobileprint.nfclib.wireless_wifi_setup.PrinterConnectionStatus;
import com.samsung.mobileprint.nfclib.wireless_wifi_setup.WiFiAPInfo;
import com.samsung.mobileprint.nfclib.wireless_wifi_setup.WiFiSecurityType;
import com.samsung.mobileprint.nfclib.wireless_wifi_setup.WiFiSettings;
import com.samsung.mobileprint.nfclib.wireless_wifi_setup.WirelessWiFiSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import standin.host.ShadowNdef;
import standin.printer.WirelessSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The NFC library's tag writing, the printer's wireless set-up and the device-setting record, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class NFCTagAndSetupTest {

    /**
     * Casts the first parsed record to the connect type; a record of another kind would throw
     * ClassCastException here.
     */
    private static NFCMPConnectV1 read(NdefMessage message) {
        return (NFCMPConnectV1) SamsungNdefMessage.createSamsungNdefMessage(message).getRecordAtIndex(0);
    }

    @Test
    public void recordWrittenToATagReadsBack() throws Exception {
        NFCMPConnectV1 record = (NFCMPConnectV1) NFCRecordFactory.buildNewNFCRecord(RecordType.MOBILE_PRINT_CONNECT, (byte) 1, (byte) 1);
        record.setModelName("SL-M2070W");
        record.setWiFiMacAddress("a0:b1:c2:d3:e4:f5");
        record.setPin("12345670");

        Tag tag = ShadowNdef.newTag(true, false, 256);
        // Writing to a tag that already holds NDEF data succeeds, and a fresh connect and read on
        // the same tag returns the written fields.
        assertEquals(NFCWriteTag.ERR_NDEF_MESSAGE_WRITE_SUCCESS, record.writeTag(tag, false));
        Ndef ndef = Ndef.get(tag);
        ndef.connect();
        NFCMPConnectV1 back = read(ndef.getNdefMessage());
        ndef.close();
        assertEquals("SL-M2070W", back.getModelName());
        assertEquals("12345670", back.getPin());

        // A blank tag is formatted with the record, and holds it when held to the phone again
        Tag blank = ShadowNdef.newTag(false, false, 256);
        assertEquals(NFCWriteTag.ERR_NDEF_MESSAGE_WRITE_SUCCESS, record.writeTag(blank, false));
        // rediscover gives the tag as found again, and its cached message must already carry the
        // record; the Wi-Fi Direct address again reads back with a2 in place of a0.
        assertEquals("a2:b1:c2:d3:e4:f5", read(Ndef.get(ShadowNdef.rediscover(blank)).getCachedNdefMessage()).getWFDMacAddress());

        // A tag made with both flags set must refuse the write with ERR_NDEF_MESSAGE_WRITE_FAIL
        // instead of throwing.
        assertEquals(NFCWriteTag.ERR_NDEF_MESSAGE_WRITE_FAIL, record.writeTag(ShadowNdef.newTag(true, true, 256), false));
    }

    /** A printer's wireless set-up port, offering the given access points. */
    private static WirelessSetup startPrinter(String accessPoints) throws IOException {
        Properties config = new Properties();
        config.setProperty("name", "SL-M2070W");
        config.setProperty("access-points", accessPoints);
        WirelessSetup printer = new WirelessSetup(config);
        // Tests connect to whatever printer.port() reports rather than to a fixed port.
        printer.start(0);
        return printer;
    }

    @Test
    public void wirelessSetupAppliesSettingsAndReadsStatus() throws Exception {
        // Entries are separated by commas and fields by slashes. The fields checked below are
        // SSID, security, channel and quality, and the last field is the key the server accepts,
        // which is empty for Guest.
        WirelessSetup printer = startPrinter("HomeNet/WPA2/AES/6/Excellent/home-passphrase,Guest/None/None/11/Good/");
        WirelessWiFiSetup setup = WirelessWiFiSetup.getInstance();
        try {
            assertTrue(setup.connectPrinter("127.0.0.1", printer.port(), 5000, 3));
            // The order follows the configured list, so index 0 is HomeNet.
            List<WiFiAPInfo> aps = setup.getAccessPointSearchList(false);
            assertEquals(2, aps.size());
            WiFiAPInfo home = aps.get(0);
            assertEquals("HomeNet", home.getSSID());
            assertEquals(WiFiSecurityType.WPA2, home.getSecurity());

            WiFiSettings settings = new WiFiSettings(home);
            settings.setWPAKey("wrong key");
            // true only means the settings were delivered; the wrong key shows up afterwards as
            // INVALID_SECURITY in the set-up status.
            assertTrue(setup.ApplyWiFiSettings(settings));
            assertEquals(ErrorCodeType.INVALID_SECURITY, setup.getConnectionSetupStatus().getErrorCode());

            settings.setWPAKey("home-passphrase");
            assertTrue(setup.ApplyWiFiSettings(settings));
            ConnectionSetupStatus done = setup.getConnectionSetupStatus();
            assertEquals(LinkStatusAdvType.CONNECTED, done.getLinkStatus());
            assertEquals(ErrorCodeType.NO_ERROR, done.getErrorCode());

            // After a successful apply, the current status reflects the chosen network: its SSID,
            // channel 6, DHCP, the loopback address and the configured name as host name.
            PrinterConnectionStatus status = setup.getCurrentConnectionStatus();
            assertEquals(LinkStatusType.CONNECTED, status.getLinkStatus());
            assertEquals("HomeNet", status.getSSID());
            assertEquals("6", status.getChannel());
            assertEquals(LinkQualityType.EXCELLENT, status.getQualityType());
            assertEquals(IPSettingType.DHCP, status.getIPSettingType());
            assertEquals("127.0.0.1", status.getIPAddress());
            assertEquals("SL-M2070W", status.getHostName());
        } finally {
            // The shared instance is disconnected on every path, so the next test starts without a
            // link.
            setup.disconnect();
            printer.stop();
        }
    }

    @Test
    public void settingsAreNotReportedAppliedWhenThePrinterDropsTheLink() throws Exception {
        WirelessSetup printer = startPrinter("HomeNet/WPA2/AES/6/Excellent/home-passphrase");
        WirelessWiFiSetup setup = WirelessWiFiSetup.getInstance();
        // A loopback listener with a backlog of one; its thread accepts a single connection and
        // closes it at once.
        try (ServerSocket dropping = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            assertTrue(setup.connectPrinter("127.0.0.1", printer.port(), 5000, 3));
            // The settings are built from the first server's list before the link is moved to the
            // dropping socket.
            WiFiSettings settings = new WiFiSettings(setup.getAccessPointSearchList(false).get(0));
            settings.setWPAKey("home-passphrase");
            // The printer is switched off as the settings go out: it takes the link, then closes it
            new Thread(() -> {
                try {
                    dropping.accept().close();
                } catch (IOException ignored) {
                }
            }).start();
            // Connecting still succeeds because the socket accepts. Only sending the settings
            // meets the closed link, so ApplyWiFiSettings must return false.
            assertTrue(setup.connectPrinter("127.0.0.1", dropping.getLocalPort(), 5000, 3));
            assertFalse(setup.ApplyWiFiSettings(settings));
        } finally {
            setup.disconnect();
            printer.stop();
        }
    }

    @Test
    public void deviceSettingRecordParsesAndMakesAMessage() throws Exception {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.write(SamsungNFCHeader.CreateSamsungHeader(RecordType.DEVICE_SETTING, (byte) 1, (byte) 1).getSamsungHeaderByteArray());
        // After the header come a two-byte length 0,5 and the five bytes of alice, then a two-byte
        // length 0,3 and the bytes 9,8,7, then the single setting byte 2, as the toString checks
        // below confirm.
        payload.write(new byte[]{0, 5, 'a', 'l', 'i', 'c', 'e', 0, 3, 9, 8, 7, 2});
        NdefRecord tagRecord = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, "com.sec.mobileprint.nfc:extType".getBytes(), new byte[0],
                payload.toByteArray());

        // Parsing through the message factory already picks the device-setting type from the
        // header.
        NFCDeviceSettingRecord record = (NFCDeviceSettingRecord) SamsungNdefMessage.createSamsungNdefMessage(new NdefMessage(tagRecord))
                .getRecordAtIndex(0);
        // Feeding the same full payload, header included, to byteStreamToClass must also succeed.
        assertTrue(record.byteStreamToClass(payload.toByteArray()));
        assertTrue(record.toString().contains("m_UserId=" + Arrays.toString("alice".getBytes())));
        assertTrue(record.toString().endsWith("m_EncPassword=[9, 8, 7], m_DeviceSetting=[2]]"));

        // Alone it makes the message that it makes in a list, as writeTag(record, tag, lock) writes it
        assertEquals(NFCWriteTag.getNdefMessage(new INFCRecord[]{record}, false), NFCWriteTag.getNdefMessage(record));
    }
}
