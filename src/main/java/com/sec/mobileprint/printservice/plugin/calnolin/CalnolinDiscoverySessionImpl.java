/*
 * Bridges the print framework's discovery and tracking callbacks to the Calnolin discovery
 * library. onStartPrinterDiscovery registers an observer on the library's shared list of
 * discovered printers. Each change rebuilds mCalnolinPrinters: Wi-Fi Direct entries that
 * processP2pPrinter rejects are dropped, as are entries whose description starts with IPv6, and
 * manual device addresses are synced. The observer then refreshes the not-encrypted set and calls
 * onListChanged. getPrintersList turns that snapshot into framework PrinterInfos, swapping in
 * external alias ids and resuming tracking that was deferred for an unknown alias. Tracking starts
 * and stops under the Calnolin id, and a single analytics event follows once the tracked printer
 * is seen idle with capabilities.
 */
package com.sec.mobileprint.printservice.plugin.calnolin;

import android.content.Context;
import android.database.DataSetObserver;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.text.TextUtils;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.print.ISpsDiscoveryListener;
import com.sec.mobileprint.log.utils.FirebaseUtils;
import com.sec.mobileprint.printservice.plugin.BaseDiscoverySessionImpl;
import com.sec.mobileprint.printservice.plugin.PrinterDiscovery;
import com.sec.mobileprint.printservice.plugin.SamsungPrintService;
import com.sec.mobileprint.printservice.plugin.analytics.DiscoveryTracker;
import com.sec.mobileprint.printservice.plugin.analytics.PrinterType;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceInfo;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceList;
import com.sec.mobileprint.printservice.plugin.printerid.BasePrinterId;
import com.sec.mobileprint.printservice.plugin.ui.notification.Approvals;
import com.sec.mobileprint.printservice.plugin.ui.notification.Notifications;
import com.sec.mobileprint.printservice.plugin.ui.notification.P2pPermissions;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;
import com.sec.mobileprint.printservice.plugin.utils.Task;
import com.sec.print.mobileprint.dm.DMFoundDevice;
import com.sec.print.mobileprint.dm.api.DMWfdDeviceInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.calnolin.common.BonjourInfo;
import org.calnolin.common.PrintServiceUtil;
import org.calnolin.printlibrary.CalnolinCore;
import org.calnolin.printlibrary.CalnolinDiscovery;
import org.calnolin.printlibrary.CalnolinJobOptions;
import org.calnolin.printlibrary.CalnolinPrinterInfo;
import org.calnolin.printlibrary.P2pConnectionListener;
import org.calnolin.printlibrary.PrinterConnectionInfo;
import org.calnolin.printlibrary.PrinterIds;
import org.calnolin.util.SafeCloseable;

import timber.log.Timber;

/**
 * Discovery session for Calnolin printers. It filters and relabels printers before reporting them,
 * keeps manual devices in step with discovered addresses, and maps external printer ids to Calnolin
 * aliases for tracking.
 */
public class CalnolinDiscoverySessionImpl extends BaseDiscoverySessionImpl {
    private SamsungPrintService mPrintService;
    private CalnolinPrintServiceImpl mCalnolinPrintService;
    /**
     * Latest filtered snapshot of discovered printers, rebuilt in full by the discovery observer
     * on every change. getPrintersList, updateNotEncryptedPrinterIds and the analytics check all
     * read it.
     */
    private List<PrinterInfo> mCalnolinPrinters = new ArrayList<>();
    private PrinterDiscovery mPrinterDiscovery;
    private CalnolinDiscovery mCalnolinDiscovery;
    /**
     * Non-null only between onStartPrinterDiscovery and onStopPrinterDiscovery. The P2P restart
     * callback checks it to decide whether discovery must be stopped before it is started again.
     */
    private DataSetObserver mCalnolinDiscoveryObserver;
    /**
     * Framework id whose tracking waits until its Calnolin alias is known. It is cleared when
     * tracking resumes, stops or is requested again.
     */
    private PrinterId mAwaitDiscoveryBeforeTrackingId;
    /**
     * Handles returned by P2pPermissions.enable. They start as Task.Closed, so the stop callbacks
     * can call close() even when nothing was enabled.
     */
    private SafeCloseable mP2pTrackingEnabler = Task.Closed;
    private SafeCloseable mP2pDiscoverEnabler = Task.Closed;
    /**
     * Ids for which isPrinterSecure returned false on a refresh. getDescription uses this set to
     * add the not-encrypted label.
     */
    private Set<PrinterId> mNotEncryptedPrinterIds = new HashSet<>();
    private DiscoveryTracker mTracker;
    /**
     * Id last passed to the library's state tracking, so onDifferentSessionStartTracking can stop
     * it.
     */
    private PrinterId mTrackedPrinterId;
    /**
     * Id still waiting for its start-tracking analytics event. It is cleared once the event is
     * requested.
     */
    private PrinterId mPendingAnalyticsSelectPrinterId;
    private ISpsDiscoveryListener mDiscoveryListener;

