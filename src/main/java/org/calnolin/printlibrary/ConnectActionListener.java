/*
 * Handles the result of one Wi-Fi Direct connect request for a single device address on behalf of
 * P2pManager. A first failure schedules one retry on the main thread after 4000 ms. Later failures
 * are reported to the owner's connection listener, and success marks a connection as in progress.
 */
package org.calnolin.printlibrary;

import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;

import timber.log.Timber;

class ConnectActionListener implements WifiP2pManager.ActionListener {
    public final P2pManager owner;
    public final String deviceAddress;

    public ConnectActionListener(P2pManager owner, String deviceAddress) {
        this.owner = owner;
        this.deviceAddress = deviceAddress;
    }

    @Override
    public void onFailure(int reason) {
        // The flag also limits retries to one: the retry sets it, so the next failure reaches the
        // report below.
        if (!owner.connectionInfoRequested) {
            // Try again after 4 seconds
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The retry is skipped if the owner has since moved to another device or has
                    // none.
                    if (owner.targetDevice != null
                            && owner.targetDevice.deviceAddress.equals(deviceAddress)) {
                        Timber.d("Automatically re-attempting connection to %s", deviceAddress);
                        owner.connectionInfoRequested = true;
                        owner.sendInvitation();
                    }
                }
            }, 4000);

            return;
        }


        if (owner.targetDevice != null
                && owner.targetDevice.deviceAddress.equals(deviceAddress)) {
            Timber.d("Connection to %s failed", deviceAddress);

            owner.connectionListener.onFailure(owner.targetDevice, reason);
        }
    }

    @Override
    public void onSuccess() {
        owner.connectionInProgress = true;
    }
}
