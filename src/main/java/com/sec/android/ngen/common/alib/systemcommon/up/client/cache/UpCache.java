/*
 * Persists network responses in a local SQLite table and hands them back as 304 responses. Each
 * entry holds an etag, a body blob and a content type, stored under a caller-supplied identifier.
 * Each UpCache instance fixes its identifier at construction: insert and update write rows under
 * it, getUpResponseByURL reads the first matching row, and delete clears the whole table. The
 * nested helper creates the table on first open and drops and recreates it when the schema version
 * is raised. Every public method opens a database from the helper and closes it in its finally
 * block, so no connection is held between calls.
 */
package com.sec.android.ngen.common.alib.systemcommon.up.client.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.obsalio.ui.local.android.lib.common.log.XLog;

import org.apache.http.HttpStatus;
import org.apache.http.util.ByteArrayBuffer;

/**
 * <b><font color="#0002ff">< Implementation notes. ></font></b>
 * <p/>
 * Class to manage network requests caching. It persists the caching data
 * in local storage. The caching data consists on Etag header. For each
 * Etag a content body is also persisted.
 * <p/>
 * <b><font color="#0002ff">< Limitation. ></font></b>
 * <p/>
 * [NO LIMITATION. ]
 * <p/>
 * <b><font color="#0002ff">< Restriction. ></font></b>
 * <ul>
 * <li>[ NO RESTRICTION. ]
 * </ul>
 */
public class UpCache {
    /** Cache database helper. */
    private final UpCacheSQLiteOpenHelper mUpCacheOpenHelper;

    /** Logging tag. */
    private static final String TAG = UpCache.class.getSimpleName();
    /**
     * Used by the nested helper's onUpgrade, which prefixes it to the table name to discard the
     * old table before recreating it.
     */
    private static final String DROP_TABLE_IF_EXISTS = "DROP TABLE IF EXISTS ";
    /**
     * With a null projection passed to the query builder, the selected columns come from this map,
     * so every column listed here is read by getUpResponseByURL.
     */
    private static final Map<String, String> UP_CACHE_CODE_PROJECTION_MAP = new HashMap<String, String>();

    // Initialize projection mapping.
    static {
        // Each entry maps a column name to itself, so queries see the stored column names
        // unchanged.
        UP_CACHE_CODE_PROJECTION_MAP.put(BaseColumns._ID, BaseColumns._ID);
        UP_CACHE_CODE_PROJECTION_MAP.put(
                UpCacheSQLiteOpenHelper.KEY_BSSID_URI,
                UpCacheSQLiteOpenHelper.KEY_BSSID_URI);
        UP_CACHE_CODE_PROJECTION_MAP.put(UpCacheSQLiteOpenHelper.KEY_ETAG,
                UpCacheSQLiteOpenHelper.KEY_ETAG);
        UP_CACHE_CODE_PROJECTION_MAP.put(UpCacheSQLiteOpenHelper.KEY_CONTENT,
                UpCacheSQLiteOpenHelper.KEY_CONTENT);
        UP_CACHE_CODE_PROJECTION_MAP.put(
                UpCacheSQLiteOpenHelper.KEY_CONTENT_TYPE,
                UpCacheSQLiteOpenHelper.KEY_CONTENT_TYPE);
    }

    /**
     * Value written to and matched against the bssiduri column; the URL arguments of the public
     * methods never take part in matching.
     */
    private final String mUid;

    /**
     * The identifier is bound through the placeholder as a selection argument rather than
     * concatenated into the SQL text.
     */
    private static final String SELECTION_BY_BSSID_URI = UpCacheSQLiteOpenHelper.KEY_BSSID_URI
            + "=?";

    /**
     * Construct a database cache table.
     *
     * @param context Application context.
     * @param uid     Identifier the cache entry is stored under; null is stored as empty.
     */
    public UpCache(Context context, String uid) {
        mUpCacheOpenHelper = new UpCacheSQLiteOpenHelper(context);
        // A null identifier becomes an empty string because the bssiduri column is NOT NULL and
        // the value is also bound as a selection argument.
        if (uid != null) {
            mUid = uid;
        } else {
            mUid = "";
        }

    }

