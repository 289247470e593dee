/*
 * Manages a single Wi-Fi Direct printer connection on top of WFDConnector, keeping at most one
 * established connection and one pending request. A public connect call does one of four things:
 * it reports an existing connection to the same printer, refuses because another important
 * connection is active, starts at once if the printer's display name is already cached, or waits
 * as pending until onWfdDeviceDiscovered supplies that name. Starting an attempt shows a status
 * notification and listens for a user answer that can cancel it. Connector callbacks then set or
 * clear the current connection and report to the caller's listener, while mIsConnecting stops a
 * second attempt from starting while one runs.
 */
package com.sec.mobileprint.printservice.plugin.samsung;

import android.content.Context;
import android.widget.Toast;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.calnolin.P2pDeviceInfo;
import com.sec.mobileprint.printservice.plugin.calnolin.P2pSettingsStore;
import com.sec.mobileprint.printservice.plugin.printerid.WFDPrinterId;
import com.sec.mobileprint.printservice.plugin.samsung.wfd.WFDConnectionParams;
import com.sec.mobileprint.printservice.plugin.samsung.wfd.WFDConnector;
import com.sec.mobileprint.printservice.plugin.samsung.wfd.WFDStateListener;
import com.sec.mobileprint.printservice.plugin.ui.notification.P2pStatusNotification;
import com.sec.mobileprint.printservice.plugin.utils.UiUtils;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import org.calnolin.util.SafeCloseable;

import timber.log.Timber;

public class WFDConnectionManager implements Closeable {

    private Context mContext;
    private WFDConnector mWFDConnector;
    /**
     * The established connection, set when the connector reports success with the printer's IP
     * address and cleared on disconnect; null means not connected.
     */
    private ConnectionInfo mCurConnection;
    /**
     * A request waiting for its printer's display name to be discovered; a newer request replaces
     * it unless this one is important and the newer one is not.
     */
    private ConnectionInfo mPendingConnection;

    /**
     * Cache for WFD device names
     */
    private Map<WFDPrinterId, String> mDiscoveredWfdDeviceNames = new HashMap<>();
    /**
     * The notification and the answer listener are opened together in the private connect and
     * released together by closeConnectingNotification.
     */
    private SafeCloseable mConnectingNotification;
    private SafeCloseable mCancelConnectListener;
    /**
     * True from beginConnect until success, error or a negative user answer; while it is set, new
     * attempts are dropped.
     */
    private boolean mIsConnecting;

    /**
     * Callbacks for connect callers; alreadyConnected is true only when connect found the same
     * printer already connected and started no new attempt.
     */
    public interface IConnectionListener {
        void onConnected(String macAddress, String ipAddress, boolean alreadyConnected);

        void onCancelled();

        void onDisconnected();
    }

    public WFDConnectionManager(Context context) {
        this.mContext = context;
        mWFDConnector = new WFDConnector(mContext);
    }

    /**
     * Immutable record of one request or established connection; the IP address is null until the
     * connector reports success.
     */
    private static class ConnectionInfo {
        private final WFDPrinterId mPrinterId;
        private final String mIpAddress;
        private final boolean mIsImportant;
        private final IConnectionListener mListener;

        public ConnectionInfo(WFDPrinterId printerId, String ipAddress, boolean important, IConnectionListener listener) {
            mPrinterId = printerId;
            mIpAddress = ipAddress;
            mIsImportant = important;
            mListener = listener;
        }

        public WFDPrinterId getPrinterId() {
            return mPrinterId;
        }

        public String getIpAddress() {
            return mIpAddress;
        }

        public boolean isImportant() {
            return mIsImportant;
        }

        public IConnectionListener getListener() {
            return mListener;
        }
    }

    private void onOtherP2pJobInProgress() {
        Timber.d("onOtherP2pJobInProgress()");
        UiUtils.showWfdJobInProgressAlert(mContext);
    }

