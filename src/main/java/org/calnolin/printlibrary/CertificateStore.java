package org.calnolin.printlibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Printer certificates (DER bytes) kept across runs, keyed by printer local id.
 */
public class CertificateStore {
    private static final String PREFERENCES_NAME = "calnolin_certificates";
    private final SharedPreferences preferences;

    public CertificateStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored certificate, or null when none is stored for the id.
     */
    public byte[] get(String printerLocalId) {
        if (printerLocalId == null) {
            return null;
        }
        String encoded = preferences.getString(printerLocalId, null);
        return encoded == null ? null : Base64.decode(encoded, Base64.NO_WRAP);
    }

    /**
     * Stores the certificate; a null certificate removes the entry.
     */
    public void put(String printerLocalId, byte[] certificate) {
        if (printerLocalId == null) {
            return;
        }
        if (certificate == null) {
            remove(printerLocalId);
        } else {
            preferences.edit().putString(printerLocalId, Base64.encodeToString(certificate, Base64.NO_WRAP)).apply();
        }
    }

    public void remove(String printerLocalId) {
        if (printerLocalId != null) {
            preferences.edit().remove(printerLocalId).apply();
        }
    }
}
