/*
 * Binds to the device manager service and, once it connects, keeps its binder interface, takes a
 * reference-counted Wi-Fi multicast lock and tells each registered listener that the connector has
 * started. Callers add listeners and then call InitializeDiscovery; releaseService unbinds and
 * releases the lock. The listener list, the service interface and the lock are shared between the
 * public methods and the inner connection callbacks.
 */
package com.sec.mobileprint.core.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.sec.print.mobileprint.dm.DeviceManagerService;
import com.sec.print.mobileprint.dm.IDeviceManagerService;

import java.util.ArrayList;

import timber.log.Timber;

public class DeviceManagerConnector {
    private ArrayList<IDeviceManagerConnectorListener> deviceManagerConnectorListenerList = new ArrayList<>();
    private Context mContext;
    private DeviceManagerServiceConnection serviceConnection;
    private IDeviceManagerService deviceManagerService;
    private WifiManager.MulticastLock lock;

    public DeviceManagerConnector(Context context) {
        mContext = context;
    }

    public void addDiscoveryServiceListener(IDeviceManagerConnectorListener listener) {
        deviceManagerConnectorListenerList.add(listener);
    }

    public boolean removeDiscoveryServiceListener(IDeviceManagerConnectorListener listener) {
        return deviceManagerConnectorListenerList.remove(listener);
    }

    /**
     * Returns the result of bindService. Listeners hear nothing here; they are told later, from
     * onServiceConnected, after the lock is taken.
     */
    public boolean InitializeDiscovery() {
        serviceConnection = new DeviceManagerServiceConnection();
        Intent intent = new Intent(mContext, DeviceManagerService.class);
        return mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
    public void releaseService() {
        mContext.unbindService(serviceConnection);
        serviceConnection = null;
        try {
            // Any exception from release is logged rather than thrown, so releasing the service
            // still completes.
            if (lock != null) lock.release();
        } catch (Exception e) {
            Timber.w(e);
        }
    }

    class DeviceManagerServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            deviceManagerService = IDeviceManagerService.Stub.asInterface(iBinder);
            try {
                Context context = mContext.getApplicationContext();
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifi != null) {
                    // A lock from an earlier connection is released before a new one replaces it,
                    // so a reconnect does not leave an extra hold behind.
                    if (lock != null && lock.isHeld()) lock.release();
                    lock = wifi.createMulticastLock("fliing_lock");
                    // With reference counting, each acquire needs its own release before the lock
                    // is let go.
                    lock.setReferenceCounted(true);
                    lock.acquire();
                }
            } catch (Exception e) {
                Timber.w(e);
            }

            // A copy is walked, since a listener may remove itself when told.
            for (IDeviceManagerConnectorListener listenerDecryptionListener : new ArrayList<>(deviceManagerConnectorListenerList)) {
                listenerDecryptionListener.onDeviceManagerConnectorStarted();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            deviceManagerService = null;
        }
    }
    public interface IDeviceManagerConnectorListener {
        void onDeviceManagerConnectorStarted();
    }
}