    /**
     * Copies the whole array into a buffer whose capacity equals its length, so a 10-byte blob
     * yields a 10-byte buffer with nothing left over.
     */
    private static final ByteArrayBuffer byteArrayBufferFromByteArray(
            byte[] bytes) {
        ByteArrayBuffer buffer = new ByteArrayBuffer(bytes.length);
        int startPos = 0;
        int lenght = bytes.length;
        buffer.append(bytes, startPos, lenght);
        return buffer;
    }

    /**
     * Delete UpCache content.
     *
     * @return Number of deleted rows.
     */
    public int delete() {
        SQLiteDatabase upCacheDb = null;
        int delcount = 0;
        try {

            upCacheDb = mUpCacheOpenHelper.getWritableDatabase();
            // Null where-clause and arguments remove every row in the table, including rows stored
            // under other identifiers, not only this instance's uid.
            delcount = upCacheDb.delete(
                    UpCacheSQLiteOpenHelper.UP_CACHE_TABLE_NAME, null, null);
            XLog.i(TAG, "Rows deleted: ", delcount);
        } catch (Exception e) {
            // Failures are only logged, so the method then returns 0 as if nothing had been
            // deleted.
            XLog.e(TAG, "Exception while deleteing from database", e);
        } finally {
            if (upCacheDb != null) {
                upCacheDb.close();
            }
        }
        return delcount;
    }

    /**
     * Query database for the content stored under this cache's uid.
     *
     * @param url The URL of the network request, used for logging.
     * @return UpResponse with content or null if nothing found.
     */
    public UpResponse getUpResponseByURL(URL url) {
        SQLiteDatabase upCacheDb = null;
        Cursor cursor = null;
        byte[] content = null;
        String etag = null;
        String contentType = null;
        try {
            // The builder targets the cache table and restricts columns through the projection map
            // before the query runs.
            final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder
                    .setTables(UpCacheSQLiteOpenHelper.UP_CACHE_TABLE_NAME);
            queryBuilder.setProjectionMap(UP_CACHE_CODE_PROJECTION_MAP);

            upCacheDb = mUpCacheOpenHelper.getReadableDatabase();

            // Matches rows whose bssiduri equals this instance's uid; no ordering is given, so
            // with several matches the first row returned by SQLite is used.
            cursor = queryBuilder.query(upCacheDb, null,
                    SELECTION_BY_BSSID_URI, new String[]{mUid}, null,
                    null, null);

            // There is no catch block here, so query or column-lookup exceptions propagate to the
            // caller after the finally block closes the cursor and database.
            if (cursor == null) {
                XLog.e(TAG, "Up Cache query returned null");
            } else if (cursor.getCount() > 0) {
                XLog.i(TAG, "Querying content from UP cache for URL: ",
                        url.toString());

                // Only the first matching row is read, even when getCount reports more.
                cursor.moveToFirst();
                etag = cursor.getString(cursor
                        .getColumnIndexOrThrow(UpCacheSQLiteOpenHelper.KEY_ETAG));
                content = cursor.getBlob(cursor
                        .getColumnIndexOrThrow(UpCacheSQLiteOpenHelper.KEY_CONTENT));

                contentType = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(UpCacheSQLiteOpenHelper.KEY_CONTENT_TYPE));
                XLog.v(TAG, "  Content: ", new String(content));
                ByteArrayBuffer temp = byteArrayBufferFromByteArray(content);
                // The cached entry is presented as a 304 Not Modified response with a null second
                // argument, and carries the stored body, content type and etag.
                return new UpResponse(HttpStatus.SC_NOT_MODIFIED, null, temp,
                        contentType, etag);

            } else {
                XLog.i(TAG, "Up Cache did not have the requested URL: ",
                        url.toString());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (upCacheDb != null) {
                upCacheDb.close();
            }
        }
        // Reached when the cursor is null or has no rows, so callers treat null as a cache miss.
        return null;
    }

