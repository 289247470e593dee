/*
 * Stores manually added printers in the SQLite table manual_device_info and converts between its
 * rows and ManualDeviceInfo objects. Every public operation first opens the database lazily, then
 * reads through the cached readable handle or writes through the cached writable one; close
 * releases both, and the next call reopens them. Text fields are encrypted with ManualDBUtil on
 * write. On read, each value is decrypted where possible and otherwise used as stored, so rows in
 * either form can be read.
 */
package com.sec.mobileprint.printservice.plugin.manualdevice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.sec.mobileprint.printservice.plugin.utils.ManualDBUtil;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class ManualDeviceDb extends SQLiteOpenHelper implements Closeable {
    private static final String DB_NAME = "manual_devices.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the old version on databases that
     * already exist.
     */
    private static final int CURRENT_DB_VERSION = 3;

    SQLiteDatabase mWritableDb;

    SQLiteDatabase mReadableDb;

    public ManualDeviceDb(Context context) {
        super(context, DB_NAME, null, CURRENT_DB_VERSION);
    }

    /**
     * Opens each handle only on first use, and both stay cached until close. An SQLiteException
     * thrown while opening reaches the caller.
     */
    private void lazyOpenDb() throws SQLiteException {
        if (mWritableDb == null) {
            mWritableDb = getWritableDatabase();
        }

        if (mReadableDb == null) {
            mReadableDb = getReadableDatabase();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ManualDeviceInfoTable.getCreateTableQuery());
    }

    /**
     * A version below 1 drops the table and recreates it. Otherwise each step above oldVersion
     * runs in order, so a version 1 database gets the version 2 query and then the version 3
     * queries, while a version 2 database gets only the version 3 queries.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 1) {
            db.execSQL(ManualDeviceInfoTable.getDropTableQuery());
            onCreate(db);
        } else {
            if (oldVersion < 2) {
                db.execSQL(ManualDeviceInfoTable.getUpgradeTableQueryVersion2());
            }

            if (oldVersion < 3) {
                for (String query : ManualDeviceInfoTable.getUpgradeTableQueriesVersion3()) {
                    db.execSQL(query);
                }
            }
        }
    }

    /**
     * Reads every row: the translator resolves the column indexes once and then converts the
     * current row on each step. An empty table gives an empty list, and try-with-resources closes
     * the cursor even when building a device throws.
     */
    public List<ManualDeviceInfo> getAll() throws SQLiteException {
        lazyOpenDb();
        try (Cursor cursor = mReadableDb.query("manual_device_info", null, null, null, null, null, null)) {
            ManualDeviceInfoTranslator translator = new ManualDeviceInfoTranslator(cursor);
            List<ManualDeviceInfo> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                result.add(translator.translate());
            }

            return result;
        }
    }

    /**
     * Checks whether another stored device (with an id other than the given one) already uses
     * the given friendly name, stored either plain or encrypted.
     *
     * @param friendlyName: the friendly name to look for.
     * @param currentDbIndex: id of the entry to exclude from the check.
     * @return true if another entry with this friendly name was found.
     * @throws SQLiteException
     */
    public boolean checkFriendlyNameDuplicated(String friendlyName,
                                               long currentDbIndex) throws SQLiteException {
        lazyOpenDb();

        // When encryption gives null, the plain name fills both arguments, so the query still
        // matches plain rows.
        String encryptedFriendlyName = ManualDBUtil.encrypt(friendlyName) != null ?
                ManualDBUtil.encrypt(friendlyName) : friendlyName;
        // Both forms are searched because reading falls back to raw text, so a stored value may be
        // in either form. Passing an id that no row has makes every row count.
        String selection = "(friendly_name=? OR friendly_name =? ) AND NOT id=?";

        String selectionArgs[] = new String[] {friendlyName, encryptedFriendlyName,
                Long.toString(currentDbIndex)};
        try (Cursor cursor = mReadableDb.query("manual_device_info", null,
                selection, selectionArgs, null, null, null)) {
            return (cursor.getCount() > 0);
        }
    }

    /**
     * Checks whether another stored device (with an id other than the given one) already uses
     * the given host address, stored either plain or encrypted.
     *
     * @param hostAddress: the host address to look for.
     * @param currentDbIndex: id of the entry to exclude from the check.
     * @return true if another entry with this host address was found.
     * @throws SQLiteException
     */
    public boolean checkHostAddressDuplicated(String hostAddress,
                                              long currentDbIndex) throws SQLiteException {
        lazyOpenDb();

        // Same plain-or-encrypted lookup as the friendly name check, applied to the address
        // column.
        String encryptedHostAddress = ManualDBUtil.encrypt(hostAddress)!= null ?
                ManualDBUtil.encrypt(hostAddress) : hostAddress;
        String selection = "(address=? OR address =? ) AND NOT id=?";

        String selectionArgs[] = new String[] {hostAddress, encryptedHostAddress,
                Long.toString(currentDbIndex)};
        try (Cursor cursor = mReadableDb.query("manual_device_info", null,
                selection, selectionArgs, null, null, null)) {
            return (cursor.getCount() > 0);
        }
    }

    /**
     * Inserts without the id column, so the new row's id does not come from the device. Insert
     * returns -1 on failure, which is turned into an SQLiteException.
     */
    public void add(ManualDeviceInfo device) throws SQLiteException {
        lazyOpenDb();

        ContentValues values = ManualDeviceInfoTranslator.translate(device, false);
        if (-1 == mWritableDb.insert("manual_device_info", null, values)) {
            throw new SQLiteException("Insert failed");
        }
    }

    /**
     * Writes every field, including the id, over the row with the device's id. Exactly one row
     * must change: a device whose id matches no row, for example one left at INVALID_ID, makes
     * update return 0, and this throws.
     */
    public void modify(ManualDeviceInfo device) throws SQLiteException {
        lazyOpenDb();

        ContentValues values = ManualDeviceInfoTranslator.translate(device, true);
        String[] args = new String[] { Long.toString(device.getId()) };
        if (1 != mWritableDb.update("manual_device_info", values, "id=?", args)) {
            throw new SQLiteException("Update failed");
        }
    }

    /**
     * Matches by id only; the other fields are not compared. A count other than one throws, so
     * deleting a row that is already gone fails.
     */
    public void delete(ManualDeviceInfo device) throws SQLiteException {
        lazyOpenDb();

        String[] args = new String[] { Long.toString(device.getId()) };
        if (1 != mWritableDb.delete("manual_device_info", "id=?", args)) {
            throw new SQLiteException("Delete failed");
        }
    }

    /**
     * Closes both cached handles and clears them, so any later operation reopens them through
     * lazyOpenDb.
     */
    @Override
    public void close() {
        if (mWritableDb != null) {
            mWritableDb.close();
            mWritableDb = null;
        }
        if (mReadableDb != null) {
            mReadableDb.close();
            mReadableDb = null;
        }
    }

    /**
     * Converts cursor rows and ContentValues to and from ManualDeviceInfo, handling the encryption
     * of each text column.
     */
    private static class ManualDeviceInfoTranslator {
        private final Cursor mCursor;
        private final int mIndexId;
        private final int mIndexModelName;
        private final int mIndexFriendlyName;
        private final int mIndexAddress;
        private final int mIndexHostName;
        private final int mIndexResolvedAddress;
        private final int mIndexType;
        private final int mIndexUuid;

        /**
         * Looks up every column index once for this cursor. getColumnIndexOrThrow throws
         * IllegalArgumentException if a column is missing.
         */
        public ManualDeviceInfoTranslator(Cursor cursor) throws IllegalArgumentException {
            mCursor = cursor;
            mIndexId = mCursor.getColumnIndexOrThrow("id");
            mIndexModelName = mCursor.getColumnIndexOrThrow("model_name");
            mIndexFriendlyName = mCursor.getColumnIndexOrThrow("friendly_name");
            mIndexAddress = mCursor.getColumnIndexOrThrow("address");
            mIndexHostName = mCursor.getColumnIndexOrThrow("hostname");
            mIndexResolvedAddress = mCursor.getColumnIndexOrThrow("resolved_address");
            mIndexType = mCursor.getColumnIndexOrThrow("type");
            mIndexUuid = mCursor.getColumnIndexOrThrow("uuid");
        }

        /**
         * Reads the row the cursor is on. Each text column is decrypted, and a null result means
         * the raw stored text is used instead; a null uuid column becomes an empty string. build
         * throws IllegalArgumentException if the row lacks a host address, model name, resolved
         * address or type.
         */
        public ManualDeviceInfo translate() {
            String mUuid = mCursor.getString(mIndexUuid) == null ? "" :
                    ManualDBUtil.decrypt(mCursor.getString(mIndexUuid)) != null ?
                            ManualDBUtil.decrypt(mCursor.getString(mIndexUuid)) : mCursor.getString(mIndexUuid);
            String mHostAddress = ManualDBUtil.decrypt(mCursor.getString(mIndexAddress));
            String mHostName = ManualDBUtil.decrypt(mCursor.getString(mIndexHostName));
            String mResolvedAddress = ManualDBUtil.decrypt(mCursor.getString(mIndexResolvedAddress));
            String mFriendlyName = ManualDBUtil.decrypt(mCursor.getString(mIndexFriendlyName));
            String mModelName = ManualDBUtil.decrypt(mCursor.getString(mIndexModelName));

            ManualDeviceInfo.Builder newDevice =  new ManualDeviceInfo.Builder()
                    .setId(mCursor.getLong(mIndexId))
                    .setHostAddress(mHostAddress == null ? mCursor.getString(mIndexAddress): mHostAddress)
                    .setHostName(mHostName == null ? mCursor.getString(mIndexHostName): mHostName)
                    .setResolvedAddress(mResolvedAddress == null ?
                            mCursor.getString(mIndexResolvedAddress): mResolvedAddress)
                    .setDeviceFriendlyName(mFriendlyName == null ?
                            mCursor.getString(mIndexFriendlyName): mFriendlyName)
                    .setModelName(mModelName == null ? mCursor.getString(mIndexModelName): mModelName)
                    .setType(mCursor.getInt(mIndexType))
                    .setUuid(mUuid);

            return newDevice.build();
        }

        /**
         * Encrypts every text field, while the type is stored as a plain integer. In this class
         * copyId is true for modify, which matches and rewrites the row by id, and false for add.
         */
        public static ContentValues translate(ManualDeviceInfo device, boolean copyId) {
            ContentValues values = new ContentValues();
            if (copyId) {
                values.put("id", device.getId());
            }
            values.put("address", ManualDBUtil.encrypt(device.getHostAddress()));
            values.put("hostname", ManualDBUtil.encrypt(device.getHostName()));
            values.put("resolved_address", ManualDBUtil.encrypt(device.getResolvedAddress()));
            values.put("friendly_name", ManualDBUtil.encrypt(device.getDeviceFriendlyName()));
            values.put("model_name", ManualDBUtil.encrypt(device.getModelName()));
            values.put("type", device.getType());
            values.put("uuid", ManualDBUtil.encrypt(device.getUuid()));

            return values;
        }
    }
}
