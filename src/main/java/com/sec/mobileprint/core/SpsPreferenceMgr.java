/*
 * Stores the print service's settings in the app's default SharedPreferences, with a separate
 * SecuredPreference object for the confidential-print, secure-release and job-accounting user
 * names, passwords and PIN code. A single instance is built lazily from the application context,
 * and every caller reads and writes through it. Settings are reached in two ways: lazily cached
 * wrapper objects (IntegerPreference, BooleanPreference, StringPreference) bound to one key each,
 * and direct get/put calls on the same keys. Writes use apply(), so the value is visible in memory
 * at once while the disk write happens in the background.
 */
package com.sec.mobileprint.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sec.mobileprint.core.print.SamsungJobAccountingSettings;
import com.sec.mobileprint.printservice.plugin.SamsungPrintService;
import com.sec.mobileprint.printservice.plugin.utils.BooleanPreference;
import com.sec.mobileprint.printservice.plugin.utils.IntegerPreference;
import com.sec.mobileprint.printservice.plugin.utils.RemoteConfigHandler;
import com.sec.mobileprint.printservice.plugin.utils.StringPreference;

import java.util.HashMap;
import java.util.Map;

public class SpsPreferenceMgr {

    public static final int CURRENT_APPROVAL_VERSION = 27;

    public static final String PREFERENCE_KEY_SHARE_ANALYTICS = "SHARE_ANALYTICS";
    public static final String PREFERENCE_KEY_ANALYTICS_OPT_INTERVAL_DAYS_FINISH = "ANALYTICS_OPT_DECISION_DAYS_FINISH";
    public static final String PREFERENCE_KEY_ANALYTICS_TAG = "ANALYTICS_TAG";
    public static final String PREFERENCE_KEY_UNIQUE_DEVICE_ID = "UNIQUE_DEVICE_ID";
    public static final String PREFERENCE_KEY_PREFER_ENCRYPTION = "PREFER_ENCRYPTION";
    public static final String PREFERENCE_KEY_APPROVAL_DIALOG_ACCEPTED = "APPROVAL_DIALOG_ACCEPTED";
    public static final String PREFERENCE_KEY_APPROVAL_DIALOG_ACCEPTED_VERSION = "APPROVAL_DIALOG_ACCEPTED_VERSION";
    public static final String PREFERENCE_KEY_USER_TITLE = "USERNAME_PREF";

    /**
     * Duplex strings stored under DUPLEX and turned into numbers by getDuplexPref; a missing key
     * counts as SIMPLEX through PREFERENCE_VALUE_DUPLEX_DEFAULT.
     */
    public static final String PREFERENCE_KEY_DUPLEX = "DUPLEX";
    public static final String PREFERENCE_VALUE_DUPLEX_SIMPLEX = "SIMPLEX";
    public static final String PREFERENCE_VALUE_DUPLEX__SHORT_EDGE = "SHORT_EDGE";
    public static final String PREFERENCE_VALUE_DUPLEX_LONG_EDGE = "LONG_EDGE";
    public static final String PREFERENCE_VALUE_DUPLEX_DEFAULT = PREFERENCE_VALUE_DUPLEX_SIMPLEX;

    public static final String PREFERENCE_KEY_ALPACA_STATEMENT_VERSION = "ALPACA_STATEMENT_VERSION";
    public static final String PREFERENCE_KEY_ALPACA_TOKEN = "ALPACA_TOKEN";
    public static final String PREFERENCE_KEY_ALPACA_STATEMENT = "ALPACA_STATEMENT";
    public static final String PREFERENCE_KEY_ALPACA_RETRY_IMMEDIATE = "ALPACA_RETRY_IMMEDIATE";

    public static final String PREFERENCE_KEY_ALPACA_RETRY_SESSION = "ALPACA_RETRY_SESSION";
    public static final String PREFERENCE_KEY_DEBUG_LOGGING = "DEBUG_LOGGING";
    private static final String PREFERENCE_KEY_APP_VERSION_CODE = "APP_VERSION_CODE";
    private static final String PREFERENCE_KEY_OPT_IN_INITIAL_DATE = "OPT_IN_INITIAL_DATE";
    private static final String PREFERENCE_KEY_EULA_APPROVAL_DATE = "EULA_APPROVAL_DATE";
    private static final String PREFERENCE_KEY_ALPACA_GET_TRY_DATE = "ALPACA_GET_TRY_DATE";
    private static final String PREFERENCE_KEY_FIRST_LAUNCH_NOTIFICATION_SHOW_VERSION = "FIRST_LAUNCH_NOTIFICATION_SHOW_VERSION";
    //security related
    public static final String SECURE_PREFERENCE_FILENAME = "com.sec.app.samsungprintservice_preferences_encrypted";

