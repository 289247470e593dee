/*
 * Keeps the manually added printers as a single shared list that is loaded once through
 * ManualDeviceIO, written back after every change and announced to registered observers. Calls to
 * add and modify first check the candidate's friendly name and host address against the stored
 * entries, and a clash throws DuplicateDeviceException before anything is changed. The read-only
 * list view, the friendly-name lookup by resolved address and each mutation all read the same
 * mDevices field.
 */
package com.sec.mobileprint.printservice.plugin;

import android.content.Context;
import android.database.DataSetObservable;
import android.text.TextUtils;

import com.sec.mobileprint.printservice.plugin.utils.Log;
import com.sec.mobileprint.printservice.plugin.utils.ManualDeviceIO;
import com.sec.mobileprint.printservice.plugin.utils.ManualDeviceInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ManualDeviceList extends DataSetObservable {

    /**
     * Carries which field clashed and the stored value it clashed with, so callers can report it.
     */
    public static class DuplicateDeviceException extends Exception {
        public static final int DUPLICATED_HOST = 1;
        public static final int DUPLICATED_NAME = 2;

        private int mDuplicatedField;
        private String mDuplicatedValue;

        public DuplicateDeviceException(int duplicatedField, String duplicatedValue) {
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
            // Any field code other than DUPLICATED_HOST is printed as "name".
            return "Device with " + (mDuplicatedField == DUPLICATED_HOST ? "host" : "name") + " " + mDuplicatedValue + " already exist";
        }
    }

    private static ManualDeviceList sInstance;

    private ArrayList<ManualDeviceInfo> mDevices = new ArrayList<>();
    private ManualDeviceIO mManualDeviceIo;

    /**
     * Creates the instance lazily on first call; later calls ignore ctx and return the same
     * object.
     */
    public static ManualDeviceList getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new ManualDeviceList(ctx);
        }
        return sInstance;
    }

    private ManualDeviceList(Context ctx) {
        mManualDeviceIo = new ManualDeviceIO(ctx);
        loadManualPrintersData();
    }

    /**
     * If loading throws IOException, the error is logged and mDevices stays the empty list it was
     * initialised with.
     */
    private void loadManualPrintersData() {
        try {
            mDevices = mManualDeviceIo.loadManualDeviceInfo();
        } catch (IOException e) {
            Log.printStackTrace(e);
        }
    }

    private void saveManualPrintersData() {
        try {
            mManualDeviceIo.saveManualDeviceInfo(mDevices);
        } catch (IOException e) {
            Log.printStackTrace(e);
        }
    }

    /**
     * The view is backed by the current list, so it shows later add and remove calls, but after
     * modify replaces mDevices an earlier view still shows the old list.
     */
    public List<ManualDeviceInfo> getDevices() {
        return Collections.unmodifiableList(mDevices);
    }

    /**
     * The duplicate check runs first, so a rejected device is neither added, saved nor announced.
     */
    public void add(ManualDeviceInfo devInfo) throws DuplicateDeviceException {
        checkDuplicateInList(devInfo);
        mDevices.add(devInfo);
        saveManualPrintersData();
        notifyChanged();
    }

    /**
     * Only the first entry whose name and host both match is removed; saving and notifying happen
     * even when nothing matched.
     */
    public void remove(ManualDeviceInfo devInfo) {
        for (int i = 0; i < mDevices.size(); i++) {
            if (isSameDevices(mDevices.get(i), devInfo)) {
                mDevices.remove(i);
                break;
            }
        }
        saveManualPrintersData();
        notifyChanged();
    }

    /**
     * The replacement is built in a separate list, so a DuplicateDeviceException leaves mDevices
     * untouched; entries equal to oldInfo skip the check, letting an edit keep its own name or
     * host.
     */
    public void modify(ManualDeviceInfo oldInfo, ManualDeviceInfo newInfo) throws DuplicateDeviceException {
        final ArrayList<ManualDeviceInfo> newDeviceList = new ArrayList<>();
        for (final ManualDeviceInfo devInfo : mDevices) {
            if (devInfo.equals(oldInfo)) {
                newDeviceList.add(new ManualDeviceInfo(newInfo));
            } else {
                checkDuplicateDevices(devInfo, newInfo);
                newDeviceList.add(devInfo);
            }
        }
        mDevices = newDeviceList;
        saveManualPrintersData();
        notifyChanged();
    }

    private void checkDuplicateInList(ManualDeviceInfo devInfo) throws DuplicateDeviceException {
        for (final ManualDeviceInfo curInfo : mDevices) {
            checkDuplicateDevices(curInfo, devInfo);
        }
    }

    /**
     * Returns the first match, or an empty string when no device has that resolved address.
     */
    public String getManualDeviceFriendlyNameFromIP(String ip) {
        for (ManualDeviceInfo devInfo : mDevices) {
            if (TextUtils.equals(devInfo.getResolvedAddress(), ip)) {
                return devInfo.getDeviceFriendlyName();
            }
        }
        return "";
    }

    private boolean isSameDevices(ManualDeviceInfo info1, ManualDeviceInfo info2) {
        return TextUtils.equals(info1.getDeviceFriendlyName(), info2.getDeviceFriendlyName()) &&
                TextUtils.equals(info1.getHostAddress(), info2.getHostAddress());
    }

    /**
     * Name is tested before host, so if both match, e.g. same name and same address,
     * DUPLICATED_NAME is reported.
     */
    private void checkDuplicateDevices(ManualDeviceInfo info1, ManualDeviceInfo info2) throws DuplicateDeviceException {
        if (TextUtils.equals(info1.getDeviceFriendlyName(), info2.getDeviceFriendlyName())) {
            throw new DuplicateDeviceException(DuplicateDeviceException.DUPLICATED_NAME, info1.getDeviceFriendlyName());
        }
        if (TextUtils.equals(info1.getHostAddress(), info2.getHostAddress())) {
            throw new DuplicateDeviceException(DuplicateDeviceException.DUPLICATED_HOST, info1.getHostAddress());
        }
    }
}
