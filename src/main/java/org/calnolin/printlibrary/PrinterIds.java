/*
 * Classifies a printer ID by the address that PrintServiceUtil extracts from its local ID. A
 * "urn:uuid:" address, or any other form that is not a MAC address, means local network. A MAC
 * address means Wi-Fi Direct, and an empty or missing address means unknown. BLE is declared but
 * never returned here.
 */
package org.calnolin.printlibrary;

import android.print.PrinterId;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.calnolin.common.PrintServiceUtil;

public final class PrinterIds {
    public enum Type {
        LOCAL_NETWORK("localNetwork"),
        WIFI_DIRECT("wifiDirect"),
        BLE("bluetooth"),
        UNKNOWN("unknown");

        public final String label;

        Type(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Matches six hex pairs joined by colons or hyphens, e.g. "00:11:22:33:44:55". Each separator
     * is matched on its own, so mixed separators match too.
     */
    public static final Pattern macAddressPattern = Pattern.compile("^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$");

    public static Type getType(PrinterId printerId) {
        if (printerId == null) {
            return Type.UNKNOWN;
        }

        return getType(printerId.getLocalId());
    }

    public static Type getType(String id) {
        String address = PrintServiceUtil.getIp(id);

        if (TextUtils.isEmpty(address)) {
            return Type.UNKNOWN;
        }

        if (address.startsWith("urn:uuid:")) {
            return Type.LOCAL_NETWORK;
        }

        Matcher matcher = macAddressPattern.matcher(address);
        if (matcher.matches()) {
            return Type.WIFI_DIRECT;
        }

        // Any other address is treated as being on the local network
        return Type.LOCAL_NETWORK;
    }
}
