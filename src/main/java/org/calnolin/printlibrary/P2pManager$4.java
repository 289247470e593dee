/*
 * Reacts to the outcome of a Wi-Fi Direct connect request for one device address. A failure while
 * the owning manager's channel is not ready posts a P2pManager$4$1 after four seconds; otherwise
 * the failure is passed on only if it concerns the device currently being connected. A success
 * just sets a flag on the manager.
 */
package org.calnolin.printlibrary;

import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;

import timber.log.Timber;

class P2pManager$4 implements WifiP2pManager.ActionListener {
    public final P2pManager this$0;
    public final String val$deviceAddress;

    public P2pManager$4(final P2pManager p2pManager, final String str) {
        this.this$0 = p2pManager;
        this.val$deviceAddress = str;
    }

    @Override
    public void onFailure(final int n) {
        // Checked before the address match, so while the channel is not ready no failure reaches
        // the callback.
        if (!this.this$0.channelReady) {
            // The delay is 4000 ms, posted on the main looper.
            new Handler(Looper.getMainLooper()).postDelayed(new P2pManager$4$1(this), 4000L);
        }
        else if (this.this$0.connectedDevice != null && this.this$0.connectedDevice.deviceAddress.equals(this.val$deviceAddress)) {
            Timber.d("Connection to %s failed", new Object[] { this.val$deviceAddress });
            // The platform's failure reason code is passed through unchanged.
            this.this$0.callback.onFailure(this.this$0.connectedDevice, n);
        }
    }

    @Override
    public void onSuccess() {
        this.this$0.connectSucceeded = true;
    }
}
