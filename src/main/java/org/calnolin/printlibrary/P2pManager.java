/*
 * Finds Wi-Fi Direct printers, connects to one, and reports the printer found inside the resulting
 * P2P group. DiscoveryReceiver keeps deviceAdapter filled with peers whose primary device type
 * matches PRINTER_TYPE_PATTERN. connect() and trackDevice() pick targetDevice from that list, and
 * the two receivers then act on connection broadcasts. ConnectReceiver sends the WPS invitation
 * while disconnected and, once the target is in the group, runs P2pDiscovery on the group
 * interface to resolve the printer. StatusReceiver watches a group that already exists. The
 * receivers, the delayed rediscovery in disconnect() and the listeners all share targetDevice,
 * connectedDevice and the pending flags.
 */
package org.calnolin.printlibrary;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.calnolin.common.AbstractAsyncTask;
import org.calnolin.util.SafeCloseable;

import timber.log.Timber;

/**
 * Performs Wi-Fi P2P device discovery and connection, and tracks the
 * printer reached over the P2P group.
 */
@SuppressLint("StaticFieldLeak")
public class P2pManager implements SafeCloseable, WifiP2pManager.ChannelListener {
    /**
     * Used with find(). A type matches if it starts with "3-", any text, "-" and one of 1, 4 or 5,
     * as in "3-X-4". It also matches if it ends with "0003", any text, "000" and one of 1, 4 or 5.
     * The alternation splits the anchors, so the first branch is anchored only at the start and
     * the second only at the end.
     */
    public static final Pattern PRINTER_TYPE_PATTERN = Pattern.compile("^(^3-.+-[145])|(0003.+000[145])$");
    /**
     * Returned by connect() when there is no P2P manager or the address is not in deviceAdapter.
     * The WpsInfo setup constants it otherwise returns are never negative.
     */
    public static final int CONNECTION_ERROR = -1;

    /**
     * Main-looper handler that runs scanRunnable and its 500 ms back-offs, and cancels them in
     * release().
     */
    public final Handler mainHandler;

    /**
     * Limits onChannelDisconnected() to a single re-initialisation for the life of this object.
     */
    public boolean channelRetried;
    /**
     * True for the 1 s after a forced disconnect, until the delayed rediscovery runs. While it is
     * set, ConnectReceiver queues an invitation in invitePending instead of sending it.
     */
    public boolean discoveryPending;
    public boolean invitePending;