    /**
     * The *_USE, JOB_ACCOUNTING_MODE and JOB_ACC_PERMISSION keys are kept in mPrefs, while the
     * user name, password and PIN code keys are read and written only through mSecuredPrefs.
     */
    private static final String PREFERENCE_KEY_CONFIDENTIAL_USE = "CONF_USE";
    private static final String PREFERENCE_KEY_CONFIDENTIAL_PASSWORD = "CONF_PASSWORD";
    private static final String PREFERENCE_KEY_CONFIDENTIAL_USER_NAME = "CONF_USER_NAME";
    private static final String PREFERENCE_KEY_JOB_ACCOUNTING_USE = "JOB_ACCOUNTING_USE";
    private static final String PREFERENCE_KEY_JOB_ACCOUNTING_MODE = "JOB_ACCOUNTING_MODE";
    private static final String PREFERENCE_KEY_JOB_ACCOUNTING_USER_NAME = "JOB_ACC_USER_NAME";
    private static final String PREFERENCE_KEY_JOB_ACCOUNTING_PASSWORD = "JOB_ACC_PASSWORD";
    private static final String PREFERENCE_KEY_JOB_ACCOUNTING_PINCODE = "JOB_ACC_PINCODE";
    private static final String PREFERENCE_KEY_JOB_ACCOUNTING_GROUP_PERMISSION = "JOB_ACC_PERMISSION";
    private static final String PREFERENCE_KEY_SECURE_USE = "SEC_USE";
    private static final String PREFERENCE_KEY_SECURE_USER_TITLE = "SEC_USER_NAME";

    private static final String PREFERENCE_KEY_PRINT_HISTORY = "PRINT_HISTORY";

    /**
     * Empty-string and false defaults returned when confidential-print or secure-release values
     * have never been saved.
     */
    private static final String PREFERENCE_VALUE_CONFIDENTIAL_DEFAULT = "";
    private static final boolean PREFERENCE_VALUE_CONFIDENTIAL_USE_DEFAULT = false;
    private static final boolean PREFERENCE_VALUE_SECURE_USE_DEFAULT = false;
    private static final String PREFERENCE_VALUE_SECURE_DEFAULT = "";

    public static final String PREFERENCE_VALUE_PRINT_QUALITY_DRAFT = "DRAFT";
    public static final String PREFERENCE_VALUE_PRINT_QUALITY_NORMAL = "NORMAL";
    public static final String PREFERENCE_VALUE_PRINT_QUALITY_HIGH = "HIGH";
    public static final String PREFERENCE_KEY_ENABLE_WFD_DISCOVERY = "ENABLE_WFD_DISCOVERY";

    private static final String PREFERENCE_KEY_SHARE_ANALYTICS_MODELNAME = "SHARE_ANALYTICS_MODELNAME";
    private static final boolean PREFERENCE_KEY_SHARE_ANALYTICS_MODELNAME_DEFAULT = true;

    public static final String PREFERENCE_VALUE_MEDIA_TYPE_PLAIN = "plain";
    public static final String PREFERENCE_VALUE_MEDIA_TYPE_AUTO = "auto";
    public static final String PREFERENCE_VALUE_MEDIA_TYPE_PLAIN_LIGHTWEIGHT = "plain-lightweight";
    public static final String PREFERENCE_VALUE_MEDIA_TYPE_PLAIN_HEAVYWEIGHT = "plain-heavyweight";
    public static final String PREFERENCE_VALUE_MEDIA_TYPE_PLAIN_LETTERHEAD = "plain-letterhead";
    public static final String PREFERENCE_VALUE_MEDIA_TYPE_PLAIN_COLOR = "plain-color";
    public static final String PREFERENCE_VALUE_MEDIA_TYPE_PHOTO = "photographic";
    public static final String PREFERENCE_VALUE_MEDIA_TYPE_PHOTO_GLOSSY = "photographic-glossy";
    public static final String PREFERENCE_VALUE_MEDIA_TYPE_PHOTO_HIGHGLOSS = "photographic-high-glossy";
    public static final String PREFERENCE_VALUE_MEDIA_TYPE_PHOTO_SEMIGLOSS = "photographic-semi-glossy";
    public static final String PREFERENCE_VALUE_MEDIA_TYPE_LABELS = "labels";
    public static final String PREFERENCE_VALUE_MEDIA_TYPE_TRANSPARENCY = "transparency";

