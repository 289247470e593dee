/*
 * Keeps one shared list of printers found on the local network, through a background wprint
 * discovery task, and over Wi-Fi Direct, through the P2P manager's device adapter, and tracks the
 * state of printers the user picks. Resolved-device bundles flow from the wprint messenger into
 * WprintDiscovery and out as progress reports to processDiscoveredDevice, which builds PrinterInfo
 * entries in printersByLocalId and in the static discoveredPrinters adapter. Wi-Fi Direct devices
 * reach the same structures through WifiDirectPrintersObserver and P2pTrackingListener. Static
 * maps hold address paths, Bonjour data and capability requests for every instance. startDiscovery
 * and stopDiscovery are reference counted through startCount and must be paired, while teardown or
 * cleanup releases the receivers, the P2P manager and the multicast lock.
 */
package org.calnolin.printlibrary;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.PrintJob;
import android.printservice.PrintService;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.calnolin.common.AbstractAsyncTask;
import org.calnolin.common.BonjourInfo;
import org.calnolin.common.PrintServiceUtil;
import org.calnolin.printservice.Wprint;
import org.calnolin.util.NetworkUtils;

import timber.log.Timber;

/**
 * Discovers printers on the local network and over Wi-Fi Direct and tracks their state.
 */
@SuppressLint("StaticFieldLeak")
public class CalnolinDiscovery {

    /**
     * Discovery method codes; the selected one is passed unchanged to wprint discovery and to P2P
     * discovery, and DISCOVERY_DEFAULT is what the constructor selects.
     */
    public static final int DISCOVERY_DEFAULT = 1;
    public static final int DISCOVERY_CUSTOM_MDNS = 2;
    public static final int DISCOVERY_NSD = 3;
    public static final int DISCOVERY_JMDNS = 4;

    /**
     * Static and shared by every instance, yet each constructor replaces it with a new adapter, so
     * getDiscoveredPrinters returns the adapter of the most recently built instance. Each add or
     * remove is followed by notifyDataSetChanged and then setNotifyOnChange(false), which keeps
     * automatic notification off between explicit notifies.
     */
    public static DeviceAdapter<PrinterInfo> discoveredPrinters;

    /**
     * Address paths (IP, optional port and IPP resource) per printer, holding at most one entry
     * per IP family when filled through addToUuidAddressMap; read by getAddressInfo,
     * getAllAddressPaths and getUuid, and cleared on cleanup or when Wi-Fi is switched off.
     */
    public static HashMap<PrinterId, List<String>> uuidAddressMap = new HashMap<>();
    /**
     * Bonjour details per printer id, written when a device is processed from discovery or tracked
     * over Wi-Fi Direct, and attached to capability results.
     */
    public static HashMap<PrinterId, BonjourInfo> bonjourInfos = new HashMap<>();
    /**
     * Capability requests in flight, keyed by their listener; an entry lives from
     * requestPrinterCapabilities until the response, the failure or
     * cancelPrinterCapabilitiesRequest closes its Wprint.
     */
    public static HashMap<PrinterInfoListener, Wprint> capabilityRequests =
            new HashMap<>();

    /**
     * One TrackingHandler per tracked printer id; trackDevice2 adds entries and refuses
     * duplicates, while stopPrinterStateTracking and the Wi-Fi Direct observer remove and close
     * them.
     */
    public final Map<PrinterId, TrackingHandler> trackingHandlers = new HashMap<>();

    public PrintService printService;
    public CalnolinCore core;

    // Discovery
    public int startCount;
    /**
     * Ids the user asked to track; a printer found later by discovery or by the Wi-Fi Direct
     * observer starts tracking when its id is in this list.
     */
    public List<PrinterId> trackedIds;
    /**
     * Keys are "urn:uuid:" plus the raw device uuid of printers that reported Wi-Fi Direct print
     * service support as "F" and were left out of the list.
     */
    public Set<String> optedOutPrinters;
    /**
     * Current background discovery task, or null when none runs; startWprintDiscovery starts a new
     * one only while this is null.
     */
    public WprintDiscovery wprintDiscovery;
    /**
     * Names the current discovery session towards wprint; every startWprintDiscovery makes a new
     * random value.
     */
    public Uri discoveryUri;
    public int discoveryMethod;

    // Wi-fi Direct
    public boolean wifiDirectTracked;
    /**
     * Registered on the P2P manager's device adapter while Wi-Fi Direct discovery is wanted, and
     * null otherwise.
     */
    public WifiDirectPrintersObserver wifiDirectObserver;
    /**
     * Wi-Fi Direct devices seen at the last observer pass, used to find devices that have since
     * vanished.
     */
    public Collection<WifiP2pDevice> p2pDevices;
    /**
     * Known printers by local id: "urn:uuid:<uuid>" for network printers and the device address
     * for Wi-Fi Direct ones. It can differ from the adapter, for instance holding the status a
     * tracker reported while the adapter shows that printer as unavailable.
     */
    public HashMap<String, PrinterInfo> printersByLocalId;

    // Wi-fi
    public WifiBroadcastReceiver wifiReceiver;
    /**
     * Acquired in startDiscovery and released in teardown or the last stopDiscovery; Android Wi-Fi
     * filters out multicast packets, which mDNS discovery depends on, unless such a lock is held.
     */
    public WifiManager.MulticastLock multicastLock;
    /**
     * Reports whether Wi-Fi is connected and accepts a callback for starting discovery; started
     * and stopped together with discovery.
     */
    public WifiConnectionInformation wifiConnectionInfo;

    /**
     * Drops every printer whose local id PrinterIds classes as LOCAL_NETWORK from the adapter,
     * printersByLocalId and uuidAddressMap, then stops wprint discovery; Wi-Fi Direct entries
     * stay, and the Wi-Fi receiver restarts discovery itself when it is still active.
     */
    public static void removeLocalNetworkPrinters(CalnolinDiscovery calnolinDiscovery) {
        boolean updated = false;
        // Iterates over a copy because entries are removed from printersByLocalId inside the loop;
        // removing while walking the map's own values view would throw
        // ConcurrentModificationException.
        List<PrinterInfo> values = new ArrayList<>(calnolinDiscovery.printersByLocalId.values());
        for (PrinterInfo printerInfo : values) {
            String address = printerInfo.getId().getLocalId();
            PrinterIds.Type type = PrinterIds.getType(address);
            if (PrinterIds.Type.LOCAL_NETWORK.equals(type)) {
                updated |= calnolinDiscovery.removeAdapterPrinter(printerInfo.getId());
                calnolinDiscovery.printersByLocalId.remove(address);
                uuidAddressMap.remove(printerInfo.getId());
            }
        }

        // A single notification covers all removals, and it is skipped when none of the printers
        // was in the adapter.
        if (updated) {
            discoveredPrinters.notifyDataSetChanged();
            discoveredPrinters.setNotifyOnChange(false);
        }
        calnolinDiscovery.stopWprintDiscovery();
    }

    public static void addToUuidAddressMap(PrinterId printerId, String address) {
        // Keep one address per IP family; an address with a new IP of a known family replaces the old ones
        if (printerId != null && !TextUtils.isEmpty(address)) {
            boolean shouldAddToList = true;
            List<String> printers = uuidAddressMap.get(printerId);
            if (printers != null) {
                String currentIp = PrintServiceUtil.getIp(address);
                shouldAddToList = !printers.isEmpty();
                for (String addressInList : printers) {
                    String ipInList = PrintServiceUtil.getIp(addressInList);
                    if ((PrintServiceUtil.isIpv4Address(currentIp) && PrintServiceUtil.isIpv4Address(ipInList)) ||
                            (PrintServiceUtil.isIpv6Address(currentIp) && PrintServiceUtil.isIpv6Address(ipInList))) {
                        if (currentIp.equals(ipInList)) {
                            shouldAddToList = false;
                        } else {
                            // The new list starts empty and only the new address is added, so
                            // every earlier path, of either family, is dropped.
                            printers = new ArrayList<>();
                        }
                        // Only the first stored path of the same IP family is compared.
                        break;
                    }
                }
            } else {
                printers = new ArrayList<>();
            }
            if (shouldAddToList) {
                printers.add(address);
                // For a new list this stores it; for an existing list it puts the same object
                // back.
                uuidAddressMap.put(printerId, printers);
            }
        }
    }

