/*
 * Process-wide holder of the UsbManager and the application context. SUSB sets it up, and
 * SAndroidUSBDevicePort uses it to find, authorize and open devices. Being initialized means only
 * that the UsbManager reference is non-null. Permission requests turn the system's asynchronous
 * answer into a blocking call: the caller waits on a lock until a broadcast receiver records the
 * granted device, or null, and wakes it.
 */
package com.sec.print.sf.usbsdk;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.util.HashMap;

final class SUSBMngr {

    private UsbManager usbManager;

    private Context parentContext;

    /**
     * The monitor that the permission requester waits on and that the broadcast receiver notifies.
     */
    private volatile Object lock = new Object();
    /**
     * The last device the user granted access to. It is null after a denial, at the start of a new
     * request or after deinitialize. A matching device skips the permission dialog.
     */
    private UsbDevice tmpDevice;
    private PendingIntent permissionIntent;

    private final BroadcastReceiver m_USBReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            // Only the permission action is handled. The granted flag defaults to false, so an
            // answer without it counts as a denial.
            if ("com.sec.print.sf.usbsdk.USB_PERMISSION".equals(action)) {
                synchronized (lock) {
                    final UsbDevice usbDevice = intent.<UsbDevice>getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        SUSBLogger.logDebug("SUSBMngr::BroadcastReceiver: permission granted for device " + usbDevice);
                        tmpDevice = usbDevice;
                    }
                    else {
                        tmpDevice = null;
                    }
                    // Wakes the thread blocked in requestPermissionForDevice, which resumes once
                    // this block releases the lock.
                    lock.notifyAll();
                }
            }
        }
    };

    static volatile SUSBMngr instance = null;

    private SUSBMngr() { }

    /**
     * Double-checked locking: the volatile field lets the first null check skip the class lock
     * once the instance exists.
     */
    static SUSBMngr instance() {
        if(instance ==null) {
            synchronized(SUSBMngr.class) {
                if(instance == null) {
                    instance = new SUSBMngr();
                }
            }
        }

        return instance;
    }

    /**
     * Returns true only when the USB system service is obtained. A null service leaves usbManager
     * null, so isInited reports false.
     */
    boolean initialize(final Context parentContext_) {
        try {
            usbManager = (UsbManager) parentContext_.getSystemService(Context.USB_SERVICE);
            if (usbManager == null) {
                SUSBLogger.logDebug("SUSBMngr::initialize: Cannot create USB Manager");
                return false;
            } else {
                parentContext = parentContext_;
                SUSBLogger.logDebug("SUSBMngr::initialize: SUCCESS: creating USB Manager");
                return true;
            }

        }
        catch(RuntimeException re) {
            SUSBLogger.logError("SUSBMngr::initialize: RuntimeException was thrown: " + re.getMessage());
        }

        return false;
    }

    void deinitialize() {
        parentContext = null;
        permissionIntent = null;
        tmpDevice = null;
        usbManager = null;
    }

    boolean isInited() {
        return usbManager != null;
    }

    UsbManager usbManager() {
        return usbManager;
    }

    UsbDevice findDevice(int vid, int pid) {
        if (!isInited()) {
            return null;
        }
        SUSBLogger.logDebug("SUSBMngr::findDevice: Enumerate device for vid=" + vid + " pid=" + pid);

        try {
            // HashMap iteration order is not specified, so when several devices share a vendor and
            // product ID, which one is returned is not fixed.
            HashMap<String, UsbDevice> usbDeviceList = usbManager.getDeviceList();

            SUSBLogger.logDebug("SUSBMngr::findDevice: Enumerate device: " + usbDeviceList);

            for (UsbDevice device : usbDeviceList.values()) {
                SUSBLogger.logDebug("SUSBMngr::findDevice: Enumerate device: " + device);
                if (device.getVendorId() == vid && device.getProductId() == pid) {
                    SUSBLogger.logDebug("SUSBMngr::findDevice: Found device with pid vid: " + device);
                    return device;
                }
            }
        }
        catch(RuntimeException re) {
            SUSBLogger.logError("SUSBMngr::findDevice: RuntimeException was thrown: " + re.getMessage());
        }
        SUSBLogger.logDebug("SUSBMngr::findDevice: device with pid vid was not found");
        return null;
    }

    UsbDeviceConnection openDevice(final UsbDevice u) {
        if(!isInited()) {
            SUSBLogger.logError("SUSBMngr::openDevice: usbManager is not inited");
            return null;
        }
        // UsbManager.openDevice returns null when the device cannot be opened, and open treats
        // that as an access error.
        return usbManager.openDevice(u);
    }

    /**
     * Request permission for USB port and wait until the user answers
     *
     * @param u USB device, which is required to ask permission for
     * @return true/false
     */
    synchronized boolean requestPermissionForDevice(final UsbDevice u) {
        SUSBLogger.logDebug("SUSBMngr::requestPermissionForDevice: Request permission for device" + u);

        if (!isInited()) {
            SUSBLogger.logError("SUSBMngr::requestPermissionForDevice: usbManager is not inited");
            return false;
        }


        if (u == null) {
            return false;
        }

        // The device granted most recently returns true at once, without asking the user again.
        if (u.equals(tmpDevice)) {
            return true;
        }

        synchronized (lock) {
            // Cleared first, so that an interrupt or exception before any answer arrives makes the
            // result false.
            tmpDevice = null;
            try {

                //PendingIntent is a token which helps to have permission executing the upcoming intent
                permissionIntent = PendingIntent.getBroadcast(parentContext, 0, new Intent("com.sec.print.sf.usbsdk.USB_PERMISSION").setPackage(parentContext.getPackageName()), PendingIntent.FLAG_MUTABLE);

                // The PendingIntent above is mutable and limited to this package, so the system
                // can add the device and the grant result as extras. This filter matches the same
                // action so the receiver gets them.
                final IntentFilter filter = new IntentFilter("com.sec.print.sf.usbsdk.USB_PERMISSION");
                //receives the user's answer to the permission request
                parentContext.registerReceiver(m_USBReceiver, filter);

                //ask the user to grant access to the USB device
                usbManager.requestPermission(u, permissionIntent);


                // wait releases the lock so the receiver can enter and record the answer. There is
                // no timeout, so the thread stays blocked until the receiver notifies it or it is
                // interrupted.
                lock.wait();
            }
            catch(final InterruptedException ie) {
                SUSBLogger.logError("SUSBMngr::requestPermissionForDevice: InterruptException was thrown: " + ie.getMessage());
            }
            catch(final RuntimeException re) {
                SUSBLogger.logError("SUSBMngr::requestPermissionForDevice: RuntimeException was thrown: " + re.getMessage());
            }
            finally {
                // The receiver is unregistered on every path, so each request registers it again.
                parentContext.unregisterReceiver(m_USBReceiver);
                permissionIntent = null;

            }

        }

        // True only if the receiver stored a granted device during this request.
        return tmpDevice != null;
    }
}