    /**
     * Permission-rationale flags, each read back with a default of false.
     */
    private static final String PREFERENCE_KEY_NOTIFICATION_PERMISSION_RATIONALE = "NOTIFICATION_PERMISSION_RATIONALE";
    private static final String PREFERENCE_KEY_LOCATION_PERMISSION_RATIONALE = "LOCATION_PERMISSION_RATIONALE";
    private static final String PREFERENCE_KEY_NEARBY_WIFI_PERMISSION_RATIONALE = "NEARBY_WIFI_PERMISSION_RATIONALE";
    private static final String PREFERENCE_KEY_JOB_ATTEMPT_COUNT = "JOB_ATTEMPT_COUNT";

    /**
     * Printer-list visibility flags, each read back with a default of true, so every printer
     * source is shown until the user turns it off.
     */
    private static final String PREFERENCE_KEY_SHOW_NETWORK_PRINTERS = "SHOW_NETWORK_PRINTERS";
    private static final String PREFERENCE_KEY_SHOW_WFD_NETWORK = "SHOW_WFD_PRINTERS";
    private static final String PREFERENCE_KEY_SHOW_MANUAL_NETWORK = "SHOW_MANUAL_PRINTERS";

    /**
     * Set once by getInstance and shared by all callers for the life of the process.
     */
    private static SpsPreferenceMgr sInstance;

    /**
     * Listeners passed to addListener are registered on this object only, so they hear about
     * changes made through mPrefs.
     */
    private final SharedPreferences mPrefs;
    private final SecuredPreference mSecuredPrefs;

    /**
     * Each of the six credential keys paired with an empty string, passed into SecuredPreference
     * at construction. Map.of gives an immutable map that rejects null keys and values, so an
     * entry added here must not be null.
     */
    private static final Map<String, String> MIGRATE_PREFS = Map.of(
            PREFERENCE_KEY_CONFIDENTIAL_USER_NAME, "",
            PREFERENCE_KEY_CONFIDENTIAL_PASSWORD, "",
            PREFERENCE_KEY_SECURE_USER_TITLE, "",
            PREFERENCE_KEY_JOB_ACCOUNTING_USER_NAME, "",
            PREFERENCE_KEY_JOB_ACCOUNTING_PASSWORD, "",
            PREFERENCE_KEY_JOB_ACCOUNTING_PINCODE, ""
    );

    /**
     * Wrappers built on first request and then reused; creation is not synchronized, so each
     * getter may be called from any thread but two racing first calls can build two wrappers for
     * the same key.
     */
    private IntegerPreference mApprovalPreference;
    private BooleanPreference mAnalyticsPreference;
    private BooleanPreference mAnalyticsOptIntervalDaysFinishPreference;
    private StringPreference mUniqueDeviceId;
    private StringPreference mAlpacaToken;
    private StringPreference mAlpacaStatement;
    private StringPreference mAlpacaStatementVersion;
    private IntegerPreference mAlpacaRetrySession;
    private IntegerPreference mAlpacaRetryImmediate;
    private StringPreference mAnalyticsTag;
    private StringPreference mUsernamePreference;
    private BooleanPreference mPreferEncryptionPreference;
    private BooleanPreference mP2pEnabledPreference;

