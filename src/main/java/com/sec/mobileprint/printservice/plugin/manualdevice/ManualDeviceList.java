/*
 * Keeps an in-memory list of manually added printers, backed by ManualDeviceDb and shared through
 * a lazily created instance. Each add, modify or remove writes to the database, reloads the whole
 * list and then calls notifyChanged so DataSetObservable observers refresh. SQLite errors reach
 * callers as IOException; add and modify first reject a friendly name or host address already
 * taken. close() closes the database and clears the shared instance, so the next getInstance
 * builds a fresh one.
 */
package com.sec.mobileprint.printservice.plugin.manualdevice;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.sqlite.SQLiteException;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class ManualDeviceList extends DataSetObservable implements Closeable {

    /**
     * Created by getInstance and reset to null by close.
     */
    static ManualDeviceList sInstance;

    ManualDeviceDb mManualDeviceDb;

    /**
     * Replaced by a new list on every reload; stays empty if the first load fails.
     */
    List<ManualDeviceInfo> mDevices = new ArrayList<ManualDeviceInfo>();

    public static ManualDeviceList getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ManualDeviceList(context);
        }
        return sInstance;
    }

    /**
     * A failed initial load is only logged, so the instance still exists with an empty list.
     */
    private ManualDeviceList(Context context) {
        mManualDeviceDb = new ManualDeviceDb(context);
        try {
            loadManualPrintersData();
        } catch (IOException e) {
            Timber.e(e, "Can't load entries from DB");
        }
    }

    private void loadManualPrintersData() throws IOException {
        try {
            mDevices = mManualDeviceDb.getAll();
        } catch (SQLiteException e) {
            throw new IOException(e);
        }
    }

    public List<ManualDeviceInfo> getDevices() {
        // Read-only view of the current list object; since reloads swap in a new list, a view
        // obtained earlier keeps showing the old contents.
        return Collections.unmodifiableList(this.mDevices);
    }

    public void add(ManualDeviceInfo deviceInfo) throws DuplicateDeviceException, IOException {
        Timber.d("add(%s)", deviceInfo);
        try {
            // The check runs before the write, so a DuplicateDeviceException leaves the database,
            // list and observers untouched.
            checkDuplicated(deviceInfo);
            mManualDeviceDb.add(deviceInfo);
            loadManualPrintersData();
            notifyChanged();
        } catch (SQLiteException e) {
            throw new IOException(e);
        }
    }

    public void remove(ManualDeviceInfo deviceInfo) throws IOException {
        Timber.d("remove(%s)", deviceInfo);
        try {
            mManualDeviceDb.delete(deviceInfo);
            loadManualPrintersData();
            notifyChanged();
        } catch (SQLiteException e) {
            throw new IOException(e);
        }
    }

    public void modify(ManualDeviceInfo deviceInfo) throws DuplicateDeviceException, IOException {
        Timber.d("modify(%s)", deviceInfo);
        try {
            checkDuplicated(deviceInfo);
            mManualDeviceDb.modify(deviceInfo);
            loadManualPrintersData();
            notifyChanged();
        } catch (SQLiteException e) {
            throw new IOException(e);
        }
    }

    /**
     * The name is checked before the host, so when both clash the exception reports
     * DUPLICATED_NAME.
     */
    private void checkDuplicated(ManualDeviceInfo newDevice) throws DuplicateDeviceException {
        if (mManualDeviceDb.checkFriendlyNameDuplicated(newDevice.getDeviceFriendlyName(),
                newDevice.getId()))
            throw new DuplicateDeviceException(DuplicateDeviceException.DUPLICATED_NAME,
                    newDevice.getDeviceFriendlyName());
        if (mManualDeviceDb.checkHostAddressDuplicated(newDevice.getHostAddress(),
                newDevice.getId()))
            throw new DuplicateDeviceException(DuplicateDeviceException.DUPLICATED_HOST,
                    newDevice.getHostAddress());

    }

    @Override
    public void close() throws IOException {
        // The null guard means a second close does not touch the database again, while sInstance
        // is cleared on every call.
        if (mManualDeviceDb != null) {
            mManualDeviceDb.close();
            mManualDeviceDb = null;
        }
        sInstance = null;
    }

    /**
     * Reports which field clashed, DUPLICATED_HOST or DUPLICATED_NAME, and the clashing value.
     */
    public static class DuplicateDeviceException extends Exception {

        public static final int DUPLICATED_HOST = 1;

        public static final int DUPLICATED_NAME = 2;

        private int mDuplicatedField;

        private String mDuplicatedValue;

        public DuplicateDeviceException(int duplicatedField,
                String duplicatedValue) {
            mDuplicatedField = duplicatedField;
            mDuplicatedValue = duplicatedValue;
        }

        public int getDuplicatedField() {
            return mDuplicatedField;
        }

        public String getDuplicatedValue() {
            return mDuplicatedValue;
        }

        @Override
        public String toString() {
            // Any field other than DUPLICATED_HOST prints as "name", e.g. field 2 with value
            // "Office" gives "Device with name Office already exist".
            return "Device with " + (mDuplicatedField == DUPLICATED_HOST ? "host" : "name") + " " + mDuplicatedValue + " already exist";
        }
    }
}
