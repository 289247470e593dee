/*
 * Defines the boot-mode content provider's authority and content URI. It also defines the
 * single-table schema, an auto-increment _id plus a non-null integer bootcode, that
 * BootMContentProviderHelper queries and writes.
 */
package com.sec.android.ngen.common.alib.systemcommon.bootm;

import android.net.Uri;
import android.provider.BaseColumns;

public class BootModeCP {
    public static final class Contract implements BaseColumns {
        /**
         * Because BaseColumns._ID is "_id", this builds CREATE TABLE BootMode (_id INTEGER PRIMARY
         * KEY AUTOINCREMENT, bootcode INTEGER NOT NULL);.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + Contract.DATABASE_TABLE_NAME + " (" + _ID
                                                  + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Contract.KEY_BOOT_CODE
                                                  + " INTEGER NOT NULL);";

        public static final String DATABASE_NAME = "BootModeDb";
        public static final String DATABASE_TABLE_NAME = "BootMode";

        public static final String KEY_BOOT_CODE = "bootcode";

        private Contract() {
            // Stop construction..
        }
    }

    public static final String AUTHORITY = "com.sec.android.authority.bootm";
    public static final Uri CONTENT_URI;
    public static final String DIR_PATH_SEGMENT = "bootmcp";

    static {
        CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), DIR_PATH_SEGMENT);
    }

}