    /**
     * Get the one and only instance of SpsPreferenceMgr
     *
     * @param context Context whose application context is used to obtain the default
     *                SharedPreferences instance.
     * @return An instance of SpsPreferenceMgr
     */
    public static SpsPreferenceMgr getInstance(final Context context) {
        // The outer check skips locking once the instance exists, and the inner check inside the
        // lock stops two threads that both saw null from each building an instance.
        if (sInstance == null) {
            synchronized (SpsPreferenceMgr.class) {
                if (sInstance == null) {
                    // The application context is kept rather than the caller's context, so the
                    // long-lived singleton does not hold on to an Activity or Service.
                    sInstance = new SpsPreferenceMgr(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private SpsPreferenceMgr(final Context context) {
        // mPrefs must be assigned first because the SecuredPreference constructor receives it
        // along with the file name and the credential-key map.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mSecuredPrefs = new SecuredPreference(context, mPrefs, SECURE_PREFERENCE_FILENAME, MIGRATE_PREFS);
    }

    public void removeListener(final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mPrefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public void addListener(final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mPrefs.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Returns the wrapper for APPROVAL_DIALOG_ACCEPTED_VERSION, seeding it from the older boolean
     * key when the version key has not been written yet.
     */
    public IntegerPreference getApprovalPreference() {
        if (mApprovalPreference == null) {
            mApprovalPreference = new IntegerPreference(mPrefs, PREFERENCE_KEY_APPROVAL_DIALOG_ACCEPTED_VERSION);
        }
        // Seeding runs only when the version key is absent. For example, a stored
        // APPROVAL_DIALOG_ACCEPTED of true gives version 1, while a missing or false value gives
        // 0.
        if (!mApprovalPreference.exists()) {
            if (mPrefs.getBoolean(PREFERENCE_KEY_APPROVAL_DIALOG_ACCEPTED, false)) {
                mApprovalPreference.set(1); // for migration
            } else {
                mApprovalPreference.set(0);
            }
        }
        return mApprovalPreference;
    }

    public int getApprovalDialogAcceptedVersion() {
        // Goes through getApprovalPreference so the seeding step above runs before the first read;
        // 0 is the fallback for a missing value.
        return getApprovalPreference().get(0);
    }

    public void setApprovalDialogAcceptedVersion(final int version) {
        // Routed through getApprovalPreference so a later read does not overwrite this value with
        // a seeded one.
        getApprovalPreference().set(version);
    }

    public BooleanPreference getAnalyticsPreference() {
        if (mAnalyticsPreference == null) {
            mAnalyticsPreference = new BooleanPreference(mPrefs, PREFERENCE_KEY_SHARE_ANALYTICS);
        }
        return mAnalyticsPreference;
    }

    /**
     * Analytics sharing counts as off until a true value has been stored.
     */
    public boolean getAnalyticsEnabledPref() {
        return getAnalyticsPreference().get(false);
    }

    public void setAnalyticsEnabledPref(final boolean enabled) {
        getAnalyticsPreference().set(enabled);
    }

    public BooleanPreference getAnalyticsOptIntervalDaysFinishPreference() {
        if (mAnalyticsOptIntervalDaysFinishPreference == null) {
            mAnalyticsOptIntervalDaysFinishPreference = new BooleanPreference(mPrefs, PREFERENCE_KEY_ANALYTICS_OPT_INTERVAL_DAYS_FINISH);
        }
        return mAnalyticsOptIntervalDaysFinishPreference;
    }

    /**
     * The wrapper and setUniqueDeviceId use the same key, so the setter writes the value the
     * wrapper reads.
     */
    public StringPreference getUniqueDeviceId() {
        if (mUniqueDeviceId == null) {
            mUniqueDeviceId = new StringPreference(mPrefs, PREFERENCE_KEY_UNIQUE_DEVICE_ID);
        }
        return mUniqueDeviceId;
    }

    /**
     * Writes straight to mPrefs without going through the cached wrapper.
     */
    public void setUniqueDeviceId(final String deviceId) {
        mPrefs.edit().putString(PREFERENCE_KEY_UNIQUE_DEVICE_ID, deviceId).apply();
    }

    public StringPreference getAlpacaToken() {
        if (mAlpacaToken == null) {
            mAlpacaToken = new StringPreference(mPrefs, PREFERENCE_KEY_ALPACA_TOKEN);
        }
        return mAlpacaToken;
    }

    /**
     * Same key as the getAlpacaToken wrapper, written directly with apply().
     */
    public void setAlpacaToken(final String token) {
        mPrefs.edit().putString(PREFERENCE_KEY_ALPACA_TOKEN, token).apply();
    }


    public StringPreference getAlpacaStatement() {
        if (mAlpacaStatement == null) {
            mAlpacaStatement = new StringPreference(mPrefs, PREFERENCE_KEY_ALPACA_STATEMENT);
        }
        return mAlpacaStatement;
    }

    /**
     * Same key as the getAlpacaStatement wrapper.
     */
    public void setAlpacaStatement(final String alpacaStatement) {
        mPrefs.edit().putString(PREFERENCE_KEY_ALPACA_STATEMENT, alpacaStatement).apply();
    }

    public StringPreference getAlpacaStatementVersion() {
        if (mAlpacaStatementVersion == null) {
            mAlpacaStatementVersion = new StringPreference(mPrefs, PREFERENCE_KEY_ALPACA_STATEMENT_VERSION);
        }
        return mAlpacaStatementVersion;
    }

    /**
     * Same key as the getAlpacaStatementVersion wrapper.
     */
    public void setAlpacaStatementVersion(final String alpacaStatementVersion) {
        mPrefs.edit().putString(PREFERENCE_KEY_ALPACA_STATEMENT_VERSION, alpacaStatementVersion).apply();
    }

    public IntegerPreference getAlpacaRetrySession() {
        if (mAlpacaRetrySession == null) {
            mAlpacaRetrySession = new IntegerPreference(mPrefs, PREFERENCE_KEY_ALPACA_RETRY_SESSION);
        }
        return mAlpacaRetrySession;
    }

    /**
     * Same key as the getAlpacaRetrySession wrapper, stored as an int.
     */
    public void setAlpacaRetrySession(final int retryCount) {
        mPrefs.edit().putInt(PREFERENCE_KEY_ALPACA_RETRY_SESSION, retryCount).apply();
    }

    public IntegerPreference getAlpacaRetryImmediate() {
        if (mAlpacaRetryImmediate == null) {
            mAlpacaRetryImmediate = new IntegerPreference(mPrefs, PREFERENCE_KEY_ALPACA_RETRY_IMMEDIATE);
        }
        return mAlpacaRetryImmediate;
    }

    /**
     * Same key as the getAlpacaRetryImmediate wrapper, stored as an int.
     */
    public void setAlpacaRetryImmediate(final int retryCount) {
        mPrefs.edit().putInt(PREFERENCE_KEY_ALPACA_RETRY_IMMEDIATE, retryCount).apply();
    }

    public StringPreference getAnalyticsTag() {
        if (mAnalyticsTag == null) {
            mAnalyticsTag = new StringPreference(mPrefs, PREFERENCE_KEY_ANALYTICS_TAG);
        }
        return mAnalyticsTag;
    }

    /**
     * Returns the device model string from Build.MODEL, which the user can replace through
     * USERNAME_PREF.
     */
    public static String getDefaultUsername() {
        return Build.MODEL;
    }

    public StringPreference getUsernamePreference() {
        if (mUsernamePreference == null) {
            mUsernamePreference = new StringPreference(mPrefs, PREFERENCE_KEY_USER_TITLE);
        }
        return mUsernamePreference;
    }

    /**
     * Writes the key that backs getUsernamePreference.
     */
    public void setUsernamePreference(String name) {
        mPrefs.edit().putString(PREFERENCE_KEY_USER_TITLE, name).apply();
    }

    public BooleanPreference getPreferEncryptionPreference() {
        if (mPreferEncryptionPreference == null) {
            mPreferEncryptionPreference = new BooleanPreference(mPrefs, PREFERENCE_KEY_PREFER_ENCRYPTION);
        }
        return mPreferEncryptionPreference;
    }

    /**
     * A value the user has stored wins; otherwise the default comes from RemoteConfigHandler's
     * current setting, so the result can change with remote config while nothing is stored.
     */
    public boolean getPreferEncryption() {
        return getPreferEncryptionPreference().get(RemoteConfigHandler.getInstance().getPreferEncryption());
    }

    public BooleanPreference getP2pEnabledPreference() {
        if (mP2pEnabledPreference == null) {
            mP2pEnabledPreference = new BooleanPreference(mPrefs, PREFERENCE_KEY_ENABLE_WFD_DISCOVERY);
        }
        return mP2pEnabledPreference;
    }

    /**
     * Wi-Fi Direct discovery counts as on unless false has been stored under ENABLE_WFD_DISCOVERY.
     */
    public boolean getWFDDiscoverySupportedAndEnabled() {
        return getP2pEnabledPreference().get(true);
    }

    /**
     * Defaults to true through PREFERENCE_KEY_SHARE_ANALYTICS_MODELNAME_DEFAULT when nothing has
     * been stored.
     */
    public boolean getAnalyticsShareModelnamePref() {
        return mPrefs.getBoolean(PREFERENCE_KEY_SHARE_ANALYTICS_MODELNAME, PREFERENCE_KEY_SHARE_ANALYTICS_MODELNAME_DEFAULT);
    }

    /**
     * The caller supplies the fallback, so different callers can assume different defaults when
     * the key is missing.
     */
    public boolean getDebugLoggingPref(boolean defaultValue) {
        return mPrefs.getBoolean(PREFERENCE_KEY_DEBUG_LOGGING, defaultValue);
    }

    /**
     * Turns the stored duplex string into an int: LONG_EDGE gives 2, SHORT_EDGE gives 4, and
     * SIMPLEX, a missing key or any other string gives 1.
     */
    public int getDuplexPref() {
        final String duplex = mPrefs.getString(PREFERENCE_KEY_DUPLEX, PREFERENCE_VALUE_DUPLEX_DEFAULT);
        if (TextUtils.equals(duplex, PREFERENCE_VALUE_DUPLEX_LONG_EDGE)) {
            return 2;
        } else if (TextUtils.equals(duplex, PREFERENCE_VALUE_DUPLEX__SHORT_EDGE)) {
            return 4;
        } else {
            return 1;
        }
    }

    /**
     * 0 when no version code has been saved yet.
     */
    public int getStoredAppVersionCode() {
        return mPrefs.getInt(PREFERENCE_KEY_APP_VERSION_CODE, 0);
    }

    public void setAppVersionCode(final int appVersionCode) {
        mPrefs.edit().putInt(PREFERENCE_KEY_APP_VERSION_CODE, appVersionCode).apply();
    }

    /**
     * Milliseconds since the epoch; 0 means no opt-in or opt-out decision has been recorded.
     */
    public long getLastStoredOptInOutDecisionDate() {
        return mPrefs.getLong(PREFERENCE_KEY_OPT_IN_INITIAL_DATE, 0l);
    }

    public void setLastOptInOutDecisionDate(final long millisecondsSinceEpoch) {
        mPrefs.edit().putLong(PREFERENCE_KEY_OPT_IN_INITIAL_DATE, millisecondsSinceEpoch).apply();
    }

    /**
     * Milliseconds since the epoch; 0 means no EULA approval has been recorded.
     */
    public long getLastEulaApprovalDate() {
        return mPrefs.getLong(PREFERENCE_KEY_EULA_APPROVAL_DATE, 0l);
    }

    public void setLastEulaApprovalDate(final long millisecondsSinceEpoch) {
        mPrefs.edit().putLong(PREFERENCE_KEY_EULA_APPROVAL_DATE, millisecondsSinceEpoch).apply();
    }

    /**
     * Milliseconds since the epoch; 0 means no attempt has been recorded.
     */
    public long getLastAlpacaGetTryDate() {
        return mPrefs.getLong(PREFERENCE_KEY_ALPACA_GET_TRY_DATE, 0l);
    }

    public void setLastAlpacaGetTryDate(final long millisecondsSinceEpoch) {
        mPrefs.edit().putLong(PREFERENCE_KEY_ALPACA_GET_TRY_DATE, millisecondsSinceEpoch).apply();
    }


    /**
     * 0 when the first launch notification has never been shown.
     */
    public int getFirstLaunchNotificationShowVersion() {
        return mPrefs.getInt(PREFERENCE_KEY_FIRST_LAUNCH_NOTIFICATION_SHOW_VERSION, 0);
    }

    /**
     * Writes the value that getFirstLaunchNotificationShowVersion returns.
     */
    public void setFirstLaunchNotificationShowVersion(final int version) {
        mPrefs.edit().putInt(PREFERENCE_KEY_FIRST_LAUNCH_NOTIFICATION_SHOW_VERSION, version).apply();
    }

    /**
     * Defaults to false, and is stored in mPrefs rather than in the secured store.
     */
    public boolean isUseConfidentialPrint() {
        return mPrefs.getBoolean(PREFERENCE_KEY_CONFIDENTIAL_USE, PREFERENCE_VALUE_CONFIDENTIAL_USE_DEFAULT);
    }

    /**
     * Read from mSecuredPrefs, with an empty string when nothing has been saved.
     */
    public String getConfidentialPrintUserId() {
        return mSecuredPrefs.getString(PREFERENCE_KEY_CONFIDENTIAL_USER_NAME, PREFERENCE_VALUE_CONFIDENTIAL_DEFAULT);
    }

    public String getConfidentialPrintPassword() {
        return mSecuredPrefs.getString(PREFERENCE_KEY_CONFIDENTIAL_PASSWORD, PREFERENCE_VALUE_CONFIDENTIAL_DEFAULT);
    }

    /**
     * Changes only the on/off flag and leaves the stored user id and password as they are.
     */
    public void setUseConfidentialPrint(final boolean useConfidentialPrint) {
        mPrefs.edit().putBoolean(PREFERENCE_KEY_CONFIDENTIAL_USE, useConfidentialPrint).apply();
    }

    /**
     * The flag goes to mPrefs and the credentials to mSecuredPrefs in two separate apply() calls,
     * so the two stores are updated one after the other rather than as one unit.
     */
    public void setSupportedConfidentialPrint(final boolean useConfidentialPrint, final String userId, final String password) {
        mPrefs.edit().putBoolean(PREFERENCE_KEY_CONFIDENTIAL_USE, useConfidentialPrint).apply();
        mSecuredPrefs.putString(PREFERENCE_KEY_CONFIDENTIAL_USER_NAME, userId)
                .putString(PREFERENCE_KEY_CONFIDENTIAL_PASSWORD, password)
                .apply();
    }

    /**
     * Splits the settings object across both stores: enabled, mode and permission type go to
     * mPrefs, while user id, password and PIN code go to mSecuredPrefs. A null argument throws
     * NullPointerException before anything is written.
     */
    public void setJobAccountingSettings(final SamsungJobAccountingSettings samsungJobAccountingSettings) {
        mPrefs.edit().putBoolean(PREFERENCE_KEY_JOB_ACCOUNTING_USE, samsungJobAccountingSettings.isEnabled())
                .putInt(PREFERENCE_KEY_JOB_ACCOUNTING_MODE, samsungJobAccountingSettings.getMode())
                .putInt(PREFERENCE_KEY_JOB_ACCOUNTING_GROUP_PERMISSION, samsungJobAccountingSettings.getPermissionType())
                .apply();
        mSecuredPrefs.putString(PREFERENCE_KEY_JOB_ACCOUNTING_USER_NAME, samsungJobAccountingSettings.getUserId())
                .putString(PREFERENCE_KEY_JOB_ACCOUNTING_PASSWORD, samsungJobAccountingSettings.getPassword())
                .putString(PREFERENCE_KEY_JOB_ACCOUNTING_PINCODE, samsungJobAccountingSettings.getPinCode())
                .apply();
    }

    /**
     * Rebuilds a fresh settings object from both stores each call, using false, 0 and empty
     * strings for anything never saved, so it never returns null.
     */
    public SamsungJobAccountingSettings getJobAccountingSettings() {
        final SamsungJobAccountingSettings samsungJobAccountingSettings = new SamsungJobAccountingSettings();

        samsungJobAccountingSettings.setEnabled(mPrefs.getBoolean(PREFERENCE_KEY_JOB_ACCOUNTING_USE, false));
        samsungJobAccountingSettings.setMode(mPrefs.getInt(PREFERENCE_KEY_JOB_ACCOUNTING_MODE, 0));
        samsungJobAccountingSettings.setUserId(mSecuredPrefs.getString(PREFERENCE_KEY_JOB_ACCOUNTING_USER_NAME, PREFERENCE_VALUE_CONFIDENTIAL_DEFAULT));
        samsungJobAccountingSettings.setPassword(mSecuredPrefs.getString(PREFERENCE_KEY_JOB_ACCOUNTING_PASSWORD, PREFERENCE_VALUE_CONFIDENTIAL_DEFAULT));
        samsungJobAccountingSettings.setPinCode(mSecuredPrefs.getString(PREFERENCE_KEY_JOB_ACCOUNTING_PINCODE, PREFERENCE_VALUE_CONFIDENTIAL_DEFAULT));
        samsungJobAccountingSettings.setPermissionType(mPrefs.getInt(PREFERENCE_KEY_JOB_ACCOUNTING_GROUP_PERMISSION, 0));

        return samsungJobAccountingSettings;
    }

    /**
     * Defaults to false and is read from mPrefs.
     */
    public boolean isUseSecureRelease() {
        return mPrefs.getBoolean(PREFERENCE_KEY_SECURE_USE, PREFERENCE_VALUE_SECURE_USE_DEFAULT);
    }

    public String getSecureReleaseUserId() {
        return mSecuredPrefs.getString(PREFERENCE_KEY_SECURE_USER_TITLE, PREFERENCE_VALUE_SECURE_DEFAULT);
    }

    /**
     * The flag goes to mPrefs and the item string to mSecuredPrefs under SEC_USER_NAME, which
     * getSecureReleaseUserId reads back.
     */
    public void setSecureRelease(final boolean useSecureReleasePrint, final String item) {
        mPrefs.edit().putBoolean(PREFERENCE_KEY_SECURE_USE, useSecureReleasePrint).apply();
        mSecuredPrefs.putString(PREFERENCE_KEY_SECURE_USER_TITLE, item).apply();
    }

    /**
     * 0 when no count has been saved.
     */
    public int getPrintHistoryCount() {
        return mPrefs.getInt(PREFERENCE_KEY_PRINT_HISTORY, 0);
    }

    public void setPrintHistoryCount(int count) {
        mPrefs.edit().putInt(PREFERENCE_KEY_PRINT_HISTORY, count).apply();
    }

    /**
     * Serializes the whole map to one JSON string with Gson, replacing whatever was stored before.
     */
    public void setJobAttemptCount(final Map<String, SamsungPrintService.JobAttemptDetail> jobsAttempts) {
        mPrefs.edit()
                .putString(PREFERENCE_KEY_JOB_ATTEMPT_COUNT, new Gson().toJson(jobsAttempts))
                .apply();
    }

    /**
     * Returns the raw JSON text, not a map, so callers must parse it themselves; when nothing is
     * stored the fallback is Gson's form of an empty HashMap, "{}".
     */
    public String getJobAttemptCount() {
        return mPrefs.getString(PREFERENCE_KEY_JOB_ATTEMPT_COUNT, new Gson().toJson(new HashMap<String, SamsungPrintService.JobAttemptDetail>()));
    }

    /**
     * Stored flag for the location-permission rationale, read back by
     * isLocationPermissionRationale with a default of false.
     */
    public void setLocationPermissionRationale(final boolean locationPermissionRationale) {
        mPrefs.edit()
                .putBoolean(PREFERENCE_KEY_LOCATION_PERMISSION_RATIONALE, locationPermissionRationale)
                .apply();
    }

    public boolean isLocationPermissionRationale() {
        return mPrefs.getBoolean(PREFERENCE_KEY_LOCATION_PERMISSION_RATIONALE, false);
    }

    /**
     * Stored flag for the nearby-devices permission rationale, kept under
     * NEARBY_WIFI_PERMISSION_RATIONALE.
     */
    public void setNearByDevicesPermissionRationale(final boolean nearByDevicesPermissionRationale) {
        mPrefs.edit()
                .putBoolean(PREFERENCE_KEY_NEARBY_WIFI_PERMISSION_RATIONALE, nearByDevicesPermissionRationale)
                .apply();
    }

    public boolean isNearByDevicesPermissionRationale() {
        return mPrefs.getBoolean(PREFERENCE_KEY_NEARBY_WIFI_PERMISSION_RATIONALE, false);
    }

    /**
     * Stored flag for the notification-permission rationale, read back with a default of false.
     */
    public void setNotificationPermissionRationale(final boolean notificationPermissionRationale) {
        mPrefs.edit()
                .putBoolean(PREFERENCE_KEY_NOTIFICATION_PERMISSION_RATIONALE, notificationPermissionRationale)
                .apply();
    }

    public boolean isNotificationPermissionRationale() {
        return mPrefs.getBoolean(PREFERENCE_KEY_NOTIFICATION_PERMISSION_RATIONALE, false);
    }

    /**
     * The three setters below write the flags that displayNetworkPrinters, displayWfdPrinters and
     * displayManualPrinters read.
     */
    public void setShowNetworkPrinters(boolean checked) {
        mPrefs.edit().putBoolean(PREFERENCE_KEY_SHOW_NETWORK_PRINTERS, checked).apply();
    }

    public void setShowWfdPrinters(boolean checked) {
        mPrefs.edit().putBoolean(PREFERENCE_KEY_SHOW_WFD_NETWORK, checked).apply();
    }

    public void setShowManualPrinters(boolean checked) {
        mPrefs.edit().putBoolean(PREFERENCE_KEY_SHOW_MANUAL_NETWORK, checked).apply();
    }

    /**
     * Defaults to true, so network printers are shown until false is stored.
     */
    public boolean displayNetworkPrinters() {
        return mPrefs.getBoolean(PREFERENCE_KEY_SHOW_NETWORK_PRINTERS, true);
    }

    public boolean displayWfdPrinters() {
        return mPrefs.getBoolean(PREFERENCE_KEY_SHOW_WFD_NETWORK, true);
    }

    public boolean displayManualPrinters() {
        return mPrefs.getBoolean(PREFERENCE_KEY_SHOW_MANUAL_NETWORK, true);
    }
}