    /**
     * Insert into database the response content under this cache's uid.
     *
     * @param url      The URL of the network request.
     * @param mUpCache The network request response.
     */
    public void insert(URL url, UpResponse mUpCache) {
        if (url == null) {
            XLog.w(TAG, "Skip cache - URL is null");
            return;
        }
        if (mUpCache == null) {
            XLog.w(TAG, "Skip cache - UpResponse is null");
            return;
        }
        // The etag column is NOT NULL, so a response without an etag is rejected here rather than
        // left to fail in the insert.
        if (mUpCache.mETag == null) {
            XLog.w(TAG, "Skip cache - Etag content is null");
            return;
        }
        XLog.i(TAG, "Inserting data in UP cache for URL: ", url.toString());
        XLog.v(TAG, "  Uid: ", mUid);
        XLog.v(TAG, "  Etag: ", mUpCache.mETag);
        XLog.v(TAG, "  Content: ", new String(mUpCache.mContent.toByteArray()));
        XLog.v(TAG, "  Content Type:", mUpCache.mContentType);

        // Column values for the new row; bssiduri takes the instance uid, not the URL, and the
        // body is stored as a byte-array blob.
        final ContentValues newValues = new ContentValues();
        newValues.put(UpCacheSQLiteOpenHelper.KEY_ETAG, mUpCache.mETag);
        newValues.put(UpCacheSQLiteOpenHelper.KEY_BSSID_URI, mUid);
        newValues.put(UpCacheSQLiteOpenHelper.KEY_CONTENT,
                mUpCache.mContent.toByteArray());
        newValues.put(UpCacheSQLiteOpenHelper.KEY_CONTENT_TYPE,
                mUpCache.mContentType);

        SQLiteDatabase upCacheDb = null;
        XLog.i(TAG, "Attempting insert");
        try {
            upCacheDb = mUpCacheOpenHelper.getWritableDatabase();
            // Adds a new row on every call without checking for an existing row under the same
            // uid, so callers choose between insert and update.
            long rowID = upCacheDb.insertOrThrow(
                    UpCacheSQLiteOpenHelper.UP_CACHE_TABLE_NAME, null,
                    newValues);
            // A non-positive row id is turned into an SQLException so that it reaches the same
            // logging path as a thrown failure.
            if (rowID > 0) {
                XLog.i(TAG, "Insert row ID: ", rowID);
            } else {
                // failed to add
                throw new SQLException("Failed to insert row into "
                        + url.toString());
            }

        } catch (Exception e) {
            // Insert failures are logged and swallowed, so callers get no signal that nothing was
            // cached.
            XLog.e(TAG, "Exception while inserting to database", e);
        } finally {
            if (upCacheDb != null) {
                upCacheDb.close();
            }
        }
    }

    /**
     * Update existent content of the database stored under this cache's uid.
     *
     * @param url      The URL of the network request.
     * @param mUpCache The network request response containing data.
     */
    public void update(URL url, UpResponse mUpCache) {
        if (url == null) {
            XLog.w(TAG, "URL is null");
            return;
        }
        if (mUpCache == null) {
            XLog.w(TAG, "UpResponse is null");
            return;
        }
        // As in insert, a null etag would violate the NOT NULL column, so the update is skipped.
        if (mUpCache.mETag == null) {
            XLog.w(TAG, "ETag content is null");
            return;
        }
        XLog.i(TAG, "Updating data in UP cache for URL: ", url.toString());
        XLog.v(TAG, "  Uid: ", mUid);
        XLog.v(TAG, "  Etag: ", mUpCache.mETag);
        XLog.v(TAG, "  Content: ", new String(mUpCache.mContent.toByteArray()));
        XLog.v(TAG, "  Content Type:", mUpCache.mContentType);

        final ContentValues updateValues = new ContentValues();
        updateValues.put(UpCacheSQLiteOpenHelper.KEY_ETAG, mUpCache.mETag);

        // Rewrites the identifier column with the same uid used in the where-clause, so matched
        // rows keep their key.
        updateValues.put(UpCacheSQLiteOpenHelper.KEY_BSSID_URI, mUid);
        updateValues.put(UpCacheSQLiteOpenHelper.KEY_CONTENT,
                mUpCache.mContent.toByteArray());
        updateValues.put(UpCacheSQLiteOpenHelper.KEY_CONTENT_TYPE,
                mUpCache.mContentType);

        SQLiteDatabase upCacheDb = null;
        try {

            upCacheDb = mUpCacheOpenHelper.getWritableDatabase();
            // Changes every row stored under this uid; if none exists the count is 0 and no row is
            // created.
            final int updateCount = upCacheDb.update(
                    UpCacheSQLiteOpenHelper.UP_CACHE_TABLE_NAME, updateValues,
                    SELECTION_BY_BSSID_URI, new String[]{mUid});
            XLog.i(TAG, "Rows updated: ", updateCount);
        } catch (Exception e) {
            Object[] args = {"Exception while updating database", e};
            // Failures are logged and swallowed, like in insert.
            XLog.e(TAG, args);

        } finally {
            if (upCacheDb != null) {
                upCacheDb.close();
            }
        }

    }

