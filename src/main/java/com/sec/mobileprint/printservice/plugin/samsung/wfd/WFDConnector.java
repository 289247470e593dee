/*
 * Drives a Wi-Fi Direct (P2P) connection to one peer, chosen by MAC address, through a chain of
 * private State objects, and reports progress to a WFDStateListener. beginConnect stores the
 * parameters and listener and enters InitializeState, which obtains the P2P manager and channel.
 * The flow then checks whether this device is already in a group with the target, optionally waits
 * for confirmation, discovers peers, and may remove an older group and re-initialize. It then
 * connects and reads the connection info so it can report the group owner address. A broadcast
 * receiver registered in the constructor forwards peer and connection changes to whichever state
 * is current. After close(), every public method except close and unregisterReceivers throws, and
 * setState does nothing.
 */
package com.sec.mobileprint.printservice.plugin.samsung.wfd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.text.TextUtils;

import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;

import java.io.Closeable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;

import timber.log.Timber;

public class WFDConnector implements Closeable {
    private Context mContext;
    private boolean mIsClosed;
    private WifiP2pManager.Channel mChannel;
    private WifiP2pManager mWifiP2pManager;
    private WFDStateListener mWFDStateListener;

    /**
     * Filled only by THIS_DEVICE_CHANGED broadcasts; while null, CheckCurrentConnectionState
     * treats the device as not connected.
     */
    private WifiP2pDevice mThisP2pDevice;

    private WFDBroadcastReceiver mBroadcastReceiver;
    private WFDConnectionParams mWFDConnectionParams;
    /**
     * MAC of the peer last connected, or whose group was last replaced; DisconnectedState reports
     * it once and clears it, and onPeerFound compares against it to decide whether an existing
     * group belongs to the target.
     */
    private String mPrevMacAddress;
    /**
     * Never null: it starts as DisconnectedState and is only replaced through setState.
     */
    private State mState;

    /**
     * The receiver is registered here rather than in beginConnect, so mThisP2pDevice can be filled
     * before a connect starts; the initial DisconnectedState is assigned directly, so its onRun
     * does not fire.
     */
    public WFDConnector(Context context) {
        Timber.i("WFDConnector()");

        mState = new DisconnectedState();
        mBroadcastReceiver = new WFDBroadcastReceiver();
        mContext = context;
        context.registerReceiver(mBroadcastReceiver, mBroadcastReceiver.getIntentFilter());
    }

    /**
     * Replaces any earlier listener and parameters; the current state still gets its onExit
     * through setState, which clears pending timers in the discovering and connecting states.
     */
    public void beginConnect(WFDConnectionParams connectionParams, WFDStateListener listener) {
        Timber.i("beginConnect(%s)", connectionParams);

        checkClosed();
        mWFDStateListener = listener;
        mWFDConnectionParams = connectionParams;
        setState(new InitializeState(true));
    }

    public void cancel() {
        Timber.i("cancel()");

        checkClosed();
        // Connected and awaiting-confirmation states are left as they are; any other state,
        // including a pending discovery or connect, is torn down through disconnect().
        if (!(mState instanceof ConnectedState) && !(mState instanceof WaitingForConnectConfirmationState)) {
            disconnect();
        }
    }

    public void disconnect() {
        Timber.i("disconnect()");

        checkClosed();
        if (mWifiP2pManager != null && mChannel != null) {
            // Both requests pass no callback, so the state change below does not wait for the
            // framework to finish.
            mWifiP2pManager.cancelConnect(mChannel, null);
            mWifiP2pManager.removeGroup(mChannel, null);
        }

        // DisconnectedState reports onDisconnected only if mPrevMacAddress is set, so cancelling
        // before any connection produces no callback.
        setState(new DisconnectedState());
    }

    private void checkClosed() {
        if (mIsClosed) {
            throw new IllegalStateException("Accessing closed object");
        }
    }

