/*
 * Links short local-network printer ids (no "/") to the full id whose local id begins with the
 * short one. putPrinterId first records a short id with no match, then fills it in when a matching
 * full id arrives; getCurrentId and getAliasId read that link in either direction.
 */
package org.calnolin.printlibrary;

import android.print.PrinterId;

import java.util.HashMap;
import java.util.Map;

class PrinterIdAliases {

    private final static PrinterIdAliases instance = new PrinterIdAliases();

    /**
     * Keys are alias ids; a null value means no matching full id has arrived yet.
     */
    private final Map<PrinterId, PrinterId> aliases = new HashMap<>();

    public static PrinterIdAliases getInstance() {
        return instance;
    }

    public static boolean isAlias(PrinterId printerId) {
        String deviceID = printerId.getLocalId();

        PrinterIds.Type printerType = PrinterIds
                .getType(deviceID);
        return printerType == PrinterIds.Type.LOCAL_NETWORK && !deviceID.contains("/");
    }

    public PrinterId getAliasId(PrinterId printerId) {
        for (Map.Entry<PrinterId, PrinterId> entry : aliases.entrySet()) {
            if (printerId.equals(entry.getValue())) {
                return entry.getKey();
            }
        }

        return null;
    }

    public PrinterId getCurrentId(PrinterId printerId) {
        if (!isAlias(printerId)) {
            return printerId;
        }
        // Null when the alias was never registered or is still unmatched.
        return aliases.get(printerId);
    }

    public void putPrinterId(PrinterId pId) {
        if (isAlias(pId)) {
            if (!aliases.containsKey(pId)) {
                aliases.put(pId, null);
            }
        } else {
            String deviceID = pId.getLocalId();
            PrinterIds.Type printerType = PrinterIds
                    .getType(deviceID);
            // This is a normal ID, should try to match with existing aliases
            if (printerType == PrinterIds.Type.LOCAL_NETWORK) {
                for (Map.Entry<PrinterId, PrinterId> entry : aliases.entrySet()) {
                    // Only unmatched aliases are filled, so a matching id never replaces an
                    // earlier one; if several aliases match, HashMap iteration order decides.
                    // Example: alias "abc" takes "abc/1".
                    if (deviceID.startsWith(entry.getKey().getLocalId()) && entry.getValue() == null) {
                        aliases.put(entry.getKey(), pId);
                        return;
                    }
                }
            }
        }
    }
}