    /**
     * Checks run in order: the same printer already connected is reported back at once; another
     * printer connected as important triggers the in-progress alert and no listener call; a
     * pending important request silently blocks a non-important one. Otherwise the request starts
     * if the name is cached, or becomes the pending one.
     */
    public void connect(final WFDPrinterId printerId, final boolean important, IConnectionListener listener) {

        String wfdDeviceName = mDiscoveredWfdDeviceNames.get(printerId);

        if (mCurConnection != null) {
            if (mCurConnection.getPrinterId().equals(printerId)) {
                Timber.i("Tracking already connected WFD printer, skipping connection");
                listener.onConnected(printerId.getMacAddress(), mCurConnection.getIpAddress(), true);
                return;
            }

            if (mCurConnection.isImportant()) {
                Timber.w("Current connection is important and can't be terminated");

                onOtherP2pJobInProgress();
                return;
            }
        }

        if (mPendingConnection != null) {
            if (mPendingConnection.isImportant() && !important) {
                Timber.i("Skipping non-important connection to %s while pending important: %s", printerId, mPendingConnection.getPrinterId());
                return;
            }
        }

        ConnectionInfo pendingConnection = new ConnectionInfo(printerId, null, important, listener);

        if (wfdDeviceName != null) {
            connect(pendingConnection, wfdDeviceName);
            // Cleared even when the private connect ignored the request because another attempt
            // was running, so that request is dropped rather than retried.
            mPendingConnection = null;
        } else {
            mPendingConnection = pendingConnection;
        }
    }

    /**
     * Caches every discovered name so that later connect calls start at once, and starts the
     * pending request if it targets this printer.
     */
    public void onWfdDeviceDiscovered(WFDPrinterId printerId, String displayName) {
        mDiscoveredWfdDeviceNames.put(printerId, displayName);

        if (mPendingConnection != null && mPendingConnection.getPrinterId().equals(printerId)) {
            connect(mPendingConnection, displayName);
            mPendingConnection = null;
        }
    }

    public void onStartReceivingCapabilities() {
        Timber.d("onStartReceivingCapabilities()");
    }

    public void onFinishReceivingCapabilities() {
        Timber.d("onFinishReceivingCapabilities()");
        closeConnectingNotification();
    }

