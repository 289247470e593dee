/*
 * Holds the column names and SQL text for the manual_device_info table: its create statement, the
 * steps that upgrade older schemas to versions 2 and 3, and a drop statement. Version 2 adds uuid;
 * version 3 adds hostname and fills it from address for existing rows.
 */
package com.sec.mobileprint.printservice.plugin.manualdevice;

import java.util.Arrays;
import java.util.List;

public class ManualDeviceInfoTable {

    public static final String TABLE_NAME = "manual_device_info";

    public static final String KEY_ID = "id";

    public static final String KEY_ADDRESS = "address";

    public static final String KEY_HOSTNAME = "hostname";

    public static final String KEY_RESOLVED_ADDRESS = "resolved_address";

    public static final String KEY_MODEL_NAME = "model_name";

    public static final String KEY_FRIENDLY_NAME = "friendly_name";

    public static final String KEY_TYPE = "type";

    public static final String KEY_UUID = "uuid";

    private ManualDeviceInfoTable() {
    }

    /**
     * address, resolved_address, friendly_name and model_name are required; hostname, type and
     * uuid may be null, and id is assigned automatically.
     */
    public static String getCreateTableQuery() {

        return "CREATE TABLE "
                + TABLE_NAME
                + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + KEY_ADDRESS + " TEXT NOT NULL, "
                + KEY_HOSTNAME + " TEXT, "
                + KEY_RESOLVED_ADDRESS + " TEXT NOT NULL, "
                + KEY_FRIENDLY_NAME + " TEXT NOT NULL, "
                + KEY_MODEL_NAME + " TEXT NOT NULL, "
                + KEY_TYPE + " INTEGER, "
                + KEY_UUID + " TEXT"
                + ");";
    }

    public static String getUpgradeTableQueryVersion2() {
        return "ALTER TABLE " + TABLE_NAME
                + " ADD COLUMN " + KEY_UUID + " TEXT";
    }

    /**
     * The statements must run in list order, because the UPDATE refers to the hostname column that
     * the ALTER creates.
     */
    public static List<String> getUpgradeTableQueriesVersion3() {
        return Arrays.asList("ALTER TABLE " + TABLE_NAME
                        + " ADD COLUMN " + KEY_HOSTNAME + " TEXT",
                "UPDATE " + TABLE_NAME
                        + " SET " + KEY_HOSTNAME + " = " + KEY_ADDRESS);
    }

    /**
     * IF EXISTS keeps this from failing when the table is absent.
     */
    public static String getDropTableQuery() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

}