    /**
     * Database Cache table helper.
     */
    private static class UpCacheSQLiteOpenHelper extends SQLiteOpenHelper {
        /** Logging tag. */
        private static final String LOG_TAG = UpCacheSQLiteOpenHelper.class
                .getSimpleName();

        /** Cache database name. */
        private static final String UP_CACHE_DATABASE_NAME = "upcache.db";
        /** Cache table name. */
        static final String UP_CACHE_TABLE_NAME = "upCacheTable";
        /** Version of the table. */
        private static final int DATABASE_VERSION = 1;

        /* Project content keys */

        /**
         * Key bssid uri.
         */
        static final String KEY_BSSID_URI = "bssiduri";
        /**
         * Key etag.
         */
        static final String KEY_ETAG = "etag";
        /**
         * Key content.
         */
        static final String KEY_CONTENT = "content";
        /**
         * Key content type.
         */
        static final String KEY_CONTENT_TYPE = "contenttype";
        /**
         * Database creation statement.
         */
        private static final String CREATE_TABLE = "CREATE TABLE "
                + UP_CACHE_TABLE_NAME + " (" + BaseColumns._ID
                + " INTEGER PRIMARY KEY, " + KEY_BSSID_URI + " TEXT NOT NULL, "
                + KEY_ETAG + " TEXT NOT NULL, " + KEY_CONTENT + " BLOB, "
                + KEY_CONTENT_TYPE + " TEXT);";

        /**
         * SQLiteOpenHelper constructor.
         *
         * @param context The application context.
         */
        private UpCacheSQLiteOpenHelper(Context context) {
            // Uses a fixed database name and version, so all UpCache instances share one database
            // file and one table, separated only by the bssiduri value.
            super(context, UpCacheSQLiteOpenHelper.UP_CACHE_DATABASE_NAME,
                    null, UpCacheSQLiteOpenHelper.DATABASE_VERSION);
            XLog.i(LOG_TAG, "UpCacheSQLiteOpenHelper()");
        }

        /*
         * (non-Javadoc)
         *
         * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database
         * .sqlite. SQLiteDatabase)
         */
        @Override
        public void onCreate(SQLiteDatabase upCacheDb) {
            XLog.i(LOG_TAG, "onCreate()");
            // Runs only when the database file has no schema yet; it creates the table with an
            // integer primary key, NOT NULL bssiduri and etag columns, and nullable content and
            // content type columns.
            upCacheDb.execSQL(CREATE_TABLE);
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * android.database.sqlite.SQLiteOpenHelper#onOpen(android.database.sqlite
         * .SQLiteDatabase)
         */
        @Override
        public void onOpen(SQLiteDatabase upCacheDb) {
            XLog.i(LOG_TAG, "onOpen()");
            // The base call is kept after logging so the superclass open handling still runs.
            super.onOpen(upCacheDb);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database
         * .sqlite.SQLiteDatabase, int, int)
         */
        @Override
        public void onUpgrade(SQLiteDatabase upCacheDb, int oldVersion,
                              int newVersion) {
            XLog.i(LOG_TAG, "onUpgrade()");
            // Runs only when DATABASE_VERSION is raised above the stored version; every cached row
            // is discarded and the table is rebuilt empty through onCreate.
            upCacheDb.execSQL(DROP_TABLE_IF_EXISTS + UP_CACHE_TABLE_NAME);
            onCreate(upCacheDb);
        }

    }
}
