/*
 * Turns a user-entered printer address into a ManualDeviceInfo by first querying it as a Samsung
 * device and, if that answer fails the name check, as a Calnolin printer. discoverManually takes
 * the single permit of a semaphore up front, starts the asynchronous query, then blocks on a
 * second acquire until whichever callback ends the chain releases the permit. The result travels
 * back through a one-element array shared with the anonymous callbacks. For a Samsung device
 * entered as a hostname, an extra background thread resolves the address before that release.
 */
package com.sec.mobileprint.printservice.plugin;

import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.print.DeviceInfoWithCaps;
import com.sec.mobileprint.core.print.OnDeviceDiscovery;
import com.sec.mobileprint.core.print.SamsungDeviceCapability;
import com.sec.mobileprint.printservice.plugin.utils.Log;
import com.sec.mobileprint.printservice.plugin.utils.ManualDeviceInfo;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Semaphore;

import org.calnolin.printlibrary.CalnolinDiscovery;
import org.calnolin.printlibrary.CalnolinJobOptions;
import org.calnolin.printlibrary.CalnolinPrinterInfo;

/**
 * Finds out whether a user-entered address is a Samsung or a Calnolin printer and builds the
 * matching ManualDeviceInfo.
 */
public class ManualDeviceDiscovery {
    
    private static final String TAG = "ManualDeviceDiscovery";

    /**
     * Callback pair for resolveHostnameAsync; a lookup that ends in UnknownHostException calls
     * onResolveFailed, a successful one calls onResolved.
     */
    private interface IResolveListener {
        public void onResolved(String resolvedAddress);
        public void onResolveFailed();
    }

    public ManualDeviceDiscovery() {
    }

    /**
     * Accepts only a non-null device whose name is non-empty and contains "samsung" in any letter
     * case, so "SAMSUNG M2070" passes while a null or empty name fails.
     */
    private boolean isSamsungDeviceInfoCorrect(DeviceInfoWithCaps deviceInfo) {
        return (deviceInfo != null) &&
               (deviceInfo.getDeviceName() != null) &&
               (deviceInfo.getDeviceName().length() > 0) &&
               (deviceInfo.getDeviceName().toLowerCase().contains("samsung"));
    }

    /**
     * The lookup runs on a new thread, so the listener methods are called on that thread, not on
     * the caller's.
     */
    private void resolveHostnameAsync(final String hostname, final IResolveListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress address = InetAddress.getByName(hostname);
                    listener.onResolved(address.getHostAddress());
                } catch (UnknownHostException ex) {
                    listener.onResolveFailed();
                }
            }
        }).start();
    }

    /**
     * Blocks the caller until one of the callbacks releases the semaphore. Returns null when the
     * device is neither an accepted Samsung device nor a supported Calnolin printer.
     */
    public ManualDeviceInfo discoverManually(final String address, final String friendlyName) {
        Log.i(TAG, "Starting manual printer discovery: " + address);
        // One permit only: taking it here makes the later acquire wait until some callback calls
        // release.
        final Semaphore mutex = new Semaphore(1);
        // One-element array so the anonymous callbacks can write the result; it stays null unless
        // an accepted device is found.
        final ManualDeviceInfo[] result = new ManualDeviceInfo[1];

        try {
            // If this acquire is interrupted, no permit is taken, and the second acquire below can
            // then return at once.
            mutex.acquire();
        } catch (InterruptedException e) {
            Log.printStackTrace(e);
        }

        Log.i(TAG, "Requesting Samsung capabilities");
        SamsungDeviceCapability capability = new SamsungDeviceCapability(
                App.context,
                address,
                new OnDeviceDiscovery() {
            @Override
            public void onDeviceDiscoveredOrUpdated(
                    final DeviceInfoWithCaps deviceInfo,
                    int calledFrom) {
                Log.i(TAG, "Found device");
                if (isSamsungDeviceInfoCorrect(deviceInfo)) {
                    Log.i(TAG, "Device is correct Samsung device: " + deviceInfo.getDeviceName());
                    ManualDeviceInfo info = new ManualDeviceInfo();
                    info.setDeviceFriendlyName(friendlyName);
                    info.setHostAddress(address);
                    info.setModelName(deviceInfo.getDeviceName());
                    // Type 1 is set only on this Samsung path.
                    info.setType(1);
                    result[0] = info;

                    // A numeric address is used as the resolved address directly; any other text
                    // goes through the background lookup first.
                    boolean isHostname = !PluginUtils.isIPAddress(address);
                    if (isHostname) {
                        Log.i(TAG, "Resolving hostname: " + deviceInfo.getDeviceName());
                        // Looks up the IP address reported in the device info, not the entered
                        // text, and the permit is released from the lookup thread.
                        resolveHostnameAsync(deviceInfo.getDeviceIpAddress(), new IResolveListener() {
                            @Override
                            public void onResolved(String resolvedAddress) {
                                Log.i(TAG, "Hostname resolved: " + resolvedAddress);
                                result[0].setResolvedAddress(resolvedAddress);
                                mutex.release();
                            }

                            @Override
                            public void onResolveFailed() {
                                Log.i(TAG, "Hostname not resolved, using as is");
                                // Falling back to the entered address means the resolved address
                                // is set on every Samsung outcome.
                                result[0].setResolvedAddress(address);
                                mutex.release();
                            }
                        });
                    } else {
                        result[0].setResolvedAddress(address);
                        mutex.release();
                    }
                } else {
                    // Any device that fails the Samsung name check falls back to a Calnolin query.
                    Log.i(TAG, "Failed, trying Calnolin capabilities");
                    CalnolinDiscovery.requestPrinterInfo(App.context, address, new CalnolinDiscovery.PrinterInfoListener() {
                        @Override
                        public void onPrinterInfoAvailable(CalnolinPrinterInfo printerInfo,
                                                           CalnolinJobOptions jobOptions) {
                            Log.i(TAG, "Found Calnolin device: " + printerInfo.toString());
                            // An unsupported printer leaves result null but still releases the
                            // permit, so discoverManually returns null.
                            if (printerInfo.isSupported()) {
                                Log.i(TAG, "Device supported");
                                ManualDeviceInfo info = new ManualDeviceInfo();
                                // Type 2 is set only on this Calnolin path.
                                info.setType(2);
                                info.setDeviceFriendlyName(friendlyName);
                                info.setModelName(printerInfo.getModelName());
                                info.setHostAddress(address);
                                // Here the resolved address comes from the Calnolin printer info
                                // rather than a local lookup.
                                info.setResolvedAddress(printerInfo.getAddress());
                                result[0] = info;
                            }
                            mutex.release();
                        }

                        @Override
                        public void onPrinterInfoUnavailable() {
                            Log.i(TAG, "Can't get Calnolin capabilities");
                            mutex.release();
                        }
                    });
                }
            }
        });
        // Starts the query; its callback arrives asynchronously, and every branch above ends by
        // releasing the permit.
        capability.startDeviceManagerConnector();

        try {
            // Blocks until a callback releases the permit; if interrupted, it logs and returns
            // whatever result holds at that moment, possibly null.
            mutex.acquire();
        } catch (InterruptedException e) {
            Log.printStackTrace(e);
        }

        Log.i(TAG, "End manual printer discovery, result: " + ((result[0] == null) ? "none" : result[0].toString()));
        return result[0];
    }

}