    /**
     * cancel a printer capabilities request
     *
      * @param printerInfoListener the callback that was used during the request
     */
    public static void cancelPrinterCapabilitiesRequest(PrinterInfoListener printerInfoListener) {
        // Removing first frees the listener for a new request right away; a late response then
        // finds no entry to remove.
        Wprint wprint = capabilityRequests.remove(printerInfoListener);
        if (wprint != null) {
            wprint.close();
        }
    }

    /**
     * @param id PrinterId for which to get address information
     * @return String
     */
    public static String getAddressInfo(PrinterId id) {
        String addressInfo = null;
        List<String> paths = getAllAddressPaths(id);
        if (paths != null) {
            for (String s : paths) {
                if (PrintServiceUtil.isIpv4Address(PrintServiceUtil.getIp(s))) {
                    if (!TextUtils.isEmpty(addressInfo)) {
                        addressInfo = PrintServiceUtil.getIp(s) + ", " + addressInfo;
                    } else {
                        addressInfo = PrintServiceUtil.getIp(s);
                    }
                } else if (PrintServiceUtil.isIpv6Address(PrintServiceUtil.getIp(s))) {
                    if (!TextUtils.isEmpty(addressInfo)) {
                        addressInfo = addressInfo + ", IPv6";
                    } else {
                        addressInfo = "IPv6";
                    }
                }
            }
        }
        return addressInfo;
    }

    /**
     * @param id PrinterId for which to get addresses
     * @return List&lt;String&gt;
     */
    public static List<String> getAllAddressPaths(PrinterId id) {
        // Returns the stored list itself, not a copy, or null for an id without paths.
        return uuidAddressMap.get(id);
    }

    /**
     * Provides an adapter to the printers discovered by this discovery process.
     * This adapter is shared across all instances of CalnolinDiscovery.
     *
     * @return DeviceAdapter&lt;PrinterInfo&gt; for the currently discovered printers.
     */
    public static DeviceAdapter<PrinterInfo> getDiscoveredPrinters() {
        return discoveredPrinters;
    }

    /**
     * @param id PrinterId for which to get calnolin certified version.
     * @return certification version
     */
    public static String getCalnolinCertifiedVersion(PrinterId id) {
        // Null when no Bonjour data was recorded for the id.
        String certificationVersion = null;
        BonjourInfo info = bonjourInfos.get(id);
        if (info != null) {
            certificationVersion = info.getCertifiedVersion();
        }
        return certificationVersion;
    }