    /**
     * Builds push-button parameters with no PIN and no wait for confirmation, then opens the
     * notification and the answer listener before starting the connector, so a user answer can
     * cancel the attempt as soon as it begins.
     */
    private void connect(final ConnectionInfo connectionInfo, final String displayName) {
        Timber.i("connect(%s)", displayName);
        if (mIsConnecting) {
            Timber.w("Old connection attempt is in progress, ignoring the new one");
            return;
        }

        WFDConnectionParams connectionParams = new WFDConnectionParams.Builder().createWithPBC(connectionInfo.getPrinterId().getMacAddress())
                .setWaitForConnectConfirmation(false).build();

        Timber.i("opening connection dialog");
        // Releases any notification or listener left over from an earlier attempt before the new
        // ones are assigned.
        closeConnectingNotification();
        mCancelConnectListener = new P2pSettingsStore(mContext).listenForAnswer(answer -> {
            Boolean isConnectAccepted = answer;

            // A negative answer cancels the connection attempt
            if (!isConnectAccepted) {

                closeConnectingNotification();
                mWFDConnector.cancel();

                connectionInfo.getListener().onCancelled();
                // Clearing the flag lets the next connect request start an attempt.
                mIsConnecting = false;
            }
        });
        mConnectingNotification = new P2pStatusNotification.Builder(mContext, new P2pDeviceInfo(connectionInfo.getPrinterId().getMacAddress(), displayName)).setAllowSetup(false).show();

        mIsConnecting = true;
        mWFDConnector.beginConnect(connectionParams, new WFDStateListener() {
            @Override
            public void onStateChanged(int state) {

            }

            @Override
            public void onConnected(InetAddress ipAddress, String macAddresss) {
                Timber.d("onConnected(ip=%s, MAC=%s)", ipAddress, macAddresss);

                String ipStr = ipAddress.getHostAddress();
                // The stored record carries the resolved IP, so a later connect for the same
                // printer can report it without reconnecting; the connecting notification stays
                // open until onFinishReceivingCapabilities or a disconnect closes it.
                mCurConnection = new ConnectionInfo(connectionInfo.getPrinterId(), ipStr, connectionInfo.isImportant(), connectionInfo.getListener());

                connectionInfo.getListener().onConnected(macAddresss, ipStr, false);
                mIsConnecting = false;
            }

            @Override
            public void onError(int error, int reason) {
                Timber.d("onError(%d, %s)", error, reason);

                closeConnectingNotification();

                String errorText = mContext.getString(R.string.calnolin_wifi_direct_connection_internalerror);


                // The conditions are checked in order, so error 3 with reason 1 shows the
                // printer-busy text, and any pair that matches no condition keeps the
                // internal-error text.
                if (error == 1 || reason == 3) {
                    errorText = mContext.getString(R.string.calnolin_wifi_direct_connection_p2p_unsupported);
                } else if (reason == 1) {
                    errorText = mContext.getString(R.string.calnolin_wifi_direct_connection_printerbusy);
                } else if (error == 3) {
                    errorText = mContext.getString(R.string.calnolin_p2p_query_failed);
                } else if (error == 5) {
                    errorText = mContext.getString(R.string.calnolin_printer_state__timed_out);
                }

                Toast.makeText(mContext, errorText, Toast.LENGTH_LONG).show();
                mIsConnecting = false;
            }

            @Override
            public void onDisconnected(String macAddress) {
                Timber.i("onDisconnected: %s", macAddress);

                // With the current connection cleared, the next connect call for any printer
                // starts a new attempt.
                mCurConnection = null;
                connectionInfo.getListener().onDisconnected();
                closeConnectingNotification();
            }
        });
    }

    /**
     * Each handle is closed once and then nulled, so repeated calls do nothing more.
     */
    private void closeConnectingNotification() {
        if (mConnectingNotification != null) {
            mConnectingNotification.close();
            mConnectingNotification = null;
        }

        if (mCancelConnectListener != null) {
            mCancelConnectListener.close();
            mCancelConnectListener = null;
        }
    }

    /**
     * Only forgets state: it closes the notification, drops a pending request for this printer
     * with the same importance, and for important calls clears the current connection if it
     * belongs to this printer. It does not ask the connector to disconnect, and a non-important
     * call never touches the current connection.
     */
    public void disconnect(WFDPrinterId printerId, boolean important) {
        Timber.i("disconnect(%s, important=%s)", printerId, important);

        closeConnectingNotification();

        if (mPendingConnection != null && mPendingConnection.getPrinterId().equals(printerId) && mPendingConnection.isImportant() == important) {
            Timber.d("removing pending connection");
            mPendingConnection = null;
        }

        if (important) {

            if (mCurConnection == null) {
                Timber.i("Not connected to device %s", printerId);
                return;
            }

            if (mCurConnection.getPrinterId().equals(printerId)) {
                if (important) {
                    Timber.i("Disconnecting from device %s", printerId);

                    mCurConnection = null;
                }
            }
        }

    }

    public boolean isConnected() {
        return mCurConnection != null;
    }

    public boolean isConnectedImportant() {
        return isConnected() && mCurConnection.isImportant();
    }

    /**
     * Unlike disconnect, it tells the connector to tear down the link as well as clearing the
     * tracked connection, whatever that connection's importance.
     */
    public void forceDisconnect() {
        mWFDConnector.disconnect();
        mCurConnection = null;
    }

    @Override
    public void close() throws IOException {
        Timber.i("close");
        mWFDConnector.close();
    }

    public void unregisterReceivers() {
        mWFDConnector.unregisterReceivers();
    }
}
