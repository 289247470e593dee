/*
 * Caches HTTP responses in a local SQLite table, keyed by a user id prefix joined to the request
 * URL, storing each response's ETag, body bytes and content type. The constructor opens a writable
 * database through the nested open helper, and getInstance hands out one shared instance built on
 * the first call. insert adds a row, update rewrites the rows matching a key, getUpResponseByURL
 * rebuilds a response from the first matching row, delete empties the table and close releases the
 * database. Every read or write first checks that the database opened, so a failed open turns them
 * into logged no-ops that return null or zero.
 */
package com.sec.android.ngen.common.alib.systemcommon.up;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import com.sec.android.ngen.common.alib.systemcommon.util.UpClientUtil;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.obsalio.ui.local.android.lib.common.log.XLog;

import org.apache.http.HttpStatus;
import org.apache.http.util.ByteArrayBuffer;

public class UpCache {

    // The cache database
    SQLiteDatabase mDb = null;

    // Provides access to the database
    private final UpCacheSQLiteOpenHelper mUpCacheOpenHelper;
    private String mUid;

    /**
     * Maps each column name to itself; with a null projection, SQLiteQueryBuilder selects every
     * column listed here.
     */
    private final static Map<String, String> UP_CACHE_CODE_PROJECTION_MAP;
    private final static String TAG = UpCache.class.getSimpleName();
    /**
     * Key goes in as a bound argument, so characters in the URL are never read as SQL.
     */
    private static final String SELECTION_BY_BSSID_URI = UpCacheSQLiteOpenHelper.KEY_BSSID_URI + "=?";

    private static UpCache sInstance;

    static {
        // Creates a projection map to return all columns
        UP_CACHE_CODE_PROJECTION_MAP = new HashMap<String, String>();
        UP_CACHE_CODE_PROJECTION_MAP.put(BaseColumns._ID, BaseColumns._ID);
        UP_CACHE_CODE_PROJECTION_MAP.put(UpCacheSQLiteOpenHelper.KEY_BSSID_URI, UpCacheSQLiteOpenHelper.KEY_BSSID_URI);
        UP_CACHE_CODE_PROJECTION_MAP.put(UpCacheSQLiteOpenHelper.KEY_ETAG, UpCacheSQLiteOpenHelper.KEY_ETAG);
        UP_CACHE_CODE_PROJECTION_MAP.put(UpCacheSQLiteOpenHelper.KEY_CONTENT, UpCacheSQLiteOpenHelper.KEY_CONTENT);
        UP_CACHE_CODE_PROJECTION_MAP.put(UpCacheSQLiteOpenHelper.KEY_CONTENT_TYPE, UpCacheSQLiteOpenHelper.KEY_CONTENT_TYPE);

    }

    /**
     * Uses the application context so the helper does not keep a shorter-lived context alive. If
     * opening fails, mDb stays null and every later query or write skips the database.
     */
    public UpCache(Context ctx, String uid) {
        XLog.i(TAG, "changing context to application context");
        mUpCacheOpenHelper = new UpCacheSQLiteOpenHelper(ctx.getApplicationContext());
        try {
            mDb = mUpCacheOpenHelper.getWritableDatabase();
        } catch (SQLException e) {
            XLog.e(TAG, e);
        }
        if(uid == null){
            mUid = "";
        } else {
            mUid = uid;
        }
    }

    /**
     * Any exception here, including the one raised when mDb never opened, is only logged.
     */
    public void close() {
        try {
            mDb.close();
        } catch (Exception e) {
            XLog.e(TAG, e);
        }
    }

    /**
     * Removes every row (null where clause) and returns the count; the result is 0 when the
     * database is unavailable or the delete throws.
     */
    public int delete() {
        int rows = 0;
        try {
            if (mDb != null) {
                rows = mDb.delete(UpCacheSQLiteOpenHelper.UP_CACHE_TABLE_NAME, null, null);
                XLog.i(TAG, "Rows deleted: ", rows);
            }
        } catch (Exception e) {
            XLog.e(TAG, "Exception while deleting from database", e);
        }
        return rows;
    }

    /**
     * Returns null when the database is missing, no row matches, or reading fails; otherwise
     * rebuilds a response from the first matching row.
     */
    public UpResponse getUpResponseByURL (URL urlStr) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // Adds the table to the query builder
        qb.setTables(UpCacheSQLiteOpenHelper.UP_CACHE_TABLE_NAME);
        qb.setProjectionMap(UP_CACHE_CODE_PROJECTION_MAP);