    /**
     * @param uuid printer address path
     * @return local id of the printer known at the given address
     */
    public static String getUuid(String uuid) {
        // Matches first by exact path, then by comparing PrintServiceUtil.getIpAndPath of both
        // sides, so differing paths that share that form still match. Returns the local id of the
        // first hit in map order, or null for an empty argument or no match.
        if (!TextUtils.isEmpty(uuid)) {
            Set<Map.Entry<PrinterId, List<String>>> entries = uuidAddressMap.entrySet();
            for (Map.Entry<PrinterId, List<String>> pair : entries) {
                List<String> paths = pair.getValue();
                if (paths == null) {
                    continue;
                }
                for (String path : paths) {
                    if (uuid.equals(path)) {
                        return pair.getKey().getLocalId();
                    }
                    if (PrintServiceUtil.getIpAndPath(uuid).equals(PrintServiceUtil.getIpAndPath(path))) {
                        return pair.getKey().getLocalId();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Marks the builder as having a custom icon; each branch below sets the calnolin_ic_certified
     * drawable.
     */
    public static void setCalnolinCertificationIcon(PrinterInfo.Builder printerInfoBuilder,
                                                  String version,
                                                  PrinterIds.Type type) {
        printerInfoBuilder.setHasCustomPrinterIcon(true);
        if (!TextUtils.isEmpty(version)) {
            printerInfoBuilder.setIconResourceId(R.drawable.calnolin_ic_certified);
        } else {
            if (type == PrinterIds.Type.WIFI_DIRECT) {
                printerInfoBuilder.setIconResourceId(R.drawable.calnolin_ic_certified);
            } else {
                printerInfoBuilder.setIconResourceId(R.drawable.calnolin_ic_certified);
            }
        }
    }

    /**
     * @param calnolinCore an instance of the calnolin core already instantiated and attached
     *                   to this print service.
     */
    public CalnolinDiscovery(CalnolinCore calnolinCore) {
        // These maps belong to this instance, unlike the static maps above.
        printersByLocalId = new HashMap<>();
        p2pDevices = new ArrayList<>();

        core = calnolinCore;
        printService = core.printService;

        // Adapter models the list entries of devices we discover on network
        discoveredPrinters = new DeviceAdapter<>(printService);
        // Automatic notification is off from the start; callers notify explicitly after each batch
        // of changes.
        discoveredPrinters.setNotifyOnChange(false);
        trackedIds = new ArrayList<>();
        optedOutPrinters = new HashSet<>();
        wifiDirectTracked = false;

        discoveryMethod = DISCOVERY_DEFAULT;

        wifiConnectionInfo = new WifiConnectionInformation(printService);

        final WifiManager wm =
                (WifiManager) printService.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The lock is only created here; startDiscovery acquires it.
        multicastLock = wm.createMulticastLock("MULTICAST_LOCK");
    }

    /**
     * @param newPrinter PrinterInfo to add
     */
    public void addPrinter(PrinterInfo newPrinter) {
        // Skip the printer if it's already in our list of discovered printers
        for (int index = 0; index < discoveredPrinters.getCount(); index++) {
            // Ids are compared with PrinterId.equals; a listed printer is left as it is, and
            // updatePrinter is the way to replace it.
            if (discoveredPrinters.getItem(index).getId().equals(newPrinter.getId())) {
                return;
            }
        }

        discoveredPrinters.add(newPrinter);
        printersByLocalId.put(newPrinter.getId().getLocalId(), newPrinter);
        discoveredPrinters.notifyDataSetChanged();
        discoveredPrinters.setNotifyOnChange(false);
    }

    /**
     * Stops discovery and releases the receivers and the multicast lock.
     */
    public final void teardown() {

        P2pManager p2pManager = core.getP2pManager();
        if (p2pManager != null) {
            if (wifiDirectObserver != null) {
                // Unregistering first stops observer callbacks into this instance once it is torn
                // down.
                p2pManager.deviceAdapter.unregisterDataSetObserver(wifiDirectObserver);
                wifiDirectObserver = null;
            }

            // Keep Wi-Fi Direct while a Wi-Fi Direct printer is tracked or has a job
            if (!wifiDirectTracked && core.getP2pDeviceWithJob() == null) {
                // After this the core has no P2P manager until startDiscovery is called with a
                // listener and creates a new one.
                core.releaseP2pManager();
            }
        }

        stopWprintDiscovery();

        if (wifiReceiver != null) {
            try {
                printService.unregisterReceiver(wifiReceiver);
            } catch (IllegalArgumentException iae) {
                // Do nothing. Means it wasn't registered.
            }
            // Cleared so that the next startDiscovery registers a fresh receiver.
            wifiReceiver = null;
        }

        // MulticastLock release
        if (multicastLock.isHeld()) {
            // isHeld guards release because releasing a lock that is not held throws; the lock is
            // acquired once per outermost start, so one release matches it.
            multicastLock.release();
        }
    }

    /**
     * Tears down discovery and clears the discovered printers adapter and all
     * stored printer data.
     */
    public void cleanup() {
        // Also clears the static maps shared by every instance, the tracked ids and the printer
        // URIs held by core.wprint, so all discovery results are forgotten, not just this
        // instance's.
        teardown();

        discoveredPrinters.clear();
        discoveredPrinters.notifyDataSetChanged();
        discoveredPrinters.setNotifyOnChange(false);
        bonjourInfos.clear();
        printersByLocalId.clear();
        uuidAddressMap.clear();
        trackedIds.clear();
        core.wprint.clearPrinterUris();
    }

    /**
     * Starts the background task that receives resolved devices from core.wprint; bundles arrive
     * at the progress callback below in batches, and the completion callback clears
     * wprintDiscovery only if it still refers to the task that finished.
     */
    public final void startWprintDiscovery() {
        // Don't start if we are already running
        if (wprintDiscovery != null) {
            return;
        }

        wprintDiscovery = new WprintDiscovery(printService);
        wprintDiscovery.attach(new AbstractAsyncTask.AsyncTaskProgressCallback<Bundle>() {
            public void onReceiveTaskProgress(AbstractAsyncTask<?, ?,?> task, LinkedList<Bundle> statusBundles, boolean complete) {
                if (complete) {
                    // Do nothing
                }
                else {
                    // Collects whether any bundle added an adapter entry, so one notification
                    // covers the whole batch.
                    boolean changed = false;
                    final Iterator<Bundle> iterator = statusBundles.iterator();
                    while (iterator.hasNext()) {
                        Bundle bundle = iterator.next();

                        // The printer address and uuid are used to check for duplicated printer info
                        String address = bundle.getString("device.discovery.device_address");
                        // A bundle without an address can be neither listed nor queried, so it is
                        // skipped.
                        if (TextUtils.isEmpty(address)) {
                            continue;
                        }

                        String ippResource = bundle.getString("device.discovery.device_ipp_resource");
                        if (ippResource != null) {
                            address = address + ippResource;
                        }

                        // getValidUuid may give null; only a bundle with both a valid uuid and a
                        // name is listed immediately.
                        String uuid = PrintServiceUtil.getValidUuid(bundle.getString("device.discovery.device_uuid"));
                        String name = bundle.getString("device.discovery.device_name");
                        if (uuid != null && name != null) {
                            changed |= processDiscoveredDevice(uuid, bundle);
                            continue;
                        }

                        // Without uuid and name, query the printer for its details
                        String printerId = uuid;
                        // The printer is queried under its uuid when that is valid, otherwise
                        // under its address.
                        if (printerId == null) {
                            printerId = address;
                        }
                        PrinterId printerID = printService.generatePrinterId(printerId);
                        // -1 is passed when the bundle holds no port.
                        int ippPort = bundle.getInt("device.discovery.device_ipp_port", -1);
                        PrinterConnectionInfo connectionInfo = new PrinterConnectionInfo(address, ippPort, printerID, null, null);
                        // The query is asynchronous: the loop moves on, and the response later
                        // fills the bundle and notifies the adapter by itself, outside this
                        // batch's notification.
                        core.wprint.getPrinterCapabilities(
                                connectionInfo,
                                new Wprint.OnResponseListener() {
                                    @Override
                                    public boolean onResponse(Intent response) {
                                        Bundle extras = response.getExtras();
                                        // The uuid and name here come from the printer's reply,
                                        // and the printer is listed only when the reply carries
                                        // both.
                                        String uuid = PrintServiceUtil.getValidUuid(extras.getString("printer-uuid"));
                                        String name = extras.getString("printer-make-model");
                                        // Each field is taken from the reply only when discovery
                                        // left it empty, so values from discovery win.
                                        if (TextUtils.isEmpty(bundle.getString("device.discovery.device_name"))) {
                                            bundle.putString("device.discovery.device_name", name);
                                        }
                                        if (TextUtils.isEmpty(bundle.getString("device.discovery.device_location"))) {
                                            bundle.putString("device.discovery.device_location", extras.getString("printer-location"));
                                        }
                                        if (TextUtils.isEmpty(bundle.getString("device.discovery.device_print_wfds"))) {
                                            bundle.putString("device.discovery.device_print_wfds", extras.getString("print_wfds"));
                                        }
                                        if (TextUtils.isEmpty(bundle.getString("device.discovery.device_calnolin_certificate_version"))) {
                                            bundle.putString("device.discovery.device_calnolin_certificate_version", extras.getString("calnolin-certified"));
                                        }
                                        if (TextUtils.isEmpty(bundle.getString("device.discovery.device_bonjour_name"))) {
                                            bundle.putString("device.discovery.device_bonjour_name", extras.getString("printer-name"));
                                        }

                                        if (uuid != null && name != null) {
                                            if (processDiscoveredDevice(uuid, bundle)) {
                                                discoveredPrinters.notifyDataSetChanged();
                                                discoveredPrinters.setNotifyOnChange(false);
                                            }
                                        }
                                        return true;
                                    }

                                    @Override
                                    public void onFailure(Intent response) {
                                        // Do nothing
                                    }
                                });
                    }
                    if (changed) {
                        discoveredPrinters.notifyDataSetChanged();
                        discoveredPrinters.setNotifyOnChange(false);
                    }
                }
            }
        }, new AbstractAsyncTask.AsyncTaskCompleteCallback<Void>() {
            public void onReceiveTaskResult(AbstractAsyncTask<?, ?, ?> task, Void result, boolean complete) {
                // A newer task may already sit in wprintDiscovery after a stop and restart, so
                // only a reference to the finished task is cleared.
                if (wprintDiscovery == task) {
                    wprintDiscovery = null;
                }
            }
        });
        // Unique uri identifying this discovery session
        discoveryUri = new Uri.Builder()
                .scheme("discovery")
                .path(UUID.randomUUID().toString())
                .build();
        // discoveryUri is set before execute because doInBackground passes it to
        // core.wprint.startDiscovery.
        wprintDiscovery.execute();
    }

    public int getDiscoveryMethod() {
        return discoveryMethod;
    }

    public Set<String> getOptedOutPrinters() {
        return optedOutPrinters;
    }

    /**
     * Same as teardown; the printer list and the shared maps are kept, unlike in cleanup.
     */
    public void release() {
        teardown();
    }

    /**
     * Removes the given printer from the adapter models
     *
     * @param info PrinterInfo of the printer to remove
     */
    public void removePrinter(PrinterInfo info) {
        // The map entry goes even when the adapter holds no matching entry, and notification
        // happens only if the adapter changed.
        printersByLocalId.remove(info.getId().getLocalId());
        if (removeAdapterPrinter(info.getId())) {
            discoveredPrinters.notifyDataSetChanged();
            discoveredPrinters.setNotifyOnChange(false);
        }
    }

    public void setDiscoveryMethod(int discoveryMethod) {
        this.discoveryMethod = discoveryMethod;
    }

    /**
     * As startDiscovery(selectedIds, listener); a non-null bleManager is handed to the core.
     */
    public void startDiscovery(List<PrinterId> selectedIds, P2pConnectionListener listener, BleManager bleManager) {
        if (bleManager != null) {
            core.bleManager = bleManager;
        }
        startDiscovery(selectedIds, listener);
    }

    /**
     * @param selectedIds list of selected ids
     * @param listener listener to register on, could be null if p2p discovery shouldn't be started
     */
    public void startDiscovery(List<PrinterId> selectedIds,
                               P2pConnectionListener listener) {
        // Reference counted: only the outermost call starts anything. Two starts leave startCount
        // at 2 with only the first having run, and stopDiscovery undoes this in reverse.
        if (startCount++ > 0) {
            return;
        }

        wifiConnectionInfo.start();

        // Any task left from before is stopped so that the new session gets a fresh discoveryUri.
        stopWprintDiscovery();

        // Acquired before discovery starts so multicast replies reach the device; stopDiscovery or
        // teardown releases it.
        multicastLock.acquire();

        // The receiver outlives stopDiscovery and is only unregistered by teardown, so it is
        // registered once per instance until then.
        if (wifiReceiver == null) {
            wifiReceiver = new WifiBroadcastReceiver();
            IntentFilter wifiIntentFilter = new IntentFilter();
            // Wi-Fi state and supplicant state changes drive the clearing and restarting done in
            // WifiBroadcastReceiver.
            wifiIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            wifiIntentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            printService.registerReceiver(wifiReceiver, wifiIntentFilter);
        }

        P2pManager p2pManager = core.getP2pManager();
        if (listener != null) {
            // Create the P2P manager with the given listener
            if (p2pManager == null) {
                // An existing P2P manager is reused and keeps the listener it was made with.
                core.p2pManager = new P2pManager(core, listener);
            }

            if (wifiDirectObserver == null) {
                wifiDirectObserver = new WifiDirectPrintersObserver();
                // core.getP2pManager is read again because the manager may have been created just
                // above.
                core.getP2pManager().deviceAdapter.registerDataSetObserver(wifiDirectObserver);
            }

            // Start listening for Wi-Fi Direct peers
            core.getP2pManager().discover(wifiConnectionInfo, discoveryMethod);
        } else {
            // Without a listener Wi-Fi Direct is not wanted, so an existing manager is released
            // and dropped together with its observer.
            if (p2pManager != null) {
                p2pManager.release();
                if (wifiDirectObserver != null) {
                    core.getP2pManager().deviceAdapter.unregisterDataSetObserver(wifiDirectObserver);
                    wifiDirectObserver = null;
                }
                core.releaseP2pManager();
            }
        }

        final WifiManager wm =
                (WifiManager) printService.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The lambda passed to isConnected starts wprint discovery, so the connection info can
        // start it later once Wi-Fi connects.
        boolean isConnected = wifiConnectionInfo.isConnected(() -> startWprintDiscovery());

        // A device sharing its own hotspot also has a local network to browse, so discovery starts
        // then too; startWprintDiscovery ignores the call while a task already runs.
        if (isConnected || NetworkUtils.isHotspotEnabled(wm)) {
            startWprintDiscovery();
        }
    }

    /**
     * Starts tracking at once if the printer is already known or was not selected; a selected
     * printer not yet known starts tracking when discovery or the Wi-Fi Direct observer later
     * finds its id in trackedIds.
     */
    public void startPrinterStateTracking(PrinterConnectionInfo connectionInfo, boolean isSelected) {
        PrinterId id = connectionInfo.getPrinterId();
        Timber.i("startPrinterStateTracking(%s) with token %s", id,
                connectionInfo.getAccessToken() != null ? "***" : null);
        if (!trackedIds.contains(id)) {
            trackedIds.add(id);
        }
        // Overwritten by each call, so it reflects only the most recently tracked printer;
        // teardown keeps the P2P manager while it is true.
        wifiDirectTracked = (PrinterIds.getType(id.getLocalId()) == PrinterIds.Type.WIFI_DIRECT);
        if (printersByLocalId.containsKey(id.getLocalId()) || !isSelected) {
            // Wi-Fi Direct printers are tracked through the P2P manager, which reports to
            // P2pTrackingListener; without a manager they are tracked directly like network
            // printers.
            if (wifiDirectTracked && core.getP2pManager() != null) {
                core.getP2pManager().trackDevice(id.getLocalId(),
                        new P2pTrackingListener());
            } else {
                trackDevice2(connectionInfo);
            }
        }
    }

    public void stopDiscovery() {
        // Only the call that takes the count from 1 to 0 stops anything; with startCount at 2 the
        // first stop leaves 1 and returns.
        if (startCount-- > 1) {
            return;
        }

        // Stop Wi-Fi Direct discovery
        if (core.getP2pManager() != null) {
            // The P2P manager is released but stays in the core, and the observer and the Wi-Fi
            // receiver stay registered until teardown.
            core.getP2pManager().release();
        }

        stopWprintDiscovery();

        wifiConnectionInfo.stop();

        // MulticastLock release
        if (multicastLock.isHeld()) {
            multicastLock.release();
        }
    }

    /**
     * Undoes startPrinterStateTracking for one id, and also clears the core's tracking listener,
     * which trackDevice2 last set for whichever printer was tracked most recently.
     */
    public void stopPrinterStateTracking(PrinterId id) {
        Timber.i("stopPrinterStateTracking(%s)", id.getLocalId());

        trackedIds.remove(id);
        TrackingHandler trackingHandler = trackingHandlers.remove(id);
        if (trackingHandler != null) {
            trackingHandler.close();
        }

        PrinterInfo printerInfo = printersByLocalId.get(id.getLocalId());
        // A printer marked unavailable during tracking is put back as idle in both the map and the
        // adapter.
        if (printerInfo != null && printerInfo.getStatus() == PrinterInfo.STATUS_UNAVAILABLE) {
            // Return printer to idle
            PrinterInfo newPrinterInfo = new PrinterInfo.Builder(printerInfo).setStatus(PrinterInfo.STATUS_IDLE).build();
            printersByLocalId.put(id.getLocalId(), newPrinterInfo);
            // Remove then add, because PrinterInfo is immutable and the adapter holds the old
            // instance.
            removeAdapterPrinter(printerInfo.getId());
            discoveredPrinters.add(newPrinterInfo);
            discoveredPrinters.notifyDataSetChanged();
            discoveredPrinters.setNotifyOnChange(false);
        }

        if (PrinterIds.getType(id.getLocalId()) == PrinterIds.Type.WIFI_DIRECT && core.getP2pManager() != null) {
            core.getP2pManager().untrackDevice(id.getLocalId());
        }

        core.setTrackingListener((TrackingHandler.TrackingListener) null);
    }

    /**
     * Replaces the listed entry with the same id and notifies, or falls back to addPrinter when
     * the printer is not listed.
     */
    public void updatePrinter(PrinterInfo newPrinter) {
        // Update printer if it's already in our list of discovered printers
        for (int index = 0; index < discoveredPrinters.getCount(); index++) {
            if (discoveredPrinters.getItem(index).getId().equals(newPrinter.getId())) {
                removeAdapterPrinter(newPrinter.getId());

                discoveredPrinters.add(newPrinter);
                printersByLocalId.put(newPrinter.getId().getLocalId(), newPrinter);
                discoveredPrinters.notifyDataSetChanged();
                discoveredPrinters.setNotifyOnChange(false);

                return;
            }
        }

        addPrinter(newPrinter);
    }

    /**
     * request printer capabilities. This also matchs printjob options to calnolin specific printjoboptions
     *
     * @param calnolinCore calnolin core instance
     * @param printerInfo the printer info
     * @param printJob the print job.
     * @param listener listener
     */
    public static void requestPrinterCapabilities(CalnolinCore calnolinCore, PrinterConnectionInfo printerInfo,
                                                  final PrintJob printJob, final PrinterInfoListener listener)
    {
        requestPrinterCapabilities(calnolinCore.context, calnolinCore, printerInfo, printJob, listener);
    }

    /**
     * Asks the printer at the address (as typed, e.g. "192.168.0.5", "192.168.0.5:8631" or
     * "host/ipp/print") for its info, without a CalnolinCore; used to check a printer added by hand.
     */
    public static void requestPrinterInfo(Context context, String address, PrinterInfoListener listener) {
        // Any port not above zero is passed as -1, and no printer id is given, so no recorded
        // Bonjour data is attached to the result.
        int port = PrintServiceUtil.getPort(address);
        requestPrinterCapabilities(context, null, new PrinterConnectionInfo(address, port > 0 ? port : -1, null, null, null), null, listener);
    }

    /**
     * calnolinCore may be null when printJob is null; the additional media sizes then are not
     * recorded.
     */
    public static void requestPrinterCapabilities(Context context, CalnolinCore calnolinCore, PrinterConnectionInfo printerInfo,
                                                  final PrintJob printJob, final PrinterInfoListener listener)
    {
        // Only one request per listener may be in flight; a second call with the same listener is
        // dropped without any callback.
        if (capabilityRequests.get(listener) != null) {
            Timber.w("requestPrinterCapabilities: Already registered for capabilities. Returning");
            return;
        }

        PrinterId printerId = printerInfo.getPrinterId();

        // Each request gets its own Wprint, closed when the request ends, while discovery and
        // tracking use core.wprint.
        Wprint wprint = new Wprint(context);
        capabilityRequests.put(listener, wprint);
        // Bonjour data is read when the request is made, so data recorded afterwards is not part
        // of the result.
        final BonjourInfo bonjourInfo = bonjourInfos.get(printerId);
        Timber.d("requesting printer capabilities for address %s, printer id %s, token %s",
                printerInfo.getAddress(), printerId, printerInfo.getAccessToken() != null ? "***" : null);
        wprint.getPrinterCapabilities(printerInfo, new Wprint.OnResponseListener() {
            @Override
            public boolean onResponse(Intent response) {
                Bundle bundle = response.getExtras();
                boolean supported = bundle.getBoolean("is-supported");
                String makeAndModel = bundle.getString("printer-make-model");
                String uuidName = bundle.getString("printer-name");
                String uuid = bundle.getString("printer-uuid");
                String location = bundle.getString("printer-location");
                String suppliesUri = bundle.getString("printer-supply-info-uri");
                String[] iconUris = bundle.getStringArray("printer-icons");
                String[] markerNames = bundle.getStringArray("marker_names");
                String[] markerTypes = bundle.getStringArray("marker_types");
                String[] markerColors = bundle.getStringArray("marker_colors");
                int[] markerHighLevel = bundle.getIntArray("marker-high-level");
                int[] markerLowLevel = bundle.getIntArray("marker-low-level");
                int[] markerLevel = bundle.getIntArray("marker-level");
                ArrayList<String> inputTray = bundle.getStringArrayList("media-source");
                ArrayList<String> outputTray = bundle.getStringArrayList("output-tray");
                ArrayList<String> mimeTypes = bundle.getStringArrayList("mime-types");
                ArrayList<Integer> finishingsArrayList = bundle.getIntegerArrayList("finishing");
                String maxCapOutputTray = bundle.getString("output-tray-max-capacity");
                String maxCapInputTray = bundle.getString("input-tray-max-capacity");
                int finishingColSupported = bundle.getInt("finishings-col-supported");
                String multipleDocHandling = bundle.getString("multiple-document-handling");
                String printerCertification = bundle.getString("calnolin-certified");
                String printWfds = bundle.getString("print_wfds");
                // PIN support means the printer reports a job password length above zero.
                boolean pinSupported = bundle.getInt("job-password-length") > 0;
                // Accounting counts as supported only when the job-accounting list contains
                // "configured".
                boolean accountingSupported = bundle.getStringArrayList("job-accounting").contains("configured");
                boolean sslSupported = bundle.getBoolean("ssl");

                ArrayList<String> mediaTray = bundle.getStringArrayList("input-tray");
                ArrayList<String> mediaSizeInTray = bundle.getStringArrayList("media-size-input-tray");
                ArrayList<String> additionalMediaSizes = bundle.getStringArrayList("additional-media-size-name");
                Uri uri = bundle.getParcelable("printer-uri");

                int port = PrintServiceUtil.getPort(uri.getAuthority());
                String ip = PrintServiceUtil.getIp(uri.getAuthority());
                String address = port >= 0 ? ip + ":" + port + uri.getPath() : ip + uri.getPath();
                Timber.d("printerCertification(%s)", printerCertification);

                boolean isDuplexSupported = bundle.getBoolean("duplex-supported");

                // Additional media sizes are only recorded when a core is given.
                if (calnolinCore != null) calnolinCore.setAdditionalMediaSizes(additionalMediaSizes);
                CalnolinPrinterInfo.Builder printerBuilder = new CalnolinPrinterInfo.Builder(address)
                        .setName(uuidName)
                        .setUuid(uuid)
                        .setModelName(makeAndModel)
                        .setSupported(supported)
                        .setLocation(location)
                        .setSuppliesUri(suppliesUri)
                        .setIconUris(iconUris)
                        .setMarkerNames(markerNames)
                        .setMarkerTypes(markerTypes)
                        .setMarkerColors(markerColors)
                        .setMarkerHighLevel(markerHighLevel)
                        .setMarkerLowLevel(markerLowLevel)
                        .setMarkerLevel(markerLevel)
                        .setCalnolinCertification(printerCertification)
                        .setPrintWfds(printWfds)
                        .setBonjourInfo(bonjourInfo)
                        .setPinSupported(pinSupported)
                        .setAccountingSupported(accountingSupported)
                        .setInputTray(inputTray)
                        .setOutputTray(outputTray)
                        .setMimeTypes(mimeTypes)
                        .setFinishings(finishingsArrayList)
                        .setMaxCapacityInputTray(maxCapInputTray)
                        .setMaxCapacityOutputTray(maxCapOutputTray)
                        .setFinishingsColSupported(finishingColSupported)
                        .setMultipleDocHandlingSupported(multipleDocHandling)
                        .setSslSupported(sslSupported)
                        .setMediaTray(mediaTray)
                        .setMediaSizeInTray(mediaSizeInTray)
                        .setDuplexSupported(isDuplexSupported);

                // Without a print job the listener gets the printer info alone; with one, job
                // options are built from the core's defaults, the job and the same response
                // bundle, so calnolinCore must be non-null in that case.
                if (printJob == null) {
                    listener.onPrinterInfoAvailable(printerBuilder.build(), null);
                } else {
                    listener.onPrinterInfoAvailable(printerBuilder.build(),
                            new CalnolinJobOptions(calnolinCore.getDefaultJobOptions(),
                                    printJob, bundle, calnolinCore.context));
                }

                // Closing and removing happen after the listener returns, so a new request made
                // from inside the listener with the same listener is still dropped as a duplicate.
                wprint.close();
                capabilityRequests.remove(listener);
                return true;
            }

            @Override
            public void onFailure(Intent response) {
                // The failure path also closes the Wprint and frees the listener for a new
                // request.
                listener.onPrinterInfoUnavailable();
                wprint.close();
                capabilityRequests.remove(listener);
            }
        });
    }

    /**
     * @param friendlyName bonjour name
     * @param sysName device name
     * @param nodeName host name
     * @param saneName address used as the last fallback
     * @return the printerName with which this printer should be labeled
     */
    public final String firstNonEmpty(String friendlyName, String sysName, String nodeName, String saneName) {
        // Example: an empty Bonjour name with name "Office" returns "Office"; when all three are
        // empty the address is returned, even if it is empty too.
        if (!TextUtils.isEmpty(friendlyName)) {
            return friendlyName;
        } else if (!TextUtils.isEmpty(sysName)) {
            return sysName;
        } else if (!TextUtils.isEmpty(nodeName)) {
            return nodeName;
        } else {
            return saneName;
        }
    }

    /**
     * Synchronizing on the task shares its monitor with the synchronized(this) blocks in
     * doInBackground, so only one side calls core.wprint.stopDiscovery: this one if the task has
     * not yet stopped, or the task if it ends first. Setting stopRequested also keeps a task that
     * has not begun from starting discovery.
     */
    public final void stopWprintDiscovery() {
        if (wprintDiscovery != null) {
            synchronized (wprintDiscovery) {
                if (!wprintDiscovery.stopRequested) {

                    core.wprint.stopDiscovery(discoveryUri, null);
                }
                wprintDiscovery.stopRequested = true;
            }
            // The task is detached from its callbacks and cancelled; the wait loop in
            // doInBackground checks isCancelled.
            wprintDiscovery.detach().cancel(true);
            // Cleared here, since the completion callback only clears a task that is still the
            // current one.
            wprintDiscovery = null;
        }
    }

    /**
     * Remove a printer from the discovered list.
     */
    public final boolean removeAdapterPrinter(PrinterId printerId) {
        // Matches by local id rather than by the whole PrinterId, removes only the first match and
        // does not notify; the return value tells whether anything was removed.
        String printerLocalId = printerId.getLocalId();
        PrinterInfo printerInfo = null;
        for (int i = 0; i < discoveredPrinters.getCount(); i++) {
            printerInfo = discoveredPrinters.getItem(i);
            if (printerLocalId.equals(printerInfo.getId().getLocalId())) {
                break;
            }
            // Reset so that a loop ending without a match leaves null.
            printerInfo = null;
        }
        if (printerInfo != null) {
            discoveredPrinters.remove(printerInfo);
            return true;
        }
        return false;
    }

    /**
     * @param uuid printer uuid
     * @param bundle bundle containing device discovery info
     *
     * @return true if the discovered printers adapter was changed
     */
    public final boolean processDiscoveredDevice(String uuid, Bundle bundle) {
        // Printers with print_wfds "F" go to the opt-out set instead of the list, keyed by the raw
        // uuid from the bundle, not the validated one passed in.
        String devicePrintWfds = bundle.getString("device.discovery.device_print_wfds");
        if (devicePrintWfds != null && devicePrintWfds.equalsIgnoreCase("F")) {
            uuid = "urn:uuid:" + bundle.getString("device.discovery.device_uuid");
            optedOutPrinters.add(uuid);
            return false;
        }

        String address = bundle.getString("device.discovery.device_address");
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        String bonjourName = bundle.getString("device.discovery.device_bonjour_name");
        String domain = bundle.getString("device.discovery.device_bonjour_domain_name");
        String hostName = bundle.getString("device.discovery.device_hostname");
        String name = bundle.getString("device.discovery.device_name");
        String resource = bundle.getString("device.discovery.device_ipp_resource");
        String location = bundle.getString("device.discovery.device_location");
        String mDnsCert = bundle.getString("device.discovery.device_calnolin_certificate_version");
        String manufacturer = bundle.getString("device.discovery.device_manufacturer");

        // The path is recorded under the urn:uuid id before the description is built, so the
        // description already includes this address.
        String addressPath = resource != null ? address + resource : address;
        Uri printerUri = Uri.parse("urn:uuid:" + uuid);
        addToUuidAddressMap(printService.generatePrinterId(printerUri.toString()), addressPath);
        String info = getAddressInfo(printService.generatePrinterId(printerUri.toString()));
        if (TextUtils.isEmpty(info)) {
            info = address;
        }
        // A location of "unknown", in any case and with any padding, counts as absent; otherwise
        // it is joined with the address text through calnolin_printer_list_second_line.
        if (!TextUtils.isEmpty(location) && !location.trim().equalsIgnoreCase("unknown")) {
            info = printService.getResources().getString(R.string.calnolin_printer_list_second_line, info, location);
        }
        // Bonjour name first, then the discovery name, the host name and finally the address.
        String printerName = firstNonEmpty(bonjourName, name, hostName, address);
        PrinterInfo existingInfo = printersByLocalId.get(printerUri.toString());
        PrinterInfo deviceInfo;
        // A new printer starts idle; a known one keeps its other fields, such as capabilities, but
        // gets the new name and description and is set back to idle.
        if (existingInfo == null) {
            PrinterInfo.Builder printerBuilder = new PrinterInfo.Builder(printService.generatePrinterId(printerUri.toString()), printerName, PrinterInfo.STATUS_IDLE)
                    .setDescription(info);
            setCalnolinCertificationIcon(printerBuilder, mDnsCert, PrinterIds.Type.LOCAL_NETWORK);
            deviceInfo = printerBuilder.build();
        } else {
            PrinterInfo.Builder printerBuilder = new PrinterInfo.Builder(existingInfo)
                    .setName(printerName)
                    .setStatus(PrinterInfo.STATUS_IDLE)
                    .setDescription(info);
            setCalnolinCertificationIcon(printerBuilder, mDnsCert, PrinterIds.Type.LOCAL_NETWORK);
            deviceInfo = printerBuilder.build();
        }

        boolean result = false;
        PrinterId printerId = null;
        // Checked before storing, so a tracked printer is handed to trackDevice2 even when its
        // info did not change; trackDevice2 returns at once if a tracker already exists.
        if (trackedIds.contains(deviceInfo.getId())) {
            printerId = deviceInfo.getId();
        }

        // Only store the printer when its info changed
        if (!deviceInfo.equals(existingInfo)) {

            BonjourInfo bonjourInfo = new BonjourInfo(manufacturer, hostName, bonjourName, domain, address, mDnsCert);
            // Bonjour data is refreshed only when the listed info changed.
            bonjourInfos.put(deviceInfo.getId(), bonjourInfo);

            printersByLocalId.put(deviceInfo.getId().getLocalId(), deviceInfo);
            // getPosition compares with equals, so a changed entry is not found; the old entry
            // with the same local id is removed, the new one added, and only then is true
            // returned.
            boolean hasPrinter = discoveredPrinters.getPosition(deviceInfo) >= 0;
            if (!hasPrinter) {
                removeAdapterPrinter(deviceInfo.getId());

                discoveredPrinters.add(deviceInfo);
                result = true;
            }
        }

        if (printerId != null) {
            // The connection info uses the address core.getAddress gives for this id.
            trackDevice2(new PrinterConnectionInfo(core.getAddress(printerId), printerId, null, null));
        }
        return result;
    }

    /**
     * Starts a TrackingHandler for one printer unless one already exists for the id; the handler
     * is passed to core.wprint.getPrinterCapabilities, and the listener below replaces the adapter
     * entry when the printer is updated.
     */
    public final void trackDevice2(final PrinterConnectionInfo connectionInfo) {
        // Don't track a device that is already being tracked
        PrinterId id = connectionInfo.getPrinterId();
        if (trackingHandlers.containsKey(id)) {
            return;
        }

        final String localId = id.getLocalId();
        Timber.d("trackDevice(%s)", localId);

        PrinterInfo localPrinter = printersByLocalId.get(localId);
        // An unknown printer gets a placeholder entry named after the IP taken from its local id,
        // so the tracker has an entry to update.
        if (localPrinter == null) {
            // Fabricate it
            localPrinter = new PrinterInfo.Builder(
                    id,
                    PrintServiceUtil.getIp(localId),
                    PrinterInfo.STATUS_IDLE)
                    .build();
        }

        // A final copy for the anonymous listener; it keeps the printer as it was when tracking
        // began and is used to find the adapter entry to replace and to name the printer in
        // certificate prompts.
        final PrinterInfo localPrinterCopy = localPrinter;
        TrackingHandler.TrackingListener trackingListener = new TrackingHandler.TrackingListener() {
            @Override
            public void onPrinterUpdated(PrinterInfo printerInfo, String printWfds) {
                // Keep the description known from discovery
                PrinterInfo printerInDiscoveredList = printersByLocalId.get(printerInfo.getId().getLocalId());
                // Only a non-null description from the known entry replaces what the tracker
                // reported.
                if (printerInDiscoveredList != null && printerInDiscoveredList.getDescription() != null) {
                    printerInfo = new PrinterInfo.Builder(printerInfo).setDescription(printerInDiscoveredList.getDescription()).build();
                }

                // The map gets the tracker's status before the opt-out check below, so for an
                // opted-out printer only the adapter shows it as unavailable.
                printersByLocalId.put(localId, printerInfo);
                if (!TextUtils.isEmpty(printWfds)) {
                    if (printWfds.equalsIgnoreCase("F")) {
                        Timber.d("onPrinterUpdated() where printWfds not supported");
                        printerInfo = new PrinterInfo.Builder(printerInfo).setStatus(PrinterInfo.STATUS_UNAVAILABLE).build();
                        // The core's opt-out listener, when one is set, is told which printer
                        // opted out.
                        CalnolinCore.TrackOptedOutListener trackOptedOutListener = core.trackOptedOutListener;
                        if (trackOptedOutListener != null) {
                            trackOptedOutListener.onTrackOptedOut(printerInfo.getId());
                        }
                    }
                }
                // Removing by the original id and adding the new info replaces the entry, or
                // simply adds it when none was listed.
                removeAdapterPrinter(localPrinterCopy.getId());
                discoveredPrinters.add(printerInfo);
                discoveredPrinters.notifyDataSetChanged();
                discoveredPrinters.setNotifyOnChange(false);
            }

            @Override
            public void onValidateCertificate(byte[] cert, String id) {
                // A first certificate for the id is stored and answered with 0; a different one
                // goes to the core's change listener, or is answered with -1 when none is set; an
                // unchanged or null certificate is answered with 0. The change listener is cleared
                // on every path, so it serves a single prompt.
                byte[] existingCert = core.getCertificateStore().get(id);
                if (existingCert == null && cert != null) {
                    Timber.d("Recording new certificate during tracking for Id: %s", id);
                    core.getCertificateStore().put(id, cert);
                } else if (existingCert != null && cert != null && !Arrays.equals(existingCert, cert)) {
                    Timber.d("Certificate changed during tracking for Id: %s", id);
                    CalnolinCore.CertificateChangeListener listener = core.certificateChangeListener;
                    if (listener != null) {
                        listener.onChange(localPrinterCopy.getName(), id, cert);
                    } else {
                        Timber.v("Seems, duplicate request. Sending negative response back");
                        core.setValidateCertificateResponse(id, -1);
                    }
                    core.setCertificateChangeListener(null);
                    return;
                }
                core.setCertificateChangeListener(null);
                core.setValidateCertificateResponse(id, 0);
            }
        };

        // The handler is stored before the request starts, so a second trackDevice2 for the same
        // id returns early even while the first request is pending.
        TrackingHandler tracker = new TrackingHandler(core, localPrinterCopy, connectionInfo, trackingListener);
        trackingHandlers.put(id, tracker);
        // The core holds a single tracking listener, the one set most recently here.
        core.setTrackingListener(trackingListener);
        core.wprint.getPrinterCapabilities(connectionInfo, tracker);
    }

    /**
     * Listener for printer request
     */
    public interface PrinterInfoListener {
        /**
         * @param printerInfo has been acquired.
         * @param jobOptions only available if there was an active print job
         */
        void onPrinterInfoAvailable(
                CalnolinPrinterInfo printerInfo,
                CalnolinJobOptions jobOptions);

        /**
         * Called when the capability request fails.
         */
        void onPrinterInfoUnavailable();
    }

    /**
     * Receives Wi-Fi Direct tracking events from the P2P manager for printers tracked through it.
     */
    public class P2pTrackingListener implements P2pManager.TrackingListener {
        @Override
        public void onUntracked(String printerLocalId) {
            // The address is turned into a PrinterId and back into its local id, so the lookup
            // uses the same key form as the stored entries.
            PrinterInfo localPrinter =
                    printersByLocalId.get(printService.generatePrinterId(printerLocalId).getLocalId());
            if (localPrinter != null) {
                removeAdapterPrinter(localPrinter.getId());
                String localId = printService.generatePrinterId(printerLocalId).getLocalId();
                Timber.d("Setting %s to IDLE", printerLocalId);
                // Capabilities are cleared along with the idle status, so the listing keeps none
                // from the ended tracking.
                PrinterInfo idlePrinter =
                        new PrinterInfo.Builder(localPrinter)
                                .setStatus(PrinterInfo.STATUS_IDLE)
                                .setCapabilities(null) // Make sure there are no capabilities
                                .build();
                printersByLocalId.put(localId, idlePrinter);
                discoveredPrinters.add(idlePrinter);
                discoveredPrinters.notifyDataSetChanged();
                discoveredPrinters.setNotifyOnChange(false);
            }
        }

        @Override
        public void onTracked(P2pManager.ConnectedDevice device) {
            // Bonjour data from the P2P connection enriches the listing, then the device is
            // tracked like a network printer.
            Timber.d("P2P device discovered. Bonjour bundle %s", device.details);

            // Update the discovery listing with bonjour data
            PrinterInfo localPrinter = printersByLocalId.get(device.deviceAddress);
            if (localPrinter != null) {
                BaseBundle extras = device.details;
                String manufacturer = extras.getString("device.discovery.device_manufacturer");
                String name = extras.getString("device.discovery.device_hostname");
                String bonjourName = extras.getString("device.discovery.device_bonjour_name");
                String bonjourDomainName = extras.getString("device.discovery.device_bonjour_domain_name");
                String address = extras.getString("device.discovery.device_address");
                String mDnsCert = extras.getString("device.discovery.device_calnolin_certificate_version");
                BonjourInfo bonjourInfo = new BonjourInfo(
                        manufacturer, name, bonjourName, bonjourDomainName, address, mDnsCert);
                bonjourInfos.put(localPrinter.getId(), bonjourInfo);
                String location = device.details.getString("device.discovery.device_location");
                // The description is the device address, with the location added unless it is
                // empty or "unknown".
                if (!TextUtils.isEmpty(location) && !location.trim().equalsIgnoreCase("unknown")) {
                    location = printService.getResources().getString(R.string.calnolin_printer_list_second_line, device.deviceAddress, location);
                } else {
                    location = device.deviceAddress;
                }
                PrinterInfo.Builder unconfiguredDevice =
                        new PrinterInfo.Builder(localPrinter)
                                .setDescription(location);
                setCalnolinCertificationIcon(unconfiguredDevice, bonjourInfo.getCertifiedVersion(), PrinterIds.Type.WIFI_DIRECT);
                PrinterInfo deviceInfo = unconfiguredDevice.build();
                // The IPP resource is stored as this printer's address path, following the
                // one-per-IP-family rule.
                addToUuidAddressMap(deviceInfo.getId(), device.ippResource);
                // Only store the printer when its info changed
                if (!deviceInfo.equals(localPrinter)) {
                    printersByLocalId.put(device.deviceAddress, deviceInfo);
                    boolean hasPrinter = discoveredPrinters.getPosition(deviceInfo) >= 0;

                    if (!hasPrinter) {
                        removeAdapterPrinter(deviceInfo.getId());

                        discoveredPrinters.add(deviceInfo);

                        discoveredPrinters.notifyDataSetChanged();
                        discoveredPrinters.setNotifyOnChange(false);
                    }
                }
            }

            // Tracking starts even when the device has no entry in printersByLocalId; trackDevice2
            // then builds a placeholder.
            PrinterId printerId = printService.generatePrinterId(device.deviceAddress);
            trackDevice2(new PrinterConnectionInfo(core.getAddress(printerId), printerId, null, null));
        }
    }

    /**
     * Listens for Wi-Fi on/off and supplicant state changes while registered, dropping printers
     * that no longer apply and restarting discovery when it is active.
     */
    public class WifiBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Registration delivers the last sticky broadcast at once, describing the state from
            // before registration, so it is ignored.
            if (isInitialStickyBroadcast()) {
                return;
            }
            Timber.d("mWifiReceiver(%s)", action);

            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                // With Wi-Fi off, every printer, Wi-Fi Direct ones included, and all shared maps
                // are cleared; trackedIds is kept, so tracked printers resume tracking when
                // rediscovered.
                if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    discoveredPrinters.clear();
                    discoveredPrinters.notifyDataSetChanged();
                    discoveredPrinters.setNotifyOnChange(false);

                    bonjourInfos.clear();
                    printersByLocalId.clear();
                    uuidAddressMap.clear();
                    stopWprintDiscovery();
                    // Restart discovery only while discovery is active
                    if (startCount > 0) {
                        startWprintDiscovery();
                    }
                }
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                SupplicantState newState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                Timber.d("Supplicant new state=%s", newState);
                // COMPLETED means an association finished, possibly with another network, so old
                // network printers are dropped before browsing again.
                if (SupplicantState.COMPLETED.equals(newState)) {
                    removeLocalNetworkPrinters(CalnolinDiscovery.this);
                    // Restart discovery only while discovery is active
                    if (startCount > 0) {
                        startWprintDiscovery();
                    }
                } else if (SupplicantState.DISCONNECTED.equals(newState)) {
                    final WifiManager wm =
                            (WifiManager) printService.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // With Wi-Fi switched off, the WIFI_STATE_CHANGED branch does the clearing, so
                    // only a disconnect with Wi-Fi still on removes network printers here, and
                    // discovery is not restarted until a later COMPLETED.
                    if (!wm.isWifiEnabled()) {
                        return;
                    }

                    removeLocalNetworkPrinters(CalnolinDiscovery.this);
                }
            }
        }
    }

    /**
     * Runs whenever the P2P manager's device list changes: adds new Wi-Fi Direct devices, keeps
     * vanished tracked ones as unavailable and removes the rest.
     */
    public class WifiDirectPrintersObserver extends DataSetObserver {
        @Override
        public void onChanged() {

            // Get previously known devices
            ArrayList<WifiP2pDevice> oldDevices = new ArrayList<>(p2pDevices);
            // Cleared before the manager check, so without a manager the remembered devices are
            // forgotten and none of them is reported as vanished later.
            p2pDevices.clear();

            // Monitor wifi-Direct devices
            P2pManager p2pManager = core.getP2pManager();
            if (p2pManager == null) {
                return;
            }

            boolean updated = false;
            for (int i = 0; i < p2pManager.deviceAdapter.getCount(); i++) {
                WifiP2pDevice device = p2pManager.deviceAdapter.getItem(i);

                // Add-on newly discovered devices
                PrinterInfo localRecord = printersByLocalId.get(device.deviceAddress);

                // Only devices without a record get a new entry; known devices keep their current
                // entry, including one marked unavailable earlier.
                if (localRecord == null) {
                    PrinterInfo.Builder builder = new PrinterInfo.Builder(
                            printService.generatePrinterId(device.deviceAddress),
                            device.deviceName,
                            PrinterInfo.STATUS_IDLE)
                            .setCapabilities(null)
                            .setDescription(device.deviceAddress);
                    setCalnolinCertificationIcon(builder, null, PrinterIds.Type.WIFI_DIRECT);
                    localRecord = builder.build();
                    printersByLocalId.put(device.deviceAddress, localRecord);
                    // contains compares with equals, so an entry equal to the new one is not added
                    // twice.
                    if (!discoveredPrinters.contains(localRecord)) {
                        discoveredPrinters.add(localRecord);
                        updated = true;
                    }

                    // Tracking restarts only for newly made records, through the P2P manager since
                    // these are Wi-Fi Direct printers.
                    if (trackedIds.contains(localRecord.getId())) {
                        // Resume tracking of a selected printer
                        core.getP2pManager().trackDevice(localRecord.getId().getLocalId(), new P2pTrackingListener());
                    }
                }

                // Work the old device returned list
                oldDevices.remove(device);

                // Save away devices we want to stay notified about
                p2pDevices.add(device);
            }
            // Devices seen in the previous pass but missing now are orphans. With [A, B] before
            // and [A] now, B is kept as unavailable if tracked, otherwise removed from the adapter
            // with its tracker closed.
            for (WifiP2pDevice orphanedDevice : oldDevices) {
                PrinterId orphanedPrinterId =
                        printService.generatePrinterId(orphanedDevice.deviceAddress);
                PrinterInfo orphanedPrinterInfo =
                        printersByLocalId.remove(orphanedDevice.deviceAddress);
                if (orphanedPrinterInfo != null && trackedIds.contains(orphanedPrinterId)) {
                    Timber.d("P2P unavailable %s (old)", orphanedDevice.deviceAddress);
                    PrinterInfo wifiPrinterInfo =
                            new PrinterInfo.Builder(orphanedPrinterInfo)
                                    .setStatus(PrinterInfo.STATUS_UNAVAILABLE)
                                    .build();
                    removeAdapterPrinter(orphanedPrinterInfo.getId());
                    discoveredPrinters.add(wifiPrinterInfo);
                    printersByLocalId.put(orphanedDevice.deviceAddress, wifiPrinterInfo);
                    p2pDevices.add(orphanedDevice); // Keep the device so it is checked again
                    updated = true;
                } else {
                    // The adapter is searched by full PrinterId, and removal then goes through
                    // removeAdapterPrinter by local id.
                    PrinterInfo adapterInfo = null;
                    for (int i = 0; i < discoveredPrinters.getCount(); i++) {
                        PrinterInfo item = discoveredPrinters.getItem(i);
                        if (item.getId().equals(orphanedPrinterId)) {
                            adapterInfo = item;
                            break;
                        }
                    }
                    if (adapterInfo != null) {
                        Timber.d("P2P removing %s", orphanedDevice.deviceAddress);
                        updated |= removeAdapterPrinter(adapterInfo.getId());
                    }

                    // Stop tracking if we are no longer discovering it
                    TrackingHandler trackingHandler = trackingHandlers.remove(orphanedPrinterId);
                    if (trackingHandler != null) {
                        trackingHandler.close();
                    }
                }
            }

            if (updated) {
                discoveredPrinters.notifyDataSetChanged();
                discoveredPrinters.setNotifyOnChange(false);
            }
        }
    }

    /**
     * Background task that asks core.wprint to start discovery with a Messenger, then publishes
     * each resolved-device message as a progress bundle until a stop message or cancellation;
     * stopRequested, guarded by the task's monitor, ensures wprint is told to stop only once.
     */
    public final class WprintDiscovery extends AbstractAsyncTask<Void, Bundle, Void> {
        /**
         * Queue from the message handler to doInBackground, guarded by its own monitor; a null
         * entry means discovery ended.
         */
        public final ArrayList<Bundle> pendingBundles = new ArrayList<>();
        public boolean stopRequested = false;

        @SuppressLint("HandlerLeak")
        public Handler messageHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg != null &&  msg.obj instanceof Intent) {
                    Intent intent = (Intent) msg.obj;
                    if (TextUtils.equals(intent.getAction(),
                            "org.androidprinting.intent.ACTION_RETURN_DEVICE_RESOLVED"))
                    {
                        // Each resolved device is queued and the waiting background thread is
                        // woken.
                        Bundle bundle = ((Intent) msg.obj).getExtras();
                        if (bundle != null) {
                            synchronized (pendingBundles) {
                                pendingBundles.add(bundle);
                                pendingBundles.notifyAll();
                            }
                        }
                    } else if (TextUtils.equals(intent.getAction(),
                            "org.androidprinting.intent.ACTION_STOP_DEVICE_DISCOVERY"))
                    {
                        // A null entry marks the end of discovery
                        synchronized (pendingBundles) {
                            pendingBundles.add(null);
                            pendingBundles.notifyAll();
                        }
                    }
                }
            }
        };
        /**
         * Passed to core.wprint.startDiscovery so results come back to messageHandler.
         */
        public Messenger messenger = new Messenger(messageHandler);

        public WprintDiscovery(Context context) {
            super(context);
        }

        @Override
        public Void doInBackground(Void... params) {

            // Checked under the task's monitor, so a stop requested before this point means
            // discovery is never started.
            synchronized (this) {
                if (stopRequested) {
                    return null;
                }
                // SSL is requested when the default job options require it.
                core.wprint.startDiscovery(discoveryUri, messenger, core.getDefaultJobOptions().getSslRequired() == 1,
                        discoveryMethod);
            }

            boolean complete = false;
            // Loops until the null end marker is seen or the task is cancelled.
            while (!complete && !isCancelled()) {
                synchronized (pendingBundles) {
                    try {
                        // Waits for new entries; an InterruptedException below ends the wait, and
                        // the outer loop then checks isCancelled again.
                        while (pendingBundles.isEmpty() && !isCancelled()) {
                            pendingBundles.wait();
                        }

                        while (!pendingBundles.isEmpty() && !isCancelled()) {
                            Bundle bundle = pendingBundles.remove(0);
                            // Bundles queued after the end marker in the same pass are still
                            // published before the outer loop exits.
                            complete |= (bundle == null);
                            if (bundle != null) {
                                publishProgress(bundle);
                            }
                        }
                    } catch (InterruptedException ie) {
                    }
                }
            }

            // If stopWprintDiscovery has not already told wprint to stop, the task does so here
            // with its own messenger.
            synchronized (this) {
                if (!stopRequested) {
                    core.wprint.stopDiscovery(discoveryUri, messenger);
                    stopRequested = true;
                }
            }

            return null;
        }
    }
}