    /**
     * mCalnolinPrintService is dereferenced straight away, so the print service must already
     * return its Calnolin implementation here.
     */
    public CalnolinDiscoverySessionImpl(SamsungPrintService printService, PrinterDiscovery printerDiscovery, DiscoveryTracker discoveryTracker) {
        super(printerDiscovery);
        this.mPrintService = printService;
        this.mPrinterDiscovery = printerDiscovery;
        this.mTracker = discoveryTracker;
        this.mCalnolinPrintService = printService.getCalnolinPrintServiceImpl();
        this.mCalnolinDiscovery = mCalnolinPrintService.getCalnolinDiscovery();
    }

    /**
     * Receives WFD devices that processP2pPrinter diverts. It may be null, and those devices are
     * then only skipped.
     */
    public void setDiscoveryListener(ISpsDiscoveryListener listener) {
        mDiscoveryListener = listener;
    }

    @Override
    public PrinterInfo manualDeviceToPrinterInfo(ManualDeviceInfo manualDevice) {
        String name = manualDevice.getDeviceFriendlyName();
        String id = manualDevice.getUuid();
        // Without a uuid the resolved address becomes the id. If PrintServiceUtil.getPath finds no
        // path in it, /ipp/print is appended, so an address like host:631 becomes
        // host:631/ipp/print.
        if (id == null || id.isEmpty()) {
            id = manualDevice.getResolvedAddress();
            if (TextUtils.isEmpty(PrintServiceUtil.getPath(id))) {
                id += "/ipp/print";
            }
        }
        PrinterId printerId = mPrintService.generatePrinterId(id);
        // The id (its uuid) maps to the address the printer was added with, as discovered ones do.
        CalnolinDiscovery.addToUuidAddressMap(printerId, manualDevice.getResolvedAddress());
        // Manual printers are always reported idle, with their host address as the description.
        return new PrinterInfo.Builder(printerId, name, PrinterInfo.STATUS_IDLE)
                .setDescription(manualDevice.getHostAddress()).build();
    }

