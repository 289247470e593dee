/*
 * Handles the result of a Wi-Fi Direct connect invite to one device address: success marks the
 * invite as sent, a first failure schedules one retry on the main thread after 4000 ms, and a
 * failure after that retry is reported to the connection listener. Both failure paths act only if
 * the manager still tracks that address.
 */
package org.calnolin.printlibrary;

import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;

import timber.log.Timber;

public class P2pManager$3 implements WifiP2pManager.ActionListener {
    public final String deviceAddress;
    public final P2pManager manager;

    public P2pManager$3(final P2pManager manager, final String deviceAddress) {
        this.manager = manager;
        this.deviceAddress = deviceAddress;
    }

    @Override
    public void onFailure(final int reason) {
        final P2pManager p2p = manager;
        if (p2p.connectRetried) {
            if (p2p.trackedDevice != null && p2p.trackedDevice.deviceAddress.equals(deviceAddress)) {
                Timber.d("Connection to %s failed", deviceAddress);
                manager.connectionListener.onFailure(manager.trackedDevice, reason);
            }
        } else {
            // Retry once after a short delay
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    final P2pManager p2p = manager;
                    // Checked again when the delayed task runs, because the tracked device may be
                    // cleared or replaced during the delay.
                    if (p2p.trackedDevice != null && p2p.trackedDevice.deviceAddress.equals(deviceAddress)) {
                        Timber.d("Automatically re-attempting connection to %s",
                                deviceAddress);
                        // Set before resending, so a second failure goes to the reporting branch
                        // rather than scheduling another retry.
                        P2pManager.setConnectRetried(p2p, true);
                        P2pManager.sendConnectInvite(p2p);
                    }
                }
            }, 4000L);
        }
    }

    @Override
    public void onSuccess() {
        P2pManager.setInviteSent(manager, true);
    }
}