    @Override
    public void close() {
        // Repeated calls are ignored, so close() can run more than once without throwing.
        if (mIsClosed) {
            return;
        }

        Timber.i("close()");

        if (mChannel != null) {
            try {
                mChannel.close();
            } catch (Exception e) {
                // A failing channel close is only logged so the rest of the cleanup still runs.
                Timber.w(e, "Channel close() failed");
            }

            mChannel = null;
        }

        mWifiP2pManager = null;
        mPrevMacAddress = null;
        mWFDStateListener = null;
        unregisterReceivers();
        // Set last; from here setState returns early, so late P2P callbacks or delayed handler
        // tasks no longer change state or reach a listener.
        mIsClosed = true;
    }

    public void unregisterReceivers() {
        try {
            // Context throws IllegalArgumentException when the receiver is not registered, for
            // example on a second call; that case is logged instead.
            mContext.unregisterReceiver(mBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            Timber.i("unregister receiver failed: %s", e.toString());
        }
    }

    /**
     * Order matters: the old state's onExit runs before the new one's onEnter and onRun, and
     * mState is swapped first, so an onRun that immediately calls setState again exits the correct
     * state.
     */
    private void setState(State state) {
        Timber.i("setState(%s)", state.getClass().getSimpleName());
        if (mIsClosed) {
            return;
        }

        mState.onExit();
        mState = state;
        mState.onEnter();
        mState.onRun();
    }

    /**
     * Maps WifiP2pManager failure codes (ERROR 0, P2P_UNSUPPORTED 1, BUSY 2) to names for logging;
     * any other value gives "UNKNOWN".
     */
    private String errorReasonToString(int reason) {
        if (reason == 0) {
            return "ERROR";
        }

        if (reason == 1) {
            return "P2P_UNSUPPORTED";
        }

        if (reason != 2) {
            return "UNKNOWN";
        }

        return "BUSY";
    }

    /**
     * Translates framework failure codes into the listener's own reason numbering, which differs:
     * framework 2 (busy) becomes ERROR_REASON_BUSY 1 and framework 0 becomes ERROR_REASON_ERROR 2;
     * unknown codes give 0, the unspecified reason.
     */
    private int errorReasonToReasonCode(int reason) {
        if (reason == 0) {
            return WFDStateListener.ERROR_REASON_ERROR;
        }

        if (reason == 1) {
            return WFDStateListener.ERROR_REASON_P2P_UNSUPPORTED;
        }

        if (reason != 2) {
            return 0;
        }

        return WFDStateListener.ERROR_REASON_BUSY;
    }

    /**
     * Dispatches each P2P broadcast to the current state, so the same event is acted on only by
     * states that override the matching hook.
     */
    private class WFDBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (TextUtils.equals(action, WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)) {
                WifiP2pDeviceList deviceList = intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST);
                mState.onPeersChanged(deviceList);
            } else if (TextUtils.equals(action, WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)) {
                WifiP2pInfo p2pInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                mState.onConnectionChanged(p2pInfo, networkInfo);
            } else if (TextUtils.equals(action, WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)) {
                mThisP2pDevice = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
            }
        }


        public IntentFilter getIntentFilter() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
            intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
            return intentFilter;
        }
    }

    /**
     * Base for every step: onEnter prepares, onRun does the step's work, onExit cleans up, and the
     * two event hooks ignore broadcasts unless a state overrides them.
     */
    private abstract class State {
        void onEnter() {
        }

        abstract void onRun();

        void onExit() {
        }

        public void onPeersChanged(WifiP2pDeviceList deviceList) {
        }

        public void onConnectionChanged(WifiP2pInfo p2pInfo, NetworkInfo networkInfo) {
        }
    }

    private class DisconnectedState extends State {
        private DisconnectedState() {
            super();
        }

        @Override
        void onRun() {
            // Reports a disconnect only when a previous MAC exists, then clears it so the same
            // disconnect is not reported twice.
            if (!TextUtils.isEmpty(mPrevMacAddress)) {
                Timber.i("disconnected");
                if (mWFDStateListener != null) {
                    mWFDStateListener.onDisconnected(mPrevMacAddress);
                }

                mPrevMacAddress = null;
            }
        }
    }

    private class CheckCurrentConnectionState extends State {
        private CheckCurrentConnectionState() {
            super();
        }

        @Override
        void onRun() {
            if (mWFDStateListener != null) {
                mWFDStateListener.onStateChanged(WFDStateListener.STATE_CHECK_PREV_CONNECTION);
            }

            if (mThisP2pDevice == null) {
                onNoCurrentConnection();
                return;
            }

            Timber.d("device: %s", mThisP2pDevice.status);
            // Status 0 is WifiP2pDevice.CONNECTED; any other status means there is no group to
            // reuse.
            if (mThisP2pDevice.status != 0) {
                onNoCurrentConnection();
                return;
            }

            Timber.d("Device is connected to P2P, checking peers:");
            if (mChannel != null) {
                // Group info arrives asynchronously; the group owner and all clients are gathered
                // and compared with the target after both MACs pass through PluginUtils.tidyMac.
                mWifiP2pManager.requestGroupInfo(mChannel, wifiP2pGroup -> {
                    Timber.v("onGroupInfoAvailable%s", wifiP2pGroup);
                    if (wifiP2pGroup != null) {
                        Collection<WifiP2pDevice> members = new ArrayList<>();
                        members.add(wifiP2pGroup.getOwner());
                        members.addAll(wifiP2pGroup.getClientList());

                        String desiredMac = PluginUtils.tidyMac(mWFDConnectionParams.getMacAddress());
                        Timber.d("desired mac: %s", desiredMac);

                        for (WifiP2pDevice device : members) {
                            String deviceMac = PluginUtils.tidyMac(device.deviceAddress);

                            Timber.v("checking group member: %s", device);
                            if (TextUtils.equals(deviceMac, desiredMac)) {
                                onHaveCurrentConnection();
                                return;
                            }
                        }
                    }

                    // Reached when no group is returned or no member matches the target.
                    onNoCurrentConnection();
                });
                return;
            }

            Timber.w("checking current connection failed: channel closed");
            setState(new ErrorState(WFDStateListener.ERROR_CONNECTION_FAILED));
        }

        private void onNoCurrentConnection() {
            Timber.d("Not connected to any suitable P2P devices, continuing");
            // The confirmation step is entered only on the first pass; a re-initialized run goes
            // straight to discovery.
            if (mWFDConnectionParams.isWaitForConnectConfirmation()) {
                setState(new WaitingForConnectConfirmationState());
            } else {
                setState(new DiscoveringState());
            }
        }

        private void onHaveCurrentConnection() {
            Timber.d("Already connected to requested P2P device");
            // An existing group with the target skips discovery and connect and goes straight to
            // reading the connection info.
            setState(new GetConnectionInfoState());
        }
    }

    /**
     * Only reports its state and waits; it stays here until confirmConnect() moves on to
     * discovery.
     */
    private class WaitingForConnectConfirmationState extends State {
        private WaitingForConnectConfirmationState() {
            super();
        }

        @Override
        void onRun() {
            if (mWFDStateListener != null) {
                mWFDStateListener.onStateChanged(WFDStateListener.STATE_WAIT_FOR_CONNECT_CONFIRMATION);
            }
        }

        void confirmConnect() {
            Timber.d("Confirmed");
            setState(new DiscoveringState());
        }
    }

    private class DiscoveringState extends State {
        /**
         * True from onEnter until the first match or onExit, so broadcasts trigger at most one
         * onPeerFound.
         */
        private boolean mListenToPeerChanges;
        /**
         * Non-null only while this state is current; onTimeout checks it, so a timer firing after
         * a state change does nothing.
         */
        private Handler mHandler;


        private DiscoveringState() {
            super();
        }

        @Override
        public void onEnter() {
            mHandler = new Handler();
            mListenToPeerChanges = true;
        }

        @Override
        public void onRun() {
            Timber.i("discoverPeers()");
            if (mWFDStateListener != null) {
                mWFDStateListener.onStateChanged(WFDStateListener.STATE_DISCOVERING);
            }

            if (mChannel != null) {
                mWifiP2pManager.discoverPeers(mChannel, new WifiP2pManager.ActionListener() {
                    public void onSuccess() {
                    }

                    // A failed discovery does not end the flow: it proceeds as if the configured
                    // MAC had been found, and a connect is attempted directly.
                    public void onFailure(int reason) {
                        Timber.e("discoverPeers() failed: %s", errorReasonToString(reason));
                        Timber.w("Trying to continue anyway: %s", mWFDConnectionParams.getMacAddress());
                        DiscoveringState.this.onPeerFound(mWFDConnectionParams.getMacAddress());
                    }
                });
                // The delay is in milliseconds, as Handler.postDelayed expects; reaching it while
                // still discovering ends in ERROR_DISCOVERY_TIMEOUT.
                mHandler.postDelayed(this::onTimeout, mWFDConnectionParams.getDiscoveryTimeout());
            } else {
                Timber.e("discovery failed: channel closed");
                setState(new ErrorState(WFDStateListener.ERROR_CONNECTION_FAILED));
            }
        }

        private void onTimeout() {
            if (mHandler != null) {
                Timber.e("discovery timeout");
                setState(new ErrorState(WFDStateListener.ERROR_DISCOVERY_TIMEOUT));
            }
        }

        @Override
        public void onExit() {
            mHandler = null;
            mListenToPeerChanges = false;
        }

        @Override
        public void onPeersChanged(WifiP2pDeviceList deviceList) {
            if (mListenToPeerChanges) {
                Timber.i("onPeersChanged(): %s", deviceList.getDeviceList().size());

                Collection<WifiP2pDevice> devices = deviceList.getDeviceList();
                String desiredMac = PluginUtils.tidyMac(mWFDConnectionParams.getMacAddress());

                for (WifiP2pDevice wifiP2pDevice : devices) {
                    if (TextUtils.equals(PluginUtils.tidyMac(wifiP2pDevice.deviceAddress), desiredMac)) {
                        Timber.i("found %s", desiredMac);
                        // Passes the address as reported by the device rather than the tidied
                        // form, so the connect config uses the framework's own spelling.
                        onPeerFound(wifiP2pDevice.deviceAddress);
                        mListenToPeerChanges = false;
                        return;
                    }
                }
            }
        }

        /**
         * Rebuilds the parameters with the found MAC, then checks the current connection: a formed
         * group whose MAC differs from mPrevMacAddress is removed first; otherwise the connect
         * starts. For example, with mPrevMacAddress null and a group already formed, the values
         * differ and StopPreviousConnectionState is chosen.
         */
        private void onPeerFound(String macAddress) {
            mWFDConnectionParams = new WFDConnectionParams.Builder(mWFDConnectionParams)
                    .setMacAddress(macAddress)
                    .build();

            if (mChannel != null) {
                mWifiP2pManager.requestConnectionInfo(mChannel, info -> {
                    if (info != null) {
                        Timber.i("current connection state: %s", info);
                        if (info.groupFormed && !TextUtils.equals(mPrevMacAddress, mWFDConnectionParams.getMacAddress())) {
                            setState(new StopPreviousConnectionState());
                            return;
                        }
                    }

                    setState(new ConnectingState());
                });
            } else {
                Timber.e("request connection info failed: channel closed");
                setState(new ErrorState(WFDStateListener.ERROR_CONNECTION_FAILED));
            }
        }
    }

    private class InitializeState extends State {
        /**
         * True when started from beginConnect, which checks for an existing connection; false
         * after a previous group was removed, which skips straight to discovery.
         */
        private boolean mIsFirstState;

        private InitializeState(boolean isFirstState) {
            super();
            mIsFirstState = isFirstState;
        }

        @Override
        public void onRun() {
            Timber.i("initialize()");

            if (mWFDStateListener != null) {
                mWFDStateListener.onStateChanged(WFDStateListener.STATE_INITIALIZING);
            }

            // Manager and channel are kept across runs and only created when missing.
            if (mWifiP2pManager == null) {
                mWifiP2pManager = (WifiP2pManager) mContext.getSystemService(Context.WIFI_P2P_SERVICE);
                if (mWifiP2pManager == null) {
                    setState(new ErrorState(WFDStateListener.ERROR_INITIALIZE_FAILED, WFDStateListener.ERROR_REASON_P2P_UNSUPPORTED));
                    return;
                }
            }
            if (mChannel == null) {
                // Callbacks run on the main looper; if the framework drops the channel, it is
                // cleared so the next InitializeState creates a new one.
                mChannel = mWifiP2pManager.initialize(mContext, mContext.getMainLooper(), () -> {
                    Timber.i("channel disconnected");
                    mChannel = null;
                    setState(new DisconnectedState());
                });
            }

            if (mChannel == null) {
                Timber.e("channel is null");
                setState(new ErrorState(WFDStateListener.ERROR_INITIALIZE_FAILED));
                return;
            }
            if (mIsFirstState) {
                setState(new CheckCurrentConnectionState());
            } else {
                setState(new DiscoveringState());
            }
        }
    }

    private class StopPreviousConnectionState extends State {
        private StopPreviousConnectionState() {
            super();
        }

        @Override
        void onRun() {
            Timber.i("MAC address changed; stopping previous connection");

            if (mWFDStateListener != null) {
                mWFDStateListener.onStateChanged(WFDStateListener.STATE_STOPPING_PREVIOUS_CONNECTION);
            }

            if (mChannel != null) {
                // Failure is treated like success: the flow continues either way after the
                // reconnect delay.
                mWifiP2pManager.removeGroup(mChannel, new WifiP2pManager.ActionListener() {
                    public void onSuccess() {
                        onCompleted();
                    }

                    public void onFailure(int reason) {
                        Timber.w("removeGroup() failed: %s", WFDConnector.this.errorReasonToString(reason));
                        onCompleted();
                    }
                });
            } else {
                Timber.w("stop previous connection failed: channel closed");
                setState(new ErrorState(WFDStateListener.ERROR_CONNECTION_FAILED));
            }
        }

        private void onCompleted() {
            // Recording the target here makes the later onPeerFound comparison match, so a group
            // still formed for this MAC leads to connecting instead of another removal.
            mPrevMacAddress = mWFDConnectionParams.getMacAddress();
            new Handler().postDelayed(() -> {
                // Resumes only if nothing changed the state during the delay, so a cancel or
                // disconnect in between stops the re-initialization.
                if (mState == StopPreviousConnectionState.this) {
                    setState(new InitializeState(false));
                }
            }, mWFDConnectionParams.getReconnectDelay());
        }
    }

    private class GetConnectionInfoState extends State {
        private GetConnectionInfoState() {
            super();
        }

        @Override
        public void onRun() {
            Timber.i("requestConnectionInfo()");

            if (mWFDStateListener != null) {
                mWFDStateListener.onStateChanged(WFDStateListener.STATE_REQUESTING_INFO);
            }
            if (mChannel != null) {
                mWifiP2pManager.requestConnectionInfo(mChannel, info -> {
                    if (info.groupFormed) {
                        Timber.i("connection info available: %s", info);
                        // The address reported to the listener is the group owner's, taken from
                        // the connection info.
                        setState(new ConnectedState(info.groupOwnerAddress));
                        return;
                    } else {
                        Timber.e("group not formed: %s", info);
                        setState(new ErrorState(WFDStateListener.ERROR_GROUP_NOT_FORMED));
                    }
                });
            } else {
                Timber.e("getting connection info failed: channel is closed");
                setState(new ErrorState(WFDStateListener.ERROR_CONNECTION_FAILED));
            }
        }
    }

    private class ConnectingState extends State {
        private Handler mHandler;

        private ConnectingState() {
            super();
        }

        @Override
        public void onConnectionChanged(WifiP2pInfo p2pInfo, NetworkInfo networkInfo) {
            Timber.i("onConnectionChanged(), WifiP2pInfo=%s, NetworkInfo=%s", p2pInfo, networkInfo);
            // Both conditions must hold; any other connection change is ignored and the timeout
            // below decides.
            if (p2pInfo.groupFormed && networkInfo.isConnected()) {
                Timber.i("connected");
                setState(new GetConnectionInfoState());
            }
        }

        @Override
        public void onEnter() {
            mHandler = new Handler();
        }

        @Override
        public void onRun() {
            Timber.i("connecting: %s", mWFDConnectionParams);

            if (mWFDStateListener != null) {
                mWFDStateListener.onStateChanged(WFDStateListener.STATE_CONNECTING);
            }

            WifiP2pConfig config = new WifiP2pConfig();
            config.deviceAddress = mWFDConnectionParams.getMacAddress();

            WpsInfo wpsInfo = new WpsInfo();
            if (mWFDConnectionParams.hasPin()) {
                wpsInfo.setup = WpsInfo.KEYPAD;
                wpsInfo.pin = mWFDConnectionParams.getPin();
            } else {
                wpsInfo.setup = WpsInfo.PBC;
                // With push-button setup, intent 0 is the lowest group-owner preference, asking
                // the framework to let the peer own the group.
                config.groupOwnerIntent = 0;
            }
            config.wps = wpsInfo;

            if (mChannel != null) {
                // onSuccess only means the request was accepted; the connection itself is detected
                // through onConnectionChanged broadcasts.
                mWifiP2pManager.connect(mChannel, config, new WifiP2pManager.ActionListener() {
                    public void onSuccess() {
                        Timber.i("connection started");
                    }

                    public void onFailure(int reason) {
                        Timber.e("connection failed: %s", WFDConnector.this.errorReasonToString(reason));
                        setState(new ErrorState(WFDStateListener.ERROR_CONNECTION_FAILED, WFDConnector.this.errorReasonToReasonCode(reason)));
                    }
                });

                // Cancelled in effect by onExit clearing mHandler; if the state is still current
                // when it fires, the result is ERROR_CONNECTION_TIMEOUT.
                mHandler.postDelayed(this::onTimeout, mWFDConnectionParams.getConnectionTimeout());
            } else {
                Timber.e("connection failed: channel is closed");
                setState(new ErrorState(WFDStateListener.ERROR_CONNECTION_FAILED));
            }
        }

        private void onTimeout() {
            if (mHandler != null) {
                Timber.e("connection timeout");
                setState(new ErrorState(WFDStateListener.ERROR_CONNECTION_TIMEOUT));
            }
        }

        @Override
        public void onExit() {
            mHandler = null;
        }
    }

    private class ConnectedState extends State {
        private InetAddress mInetAddress;

        ConnectedState(InetAddress inetAddress) {
            super();

            mInetAddress = inetAddress;
        }

        @Override
        public void onConnectionChanged(WifiP2pInfo p2pInfo, NetworkInfo networkInfo) {
            // Only a DISCONNECTED network state leaves this state; other connection changes are
            // ignored.
            if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                setState(new DisconnectedState());
            }
        }

        @Override
        public void onRun() {
            Timber.i("connected");
            // Stored so a later DisconnectedState can report this MAC and onPeerFound can treat a
            // group with it as reusable.
            mPrevMacAddress = mWFDConnectionParams.getMacAddress();

            if (mWFDStateListener != null) {
                mWFDStateListener.onConnected(mInetAddress, mWFDConnectionParams.getMacAddress());
            }
        }
    }

    /**
     * End state: it reports the error and starts no further step, so recovery needs another
     * beginConnect or disconnect.
     */
    private class ErrorState extends State {
        private final int mErrorCode;
        private final int mReasonCode;

        ErrorState(int errorCode, int reasonCode) {
            super();

            mErrorCode = errorCode;
            mReasonCode = reasonCode;
        }

        ErrorState(int errorCode) {
            super();

            mErrorCode = errorCode;
            // Zero matches ERROR_REASON_UNSPECIFIED.
            mReasonCode = 0;
        }

        @Override
        public void onRun() {
            Timber.e("error: %s", mErrorCode);

            if (mWFDStateListener != null) {
                mWFDStateListener.onError(mErrorCode, mReasonCode);
            }
        }
    }
}
