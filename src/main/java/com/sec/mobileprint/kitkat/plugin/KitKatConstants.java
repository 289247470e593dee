/*
 * Holds the shared string keys, default values and identifiers for a print plugin: stub names for
 * printer install entries, shared-preference names and keys with their defaults for duplex, job
 * accounting, confidential and secure printing and AMPV, and prefixes plus a delimiter for printer
 * id strings. Only the three stub names are final; every other field is public static and mutable,
 * so any code can reassign it at runtime and all readers see the new value.
 */
package com.sec.mobileprint.kitkat.plugin;

public class KitKatConstants {

	public static final String CALNOLIN_PRINTER_STUB = "MOPRIAINSTALL";
	public static final String PON_PRINTER_STUB = "PONINSTALL";
    public static final String SCP_PRINTER_STUB = "SCPINSTALL";

    /**
     * Not final, so it can be flipped at runtime rather than fixed at compile time.
     */
    public static boolean DEBUG = false;

    // Shared preference to save "Do NoT show" settings for SCP
    public static String SHARED_PREF          = "shared_pref";
    public static String SCP_INSTALL_DO_NOT_SHOW = "scp_do_not_show";
    public static String SCP_NOTI_DO_NOT_SHOW    = "scp_noti_do_not_show";


    // Duplex preference constants
    public static String PREFERENCE_KEY_DUPLEX = "DUPLEX";
    public static String PREFERENCE_VALUE_DUPLEX_SIMPLEX = "SIMPLEX";
    public static String PREFERENCE_VALUE_DUPLEX_LONG_EDGE = "LONG_EDGE";
    public static String PREFERENCE_VALUE_DUPLEX__SHORT_EDGE = "SHORT_EDGE";
    /**
     * Copied from the simplex constant during class initialization; reassigning
     * PREFERENCE_VALUE_DUPLEX_SIMPLEX later leaves this default holding "SIMPLEX".
     */
    public static String PREFERENCE_VALUE_DUPLEX_DEFAULT = PREFERENCE_VALUE_DUPLEX_SIMPLEX;


    // Job accounting
    public static String PREFERENCE_KEY_JOB_ACCOUNTING_USE = "JOB_ACCOUNTING_USE";
    public static String PREFERENCE_KEY_JOB_ACCOUNTING_USER_NAME = "JOB_ACC_USER_NAME";
    public static String PREFERENCE_KEY_JOB_ACCOUNTING_PASSWORD = "JOB_ACC_PASSWORD";
    public static String PREFERENCE_KEY_JOB_ACCOUNTING_GROUP_PERMISSION = "JOB_ACC_PERMISSION";

    public static String PREFERENCE_VALUE_JOB_ACCOUNTING_DEFAULT = "";
    public static boolean PREFERENCE_VALUE_JOB_ACCOUNTING_USE_DEFAULT = false;
    /**
     * An int, unlike the string and boolean defaults beside it, so the permission preference must
     * be stored and read as an integer.
     */
    public static int PREFERENCE_VALUE_JOB_ACCOUNTING_PERMISSION_DEFAULT = 0;

    //Confidential
    public static String PREFERENCE_KEY_CONFIDENTIAL_USE = "CONF_USE";
    public static String PREFERENCE_KEY_CONFIDENTIAL_USER_NAME = "CONF_USER_NAME";
    public static String PREFERENCE_KEY_CONFIDENTIAL_PASSWORD = "CONF_PASSWORD";

    public static String PREFERENCE_VALUE_CONFIDENTIAL_DEFAULT = "";
    public static boolean PREFERENCE_VALUE_CONFIDENTIAL_USE_DEFAULT = false;

    //Secure
    public static String PREFERENCE_KEY_SECURE_USE = "SEC_USE";
    public static String PREFERENCE_KEY_SECURE_USER_NAME = "SEC_USER_NAME";

    public static String PREFERENCE_VALUE_SECURE_DEFAULT = "";
    public static boolean PREFERENCE_VALUE_SECURE_USE_DEFAULT = false;


    //AMPV
    public static String PREFERENCE_KEY_AMPV = "AMPV";
    /**
     * Despite the KEY in its name, this is the boolean default for the AMPV preference, not a key
     * string.
     */
    public static boolean PREFERENCE_KEY_AMPV_DEFAULT = false;


    // printer id constants
    public static String MODEL_NAME_PREFIX = "MDL:";
    public static String IP_ADDRESS_PREFIX = "IP:";
    public static String TYPE_PREFIX = "TYPE:";
    public static String USERID_PREFIX = "USERID:";
    public static String PACKAGE_PREFIX = "PKG:";
    /**
     * Each prefix above ends in a colon, and this delimiter differs from it.
     */
    public static String PRINTERID_VALUES_DELIMITER = ";";

    public static String TYPE_VAL_AUTO_DISCOVERED = "Auto";
    public static String TYPE_VAL_MANUALLY_ADDED = "Manual";
    public static String TYPE_VAL_SCP_ADDED = "SCP";
}
