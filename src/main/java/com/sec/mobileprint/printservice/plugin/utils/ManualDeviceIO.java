/*
 * Saves a list of ManualDeviceInfo objects to one file in the app's cache directory with Java
 * object serialization, and reads it back. The file holds an int count followed by that many
 * serialized objects, so the write order in saveManualDeviceInfo and the read order in
 * loadManualDeviceInfo must stay in step. Any failure in either method reaches the caller as an
 * IOException.
 */
package com.sec.mobileprint.printservice.plugin.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class ManualDeviceIO {

    private static final String FILENAME = "manualdeviceinfo";

    private Context mContext;

    public ManualDeviceIO(Context context) {
        mContext = context;
    }

    /**
     * Fills a new list in file order. A missing file, a truncated stream, a class mismatch or any
     * other exception is wrapped in an IOException; it never yields an empty list.
     */
    public ArrayList<ManualDeviceInfo> loadManualDeviceInfo() throws IOException {
        ArrayList<ManualDeviceInfo> deviceList = new ArrayList<ManualDeviceInfo>();

        try {
            File file = new File(mContext.getCacheDir(), FILENAME);
            FileInputStream fis = new FileInputStream(file);
            try {
                ObjectInput ois = new ObjectInputStream(fis);
                try {
                    // The count written by saveManualDeviceInfo says how many objects follow, and
                    // reading past it would hit end of stream.
                    int count = ois.readInt();
                    for (int i = 0; i < count; i++) {
                        ManualDeviceInfo devinfo = (ManualDeviceInfo) ois.readObject();
                        deviceList.add(devinfo);
                    }
                } finally {
                    ois.close();
                }
            } finally {
                fis.close();
            }
        } catch (Exception ex) {
            throw new IOException("Can't read manual devices database", ex);
        }

        return deviceList;
    }

    /**
     * Opening a FileOutputStream truncates the file, so the given list replaces whatever was
     * stored. A null list fails inside the try and is rethrown as an IOException.
     */
    public void saveManualDeviceInfo(ArrayList<ManualDeviceInfo> deviceList) throws IOException {
        try {
            File file = new File(mContext.getCacheDir(), FILENAME);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                ObjectOutput oos = new ObjectOutputStream(fos);
                try {
                    oos.writeInt(deviceList.size());
                    for (ManualDeviceInfo dev : deviceList) {
                        oos.writeObject(dev);
                    }
                } finally {
                    oos.flush();
                    oos.close();
                }
            } finally {
                fos.flush();
                fos.close();
            }
        } catch (Exception ex) {
            throw new IOException("Can't write manual devices database", ex);
        }
    }

}
