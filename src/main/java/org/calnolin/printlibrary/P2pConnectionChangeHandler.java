/*
 * Asks the Wi-Fi P2P manager for network info, then group info, and passes both to the action. A
 * null manager or channel does nothing.
 */
package org.calnolin.printlibrary;

import android.annotation.TargetApi;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;

public final class P2pConnectionChangeHandler {

    @TargetApi(Build.VERSION_CODES.Q)
    public static void notifyConnectionChange(WifiP2pManager pm, WifiP2pManager.Channel c,
                                              final P2pManager.P2pConnectionChangedAction action) {
        if (pm != null && c != null) {
            pm.requestNetworkInfo(c, wifiP2pInfo -> {
                try {
                    // A SecurityException from the group query is swallowed, so the action is
                    // simply not called.
                    pm.requestGroupInfo(c, group -> {
                        action
                                .processP2pConnectionChangedAction(wifiP2pInfo, group);
                    });
                } catch (SecurityException e) {
                    // Do nothing
                }
            });
        }
    }
}
