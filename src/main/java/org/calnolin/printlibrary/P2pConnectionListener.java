package org.calnolin.printlibrary;

import android.net.wifi.p2p.WifiP2pDevice;

/**
 * Receives progress and failure callbacks while a P2P printer connection is set up.
 */
public interface P2pConnectionListener {

    /**
     * Failure reason when other P2P job in progress
     */
    int OTHER_P2P_JOB_IN_PROGRESS = 4;

    /**
     * Failure reason when P2P device not found
     */
    int DEVICE_NOT_FOUND = 5;

    /**
     * Failure reason when Calnolin not supported
     */
    int CALNOLIN_UNSUPPORTED = 6;

    /**
     * Failure reason when query failed
     */
    int QUERY_FAILED = 7;

    /**
     * Failure reason when SSL not supported
     */
    int SSL_NOT_SUPPORTED = 8;

    /**
     * Called while the printer is being queried.
     *
     * @param printerInfo WifiP2pDevice
     */
    void onQueryingPrinter(WifiP2pDevice printerInfo);

    /**
     * Called during the connect process when a connection is requested.
     *
     * @param info WifiP2pDevice requesting connection
     */
    void onRequestConnect(WifiP2pDevice info);

    /**
     * Called when the connect request is cancelled.
     */
    void onCancelConnectRequest();

    /**
     * Called when a P2P connection is available.
     */
    void onConnectionAvailable();

    /**
     * Called on disconnection
     */
    void onDisconnect();

    /**
     * Called if connection failed
     *
     * @param info   WifiP2pDevice
     * @param reason <i>int</i> Reason for failure, for example:
     *               <li>{@link #OTHER_P2P_JOB_IN_PROGRESS}
     *               <li>{@link #DEVICE_NOT_FOUND}
     *               <li>{@link #CALNOLIN_UNSUPPORTED}
     *               <li>{@link #QUERY_FAILED}
     *               <li>{@link #SSL_NOT_SUPPORTED}
     */
    void onFailure(WifiP2pDevice info, int reason);
}
