/*
 * Answers printer questions from other processes through the binder that onBind returns. Each call
 * in mBinder turns the DeviceInfo into a printer device with openDevice. It then reads that
 * device's capabilities or status and maps the answer to 1/0 or to a list of names. openDevice
 * gives null for a null info, a device that is not on the network, or one with no host. getCaps
 * also gives null, after logging, when getCapabilities throws DMException. No state is kept
 * between calls: every question opens a new device.
 */
package com.sec.print.mobileprint.dm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sec.print.mobileprint.dm.api.DMEmulation;
import com.sec.print.mobileprint.dm.api.DMMediaSize;
import com.sec.print.mobileprint.dm.api.DMMediaType;
import com.sec.print.mobileprint.dm.api.DMNetworkDeviceInfo;
import com.sec.print.mobileprint.dm.exceptions.DMException;

import java.util.ArrayList;
import java.util.List;

/**
 * The device manager service: answers questions about a device by asking the device itself over
 * the network (see DMPrinterDevice). A USB device, or a device that does not answer, gets the
 * "no" answers (0, empty lists).
 */
public class DeviceManagerService extends Service {
    private static final String TAG = "DeviceManagerService";

    private final IDeviceManagerService.Stub mBinder = new IDeviceManagerService.Stub() {
        @Override
        public int isSupportedPrinter(DeviceInfo info) {
            DMPrinterCaps caps = getCaps(info);
            // A device that answers with capabilities but an empty emulation list still counts as
            // unsupported and gives 0.
            return caps != null && !caps.getEmulation().isEmpty() ? 1 : 0;
        }

        @Override
        public List<String> getLanguages(DeviceInfo info) {
            // The list is created before the lookup, so a device without capabilities gets an
            // empty list, not null, and the binder reply always carries a list.
            ArrayList<String> result = new ArrayList<String>();
            DMPrinterCaps caps = getCaps(info);
            if (caps != null) {
                for (DMEmulation emulation : caps.getEmulation()) {
                    result.add(emulation.getName());
                }
            }
            return result;
        }

        @Override
        public List<String> getMediaTypes(DeviceInfo info) {
            ArrayList<String> result = new ArrayList<String>();
            DMPrinterCaps caps = getCaps(info);
            if (caps != null) {
                for (DMMediaType mediaType : caps.getMediaTypes()) {
                    result.add(mediaType.getName());
                }
            }
            return result;
        }

        @Override
        public List<MediaSizeInfo> getMediaSizes(DeviceInfo info) {
            ArrayList<MediaSizeInfo> result = new ArrayList<MediaSizeInfo>();
            DMPrinterCaps caps = getCaps(info);
            if (caps != null) {
                for (DMMediaSize mediaSize : caps.getMediaSizes()) {
                    // Each DMMediaSize is copied into a MediaSizeInfo because the reply is written
                    // with writeTypedList, which needs Parcelable objects, and DMMediaSize is only
                    // Serializable.
                    result.add(new MediaSizeInfo(mediaSize.getName(), mediaSize.getWidth(), mediaSize.getHeight()));
                }
            }
            return result;
        }

        @Override
        public int isPrinterColorModel(DeviceInfo info) {
            DMPrinterCaps caps = getCaps(info);
            return caps != null && caps.getColor() ? 1 : 0;
        }

        @Override
        public int isSupportDuplex(DeviceInfo info) {
            DMPrinterCaps caps = getCaps(info);
            return caps != null && caps.getDuplex() ? 1 : 0;
        }

        @Override
        public int isPrinterAlive(DeviceInfo info) {
            // Only the status is needed here, so the device is opened directly rather than through
            // getCaps.
            DMPrinterDevice device = openDevice(info);
            if (device == null) {
                return 0;
            }
            try {
                // Any status other than STATUS_ERROR counts as alive; a DMException from getStatus
                // counts as not alive.
                return device.getStatus().getStatus() != DMPrinterStatus.STATUS_ERROR ? 1 : 0;
            } catch (DMException e) {
                DMLog.w(TAG, "no status from " + info, e);
                return 0;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private static DMPrinterDevice openDevice(DeviceInfo info) {
        // For example, a DeviceInfo for a USB device, or one with a null host, gives null here, so
        // every binder method answers 0 or an empty list for it.
        if (info == null || !info.isNetworkDevice() || info.getHost() == null) {
            return null;
        }
        // A new DMNetworkDeviceInfo and device are made on each call; nothing is cached, so each
        // answer comes from a fresh request.
        return new DMNetworkDeviceInfo(info.getHost()).openPrinterDevice();
    }

    private static DMPrinterCaps getCaps(DeviceInfo info) {
        DMPrinterDevice device = openDevice(info);
        if (device == null) {
            return null;
        }
        try {
            // DMException is unchecked, so it is caught here to turn a failed request into the
            // null that the callers map to 0 or an empty list.
            return device.getCapabilities();
        } catch (DMException e) {
            DMLog.w(TAG, "no capabilities from " + info, e);
            return null;
        }
    }
}
