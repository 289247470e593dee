/*
 * Stores per-printer credentials as strings in a SecuredPreference that wraps a private
 * SharedPreferences file, keyed by the printer's local id. getCredentials falls back to an empty
 * string for a missing key, while listenAll's callback gets null for a removed key, so listeners
 * can tell removal from an update.
 */
package com.sec.mobileprint.printservice.plugin.calnolin;

import android.content.Context;
import android.content.SharedPreferences;
import android.print.PrinterId;

import com.sec.mobileprint.core.SecuredPreference;

import org.calnolin.printlibrary.Credentials;
import org.calnolin.util.SafeCloseable;

public class CredentialsStore {

    private static final String CREDENTIALS_PREFERENCE =
            "com.sec.mobileprint.printservice.plugin.calnolin.credentials";

    private static final String CRED_PREF_ENCRYPTED =
            "com.sec.mobileprint.printservice.plugin.calnolin.credentials.encrypted";

    private final SecuredPreference mSecuredPrefs;

    public CredentialsStore(Context context) {
        SharedPreferences rawPref = context.getSharedPreferences(CREDENTIALS_PREFERENCE,
                Context.MODE_PRIVATE);
        mSecuredPrefs = new SecuredPreference(context, rawPref, CRED_PREF_ENCRYPTED, null);
    }

    public void setCredentials(PrinterId printerId, Credentials credentials) {
        // apply() commits in the background; because only the local id is the key, printers
        // sharing a local id share one entry.
        mSecuredPrefs.putString(printerId.getLocalId(), credentials.toString())
                .apply();
    }

    public void removeCredentials(PrinterId printerId) {
        mSecuredPrefs.remove(printerId.getLocalId()).apply();
    }

    Credentials getCredentials(PrinterId printerId) {
        return new Credentials(mSecuredPrefs.getString(printerId.getLocalId(), ""));
    }

    interface CredentialListener {

        void onChange(String key, Credentials credentials);
    }

    /**
     * The returned closeable unregisters the listener; the callback rereads the changed key
     * through mSecuredPrefs and passes null when it is gone.
     */
    SafeCloseable listenAll(CredentialListener listener) {
        SharedPreferences.OnSharedPreferenceChangeListener prefListener = (sharedPrefs, key) -> {
            String credentialsString = mSecuredPrefs.getString(key, null);
            listener.onChange(key, credentialsString != null ? new Credentials(credentialsString) : null);
        };
        mSecuredPrefs.addListener(prefListener);
        return () -> {
            mSecuredPrefs.removeListener(prefListener);
        };
    }
}
