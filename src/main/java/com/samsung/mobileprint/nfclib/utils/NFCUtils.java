/*
 * Static helpers with no shared state: they pack IP and MAC addresses to and from bytes, toggle
 * single bits in MAC address strings, compute and check WPS eight-digit PIN checksums, and derive
 * default PINs from a SHA-256 hash of a MAC address. PIN strings are encrypted through
 * SimpleCrypto with either a fixed key built from ENC or a caller-supplied key.
 */
package com.samsung.mobileprint.nfclib.utils;

import com.samsung.mobileprint.nfclib.NFCLog;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.codec.digest.DigestUtils;

public class NFCUtils {

    private static final String ENC = "tfd11111";

    /**
     * Big-endian unsigned 16-bit read; the masks undo sign extension, so {0x12, 0x34} gives 4660
     * and {0xFF, 0xFF} gives 65535.
     */
    public static int getInt(byte[] arr, int off) {
        return (((arr[off] << 8) & 0xFF00) | (arr[off + 1] & 0xFF));
    }

    /**
     * Lowers every character by one code point, e.g. 'b' becomes 'a'.
     */
    private static String getIncrementedString(String str) {
        StringBuilder restr = new StringBuilder();
        char[] carr = str.toCharArray();
        for (char x : carr) {
            x = (char) (x - 1);
            restr.append(x);
        }

        return restr.toString();
    }

    public static byte[] getEncyptedByteArray(String pin) throws Exception {

        byte[] enArray = "".getBytes();
        // A null pin yields an empty array, not an exception.
        if (pin == null) {
            return enArray;
        }

        // The key is rebuilt on each call and encoded with the default charset; getDecryptedString
        // derives it the same way, which the round trip relies on.
        String encKey = getIncrementedString(ENC);
        enArray = SimpleCrypto.encrypt(encKey.getBytes(), pin).getBytes();

        return enArray;
    }

    public static String getDecryptedString(byte[] pin) throws Exception {

        String encKey = getIncrementedString(ENC);
        // Decodes the bytes with the default charset before decrypting.
        return SimpleCrypto.decrypt(encKey.getBytes(), new String(pin));
    }

    public static byte[] getEncyptedByteArray(byte[] AESkey, String pin) throws Exception {

        byte[] enArray = "".getBytes();
        if (pin == null) {
            return enArray;
        }

        enArray = SimpleCrypto.encrypt(AESkey, pin).getBytes();

        return enArray;
    }

    public static String getDecryptedString(byte[] AESkey, String pin) throws Exception {

        return SimpleCrypto.decrypt(AESkey, new String(pin));
    }

    /**
     * Used to check the validity of a Wi-Fi Protected Setup (WPS) 8 digit
     * pin number.
     */
    public static boolean CheckChecksum(String PIN) {
        // PIN must be non-null and exactly eight characters.
        if (PIN.length() != 8) {
            return false;
        }

        try {
            // Non-digits throw NumberFormatException and count as invalid; 12345670 passes since
            // 1234567 has checksum 0.
            long lPin = Long.parseLong(PIN.substring(0, PIN.length() - 1));
            long chksum = wps_computeChecksum(lPin);

            if (chksum != Long.parseLong(PIN.substring(PIN.length() - 1, PIN.length()))) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }

        return true;
    }

    public static byte[] MacAddressToByteArray(String macAddress) {
        byte[] macAddressBytes = new byte[6];
        try {
            // A short or malformed address ends the loop through the swallowed exception, leaving
            // later bytes zero; aa is stored as -86.
            String[] macAddressParts = macAddress.split(":");
            for (int i = 0; i < 6; i++) {
                Integer hex = Integer.parseInt(macAddressParts[i], 16);
                macAddressBytes[i] = hex.byteValue();
            }
        } catch (Exception e) {
        }

        return macAddressBytes;
    }

    public static byte[] IPAddressToByteArray(String ipAddress) {
        byte[] ipAddressBytes = new byte[4];
        try {
            // Octets are narrowed with byteValue, so 192 becomes -64 and values above 255 wrap;
            // bad or missing parts leave zeros.
            String[] ipAddressParts = ipAddress.split("\\.");
            for (int i = 0; i < 4; i++) {
                Integer integer = Integer.parseInt(ipAddressParts[i]);
                ipAddressBytes[i] = integer.byteValue();
            }
        } catch (Exception e) {
        }

        return ipAddressBytes;
    }

    public static String ByteArrayToIPAddress(byte[] ipAddressBytes) {
        String ipAddress = null;
        try {
            // Array lengths other than 4 or 16 raise UnknownHostException, giving null.
            InetAddress inet = InetAddress.getByAddress(ipAddressBytes);
            ipAddress = inet.getHostAddress();
        } catch (UnknownHostException e) {
            NFCLog.printStackTrace(e);
        }

        return ipAddress;
    }

    public static String ByteArrayToMacAddress(byte[] macAddressBytes) {
        StringBuilder builder = new StringBuilder(18);
        for (byte b : macAddressBytes) {
            if (builder.length() > 0)
                builder.append(':');
            // Formatter adds 256 to a negative Byte for %x, so {0x12, -1} gives 12:ff.
            builder.append(String.format("%02x", b));
        }

        return builder.toString();

    }

    // WPS checksum digit for a 7 digit pin
    private static long wps_computeChecksum(long PIN) {
        long accum;
        long t;

        // Multiplying by ten lets the divisors 10^7 down to 10 pick out the seven digits, weighted
        // 3,1,3,1,3,1,3; for 1234567 the sum is 60, and the outer % 10 turns 10 - 0 into 0.
        PIN *= 10;
        accum = 0;
        t = PIN;
        accum += 3 * ((t / 10000000) % 10);
        accum += 1 * ((t / 1000000) % 10);
        accum += 3 * ((t / 100000) % 10);
        accum += 1 * ((t / 10000) % 10);
        accum += 3 * ((t / 1000) % 10);
        accum += 1 * ((t / 100) % 10);
        accum += 3 * ((t / 10) % 10);

        accum %= 10;
        return (10 - accum) % 10;
    }

