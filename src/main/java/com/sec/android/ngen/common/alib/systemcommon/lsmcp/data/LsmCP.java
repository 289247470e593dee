package com.sec.android.ngen.common.alib.systemcommon.lsmcp.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contains information regarding the Local storage model Content provider
 * 
 */
public class LsmCP
{
    /** An identifier for the whole content provider */
    public static final String AUTHORITY = "com.sec.android.authority.lsmcp";

    /**
     * The path segment for retrieving a directory of printers
     */
    public static final String DIR_PATH_SEGMENT = "lsmcp";

    /** A content uri for the whole content provider */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), DIR_PATH_SEGMENT);

    /**
     * Encapsulates contract between com.sec.android.authority.lsmcp and
     * components that are clients of it, e.g. Local Storage Model.
     */
    public static final class Contract implements BaseColumns
    {

        /** Name of the SQLite db for local storage model. */
        public static final String DATABASE_NAME = "PrinterInfoDb";

        /** Name of the table in the db */
        public static final String DATABASE_TABLE_NAME = "PrinterInfo";

        /** Base Root URI column (String). */
        public static final String KEY_BASE_URI = "baseUri";

        /** Consumer Key Column (String) */
        public static final String KEY_CONSUMER_KEY = "ck";

        /** Consumer Secret Column (String) */
        public static final String KEY_CONSUMER_SECRET = "cs";

        /** User up state */
        public static final String KEY_UP_STATE = "upState";

        /** Universal Identifier of the root resource for the printer */
        public static final String KEY_UID = "uid";

        /** Current set of services available is stored in this field */
        public static final String KEY_AVAILABLE_SERVICES = "availableSvc";

        /** SQL statement to perform the DB table creation. */
        public static final String CREATE_TABLE =
            "CREATE TABLE " + DATABASE_TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_BASE_URI
                + " TEXT NOT NULL, " + KEY_CONSUMER_KEY + " TEXT NOT NULL, " + KEY_CONSUMER_SECRET + " TEXT NOT NULL, "
                + KEY_UP_STATE + " TEXT DEFAULT " + UPState.UP_DISCONNECTED.name() + ", " + KEY_UID + " TEXT NOT NULL, "
                + KEY_AVAILABLE_SERVICES + " TEXT NULL" + ");";

        /**
         * A private constructor for the Contract class to avoid instantiation
         */
        private Contract()
        {

        }

    }
}