        // Must be built exactly as insert and update build it, or lookups miss. A null URL still
        // concatenates, as the text "null".
        String key = mUid + urlStr;
        Cursor c = null;
        if (mDb != null) {
            c = qb.query(mDb, null, SELECTION_BY_BSSID_URI,
                    new String[] { key }, null, null, null /* sortOrder */);
        } else
            XLog.e(TAG, "mDb value is null");
        try {
            if (c == null) {
                XLog.e(TAG, "Up Cache query returned null");
                return null;
            } else if (c.getCount() <= 0) {
                if(urlStr != null) {
                    XLog.i(TAG, "Up Cache did not have the requested URL: ", UpClientUtil.trimParams(urlStr.toString()));
                }
                return null;
            } else {
                if(urlStr != null) {
                    XLog.i(TAG, "Querying content from UP cache for URL: ", UpClientUtil.trimParams(urlStr.toString()));
                }
                c.moveToFirst();
                String eTag = c.getString(c.getColumnIndexOrThrow(UpCacheSQLiteOpenHelper.KEY_ETAG));
                byte[] content =  c.getBlob(c.getColumnIndexOrThrow(UpCacheSQLiteOpenHelper.KEY_CONTENT));
                String contentType = c.getString(c.getColumnIndexOrThrow(UpCacheSQLiteOpenHelper.KEY_CONTENT_TYPE));

                ByteArrayBuffer baf = byteArrayBufferFromByteArray(content);
                // The cached body is reported with status 304 Not Modified, together with the
                // stored content type and ETag.
                return new UpResponse(HttpStatus.SC_NOT_MODIFIED, null, baf, contentType, eTag);
            }
        } catch (Exception e) {
            XLog.e(TAG, "Exception while reading from database", e);
        } finally {
            if (c != null) {
                c.close();
            }

        }
        return null;
    }

    /**
     * Synchronized lazy creation; ctx and uid matter only on the first call, so later callers get
     * the uid fixed by that call.
     */
    public static synchronized UpCache getInstance(Context ctx, String uid) {
        if(sInstance == null) {
            sInstance = new UpCache(ctx, uid);
        }
        return sInstance;
    }

    /**
     * Rejects a null key, response or ETag, since the etag column is NOT NULL. A new row is added
     * without checking for an existing one, so callers choose between insert and update.
     */
    public void insert(URL key, UpResponse response) {
        if (null == key) {
            XLog.e(TAG, "Skip cache -URL is null");
            return;
        } else if (null == response) {
            XLog.e(TAG, "Skip cache -UpResponse is null");
            return;
        } else if (null == response.mETag) {
            XLog.e(TAG, "Skip cache -eTag is null");
            return;
        }
        String bssidUri = mUid + key;
        String trimmedUrl = UpClientUtil.trimParams(key.toString());

        XLog.i(TAG, "Inserting data in UP cache for URL: ", trimmedUrl);
        XLog.i(TAG, "  Uid : ", mUid);
        XLog.i(TAG, "  Etag: ", response.mETag);
        XLog.i(TAG, "  Content: ", response.mContent);
        XLog.i(TAG, "  Content Type:", response.mContentType);

        ContentValues values = new ContentValues();
        values.put(UpCacheSQLiteOpenHelper.KEY_ETAG, response.mETag);
        values.put(UpCacheSQLiteOpenHelper.KEY_BSSID_URI, bssidUri);
        values.put(UpCacheSQLiteOpenHelper.KEY_CONTENT, response.mContent.toByteArray());
        values.put(UpCacheSQLiteOpenHelper.KEY_CONTENT_TYPE, response.mContentType);


        // Stays 0 when the database is unavailable, so no row id is logged.
        long rowId = 0;
        XLog.i(TAG, "Attempting insert");
        try {
            if (mDb != null) {
                rowId = mDb.insertOrThrow(UpCacheSQLiteOpenHelper.UP_CACHE_TABLE_NAME, null, values);
            }
            if (rowId > 0) {
                XLog.v(TAG, "Insert row ID: ", rowId);
            }

        } catch (SQLException e) {
            XLog.e(TAG, "The URI is unsupported, throwing an exception.", e);
            XLog.e(TAG, "The URI is unsupported", trimmedUrl);
            return;
        }
    }

    /**
     * Rewrites every row whose key equals uid plus URL. When no row matches, zero rows change and
     * nothing is inserted.
     */
    public void update(URL key, UpResponse response) {
        if (null == key) {
            XLog.e(TAG, "URL is null");
            return;
        } else if (null == response) {
            XLog.e(TAG, "UpResponse is null");
            return;
        } else if (null == response.mETag) {
            XLog.e(TAG, "Etag is null");
            return;
        }

        String bssidUri = mUid + key;

        XLog.i(TAG, "Updating data in UP cache for URL: ", UpClientUtil.trimParams(key.toString()));
        XLog.i(TAG, "  Uid : ", mUid);
        XLog.i(TAG, "  Etag: ", response.mETag);
        XLog.i(TAG, "  Content: ", response.mContent);
        XLog.i(TAG, "  Content Type:", response.mContentType);

        ContentValues values = new ContentValues();
        values.put(UpCacheSQLiteOpenHelper.KEY_ETAG, response.mETag);
        values.put(UpCacheSQLiteOpenHelper.KEY_BSSID_URI, bssidUri);
        values.put(UpCacheSQLiteOpenHelper.KEY_CONTENT, response.mContent.toByteArray());
        values.put(UpCacheSQLiteOpenHelper.KEY_CONTENT_TYPE, response.mContentType);

        XLog.i(TAG, "update()");
        try {
            if (mDb != null) {
                int numberRowsUpdated = mDb.update(UpCacheSQLiteOpenHelper.UP_CACHE_TABLE_NAME, values, SELECTION_BY_BSSID_URI,
                        new String[] { bssidUri });
                XLog.i(TAG, "Rows updated: ", numberRowsUpdated);
            }
        } catch (Exception e) {
            XLog.e(TAG, "Exception while updating database", e);
        }

    }

    /**
     * Copies the blob into a buffer sized to its exact length; a null blob, allowed by the schema,
     * yields a null buffer.
     */
    private static final ByteArrayBuffer byteArrayBufferFromByteArray(byte[] buff) {
        if (buff != null) {
            ByteArrayBuffer baf = new ByteArrayBuffer(buff.length);
            baf.append(buff, 0, buff.length);
            return baf;
        }
        return null;
    }

    /**
     * Owns the upcache.db file at schema version 1 and creates the single cache table.
     */
    private static class UpCacheSQLiteOpenHelper extends SQLiteOpenHelper {
        private final static String LOG_TAG = UpCacheSQLiteOpenHelper.class.getSimpleName();

        private static final String UP_CACHE_DATABASE_NAME = "upcache.db";
        private static final int DATABASE_VERSION = 1;
        static final String UP_CACHE_TABLE_NAME = "upCacheTable";

        static final String KEY_ETAG = "etag";
        static final String KEY_BSSID_URI = "bssiduri";
        static final String KEY_CONTENT = "content";
        static final String KEY_CONTENT_TYPE = "contenttype";

        /**
         * Key and ETag are required, while content and type may be null. The key column has no
         * UNIQUE constraint, so the schema allows several rows per key.
         */
        private static final String CREATE_TABLE = "CREATE TABLE " + UP_CACHE_TABLE_NAME + " (" + BaseColumns._ID
                + " INTEGER PRIMARY KEY, " + KEY_BSSID_URI + " TEXT " + "NOT NULL, " + KEY_ETAG + " TEXT " + "NOT NULL, "
                + KEY_CONTENT + " BLOB, " + KEY_CONTENT_TYPE + " TEXT);";

        private static final String DROP_TABLE_IF_EXISTS = "DROP TABLE IF EXISTS ";

        /*
         * @param context The Context within which to work, used to create the DB
         */
        private UpCacheSQLiteOpenHelper(Context context) {

            super(context, UP_CACHE_DATABASE_NAME, null, DATABASE_VERSION);
            XLog.i(LOG_TAG, "UpCacheSQLiteOpenHelper()");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            XLog.i(LOG_TAG, "onCreate()");
            if (db != null)
                db.execSQL(CREATE_TABLE);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            XLog.i(LOG_TAG, "onOpen()");
            super.onOpen(db);
        }

        /**
         * Any version change drops and recreates the table, discarding all cached responses.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            XLog.i(LOG_TAG, "onUpgrade()");
            if (db != null)
                db.execSQL(DROP_TABLE_IF_EXISTS + UP_CACHE_TABLE_NAME);
            onCreate(db);
        }
    }

}