    /**
     * Handles device check based on its type. Samsung WFD devices are reported to the
     * discovery listener instead of being added.
     *
     * @return true if device should be added or false otherwise.
     */
    private boolean processP2pPrinter(PrinterInfo info, boolean p2pReady) {
        // The local id is read as a MAC-style string. Only WIFI_DIRECT ids go through the checks
        // below; every other type is accepted.
        String mac = info.getId().getLocalId();
        PrinterIds.Type type = PrinterIds.getType(mac);
        if (PrinterIds.Type.WIFI_DIRECT.equals(type)) {
            // Without P2P readiness every WFD device is dropped.
            if (!p2pReady) {
                Timber.i("Skipping WFD device: %s", info);
                return false;
            } else if (PluginUtils.isSamsungDeviceWithMobilePrintV4()) {
                Timber.w("Skipping WFD device since running on modified KitKat UI");
                return false;
            } else if (PluginUtils.isSamsungMacAddress(mac)) {
                Timber.i("Samsung WFD device, skipping: %s", info);
                FirebaseUtils.log("CalnolinDiscoverySessionImpl: processP2pPrinter samsung WFD device, skipping=" + info);
                // The device is still not added when no listener is set; it is just logged.
                if (mDiscoveryListener != null) {
                    DMWfdDeviceInfo wfdDeviceInfo = new DMWfdDeviceInfo(mac);
                    DMFoundDevice foundDevice = new DMFoundDevice(wfdDeviceInfo, info.getName(), 4, 2);
                    FirebaseUtils.log("CalnolinDiscoverySessionImpl: processP2pPrinter foundDevice[name=" + foundDevice.getName() + ", protocol=" + foundDevice.getProtocol() + ", address=" + ((DMWfdDeviceInfo)foundDevice.getDeviceInfo()).getMacAddress() + "]");
                    mDiscoveryListener.onDeviceDiscovered(foundDevice);
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public void preStartPrinterDiscovery(boolean forceStart) {
        Timber.d("preStartPrinterDiscovery()");
    }

    @Override
    public void onStartPrinterDiscovery(final List<PrinterId> printerIds) {
        Timber.d("onStartPrinterDiscovery()");
        Context ctx = mPrintService.getApplicationContext();
        // P2P discovery is set up only when the app is approved and P2P is enabled but not yet
        // permitted. enableP2pDiscovery then restarts discovery once permission is granted.
        if (Approvals.isApproved(ctx) && P2pPermissions.isEnabled(mPrintService) && !P2pPermissions.isPermitted(mPrintService)) {
            enableP2pDiscovery(printerIds);
        }
        // Map DNS device to CALNOLIN device.
        for (PrinterId printerId: printerIds) {
            // Only ids that survive a round trip through generatePrinterId, i.e. ids in this
            // service's own form, get a Calnolin alias request.
            if (printerId.equals(mPrintService.generatePrinterId(printerId.getLocalId()))) {
                mCalnolinPrintService.getAliases().requestCalnolinId(printerId);
            }
        }
        ManualDeviceList manualDeviceList = ManualDeviceList.getInstance(mPrintService);
        // Before discovery starts, each manual device's uuid-based id is mapped to its resolved
        // address.
        for (ManualDeviceInfo device : manualDeviceList.getDevices()) {
            CalnolinDiscovery.addToUuidAddressMap(mPrintService.generatePrinterId(device
                    .getUuid()), device.getResolvedAddress());
        }
        final CalnolinCore calnolinCore = mCalnolinPrintService.getCalnolinCore();
        // Filter out printers that we should not report (such as WFD)
        mCalnolinDiscoveryObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // The snapshot is rebuilt from the shared list on every change, so printers the
                // library no longer lists drop out of mCalnolinPrinters.
                int count = CalnolinDiscovery.getDiscoveredPrinters().getCount();
                mCalnolinPrinters.clear();
                for (int i = 0; i < count; i++) {
                    PrinterInfo printer = CalnolinDiscovery.getDiscoveredPrinters()
                            .getItem(i);
                    // P2P readiness is read afresh on each change, so WFD devices appear once P2P
                    // becomes ready.
                    if (printer != null && processP2pPrinter(printer, P2pPermissions.isReady(mPrintService))) {
                        if (printer.getDescription() != null) {
                            // Descriptions that start with IPv6 drop the printer entirely. A ",
                            // IPv6" marker elsewhere is stripped instead, so "Office, IPv6"
                            // becomes "Office".
                            if (printer.getDescription().startsWith("IPv6")) {
                                continue;
                            }
                            if (printer.getDescription().contains(", IPv6")) {
                                String description = printer.getDescription().replace(", IPv6", "");
                                printer = new PrinterInfo.Builder(printer)
                                        .setDescription(description).build();
                            }
                        }
                        mCalnolinPrinters.add(printer);
                        String uuid = printer.getId().getLocalId();
                        String address = calnolinCore.getAddress(printer.getId());
                        // A manual device with the same uuid whose host address is no longer a
                        // prefix of the discovered address is rewritten. The resolved address
                        // becomes the full address and the host becomes the part before the first
                        // slash, so "host2:631/ipp/print" gives "host2:631".
                        for (ManualDeviceInfo device : manualDeviceList.getDevices()) {
                            if (
                                    uuid.equals(device.getUuid())
                                    && !address.startsWith(device.getHostAddress())) {
                                try {
                                    ManualDeviceInfo info = new ManualDeviceInfo.Builder(device)
                                            .setResolvedAddress(address)
                                            .setHostAddress(address.split("/")[0])
                                            .build();
                                    Timber.d("Updating manual database with %s", info);
                                    manualDeviceList.modify(info);
                                    CalnolinDiscovery.addToUuidAddressMap(printer.getId(), address);
                                } catch (Exception e) {
                                    Timber.d("Couldn't update manual device list: %s", e.toString());
                                }
                            }
                        }
                    }
                }
                // Order matters here. The not-encrypted set must be refreshed before
                // onListChanged() builds descriptions. The analytics check needs the newly rebuilt
                // mCalnolinPrinters.
                updateNotEncryptedPrinterIds();
                checkAnalyticsOnStartPrinterStateTracking();
                onListChanged();
            }
        };
        // Registering before startDiscovery lets the observer see changes caused by the start
        // itself.
        CalnolinDiscovery.getDiscoveredPrinters().registerDataSetObserver(mCalnolinDiscoveryObserver);
        mCalnolinDiscovery.startDiscovery(printerIds, mCalnolinPrintService.getP2pListener(), null);
    }

    /**
     * Stores the enable handle so onStopPrinterDiscovery can close it. The callback restarts
     * discovery with the same ids and the current P2P listener.
     */
    private void enableP2pDiscovery(final List<PrinterId> printerIds) {
        Timber.d("enableP2pDiscovery()");
        if (!P2pPermissions.isEnabled(mPrintService)) {
            return;
        }
        // Restart discovery once P2P is enabled
        mP2pDiscoverEnabler = P2pPermissions.enable(mPrintService,
                Notifications.SETUP_CHANNEL_DEFAULT, () -> {
                    // A live observer means discovery is running, so it is stopped before it is
                    // started again.
                    if (mCalnolinDiscoveryObserver != null) {
                        mCalnolinDiscovery.stopDiscovery();
                    }
                    mCalnolinDiscovery.startDiscovery(printerIds, mCalnolinPrintService
                            .getP2pListener(), null);
                });
    }

    @Override
    public void onStopPrinterDiscovery() {
        Timber.d("onStopPrinterDiscovery()");
        mP2pDiscoverEnabler.close();
        // Unregistering and nulling the observer stops list rebuilds, and it tells the P2P restart
        // callback that no discovery is running.
        if (mCalnolinDiscoveryObserver != null) {
            CalnolinDiscovery.getDiscoveredPrinters()
                    .unregisterDataSetObserver(mCalnolinDiscoveryObserver);
            mCalnolinDiscoveryObserver = null;
        }
        mCalnolinDiscovery.stopDiscovery();
    }

    @Override
    public void onValidatePrinters(List<PrinterId> printerIds) {
        Timber.d("onValidatePrinters()");
    }

    /**
     * Maps library id types to analytics types. Any type other than LOCAL_NETWORK and WIFI_DIRECT
     * becomes PRINTERTYPE_UNKNOWN.
     */
    static PrinterType toPrinterType(PrinterIds.Type type) {
        switch (type) {
            case LOCAL_NETWORK:
                return PrinterType.PRINTERTYPE_CALNOLIN_LOCAL;
            case WIFI_DIRECT:
                return PrinterType.PRINTERTYPE_CALNOLIN_WFD;
            default:
                return PrinterType.PRINTERTYPE_UNKNOWN;
        }
    }

    @Override
    public void onStartPrinterStateTracking(PrinterId printerId) {
        Timber.d("onStartPrinterStateTracking(%s)", printerId.getLocalId());
        // Any earlier deferred id is dropped, so only the latest request can resume from
        // getPrintersList.
        mAwaitDiscoveryBeforeTrackingId = null;
        PrinterIds.Type type = PrinterIds.getType(printerId.getLocalId());
        // A WFD printer without P2P readiness asks for P2P on SETUP_CHANNEL_HIGH and re-enters
        // this method once it is enabled. onStopPrinterStateTracking closes the handle.
        if (PrinterIds.Type.WIFI_DIRECT.equals(type) && !P2pPermissions.isReady(mPrintService)) {
            mP2pTrackingEnabler = P2pPermissions.enable(mPrintService,
                    Notifications.SETUP_CHANNEL_HIGH,
                    () -> onStartPrinterStateTracking(printerId));
            return;
        }
        // Printers that need a Calnolin alias are tracked under that alias. When the alias is not
        // yet known, the id is parked in mAwaitDiscoveryBeforeTrackingId and getPrintersList()
        // starts tracking once discovery reports a printer whose external alias matches it.
        if (PrinterIdAliases.needsCalnolinAlias(printerId)) {
            PrinterId calnolinId = mCalnolinPrintService.getAliases().requestCalnolinId(printerId);
            if (calnolinId == null) {
                mAwaitDiscoveryBeforeTrackingId = printerId;
            } else {
                proceedWithTracking(calnolinId);
            }
        } else {
            proceedWithTracking(printerId);
        }
    }

    private void proceedWithTracking(PrinterId printerId) {
        Timber.d("proceedWithTracking(%s)", printerId.getLocalId());
        // newPrinter is false when a manual printer has the same local id. It is passed on to the
        // library's startPrinterStateTracking.
        boolean newPrinter = true;
        List<PrinterInfo> manualPrinters = mPrinterDiscovery.getManualPrinterInfos();
        for(PrinterInfo manualPrinterInfo : manualPrinters) {
            if(manualPrinterInfo.getId().getLocalId().equals(printerId.getLocalId())) {
                newPrinter = false;
                break;
            }
        }
        final CalnolinCore calnolinCore = mCalnolinPrintService.getCalnolinCore();
        // Without a CalnolinCore the local id serves as the address.
        String address = (calnolinCore == null) ? printerId.getLocalId() : calnolinCore
                .getAddress(printerId);
        PrinterConnectionInfo connectionInfo = CalnolinUtil.getPrinterConnectionInfo(address, printerId);
        mCalnolinDiscovery.startPrinterStateTracking(connectionInfo, newPrinter);
        // Both fields are set before the check below, which is run again on every later list
        // rebuild until the event goes out.
        mTrackedPrinterId = printerId;
        mPendingAnalyticsSelectPrinterId = printerId;
        // Send the analytics event now if the printer's details are already known
        checkAnalyticsOnStartPrinterStateTracking();
    }

    /**
     * Runs from proceedWithTracking and after every list rebuild. The event is requested only when
     * the pending printer is in the snapshot, idle and has capabilities; the pending id is then
     * cleared so it is requested once per tracking start.
     */
    private void checkAnalyticsOnStartPrinterStateTracking() {
        if (mPendingAnalyticsSelectPrinterId != null) {
            // Search the printer info in the last discovered list
            for (PrinterInfo printer : mCalnolinPrinters) {
                if (printer.getId().equals(mPendingAnalyticsSelectPrinterId) &&
                        printer.getStatus() == PrinterInfo.STATUS_IDLE &&
                        printer.getCapabilities() != null) {
                    analyticsOnStartPrinterStateTracking(mPendingAnalyticsSelectPrinterId);
                    mPendingAnalyticsSelectPrinterId = null;
                }
            }
        }
    }

    private void analyticsOnStartPrinterStateTracking(final PrinterId printerId) {
        final CalnolinCore calnolinCore = mCalnolinPrintService.getCalnolinCore();
        // Without a CalnolinCore no event is sent, and the caller has already cleared the pending
        // id, so none is retried.
        if (calnolinCore == null) {
            Timber.w("Can't send start printer tracking analytics event");
            return;
        }
        final PrinterType printerType = toPrinterType(PrinterIds.getType(printerId.getLocalId()));

        // Request printer ipp info
        calnolinCore.requestPrinterInfo(new PrinterConnectionInfo(printerId.getLocalId(), printerId, null, null), new CalnolinDiscovery.PrinterInfoListener() {
            @Override
            public void onPrinterInfoAvailable(CalnolinPrinterInfo fullPrinterInfo, CalnolinJobOptions options) {
                BonjourInfo bonjourInfo = fullPrinterInfo.getBonjourInfo();
                String vendorName = bonjourInfo != null ? bonjourInfo.getManufacturer() : null;
                sendEvent(vendorName, fullPrinterInfo.getModelName());
            }

            @Override
            public void onPrinterInfoUnavailable() {
                sendEvent(null, null);
            }

            // Both callbacks end here. An empty or missing vendor or model is reported as
            // "unknown", so unavailable info gives "unknown" for both.
            private void sendEvent(String vendorName, String modelName) {
                if (TextUtils.isEmpty(vendorName)) vendorName = "unknown";
                if (TextUtils.isEmpty(modelName)) modelName = "unknown";

                mTracker.onStartTracking(printerId, printerType, modelName, vendorName);
            }
        });
    }

    private void updateNotEncryptedPrinterIds() {
        // Only printers in the current snapshot are touched: secure ones are removed from the set
        // and all others are added.
        for (PrinterInfo printer: mCalnolinPrinters) {
            PrinterId printerId = printer.getId();
            if (isPrinterSecure(printerId)) {
                mNotEncryptedPrinterIds.remove(printerId);
            } else {
                mNotEncryptedPrinterIds.add(printerId);
            }
        }
    }

    @Override
    public void onStopPrinterStateTracking(PrinterId printerId) {
        Timber.d("onStopPrinterStateTracking()");
        mP2pTrackingEnabler.close();
        // Tracking was started under the Calnolin alias, so it must be stopped under the same id.
        printerId = mCalnolinPrintService.getAliases().getCalnolinId(printerId);
        mCalnolinDiscovery.stopPrinterStateTracking(printerId);
        // Clearing the deferred id stops getPrintersList from starting tracking after this stop.
        mAwaitDiscoveryBeforeTrackingId = null;
        mTrackedPrinterId = null;
    }

    @Override
    public String getDeviceFeature(PrinterInfo info) {
        final CalnolinCore calnolinCore = mCalnolinPrintService.getCalnolinCore();
        if (calnolinCore != null) {
            String address = calnolinCore.getAddress(info.getId());
            return PrintServiceUtil.getIp(address);
        } else {
            PrinterId id = info.getId();
            String address = id.getLocalId();
            return PrintServiceUtil.getIp(address);
        }
    }

    @Override
    public boolean isMatchPrinterId(PrinterId printerId) {
        return (BasePrinterId.fromLocalIdString(printerId.getLocalId()) == null);
    }

    @Override
    public boolean isMatchManualDeviceType(int devType) {
        return (devType == 2);
    }

    /**
     * Also used by onDifferentSessionStartTracking to test the tracked id.
     */
    public static boolean isWfdDevice(PrinterId printerId) {
        PrinterIds.Type type = PrinterIds.getType(printerId.getLocalId());
        return PrinterIds.Type.WIFI_DIRECT.equals(type);
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy()");
    }

    @Override
    public PrinterType getPrinterType(PrinterId printerId) {
        // Unlike toPrinterType, every non-WFD type, unknown ones included, is reported as a
        // Calnolin local printer.
        PrinterType result = PrinterType.PRINTERTYPE_CALNOLIN_LOCAL;
        PrinterIds.Type type = PrinterIds.getType(printerId.getLocalId());

        if (PrinterIds.Type.WIFI_DIRECT.equals(type))
            result = PrinterType.PRINTERTYPE_CALNOLIN_WFD;

        return result;
    }

    @Override
    public List<PrinterInfo> getPrintersList() {
        // Builds a fresh list on each call. Aliased printers are rebuilt from name, status and
        // capabilities only, plus the rewritten description.
        List<PrinterInfo> printers = new ArrayList<>();

        for (PrinterInfo info : mCalnolinPrinters) {
            PrinterId alias = mCalnolinPrintService.getAliases().getExternalId(info.getId());
            if (alias != null) {
                PrinterId newId = alias;
                PrinterInfo newInfo = new PrinterInfo.Builder(newId, info.getName(), info.getStatus()).setCapabilities(info.getCapabilities()).setDescription(getDescription(info)).build();

                printers.add(newInfo);
                // getPrintersList() has a side effect: it resumes tracking that
                // onStartPrinterStateTracking deferred. Tracking uses the Calnolin id
                // (info.getId()), not the external alias that is reported to the framework.
                if (newId.equals(mAwaitDiscoveryBeforeTrackingId)) {
                    mAwaitDiscoveryBeforeTrackingId = null;
                    proceedWithTracking(info.getId());
                }
            } else {
                // Printers without an alias keep all their fields and only get the rewritten
                // description.
                PrinterInfo newInfo = new PrinterInfo.Builder(info).setDescription(getDescription(info)).build();
                printers.add(newInfo);
            }
        }
        return printers;
    }

    /**
     * Not-encrypted printers get the label joined with their own description, or the label alone
     * when they have none. For other printers a null description becomes "".
     */
    private String getDescription(PrinterInfo info) {
        if (mNotEncryptedPrinterIds.contains(info.getId())) {
            String label = mPrintService.getString(R.string.calnolin_printer_state__printer_not_encrypted);
            // With the description "Office", the result is the description_separator string
            // formatted with the label and "Office".
            return info.getDescription() == null ? label : mPrintService.getString(R.string.description_separator, label, info.getDescription());
        } else {
            if (info.getDescription() == null) {
                return "";
            }
            return info.getDescription();
        }
    }

    @Override
    public PrinterInfo updateDiscoveredRecord(PrinterInfo recInfo, PrinterInfo info) {
        // Only local-network printers are merged: the stored record takes the new capabilities if
        // it had none. Existing capabilities are never replaced, and the record's other fields are
        // kept.
        PrinterIds.Type type = PrinterIds.getType(info.getId().getLocalId());
        if (PrinterIds.Type.LOCAL_NETWORK.equals(type)) {
            if (recInfo.getCapabilities() == null && info.getCapabilities() != null) {
                recInfo = new PrinterInfo.Builder(recInfo).setCapabilities(info.getCapabilities()).build();
            }
        }
        return recInfo;
    }

    @Override
    public void onDifferentSessionStartTracking(PrinterId printerId) {
        // Stop current possible connect request
        P2pConnectionListener p2pListener = mCalnolinPrintService.getP2pListener();
        if (p2pListener != null) {
            p2pListener.onCancelConnectRequest();
        }
        // Only a WFD printer tracked by this session is stopped; tracking of a local-network
        // printer goes on.
        if (mTrackedPrinterId != null && isWfdDevice(mTrackedPrinterId)) {
            mCalnolinDiscovery.stopPrinterStateTracking(mTrackedPrinterId);
        }
    }

    @Override
    public boolean isPrinterSecure(PrinterId printerId) {
        // Only local-network ids with a CalnolinCore can count as secure, judged by SSL support
        // for the local id. WFD ids, or a missing core, give false, and the printer then gets the
        // not-encrypted label.
        CalnolinCore calnolinCore = mCalnolinPrintService.getCalnolinCore();
        if (calnolinCore != null && PrinterIds.Type.LOCAL_NETWORK == PrinterIds.getType(printerId.getLocalId())) {
            return calnolinCore.isSslSupported(printerId.getLocalId());
        }
        return false;
    }

}