    public static String flipWFDToWiFiMacAddress(String incrementFirstNibbleBSSID) {
        // Toggles bit 0x02 of the first octet and rewrites it in lowercase, so a2... becomes
        // a0...; calling it twice restores the input.
        String firstByte = incrementFirstNibbleBSSID.substring(0, 2);
        byte originalByte = (byte) ((Character.digit(firstByte.charAt(0), 16) << 4) + Character
                .digit(firstByte.charAt(1), 16));
        originalByte = (byte) (originalByte ^ (0x02));
        firstByte = String.format("%02x", (originalByte & 0xff));
        StringBuffer strBuff = new StringBuffer(incrementFirstNibbleBSSID);
        strBuff.replace(0, 2, firstByte);

        return strBuff.toString();
    }

    public static String makeSoftApToWiFiMacAddress(String deviceAddress) {

        // Needs six parts with two hex digits in the first and fifth; 12:34:56:78:9a:bc becomes
        // 10:34:56:78:1a:bc.
        String adress[] = deviceAddress.split(":");
        byte originalByte = (byte) ((Character.digit(adress[0].charAt(0), 16) << 4) + Character.digit(adress[0].charAt(1), 16));

        originalByte = (byte) (originalByte ^ (0x02));

        adress[0] = String.format("%02x", (originalByte & 0xff));

        byte originalByte2 = (byte) ((Character.digit(adress[4].charAt(0), 16) << 4) + Character.digit(adress[4].charAt(1), 16));
        originalByte2 = (byte) (originalByte2 ^ (0x80));

        adress[4] = String.format("%02x", (originalByte2 & 0xff));

        return adress[0] + ":" + adress[1] + ":" + adress[2] + ":" + adress[3] + ":" + adress[4] + ":" + adress[5];
    }

    public static String makeSoftApToWiFiDirectMacAddress(String incrementFirstNibbleBSSID) {
        // Same first-octet toggle as flipWFDToWiFiMacAddress.
        String secondNibble = incrementFirstNibbleBSSID.substring(0, 2);

        byte originalByte = (byte) ((Character.digit(secondNibble.charAt(0), 16) << 4) + Character
                .digit(secondNibble.charAt(1), 16));
        originalByte = (byte) (originalByte ^ (0x02));
        secondNibble = String.format("%02x", (originalByte & 0xff));
        StringBuffer strBuff = new StringBuffer(incrementFirstNibbleBSSID);
        strBuff.replace(0, 2, secondNibble);

        return strBuff.toString();
    }

    public static String makeWiFiDirectToSoftAPMacAddress(String incrementFirstNibbleBSSID) {
        // Characters 12 and 13 are the fifth octet of aa:bb:cc:dd:ee:ff; toggling 0x80 turns ee
        // into 6e.
        String lastNibble = incrementFirstNibbleBSSID.substring(12, 14);

        byte originalByte = (byte) ((Character.digit(lastNibble.charAt(0), 16) << 4) + Character
                .digit(lastNibble.charAt(1), 16));
        originalByte = (byte) (originalByte ^ 0x80);
        lastNibble = String.format("%02x", (originalByte & 0xff));
        StringBuffer strBuff = new StringBuffer(incrementFirstNibbleBSSID);
        strBuff.replace(12, 14, lastNibble);

        return strBuff.toString();
    }

    public static int unsignedToBytes(byte b) {
        return b & 0xFF;
    }

    public static String makeDefaultSoftAPNetworkKey(String softApBSSID) {
        char[] c_devPwd = new char[8];

        byte[] src_devPwd;
        // Parse failures leave zero bytes, so a key is still produced; SHA-256 gives 32 bytes.
        src_devPwd = MacAddressToByteArray(softApBSSID);
        byte[] aucPINSource = DigestUtils.sha256(src_devPwd);

        for (int i = 0; i < (7); ++i) {
            // Digest bytes 0 to 6, read unsigned, each give one digit by mod 10, e.g. 253 becomes
            // '3'.
            c_devPwd[i] = (char) ((NFCUtils.unsignedToBytes(aucPINSource[i]) % 10) + '0');
        }

        // Index 7 is never filled, hence substring(0, 7); the appended checksum makes
        // CheckChecksum accept the result.
        long lPin = Long.parseLong(new String(c_devPwd).substring(0, 7));
        long chksum = wps_computeChecksum(lPin);
        return new String(c_devPwd).substring(0, 7) + chksum;
    }

    public static String makeDefaultWFDPin(String softApBSSID) {
        char[] c_devPwd = new char[8];

        byte[] src_devPwd;
        src_devPwd = MacAddressToByteArray(softApBSSID);
        byte[] aucPINSource = DigestUtils.sha256(src_devPwd);

        for (int i = 0; i < (7); ++i) {
            // Same derivation, but from digest bytes 8 to 14 instead of 0 to 6.
            c_devPwd[i] = (char) ((NFCUtils.unsignedToBytes(aucPINSource[i + 8]) % 10) + '0');
        }

        long lPin = Long.parseLong(new String(c_devPwd).substring(0, 7));
        long chksum = wps_computeChecksum(lPin);
        return new String(c_devPwd).substring(0, 7) + chksum;
    }

    public static String bytArrayToHex(byte[] a) {
        StringBuilder sb = new StringBuilder();
        for (byte b : a) {
            // Two lowercase hex digits per byte, no separators; empty input gives an empty string.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