    /**
     * Watches a group that is already formed. If the target leaves the group, it drops itself and
     * asks the listener to start a new connect request. Otherwise it reports the known printer or
     * starts a fresh query.
     */
    public class StatusReceiver extends BroadcastReceiver implements P2pConnectionChangedAction {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts once P2P is unavailable or nothing is tracked, because
            // isGroupMember and the listener calls below need targetDevice.
            if (wifiP2pManager == null || targetDevice == null)
                return;
            if (!TextUtils.equals(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION, intent.getAction()))
                return;
            processP2pConnectionChangedAction(
                    intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO),
                    intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP)
            );
        }

        @Override
        public void processP2pConnectionChangedAction(NetworkInfo networkInfo, WifiP2pGroup group) {
            Timber.d("StatusReceiver: Network info: %s, group: %s", networkInfo, group);

            // Any missing piece, a non-connected state, or a group without the target counts as
            // lost. A null group is tested before isGroupMember, which would dereference it.
            if (networkInfo == null || group == null || !networkInfo.isConnected() || !isGroupMember(group)) {
                // disconnect(false) clears connectedDevice and reports onUntracked, but leaves the
                // group in place. The receiver unregisters itself before onRequestConnect, so a
                // new tracking cycle cannot get a second callback from it.
                disconnect(false);
                unregister(statusReceiver);
                statusReceiver = null;
                connectionListener.onRequestConnect(targetDevice);
                return;
            }

            // A printer already resolved in this group is reported again without another query.
            if (connectedDevice != null) {
                trackingListener.onTracked(connectedDevice);
            } else {
                // Connected, but the printer has not been queried yet
                registerConnectReceiver();
            }
        }
    }

    /**
     * Drives one connection attempt. While the link is down it sends the WPS invitation or queues
     * it. Once the target is in the group, it starts P2pDiscovery on the group's interface, and
     * the callbacks below turn the first resolved device into connectedDevice.
     */
    public class ConnectReceiver extends BroadcastReceiver implements P2pConnectionChangedAction {

        /**
         * The query in flight. Both callbacks compare their task with this field, so results from
         * a replaced or cancelled task are ignored.
         */
        public P2pDiscovery discoveryTask = null;

        /**
         * Starts a wprint discovery session bound to the P2P interface and blocks a background
         * thread until a device is resolved, a stop arrives, the task is cancelled, or 30 s have
         * passed.
         */
        public class P2pDiscovery extends AbstractAsyncTask<String, Bundle, Void> {

            /**
             * Queue shared by the handler thread and doInBackground, guarded by its own monitor. A
             * null entry is the stop marker.
             */
            public final ArrayList<Bundle> results = new ArrayList<Bundle>();
            public final Messenger messenger;
            /**
             * Set by the handler when the service reports the printer as unsupported. The
             * completion callback reads it to choose between failure codes 6 and 7.
             */
            public boolean printerUnsupported = false;

            public P2pDiscovery(Context context) {
                super(context);

                // The no-argument Handler binds to the Looper of the thread building the task, so
                // messages from the discovery service are handled there, not on the background
                // thread.
                Handler incomingHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Only Intent payloads carry discovery events; anything else is dropped.
                        if (msg == null
                                || msg.obj == null
                                || !(msg.obj instanceof Intent)) {
                            return;
                        }

                        // A device was resolved
                        if (TextUtils.equals(((Intent) msg.obj).getAction(),
                                "org.androidprinting.intent.ACTION_RETURN_DEVICE_RESOLVED")) {
                            // The resolved device's extras are queued, and notifyAll wakes the
                            // wait in doInBackground at once instead of after the timeout.
                            Bundle bundle = ((Intent) msg.obj).getExtras();

                            if (bundle != null) {
                                synchronized (results) {
                                    results.add(bundle);
                                    results.notifyAll();
                                }
                            }
                        } else if (TextUtils.equals(((Intent) msg.obj).getAction(),
                                "org.androidprinting.intent.ACTION_STOP_DEVICE_DISCOVERY")) {
                            // A null entry tells doInBackground that discovery ended, so it stops
                            // waiting even with no device found.
                            synchronized (results) {
                                results.add(null);
                                results.notifyAll();
                            }
                        } else if (TextUtils.equals(((Intent) msg.obj).getAction(), "org.androidprinting.intent.ACTION_RETURN_PRINTER_UNSUPPORTED")) {
                            // No entry is queued here, so the background loop keeps waiting until
                            // a stop, cancellation or the timeout.
                            printerUnsupported = true;
                        }
                    }
                };

                // Handed to startP2pDiscovery as the reply channel for the three actions handled
                // above.
                messenger = new Messenger(incomingHandler);
            }

            @Override
            public Void doInBackground(String... params) {
                // The interface name is required. Without it, discovery is never started and the
                // task completes with no result.
                if (params == null || params.length == 0) {
                    return null;
                }

                String p2pInterface = params[0];
                // A random discovery: URI names this session, and the same URI is passed to
                // stopP2pDiscovery at the end.
                Uri sourceUri = new Uri.Builder().scheme("discovery").
                        path(UUID.randomUUID().toString()).build();
                core.wprint.startP2pDiscovery(sourceUri, p2pInterface, messenger, discoveryMode);

                // complete becomes true after 30 s in total or when the stop marker arrives. Each
                // wait lasts up to 30 s. If a spurious wake-up at 12 s finds the queue empty, the
                // loop waits again and ends only once a wait returns at or past 30 s.
                long t0 = System.currentTimeMillis();
                boolean complete = false;

                // double check because of InterruptedException
                do {
                    synchronized (results) {
                        try {
                            // wait for return address
                            while (results.isEmpty() && !complete) {
                                results.wait(30000L);
                                complete = (System.currentTimeMillis() - t0) >= 30000L;
                            }

                            // Drains the whole queue under the lock. Each non-null bundle is
                            // published as progress, and a null anywhere in it marks completion,
                            // even when devices were queued before it.
                            while (!results.isEmpty()) {
                                Bundle b = results.remove(0);
                                complete |= b == null;
                                if (b != null)
                                    publishProgress(b);
                            }
                        } catch (InterruptedException e) {
                        }
                    }
                } while (!isCancelled() && !complete);
                // Runs on every exit path of the loop (timeout, stop marker or cancellation), so
                // the session started above is always stopped.
                core.wprint.stopP2pDiscovery(sourceUri);

                return null;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // After construction without Wi-Fi Direct, connection broadcasts are ignored.
            if (P2pManager.this.wifiP2pManager == null) {
                return;
            }

            if (TextUtils.equals(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION, intent.getAction())) {
                processP2pConnectionChangedAction(
                        intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO),
                        intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP)
                );
            }
        }

        @Override
        public void processP2pConnectionChangedAction(NetworkInfo networkInfo, final WifiP2pGroup group) {
            Timber.d("Connection initiation change. Network info: %s, group: %s", networkInfo, group);
            // Not connected means there is no group to query. Any running query is cancelled and
            // forgotten before the invitation logic runs.
            if (networkInfo == null || !networkInfo.isConnected()) {
                // It's disconnected
                if (discoveryTask != null) {
                    discoveryTask.detach().cancel(true);
                    discoveryTask = null;
                }

                if (targetDevice != null) {
                    // With no invitation accepted yet, a disconnected state triggers the invite.
                    // During the 1 s delay after a forced disconnect, the invite is queued and
                    // sent by that delayed task after discoverPeers().
                    if (!connectionInProgress) {
                        // Check if the call to discoverPeers has returned.
                        // If not, queue up the invite.
                        if (discoveryPending) {
                            invitePending = true;
                        } else {
                            sendInvitation();
                        }
                    } else {
                        // Connection failed
                        if (networkInfo == null || !networkInfo.getState().equals(NetworkInfo.State.CONNECTING)) {
                            Timber.d("Connection to %s failed", targetDevice.deviceAddress);
                            connectionListener.onFailure(targetDevice, 0);
                        }
                    }
                }
                return;
            }

            // Connected, but not to the target. A forced disconnect removes the group and clears
            // connectionInProgress, so the next disconnected broadcast reaches the invitation
            // branch above.
            if (group == null || !isGroupMember(group)) {
                disconnect(true);
                return;
            }

            String p2pInterface = group.getInterface();
            // Each connected broadcast restarts the query. The replaced task is cancelled, and its
            // callbacks then fail the discoveryTask identity check.
            if (discoveryTask != null) {
                discoveryTask.detach().cancel(true);
            }

            discoveryTask = new P2pDiscovery(core.printService);

            @SuppressWarnings("unchecked")
            AbstractAsyncTask.AsyncTaskProgressCallback<Bundle> progressCallback = new AbstractAsyncTask.AsyncTaskProgressCallback<Bundle>() {
                @Override
                public void onReceiveTaskProgress(AbstractAsyncTask<?, ?, ?> task,
                                                  LinkedList<Bundle> result, boolean finalUpdate) {
                    // Progress with no bundles carries no device and is ignored.
                    if (result == null || result.isEmpty()) {
                        return;
                    }

                    // The first resolved device is enough. Cancelling makes the background loop
                    // exit through isCancelled() and stop the discovery session.
                    task.cancel(true);

                    if (discoveryTask != task || P2pManager.this.targetDevice == null) {
                        return;
                    }

                    Bundle info = result.get(0);
                    // The printer URI joins the reported device address and IPP resource with
                    // nothing between them; address "h" and resource "/p" give "h/p".
                    // ConnectedDevice stores this whole string as ippResource and the target's P2P
                    // address as deviceAddress.
                    String uri = info.getString("device.discovery.device_address") + info.getString("device.discovery.device_ipp_resource");

                    connectedDevice = new ConnectedDevice(targetDevice.deviceAddress, uri, info);
                    // onQueryingPrinter is called before onTracked, so the listener hears about
                    // the query before the tracking callback arrives.
                    connectionListener.onQueryingPrinter(targetDevice);

                    trackingListener.onTracked(connectedDevice);
                }
            };

            @SuppressWarnings("unchecked")
            AbstractAsyncTask.AsyncTaskCompleteCallback<Void> completeCallback = new AbstractAsyncTask.AsyncTaskCompleteCallback<Void>() {
                @Override
                public void onReceiveTaskResult(AbstractAsyncTask<?, ?, ?> task, Void result,
                                                boolean finalResult) {
                    // Results from a superseded task are dropped, and that task does not clear the
                    // current discoveryTask.
                    if (discoveryTask != task)
                        return;

                    P2pManager outer = P2pManager.this;
                    // Reaching completion without a connectedDevice means no device was resolved.
                    // An unsupported printer is remembered (without duplicates) so
                    // DiscoveryReceiver filters it, and both receivers are dropped. Any other
                    // outcome is a query failure: only the connect receiver is dropped and the
                    // status receiver stays.
                    if (outer.connectedDevice == null) {
                        if (discoveryTask.printerUnsupported) {
                            if (outer.targetDevice != null) {
                                if (!unsupportedDevices.contains(outer.targetDevice)) {
                                    unsupportedDevices.add(outer.targetDevice);
                                }

                                connectionListener.onFailure(outer.targetDevice, 6);
                                unregister(connectReceiver);
                                connectReceiver = null;
                                unregister(statusReceiver);
                                statusReceiver = null;
                            }
                        } else if (outer.targetDevice != null) {
                            Timber.d("onQueryFailed");
                            unregister(connectReceiver);
                            connectReceiver = null;
                            connectionListener.onFailure(outer.targetDevice, 7);
                        }
                    }

                    discoveryTask = null;
                }
            };

            // The callbacks are attached before execute, so the first progress report cannot be
            // missed. The interface name becomes params[0] in doInBackground.
            discoveryTask.attach(progressCallback, completeCallback).execute(p2pInterface);
        }
    }

    /**
     * The printer resolved in the current group. deviceAddress is the target's P2P address,
     * ippResource holds the full address-plus-resource string, and details keeps every extra
     * returned by discovery.
     */
    public class ConnectedDevice {
        public final String deviceAddress;
        public final String ippResource;
        public final Bundle details;

        public ConnectedDevice(String deviceAddress, String ippResource, Bundle details) {
            this.deviceAddress = deviceAddress;
            this.ippResource = ippResource;
            this.details = details;
        }
    }

    /**
     * onTracked may fire again each time StatusReceiver sees a valid group. onUntracked comes from
     * disconnect(), except for devices listed in unsupportedDevices.
     */
    public interface TrackingListener {
        void onTracked(ConnectedDevice device);

        void onUntracked(String deviceAddress);
    }

    public interface P2pConnectionChangedAction {
        void processP2pConnectionChangedAction(NetworkInfo networkInfo, WifiP2pGroup group);
    }

    /**
     * Holds only peers that passed the printer checks in DiscoveryReceiver. connect() and
     * trackDevice() accept only addresses found here.
     */
    public final DeviceAdapter<WifiP2pDevice> deviceAdapter;
    public final P2pConnectionListener connectionListener;
    public final CalnolinCore core;
    /**
     * Chosen in connect() from the target's WPS capabilities and used by sendInvitation().
     */
    public int wpsMethod;
    /**
     * Counts the 500 ms back-offs in scanRunnable. Reset when P2P becomes enabled.
     */
    public int scanAttempts;
    public WifiConnectionInformation wifiConnectionInfo;
    /**
     * Null when the device lacks Wi-Fi Direct or the channel could not be created. Most entry
     * points return early in that case.
     */
    public WifiP2pManager wifiP2pManager;
    public WifiP2pManager.Channel wifiP2pChannel;
    /**
     * The peer being connected or tracked. Set by connect() or trackDevice() and cleared by
     * untrackDevice(). The receivers depend on it for group membership checks.
     */
    public WifiP2pDevice targetDevice;
    public ConnectReceiver connectReceiver;
    public StatusReceiver statusReceiver;
    public TrackingListener trackingListener;
    public ConnectedDevice connectedDevice;
    /**
     * Targets whose query reported them unsupported. DiscoveryReceiver hides them from the list,
     * and disconnect() does not report them as untracked.
     */
    public final ArrayList<WifiP2pDevice> unsupportedDevices = new ArrayList<>();
    /**
     * Passed unchanged to core.wprint.startP2pDiscovery.
     */
    public int discoveryMode;
    /**
     * Sent as the force flag of disconnect() when close() runs.
     */
    public boolean disconnectAfterUse;

    // Connection states
    public boolean connectionInProgress;
    public boolean connectionInfoRequested;

    public final Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            // The scan starts at once on the first run if Wi-Fi is connected and P2P is enabled.
            // Otherwise it backs off 500 ms per attempt. Starting from 0 with Wi-Fi down, runs at
            // attempts 1, 2 and 3 repost, and the run at 4 scans, about 2 s later.
            boolean startScan = scanAttempts >= 4; // Time out after 2 seconds
            startScan = startScan || (wifiConnectionInfo != null &&
                    wifiConnectionInfo.isConnected() && p2pEnabled &&
                    scanAttempts == 0);

            if (!startScan) {
                Timber.d("Backing off P2P scan");
                scanAttempts++;
                mainHandler.postDelayed(scanRunnable, 500);
            } else {
                Timber.d("Starting P2P scan");
                discoverPeers();
            }
        }
    };
    public boolean p2pEnabled;
    public DiscoveryReceiver discoveryReceiver;

    /**
     * Keeps deviceAdapter in step with peer broadcasts and starts or stops scanning as P2P is
     * enabled or disabled.
     */
    public class DiscoveryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action) && wifiP2pManager != null) {
                WifiP2pDeviceList deviceList = intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST);

                if (deviceList == null)
                    return;

                Collection<WifiP2pDevice> peers = deviceList.getDeviceList();
                // Example: the adapter shows three printers, the broadcast lists one peer, and a
                // printer is connected. The list is reset to that one peer and discovery runs
                // again.
                boolean needRediscover =
                        // Devices have disappeared
                        (peers.size() == 0 && deviceAdapter.getCount() > 0) ||

                        // Only one peer left while a printer is connected
                        (peers.size() == 1 && deviceAdapter.getCount() > 1 && connectedDevice != null);

                // Turns off per-change notification so the adds and removes below cause at most
                // one notifyDataSetChanged(). It is set again after each explicit notify.
                deviceAdapter.setNotifyOnChange(false);
                if (needRediscover) {
                    Timber.d("should have devices, rediscover");
                    deviceAdapter.clear();
                    if (peers.size() == 1)
                        deviceAdapter.add(peers.iterator().next());
                    deviceAdapter.notifyDataSetChanged();
                    deviceAdapter.setNotifyOnChange(false);
                    discoverPeers();

                    return;
                }

                // A copy, so the removals below leave the broadcast's list untouched.
                List<WifiP2pDevice> devices = new ArrayList<>(deviceList.getDeviceList());
                Timber.d("updatePeerslist count : %d", devices.size());

                // Drop devices known to be unsupported, except the current target.
                for (WifiP2pDevice device : unsupportedDevices) {
                    if (targetDevice == null || !targetDevice.equals(device)) {
                        devices.remove(device);
                    }
                }

                boolean listChanged = false;
                for (WifiP2pDevice device : devices) {
                    // Entries without an address, name or primary type cannot be matched or shown
                    // and are skipped.
                    if (device == null || TextUtils.isEmpty(device.deviceAddress) || TextUtils.isEmpty(device.deviceName.trim()) ||
                            TextUtils.isEmpty(device.primaryDeviceType)) {
                        continue;
                    }

                    if (PRINTER_TYPE_PATTERN.matcher(device.primaryDeviceType).find()) {
                        // Only printers not already listed are added, so repeated broadcasts do
                        // not duplicate entries.
                        if (deviceAdapter.getPosition(device) < 0) {
                            listChanged = true;
                            deviceAdapter.add(device);
                        }
                    }
                }

                // Removals are collected first because removing while indexing through the adapter
                // would skip items.
                List<WifiP2pDevice> removed = new ArrayList<>();
                for (int i = 0; i < deviceAdapter.getCount(); i++) {
                    if (!devices.contains(deviceAdapter.getItem(i))) {
                        listChanged = true;
                        removed.add(deviceAdapter.getItem(i));
                    }
                }

                for (WifiP2pDevice device: removed) {
                    deviceAdapter.remove(device);
                }

                if (listChanged) {
                    deviceAdapter.notifyDataSetChanged();
                    deviceAdapter.setNotifyOnChange(false);
                }
            } else if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
                int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
                // On enable, the back-off counter is reset and the scan logic runs immediately. On
                // disable, the list is emptied, discovery is stopped, and any pending connect
                // request is cancelled.
                if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                    scanAttempts = 0;
                    p2pEnabled = true;
                    scanRunnable.run();
                } else if (state == WifiP2pManager.WIFI_P2P_STATE_DISABLED) {
                    deviceAdapter.clear();
                    deviceAdapter.notifyDataSetChanged();
                    deviceAdapter.setNotifyOnChange(false);

                    if (wifiP2pManager != null) {
                        wifiP2pManager.stopPeerDiscovery(wifiP2pChannel, null);
                    }

                    connectionListener.onCancelConnectRequest();
                    p2pEnabled = false;
                }
            }
        }
    }


    public P2pManager(CalnolinCore core, P2pConnectionListener listener) {
        // The constructor sets wifiP2pManager only when the Wi-Fi Direct feature exists and
        // initialize() returns a channel; otherwise it stays null. This object is registered as
        // the channel listener, so onChannelDisconnected() is called on channel loss.
        this.deviceAdapter = new DeviceAdapter<>(core.printService);

        PackageManager packageManager = core.printService.getPackageManager();
        if (packageManager != null) {
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT)) {
                Context context = core.printService;
                wifiP2pManager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
                wifiP2pChannel =
                        (wifiP2pManager == null) ? null
                                : wifiP2pManager.initialize(
                                context,
                                context.getMainLooper(),
                                this);

                if (wifiP2pChannel == null)
                    wifiP2pManager = null;
            }
        }

        mainHandler = new Handler(Looper.getMainLooper());

        connectionListener = listener;
        this.core = core;

        disconnectAfterUse = false;
        // PBC is the default until connect() inspects the target.
        wpsMethod = WpsInfo.PBC;
    }

    public final int connect(String address, boolean connectAfterUse) {
        Timber.d("connect(address = %s, disconnecteAfterUse = %s)", address, connectAfterUse);

        // The address is looked up only in deviceAdapter. If it is missing, failure code 5 goes to
        // the listener with no device, and -1 is returned.
        if (wifiP2pManager == null) {
            return CONNECTION_ERROR;
        }

        targetDevice = null;
        for (int i = 0; i < deviceAdapter.getCount(); i++) {
            WifiP2pDevice device = deviceAdapter.getItem(i);

            if (TextUtils.equals(device.deviceAddress, address)) {
                targetDevice = device;
                break;
            }
        }

        if (targetDevice == null) {
            connectionListener.onFailure(null, 5);
            return CONNECTION_ERROR;
        }

        // The connectAfterUse argument is stored as disconnectAfterUse, which close() later uses.
        disconnectAfterUse = connectAfterUse;

        // WPS methods are tried in the order PBC, keypad, display. A device supporting none still
        // gets PBC.
        if (targetDevice.wpsPbcSupported()) {
            wpsMethod = WpsInfo.PBC;
            Timber.d("WpsInfo.PBC is selected for %s", targetDevice);
        } else if (targetDevice.wpsKeypadSupported()) {
            wpsMethod = WpsInfo.KEYPAD;
            Timber.d("WpsInfo.KEYPAD is selected for %s", targetDevice);
        } else if (targetDevice.wpsDisplaySupported()) {
            wpsMethod = WpsInfo.DISPLAY;
            Timber.d("WpsInfo.DISPLAY is selected for %s", targetDevice);
        } else {
            wpsMethod = WpsInfo.PBC;
            Timber.e("No WPS configuration is supported. WpsInfo.PBC is selected for %s", targetDevice);
        }

        // The new ConnectReceiver drives the invitation and query from the current connection
        // state. The chosen WPS method is returned to the caller.
        registerConnectReceiver();

        return wpsMethod;
    }

    public final void registerConnectReceiver() {
        // Any previous ConnectReceiver is dropped first, so only one attempt reacts to connection
        // broadcasts.
        unregister(connectReceiver);
        connectReceiver = null;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);

        connectReceiver = new ConnectReceiver();
        core.printService.registerReceiver(connectReceiver, intentFilter);

        // The new receiver is passed to P2pConnectionChangeHandler.notifyConnectionChange right
        // after registration.
        P2pConnectionChangeHandler.notifyConnectionChange(wifiP2pManager, wifiP2pChannel, connectReceiver);
    }

    /**
     * Starts listing Wi-Fi Direct printers: DiscoveryReceiver follows the peer and P2P state
     * broadcasts, and the sticky state broadcast starts the first scan. release() stops it.
     */
    public final void discover(WifiConnectionInformation wifiConnectionInfo, int discoveryMode) {
        this.wifiConnectionInfo = wifiConnectionInfo;
        this.discoveryMode = discoveryMode;
        if (wifiP2pManager == null || discoveryReceiver != null)
            return;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        discoveryReceiver = new DiscoveryReceiver();
        core.printService.registerReceiver(discoveryReceiver, intentFilter);
    }

    /**
     * Drops the printer query running in the connected group, if any.
     */
    public final void cancelQuery() {
        if (connectReceiver != null && connectReceiver.discoveryTask != null) {
            connectReceiver.discoveryTask.detach().cancel(true);
            connectReceiver.discoveryTask = null;
        }
    }

    /**
     * Ends the connection attempt: the query and the connect receiver are dropped; the status
     * receiver keeps watching the group.
     */
    public final void completeConnection() {
        cancelQuery();
        unregister(connectReceiver);
        connectReceiver = null;
    }

    public final void registerStatusReceiver() {
        // Does nothing while a status receiver is registered, so repeated trackDevice() calls
        // share one receiver.
        if (statusReceiver != null)
            return;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);

        statusReceiver = new StatusReceiver();
        core.printService.registerReceiver(statusReceiver, intentFilter);

        P2pConnectionChangeHandler.notifyConnectionChange(wifiP2pManager, wifiP2pChannel, statusReceiver);
    }

    @Override
    public void close() {
        Timber.d("close()");

        // close() honours disconnectAfterUse. With false, the group stays up and only local
        // tracking state is cleared, before broadcast receivers and discovery are released.
        disconnect(disconnectAfterUse);
        completeConnection();
        unregister(statusReceiver);
        statusReceiver = null;

        release();
    }

    public final void sendInvitation() {
        // Requires targetDevice to be set. groupOwnerIntent 0 is the lowest preference for this
        // device to become group owner, leaving that role to the printer.
        final WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = targetDevice.deviceAddress;
        config.wps.setup = wpsMethod;
        config.groupOwnerIntent = 0;

        Timber.d("Sending connection invite to %s", targetDevice);
        try {
            wifiP2pManager.connect(wifiP2pChannel, config, new ConnectActionListener(this, config.deviceAddress));
        } catch (SecurityException ignored) {
        }
    }

    /**
     * Delete the network connection.
     *
     * @param force TRUE = Delete the connection.
     */
    public void disconnect(boolean force) {
        Timber.d("disconnect(%s)", force);
        // The tracked printer is reported as untracked unless its P2P address matches an
        // unsupported device. ipAddress holds the target's P2P address here.
        if (connectedDevice != null) {
            String ipAddress = connectedDevice.deviceAddress;
            boolean untracked = false;
            for (WifiP2pDevice device : unsupportedDevices) {
                if (device.deviceAddress.equals(ipAddress)) {
                    untracked = true;
                    break;
                }
            }

            if (!untracked) {
                trackingListener.onUntracked(connectedDevice.deviceAddress);
            }

            connectedDevice = null;
        }

        // Always cleared, so the next disconnected broadcast sends a new invitation instead of
        // reporting a failure. Without force, nothing else is changed.
        connectionInProgress = false;

        if (wifiP2pManager == null || !force)
            return;

        // A forced disconnect cancels any pending connect, removes the group, then rediscovers
        // after 1 s. Invitations that arrive meanwhile are queued through discoveryPending and
        // invitePending.
        connectionListener.onDisconnect();

        wifiP2pManager.cancelConnect(wifiP2pChannel, null);
        wifiP2pManager.removeGroup(wifiP2pChannel, null);

        Timber.d("Disconnect and discover()");
        this.discoveryPending = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                discoveryPending = false;

                // The delayed work does nothing after release() has cleared discoveryReceiver.
                // release() also resets both pending flags.
                if (discoveryReceiver != null) {
                    Timber.d("Disconnect and discover()");
                    discoverPeers();

                    if (invitePending && targetDevice != null) {
                        Timber.d("Send Invitation after discover");

                        sendInvitation();
                    }

                    invitePending = false;
                }
            }
        }, 1000);
    }

    public final void release() {
        // Stops peer discovery, drops the discovery receiver and any queued scan retry, and clears
        // the pending flags. The connect and status receivers are left alone.
        if (wifiP2pManager != null) {
            wifiP2pManager.stopPeerDiscovery(wifiP2pChannel, null);
        }

        unregister(discoveryReceiver);
        discoveryReceiver = null;

        mainHandler.removeCallbacks(scanRunnable);

        wifiConnectionInfo = null;
        invitePending = false;
        discoveryPending = false;
    }

    @Override
    public void onChannelDisconnected() {
        // The adapter is emptied because the peers it lists came over the lost channel.
        if (wifiP2pManager != null && !channelRetried) {
            deviceAdapter.clear();
            deviceAdapter.notifyDataSetChanged();
            deviceAdapter.setNotifyOnChange(false);

            channelRetried = true;

            Timber.d("onChannelDisconnected try again");
            wifiP2pChannel = wifiP2pManager.initialize(core.printService, core.printService.getMainLooper(), this);
        }
    }

    public void trackDevice(String deviceAddress, TrackingListener trackingListener) {
        if (wifiP2pManager == null)
            return;

        Timber.d("trackDevice %s", deviceAddress);
        // A request for the address already targeted returns at once. trackingListener is not
        // replaced then.
        if (this.targetDevice != null && this.targetDevice.deviceAddress.equals(deviceAddress)) {
            return;
        }

        WifiP2pDevice p2pDevice = null;
        // p2pDevice is reset to null after each mismatch, so it stays null when no listed device
        // has the address.
        for (int i = 0; i < deviceAdapter.getCount(); i++) {
            p2pDevice = deviceAdapter.getItem(i);

            if (TextUtils.equals(p2pDevice.deviceAddress, deviceAddress)) {
                break;
            }

            p2pDevice = null;
        }

        if (p2pDevice == null)
            return;

        // When another device holds a job, tracking is refused with failure code 4.
        String lockedDevice = core.getP2pDeviceWithJob();
        if (lockedDevice != null && !lockedDevice.equals(deviceAddress)) {
            connectionListener.onFailure(p2pDevice, 4);
            return;
        }

        this.targetDevice = p2pDevice;
        this.trackingListener = trackingListener;
        // Resets the flag each time a new target is tracked.
        connectionInfoRequested = false;

        wifiP2pManager.requestConnectionInfo(wifiP2pChannel, new WifiP2pManager.ConnectionInfoListener() {
            @Override
            public void onConnectionInfoAvailable(WifiP2pInfo info) {
                // An existing group leads to the status receiver, which checks that the target
                // really is a member. With no group, local state is cleared and the listener is
                // asked to connect.
                if (info.groupFormed) {
                    // already connected
                    Timber.d("A P2P connection exists");
                    connectionListener.onConnectionAvailable();
                    registerStatusReceiver();
                } else {
                    disconnect(false);
                    connectionListener.onRequestConnect(targetDevice);
                }
            }
        });
    }

    public void untrackDevice(String deviceAddress) {
        Timber.d("untrackDevice %s", deviceAddress);

        // Calls for any address other than the current target are ignored.
        if (targetDevice == null || !targetDevice.deviceAddress.equals(deviceAddress))
            return;

        connectionListener.onCancelConnectRequest();
        // An unsupported target was kept in the list only while targeted, so it is removed now.
        if (unsupportedDevices.contains(targetDevice)) {
            Timber.d("Removing unsupported printer %s from the list", targetDevice.deviceAddress);
            deviceAdapter.remove(targetDevice);
            deviceAdapter.notifyDataSetChanged();
            deviceAdapter.setNotifyOnChange(false);
        }

        targetDevice = null;

        // Both receivers go away, but the group is not removed; disconnect() is a separate call.
        unregister(connectReceiver);
        connectReceiver = null;
        unregister(statusReceiver);
        statusReceiver = null;
    }

    public final void discoverPeers() {
        if (wifiP2pManager == null || wifiP2pChannel == null)
            return;

        Timber.d("discoverPeers()");

        try {
            // Results come only through WIFI_P2P_PEERS_CHANGED_ACTION handled by
            // DiscoveryReceiver, so no listener is passed. A SecurityException skips the scan.
            wifiP2pManager.discoverPeers(wifiP2pChannel, null);
        } catch (SecurityException ignored) {
        }
    }

    /**
     * Works for any receiver; the parameter name shadows the field. A null argument or an
     * already-unregistered receiver is tolerated, so callers can unregister unconditionally.
     */
    public final void unregister(BroadcastReceiver discoveryReceiver) {
        if (discoveryReceiver == null)
            return;

        try {
            core.printService.unregisterReceiver(discoveryReceiver);
        } catch (IllegalArgumentException ignored) {
            // The receiver is already unregistered.
        }
    }

    public final boolean isGroupMember(WifiP2pGroup group) {
        // Membership is decided by matching the target's P2P address with the group owner first,
        // then each client. A target that is only a client still counts.
        if (targetDevice == null) {
            return false;
        }

        if (group.getOwner() != null && group.getOwner().deviceAddress.equals(targetDevice.deviceAddress)) {
            return true;
        }

        for (WifiP2pDevice client : group.getClientList()) {
            if (client.deviceAddress.equals(targetDevice.deviceAddress)) {
                return true;
            }
        }

        return false;
    }
}
