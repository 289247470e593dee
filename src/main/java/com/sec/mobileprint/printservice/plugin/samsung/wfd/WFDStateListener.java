/*
 * Callback contract through which WFDConnector reports progress steps, errors with a reason, the
 * group owner address and MAC on connection, and a disconnected MAC.
 */
package com.sec.mobileprint.printservice.plugin.samsung.wfd;

import java.net.InetAddress;

public interface WFDStateListener {
    int ERROR_CONNECTION_FAILED = 4;
    int ERROR_CONNECTION_TIMEOUT = 5;
    int ERROR_DISCOVERY_FAILED = 2;
    int ERROR_DISCOVERY_TIMEOUT = 3;
    int ERROR_GROUP_NOT_FORMED = 6;
    int ERROR_INITIALIZE_FAILED = 1;
    /**
     * Reason codes use their own numbering, separate from WifiP2pManager failure codes;
     * WFDConnector converts between them.
     */
    int ERROR_REASON_BUSY = 1;
    int ERROR_REASON_ERROR = 2;
    int ERROR_REASON_P2P_UNSUPPORTED = 3;
    int ERROR_REASON_UNSPECIFIED = 0;
    /**
     * Step numbers follow the order of a full run, from initializing (1) to requesting info (7).
     */
    int STATE_CHECK_PREV_CONNECTION = 2;
    int STATE_CONNECTING = 6;
    int STATE_DISCOVERING = 4;
    int STATE_INITIALIZING = 1;
    int STATE_REQUESTING_INFO = 7;
    int STATE_STOPPING_PREVIOUS_CONNECTION = 5;
    int STATE_WAIT_FOR_CONNECT_CONFIRMATION = 3;

    void onConnected(InetAddress ipAddress, String macAddress);

    void onDisconnected(String macAddress);

    void onError(int errorCode, int reasonCode);

    void onStateChanged(int newState);
}
