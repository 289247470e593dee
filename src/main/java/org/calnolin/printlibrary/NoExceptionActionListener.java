package org.calnolin.printlibrary;

import android.net.wifi.p2p.WifiP2pManager;

import timber.log.Timber;

/**
 * A Wi-Fi P2P ActionListener that logs the outcome for a named device; subclasses override the
 * named callbacks they need.
 */
public class NoExceptionActionListener implements WifiP2pManager.ActionListener {
    private final String name;

    public NoExceptionActionListener(String name) {
        this.name = name;
    }

    @Override
    public final void onSuccess() {
        onSuccess(name);
    }

    @Override
    public final void onFailure(int reason) {
        onFailure(name, reason);
    }

    public void onSuccess(String name) {
        Timber.d("P2P action for %s succeeded", name);
    }

    public void onFailure(String name, int reason) {
        Timber.d("P2P action for %s failed: %d", name, reason);
    }
}
