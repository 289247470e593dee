/*
 * Reads, writes and clears the boot code kept in the boot-mode content provider, using the URI and
 * column name defined in BootModeCP. Each method takes a Context and goes through that context's
 * ContentResolver. When the context is null, the method logs an error and does nothing, or returns
 * null. insertBootCode adds a row, getBootCode reads the first row the query returns, and
 * clearAllData removes all rows.
 */
package com.sec.android.ngen.common.alib.systemcommon.bootm;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sec.android.ngen.common.alib.systemcommon.bootm.BootModeCP.Contract;

import net.obsalio.ui.local.android.lib.common.log.XLog;

public class BootMContentProviderHelper {
    private static final String LOG_TAG = "BootMCPHelper";

    private BootMContentProviderHelper() {
        // Stop construction..
    }

    public static void clearAllData(Context context) {
        XLog.i(LOG_TAG, "clearAllData()");
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            // Null selection and arguments target every row under the URI.
            contentResolver.delete(BootModeCP.CONTENT_URI, null, null);
        } else {
            XLog.e(LOG_TAG, "Context is null.. Returning from clearAllData()");
        }
    }

    /**
     * Do a look up in the BootM table and return the current boot code
     * 
     * @param context
     *            The Android context
     * @return The boot code
     */
    public static BootCodeEnum getBootCode(Context context) {
        XLog.i(LOG_TAG, "getBootCode()");
        // Stays -1 when the resolver is null, the query returns no rows, or any exception occurs.
        // That value is then handed to BootCodeEnum.getBootCodeEnum.
        int bCode = -1;
        if (context == null) {
            XLog.e(LOG_TAG, "Context is null. Returning from getBootCode()");
            // Returns null here, unlike the other failure paths, which pass -1 to the enum lookup.
            return null;
        }
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null) {
                // URI - "content://com.sec.android.authority.bootm/bootmcp"
                final Uri CONTENT_URI = BootModeCP.CONTENT_URI;
                final String[] projection = null;

                final String sortOrder = null;
                final String selection = null;
                final String[] selectionArgs = null;

                cursor = contentResolver.query(CONTENT_URI, projection, selection, selectionArgs, sortOrder);
            }

            if (cursor != null && cursor.getCount() > 0) {
                XLog.d(LOG_TAG, "Number of rows: ", cursor.getCount());

                // With no sort order, the row read is whichever one the provider returns first.
                // Nothing here removes older rows before an insert.
                cursor.moveToFirst();
                // getColumnIndexOrThrow throws if the column is missing, and the catch below then
                // leaves the -1 default in place.
                bCode = cursor.getInt(cursor.getColumnIndexOrThrow(Contract.KEY_BOOT_CODE));
                XLog.d(LOG_TAG, "LSM bootcode from db----------", bCode);
            }

        } catch (Exception ex) {
            XLog.e(LOG_TAG, "Could not find bootCode:", ex);
        } finally {
            // Closed in finally so the cursor is released whether the read succeeded or threw.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    XLog.e(LOG_TAG, "Exception while closing cursor", ex);
                }
            }
        }
        return BootCodeEnum.getBootCodeEnum(bCode);
    }

    /**
     * Insert the boot code into the BootM table
     * 
     * @param context
     *            The Android context
     * @param bootCode
     *            The boot code
     */
    public static void insertBootCode(Context context, int bootCode) {
        XLog.d(LOG_TAG, "insertBootCode()");
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues cv = new ContentValues();
            // Codes of zero or below, or a null resolver, are dropped without any log message.
            if ((bootCode > 0) && (contentResolver != null)) {
                cv.put(Contract.KEY_BOOT_CODE, bootCode);
                contentResolver.insert(BootModeCP.CONTENT_URI, cv);
            }
        } else {
            XLog.e(LOG_TAG, "Context is null.. Returning from insertBootCode()");
        }
    }

}
