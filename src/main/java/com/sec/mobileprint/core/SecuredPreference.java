package com.sec.mobileprint.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.sec.mobileprint.log.utils.FirebaseUtils;

import java.util.Map;

import org.calnolin.common.CoroutinesAsyncTask;

import timber.log.Timber;

/**
 * Handler of secure shared preferences.
 * <p>
 * The class manages getting, assigning new values, removing entries and
 * migration of an old insecure preferences to the new secure preference file.
 * If initialization of secure preference file fails, then insecure preferences
 * is used to store/read user preferences.
 * <p>
 * The <code>getString</code>,<code>putString</code> and <code>remove</code>
 * methods represent secure analogy to
 * {@link android.content.SharedPreferences SharedPreferences}{@link android.content.SharedPreferences#getString(String, String) .getString},
 * {@link android.content.SharedPreferences SharedPreferences}{@link android.content.SharedPreferences.Editor#putString(String, String) .Editor.putString}
 * and {@link android.content.SharedPreferences SharedPreferences}{@link android.content.SharedPreferences.Editor#remove(String) .Editor.remove}
 * accordingly.
 *
 * Please keep in mind, the editor's commit() or apply() has to be called by the client method
 * to ensure that the modified data is written to storage.
 *
 * <p>
 * Usage:
 * <ol>
 * <li>Create an instance - <code>securePrefEntry = new SecuredPreference(context, prefs, secPrefFileName, null)</code>
 * <li>Get value - <code>String value = securePrefEntry.getString(KEY, null)</code>
 * <li>Save value - <code>securePrefEntry.putString(KEY, value).commit()</code>
 * <li>Remove value - <code>securePrefEntry.remove(KEY).commit()</code>
 * </ol>
 * <p>
 */
public class SecuredPreference {

    private final Context mContext;
    private final SharedPreferences mPrefs;
    private final String mSecPrefFileName;
    /**
     * Null until the background task completes, and stays null if the encrypted file could not be
     * opened. While it is null, every accessor uses mPrefs.
     */
    private SharedPreferences mSecuredPrefs;
    private CoroutinesAsyncTask<Void, Void, SharedPreferences> mTask;

    /**
     * Instantiate the object with an encrypted shared preferences file
     * and migrates entries according to provided map of preference keys.
     * If no map is given, all string values are migrated into secure preferences.
     *
     * @param prefs insecure preferences file
     * @param secPrefFileName secure preferences file
     * @param prefsEntry preference keys with default values to be migrated as secure values
     */
    public SecuredPreference(Context context, SharedPreferences prefs,
                             String secPrefFileName, Map<String, String> prefsEntry) {
        mContext = context;
        mPrefs = prefs;
        mSecPrefFileName = secPrefFileName;

        // Opens the encrypted file off the calling thread. Migration runs in onPostExecute, after
        // mSecuredPrefs is set, because the migrate methods do nothing while it is null.
        mTask = new CoroutinesAsyncTask<Void, Void, SharedPreferences>() {
            @Override
            public SharedPreferences doInBackground(Void... params) {
                return getPreferences();
            }

            @Override
            public void onPostExecute(SharedPreferences securePrefs) {
                Timber.d("onPostExecute started");
                mSecuredPrefs = securePrefs;
                // With a map, only the listed keys move. Without one, every String value moves out
                // of the plaintext file.
                if (prefsEntry != null) {
                    migrate(prefsEntry);
                } else {
                    migrateAll();
                }
                // A null mTask marks that initialization has finished.
                mTask = null;
            }
        };
        mTask.execute();
    }

    /**
     * Returns null on any failure after reporting it, which leaves the instance on plaintext
     * storage.
     */
    private SharedPreferences getPreferences() {
        try {
            /* Initialize or get existing encrypted shared preferences file */
            final String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

            return EncryptedSharedPreferences.create(mSecPrefFileName, masterKeyAlias,
                                                     mContext,
                                                     EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                                                     EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (final Exception ex) {
            Timber.d(ex, "Exception while initializing secure preferences");
            // Report failure to initialize secure storage
            FirebaseUtils.logAndReport(
                "Exception while initializing secure preferences file: "
                + mSecPrefFileName,
                new SpsPreferenceMgrException(ex));
        }
        return null;
    }

    /**
     * Retrieves string from secure preferences, or from insecure
     * preferences in case if encrypted preferences are not available.
     *
     * @param key query
     * @param defStr if key not found return default value
     * @return string stored in preferences or supplied default value
     */
    public String getString(String key, String defStr) {
        // Migrates lazily on every read, so a value written to plaintext before the secure file
        // was ready is moved on its first read.
        migrateEntry(key, defStr);
        return (mSecuredPrefs == null ? mPrefs : mSecuredPrefs).getString(key, defStr);
    }

    private void migrate(Map<String, String> prefsEntry) {
        prefsEntry.forEach(this::migrateEntry);
    }

    private void migrateAll() {
        if(mSecuredPrefs != null) {
            Map<String, ?> prefsEntry = mPrefs.getAll();
            if(prefsEntry != null) {
                prefsEntry.forEach((key, value) -> {
                    // Only a copied entry leaves the plaintext file; entries that are not Strings
                    // stay there.
                    if(value instanceof String) {
                        migrateEntry(key, (String)value);
                    }
                });
            }
        }
    }

    private void migrateEntry(String key, String defStr) {
        if(mSecuredPrefs != null) {
            /* Migrate secure string */
            if (mPrefs.contains(key)) {
                String value = mPrefs.getString(key, defStr);
                mSecuredPrefs.edit()
                        .putString(key, value)
                        .apply();
                // Removing the plaintext copy stops later reads from copying it again and leaves
                // only the secure copy.
                mPrefs.edit().remove(key).apply();
            }
        }
    }

    /**
     * Stores the secure string or redirects calls to insecure
     * preferences file in case if secure preferences are not available.
     *
     * @param key to set
     * @param value to store
     */
    public SharedPreferences.Editor putString(String key, String value) {
        // Returns the editor without applying it; the caller must commit() or apply(). Before the
        // secure file is ready, writes go to plaintext and move on a later read.
        return (mSecuredPrefs == null ? mPrefs : mSecuredPrefs).edit().putString(key, value);
    }

    /**
     * Remove string entry from a secured or insecured preferences file.
     *
     * @param key to be removed
     */
    public SharedPreferences.Editor remove(String key) {
        return (mSecuredPrefs == null ? mPrefs : mSecuredPrefs).edit().remove(key);
    }

    /**
     * Registers on whichever file is active now. A listener added before the secure file is ready
     * stays on the plaintext file.
     */
    public void addListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
        (mSecuredPrefs == null ? mPrefs : mSecuredPrefs).registerOnSharedPreferenceChangeListener(listener);
    }

    public void removeListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
        (mSecuredPrefs == null ? mPrefs : mSecuredPrefs).unregisterOnSharedPreferenceChangeListener(listener);
    }

}
