/*
 * Runs printer discovery and per-printer state tracking for the print service, based on a device
 * discovery that reports each device it finds through a shared listener. Found devices are
 * deduplicated by their parsed printer id, turned into PrinterInfo entries in mPrinters, and
 * published through onListChanged. When a printer is tracked, one status monitor and one
 * capability request run at a time, and a StatusCapsListener folds their results back into the
 * same mPrinters entry. Wi-Fi Direct printers must be connected through the WFD connection manager
 * before polling, and polling then goes to the local address. onDestroy stops everything and
 * blocks until the two tasks end.
 */
package com.sec.mobileprint.printservice.plugin.samsung;

import android.content.Context;
import android.os.AsyncTask;
import android.print.PrintAttributes;
import android.print.PrintAttributes.MediaSize;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.core.print.ISpsCapabilitiesListener;
import com.sec.mobileprint.core.print.ISpsDiscoveryListener;
import com.sec.mobileprint.core.print.ISpsStatusListener;
import com.sec.mobileprint.core.print.SamsungDeviceCapability;
import com.sec.mobileprint.core.print.SamsungDeviceDiscovery;
import com.sec.mobileprint.core.print.SamsungPrinterStatus;
import com.sec.mobileprint.log.utils.FirebaseUtils;
import com.sec.mobileprint.printservice.plugin.BaseDiscoverySessionImpl;
import com.sec.mobileprint.printservice.plugin.IDiscoveryListener;
import com.sec.mobileprint.printservice.plugin.SamsungPrintService;
import com.sec.mobileprint.printservice.plugin.analytics.DiscoveryTracker;
import com.sec.mobileprint.printservice.plugin.analytics.PrinterType;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceInfo;
import com.sec.mobileprint.printservice.plugin.calnolin.CalnolinDiscoverySessionImpl;
import com.sec.mobileprint.printservice.plugin.printerid.BasePrinterId;
import com.sec.mobileprint.printservice.plugin.printerid.NetworkPrinterId;
import com.sec.mobileprint.printservice.plugin.printerid.WFDPrinterId;
import com.sec.mobileprint.printservice.plugin.ui.notification.Notifications;
import com.sec.mobileprint.printservice.plugin.ui.notification.P2pPermissions;
import com.sec.mobileprint.printservice.plugin.utils.MediaLookupKitKat;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;
import com.sec.print.mobileprint.dm.DMFoundDevice;
import com.sec.print.mobileprint.dm.DMPrinterCaps;
import com.sec.print.mobileprint.dm.DMPrinterStatus;
import com.sec.print.mobileprint.dm.api.DMMediaSize;
import com.sec.print.mobileprint.dm.exceptions.DMException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

/**
 * Custom Samsung discovery implementation
 *
 */
public class SamsungDiscoverySessionImpl extends BaseDiscoverySessionImpl {
    /**
     * Source of PrinterIds, strings, the model-name and capability caches, and the WFD connection
     * manager.
     */
    private SamsungPrintService mPrintService;
    /**
     * Null when no discovery is running; stopDiscovery clears it only if stopping succeeds, so a
     * failed stop is retried on the next call.
     */
    private SamsungDeviceDiscovery mDiscovery = null;

    // state
    private Map<PrinterId, PrinterInfo> mPrinters = new HashMap<>();
    // discovered devices by printer id, used to filter out duplicates
    private Map<BasePrinterId, DMFoundDevice> mDiscoveredPrinterByLocalId = new HashMap<>();

    // polling
    private SamsungPrinterStatus mPrinterStatus;
    /**
     * Paired with mPrinterStatus: startStatusPolling replaces both, so at most one monitor and one
     * capability request exist at any time.
     */
    private SamsungDeviceCapability mPrinterCapability;

    /**
     * The same instance is handed to every new SamsungDeviceDiscovery and is also exposed through
     * getDiscoveryListener.
     */
    private DiscoveryListener mDiscoveryListener = new DiscoveryListener();
    /**
     * Gets one printer-selected event per StatusCapsListener, that is, one per tracking start.
     */
    private DiscoveryTracker mTracker;

    /**
     * The listener goes to the base class, which receives the onListChanged notifications.
     */
    public SamsungDiscoverySessionImpl(SamsungPrintService service, IDiscoveryListener listener, DiscoveryTracker tracker) {
        super(listener);
        this.mTracker = tracker;
        mPrintService = service;
    }

    /**
     * Builds the entry from the resolved address through NetworkPrinterId, so the id has the same
     * form as a discovered network printer. The name reads "friendly name (resolved address)". The
     * result is returned, not stored in mPrinters.
     */
    @Override public PrinterInfo manualDeviceToPrinterInfo(final ManualDeviceInfo deviceInfo) {
        String localId = new NetworkPrinterId(deviceInfo.getResolvedAddress()).toLocalIdString();
        PrinterInfo info = new PrinterInfo.Builder(
                mPrintService.generatePrinterId(localId),
                deviceInfo.getDeviceFriendlyName() + " (" + deviceInfo.getResolvedAddress() + ")",
                PrinterInfo.STATUS_IDLE)
                .setDescription(deviceInfo.getHostAddress())
                .build();
        FirebaseUtils.log("SamsungDiscoverySessionImpl: manualDeviceToPrinterInfo deviceInfo=" + deviceInfo);
        // Caches the model name under the generated PrinterId for later lookups by the service.
        mPrintService.getSamsungPrintServiceImpl().getPrinterModelNameCache().put(info.getId(), deviceInfo.getModelName());
        // The Samsung model-name check is skipped for Wi-Fi Direct ids; it also runs for
        // discovered printers and capability results.
        if (!PluginUtils.isWifiDirect(info.getId().getLocalId())) {
            PluginUtils.checkForSamsungModelName(deviceInfo.getModelName());
        }
        return info;
    }

    /**
     * The state is cleared only when Wi-Fi is on, so with Wi-Fi off the old entries and the
     * duplicate filter survive into the next discovery.
     */
    @Override public void preStartPrinterDiscovery(boolean isWifiEnabled) {
        Timber.d("preStartPrinterDiscovery(%s)", isWifiEnabled);

        if (isWifiEnabled) {
            mPrinters.clear();
            mDiscoveredPrinterByLocalId.clear();
        }
    }

    /**
     * Stops any running discovery first, so there is never more than one discovery feeding
     * mDiscoveryListener.
     */
    @Override public void onStartPrinterDiscovery(List<PrinterId> ignoredPrinterIds) {
        stopDiscovery();

        try {
            // Each new discovery reports to the shared mDiscoveryListener.
            mDiscovery = new SamsungDeviceDiscovery(mDiscoveryListener);
            // protocols: SNMP (1) | IPP (2)
            mDiscovery.startDeviceDiscovery(0L, 3, 2);
        } catch (DMException e) {
            // A start failure is only logged, and the current list is still published below.
            Timber.e(e, "Can't start discovery");
        }

        // Publishes right away, which can include printers kept by preStartPrinterDiscovery.
        onListChanged();
    }

    /**
     * Dispatches on the parsed id kind. A local id that doesn't parse (null) or any other kind
     * starts nothing.
     */
    @Override
    public void onStartPrinterStateTracking(final PrinterId printerId) {
        Timber.d("onStartPrinterStateTracking()");

        // A null result fails both instanceof tests below.
        BasePrinterId basePrinterId = BasePrinterId.fromLocalIdString(printerId.getLocalId());
        if (basePrinterId instanceof NetworkPrinterId) {
            NetworkPrinterId networkPrinterId = (NetworkPrinterId) basePrinterId;

            // Network printers are polled directly at the address stored in their id.
            StatusCapsListener listener = new StatusCapsListener(networkPrinterId);
            startStatusPolling(networkPrinterId, listener);
        } else if (basePrinterId instanceof WFDPrinterId) {
            // Without P2P readiness, this call only asks for enabling, with an empty callback, and
            // tracking does not start.
            if (!P2pPermissions.isReady(mPrintService)) {
                P2pPermissions.enable(mPrintService, Notifications.SETUP_CHANNEL_HIGH, () -> {
                });
            } else {
                WFDPrinterId wfdPrinterId = (WFDPrinterId) basePrinterId;
                WFDConnectionManager wfdConnectionManager = mPrintService.getWfdConnectionManager();
                WfdStatusCapsListener wfdStatusListener = new WfdStatusCapsListener(wfdPrinterId, wfdConnectionManager);

                // Polling starts only from the onConnected callback, once the Wi-Fi Direct link
                // exists.
                wfdConnectionManager.connect(wfdPrinterId, false, new WFDConnectionManager.IConnectionListener() {
                    @Override
                    public void onConnected(String ipAddress, String localIp, boolean isAlreadyConnectedToWfd) {
                        // The WFD manager is told that capabilities are being fetched only when
                        // this connect created the link.
                        if (!isAlreadyConnectedToWfd) {
                            wfdStatusListener.onStartGettingCapabilities();
                        }
                        // The tasks address the device by localIp, while the listener keeps the
                        // WFD id, so its updates land on the WFD entry in mPrinters.
                        startStatusPolling(new NetworkPrinterId(localIp), wfdStatusListener);
                    }

                    @Override
                    public void onCancelled() {
                        // Cancelling is handled the same way as a disconnect.
                        onDisconnected();
                    }

                    @Override
                    public void onDisconnected() {
                        // Drops the capabilities from the stored entry once the link is gone.
                        wfdStatusListener.removeCapabilities();
                    }
                });
            }
        }
    }

    /**
     * Blocks the calling thread until the task ends. Interruption, task errors and cancellation
     * are all logged and swallowed, so callers always continue.
     */
    private void waitForAsyncTaskFinish(AsyncTask<?, ?, ?> task) {
        try {
            task.get();
        } catch (InterruptedException e) {
            Timber.w(e, "AsyncTask interrupted %s", task);
        } catch (ExecutionException e) {
            Timber.w(e, "AsyncTask error %s", task);
        } catch (CancellationException e) {
            Timber.w(e, "AsyncTask cancelled %s", task);
        }
    }

    /**
     * Only onDestroy passes stopAndWait=true. Afterwards the field is null, so a repeated call
     * does nothing.
     */
    private void stopStatusPolling(boolean stopAndWait) {
        if (mPrinterStatus != null) {
            mPrinterStatus.stopMonitoring();
            if (stopAndWait) {
                waitForAsyncTaskFinish(mPrinterStatus);
            }
            mPrinterStatus = null;
        }
    }

    /**
     * cancel(false) lets a task that is already running finish rather than interrupting it, so
     * waiting can last until it completes.
     */
    private void stopCapabilityRequest(boolean stopAndWait) {
        if (mPrinterCapability != null) {
            mPrinterCapability.cancel(false);
            if (stopAndWait) {
                waitForAsyncTaskFinish(mPrinterCapability);
            }
            mPrinterCapability = null;
        }
    }

    /**
     * mDiscovery is nulled only after a successful stop.
     */
    private void stopDiscovery() {
        if (mDiscovery != null) {
            try {
                mDiscovery.stopDeviceDiscovery();
                mDiscovery = null;
            } catch (DMException e) {
                Timber.e(e, "Can't stop device discovery");
            }
        }
    }

    /**
     * Start polling printer device status and request capabilities, stopping previous ones.
     * @param deviceId printer id
     * @param statusCapsListener listener for status and capabilities updates
     */
    private void startStatusPolling(BasePrinterId deviceId, StatusCapsListener statusCapsListener) {
        // The old monitor is stopped without waiting for it. The new one is created before the
        // capability request is replaced.
        stopStatusPolling(false);
        // The same listener instance gets both status and capability callbacks.
        mPrinterStatus = new SamsungPrinterStatus(deviceId.toDmDeviceInfo(), statusCapsListener);
        mPrinterStatus.startMonitoring();

        stopCapabilityRequest(false);
        mPrinterCapability = new SamsungDeviceCapability(deviceId.toDmDeviceInfo(), statusCapsListener);
        mPrinterCapability.start();
    }

    /**
     * The PrinterId comes from the same local id string that StatusCapsListener uses, so later
     * updates find this entry in mPrinters.
     */
    private PrinterInfo createPrinterInfo(BasePrinterId printerId, String deviceName) {
        PrinterInfo.Builder builder = new PrinterInfo.Builder(
                mPrintService.generatePrinterId(printerId.toLocalIdString()),
                printerId.getPrinterInfoName(deviceName),
                PrinterInfo.STATUS_IDLE);
        // The description is the id's own description joined to the "not encrypted" label by the
        // separator string resource.
        builder.setDescription(
                mPrintService.getString(R.string.description_separator,
                        printerId.getPrinterInfoDescription(),
                        mPrintService.getString(R.string.calnolin_printer_state__printer_not_encrypted)));

        int icon = printerId.getPrinterInfoIcon();
        // An icon value of 0 or less means no icon is set.
        if (icon > 0) {
            builder.setIconResourceId(icon);
        }

        return builder.build();
    }

    /**
     * Converts device capabilities into the framework form. Its build step needs a default media
     * size and a resolution, so both are always supplied below.
     */
    private static PrinterCapabilitiesInfo translateCapabilities(Context context, PrinterId printerId, DMPrinterCaps deviceCaps, boolean isCopyPrint) {
        PrinterCapabilitiesInfo.Builder builder = new PrinterCapabilitiesInfo.Builder(printerId);
        boolean hasDefault = false;

        for (DMMediaSize mediaSize : deviceCaps.getMediaSizes()) {
            MediaSize printServiceMediaSize = MediaLookupKitKat.getGoogleMediaSize(mediaSize);
            // Sizes with no framework match are skipped rather than added.
            if (printServiceMediaSize == MediaSize.UNKNOWN_PORTRAIT) {
                Timber.e("Unknown media found=%s", mediaSize.getName());
                continue;
            }
            boolean isDefault = MediaLookupKitKat.isDefaultMedia(printServiceMediaSize);
            hasDefault |= isDefault;
            builder.addMediaSize(printServiceMediaSize, isDefault);
        }
        // If no reported size is a default, for example when every size was unknown, the platform
        // default media is added as the default so the list is never without one.
        if (!hasDefault) {
            builder.addMediaSize(MediaLookupKitKat.getDefaultMedia(), true);
        }

        // Color devices offer both modes (mask 2|1 = 3) with color as default; others offer
        // monochrome only.
        if (deviceCaps.getColor()) {
            builder.setColorModes(PrintAttributes.COLOR_MODE_COLOR | PrintAttributes.COLOR_MODE_MONOCHROME,
                    PrintAttributes.COLOR_MODE_COLOR);
        } else {
            builder.setColorModes(PrintAttributes.COLOR_MODE_MONOCHROME, PrintAttributes.COLOR_MODE_MONOCHROME);
        }

        // Framework margins are in mils, so this is 0.05 inch on each side.
        builder.setMinMargins(new PrintAttributes.Margins(50, 50, 50, 50));
        if (isCopyPrint) {
            builder.addResolution(new PrintAttributes.Resolution("600x600", "600 dpi", 600, 600), true);
        } else {
            builder.addResolution(new PrintAttributes.Resolution("300", "300dpi", 300, 300), true);
        }

        // A duplex device offers none, long and short edge (mask 1|2|4 = 7), and the default comes
        // from the saved duplex preference.
        if (!deviceCaps.getDuplex()) {
            builder.setDuplexModes(
                    PrintAttributes.DUPLEX_MODE_NONE, PrintAttributes.DUPLEX_MODE_NONE);
        } else {
            builder.setDuplexModes(
                    PrintAttributes.DUPLEX_MODE_NONE | PrintAttributes.DUPLEX_MODE_LONG_EDGE | PrintAttributes.DUPLEX_MODE_SHORT_EDGE,
                    translateDuplexToPrintService(SpsPreferenceMgr.getInstance(context).getDuplexPref()));
        }
        return builder.build();
    }

    /**
     * Device codes 1 and 4 map to idle and 2 and 3 to busy. Any other code, including unlisted
     * ones, maps to unavailable.
     */
    private static int translateStatus(DMPrinterStatus status) {
        switch(status.getStatus()) {
            case DMPrinterStatus.STATUS_IDLE:
            case DMPrinterStatus.STATUS_ERROR:
                return PrinterInfo.STATUS_IDLE;
            case DMPrinterStatus.STATUS_PRINTING:
            case DMPrinterStatus.STATUS_WARMUP:
                return PrinterInfo.STATUS_BUSY;
            default:
                return PrinterInfo.STATUS_UNAVAILABLE;
        }
    }

    /**
     * Only discovery stops; tracking of a printer continues until onStopPrinterStateTracking.
     */
    @Override public void onStopPrinterDiscovery() {
        Timber.d("onStopPrinterDiscovery()");
        stopDiscovery();
    }

    /**
     * Stops the status monitor without waiting; a capability request that is in flight is left to
     * finish. For Wi-Fi Direct ids, the connection is also closed.
     */
    @Override public void onStopPrinterStateTracking(final PrinterId printerId) {
        Timber.d("onStopPrinterStateTracking()");
        BasePrinterId basePrinterId = BasePrinterId.fromLocalIdString(printerId.getLocalId());

        stopStatusPolling(false);
        if (basePrinterId instanceof WFDPrinterId) {
            WFDPrinterId wfdPrinterId = (WFDPrinterId) basePrinterId;
            mPrintService.getWfdConnectionManager().disconnect(wfdPrinterId, false);
        }
    }

    /**
     * Nothing is checked here, and entries stay as they are.
     */
    @Override public void onValidatePrinters(List<PrinterId> printerIds) {
        Timber.d("onValidatePrinters()");
    }

    // Keeps previously received capabilities when the printer info is replaced
    private void updatePrinterInfoPreservingCaps(PrinterInfo newInfo) {
        // Whenever the stored entry already has capabilities, they replace whatever newInfo
        // carries.
        PrinterInfo oldInfo = mPrinters.get(newInfo.getId());

        if (oldInfo != null) {
            PrinterCapabilitiesInfo info = oldInfo.getCapabilities();
            if (info != null) {
                newInfo = new PrinterInfo.Builder(newInfo).setCapabilities(info).build();
            }
        }

        updatePrinterInfo(newInfo);
    }

    /**
     * Stores the entry as given, so it can also clear capabilities, then notifies the base
     * listener.
     */
    private void updatePrinterInfo(PrinterInfo newInfo) {
        mPrinters.put(newInfo.getId(), newInfo);
        onListChanged();
    }

    /**
     * Returns the IP address for network ids, and otherwise the raw local id, including when it
     * doesn't parse.
     */
    @Override
    public String getDeviceFeature(PrinterInfo info) {
        BasePrinterId printerId = BasePrinterId.fromLocalIdString(info.getId().getLocalId());
        if (printerId instanceof NetworkPrinterId) {
            return ((NetworkPrinterId) printerId).getIpAdress();
        }
        return info.getId().getLocalId();
    }

    @Override
    public boolean isMatchPrinterId(PrinterId printerId) {
        // Any local id that parses into a BasePrinterId belongs to this session.
        return BasePrinterId.fromLocalIdString(printerId.getLocalId()) != null;
    }

    @Override
    public boolean isMatchManualDeviceType(int type) {
        // Only manual devices of type 1 are handled by this session.
        return type == 1;
    }

    @Override
    public boolean isPrinterSecure(PrinterId id) {
        // Always false, which matches the "not encrypted" description every entry gets.
        return false;
    }

    @Override
    public PrinterType getPrinterType(PrinterId printerId) {
        BasePrinterId basePrinterId = BasePrinterId.fromLocalIdString(printerId.getLocalId());
        // Null for local ids that don't parse.
        return basePrinterId == null ? null : basePrinterId.getPrinterTypeForAnalytics();
    }

    @Override
    public List<PrinterInfo> getPrintersList() {
        // Returns a snapshot, so later changes to mPrinters don't show in the returned list.
        return Collections.unmodifiableList(new ArrayList<>(mPrinters.values()));
    }

    @Override
    public PrinterInfo updateDiscoveredRecord(PrinterInfo existing, PrinterInfo discovered) {
        // For network printers, take over the discovered capabilities if the existing record has none
        BasePrinterId localPrinterId = BasePrinterId.fromLocalIdString(discovered.getId().getLocalId());
        // Only network ids qualify, and only when the existing record has no capabilities and the
        // discovered one has some; otherwise existing comes back unchanged.
        if (localPrinterId instanceof NetworkPrinterId && existing.getCapabilities() == null
                && discovered.getCapabilities() != null) {
            existing = new PrinterInfo.Builder(existing).setCapabilities(discovered.getCapabilities()).build();
        }
        return existing;
    }

    @Override
    public void onDifferentSessionStartTracking(PrinterId printerId) {
        Timber.d("onDifferentSessionStartTracking()");

        // When another session tracks a Wi-Fi Direct printer, an open link that isn't marked
        // important is force-closed, and this thread blocks for 4 seconds.
        WFDConnectionManager wfdConnectionManager = mPrintService.getWfdConnectionManager();
        // disconnecting automatic connection
        if (CalnolinDiscoverySessionImpl.isWfdDevice(printerId)
                && wfdConnectionManager.isConnected()
                && !wfdConnectionManager.isConnectedImportant()) {
            Timber.d("Disconnecting...");
            mPrintService.getWfdConnectionManager().forceDisconnect();
            try {
                // On interruption, the stack trace is printed and the method returns normally.
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives access to the same listener that receives discovery results.
     */
    public ISpsDiscoveryListener getDiscoveryListener() {
        return mDiscoveryListener;
    }

    /**
     * Stops discovery first, then blocks until the status monitor and the capability request have
     * ended.
     */
    @Override
    public void onDestroy() {
        Timber.d("onDestroy()");

        stopDiscovery();
        stopStatusPolling(true);
        stopCapabilityRequest(true);
    }

    /**
     * Handles every discovery report and keeps only the first report for each parsed printer id.
     * The one exception is an IPP report following an SNMP one.
     */
    private class DiscoveryListener implements ISpsDiscoveryListener {
        @Override
        public void onDeviceDiscovered(DMFoundDevice deviceInfo) {
            Timber.d("onDeviceDiscovered() deviceInfo=%s, protocol=%s", deviceInfo.getDeviceInfo(), deviceInfo.getProtocol());
            FirebaseUtils.log("SamsungDiscoverySessionImpl: [discoveryListener] onDeviceDiscovered deviceInfo=" + deviceInfo.getDeviceInfo() + ", protocol=" + deviceInfo.getProtocol());
            // The parsed id is the key into mDiscoveredPrinterByLocalId, so duplicates are judged
            // by BasePrinterId equality.
            BasePrinterId printerId = BasePrinterId.fromDmDeviceInfo(deviceInfo.getDeviceInfo());
            FirebaseUtils.log("SamsungDiscoverySessionImpl: [discoveryListener] onDeviceDiscovered basePrinterId=" + printerId);

            // Wi-Fi Direct device
            if (deviceInfo.getProtocol() == 4) {
                // Wi-Fi Direct reports reach the connection manager before deduplication, so it
                // sees duplicates as well.
                mPrintService.getWfdConnectionManager().onWfdDeviceDiscovered((WFDPrinterId) printerId, deviceInfo.getName());
            }

            // Because both SNMP and IPP protocols used in SPS, discoveryService reports
            // two different devices found for one printer, so we check here, that we already have the same device,
            // and if so, ignore this one
            PrinterInfo printerInfo = null;
            FirebaseUtils.log("SamsungDiscoverySessionImpl: [discoveryListener] onDeviceDiscovered mDiscoveredPrinterByLocalId=" + mDiscoveredPrinterByLocalId);
            // A hit means this printer was already reported under another protocol or again under
            // the same one.
            DMFoundDevice discoveredDevice = mDiscoveredPrinterByLocalId.get(printerId);
            if (discoveredDevice != null) {
                // If found device by SNMP protocol (1) and now by IPP (2), then it is possible to update printer
                if (discoveredDevice.getProtocol() == 1 && deviceInfo.getProtocol() == 2) {
                    // The entry is rebuilt from the IPP report's name, with capabilities kept. The
                    // map still holds the SNMP record, so a repeated IPP report rebuilds the entry
                    // again: SNMP adds it, IPP rebuilds it, and a second IPP rebuilds it once
                    // more.
                    Timber.d("Discovered duplicated printer by SNMP, name=%s", deviceInfo.getName());
                    FirebaseUtils.log("SamsungDiscoverySessionImpl: [discoveryListener] onDeviceDiscovered discovered duplicated printer by SNMP, name=" + deviceInfo.getName());
                    printerInfo = createPrinterInfo(printerId, deviceInfo.getName());
                    updatePrinterInfoPreservingCaps(printerInfo);
                } else {
                    // Any other order, such as IPP first and SNMP second, is dropped. printerInfo
                    // stays null, so the caching below is skipped.
                    Timber.d("Discovered duplicated printer, ignoring=%s", deviceInfo.getName());
                    FirebaseUtils.log("SamsungDiscoverySessionImpl: [discoveryListener] onDeviceDiscovered discovered duplicated printer, ignoring=" + deviceInfo.getName());
                }
            } else {
                // Otherwise we add new Printer to print service
                printerInfo = createPrinterInfo(printerId, deviceInfo.getName());
                updatePrinterInfoPreservingCaps(printerInfo);

                // Only the first report for an id is recorded, and this record decides how later
                // duplicates are handled.
                mDiscoveredPrinterByLocalId.put(printerId, deviceInfo);
                FirebaseUtils.log("SamsungDiscoverySessionImpl: [discoveryListener] onDeviceDiscovered [UPDATED] mDiscoveredPrinterByLocalId=" + mDiscoveredPrinterByLocalId);
            }
            // The model name is cached only when an entry was created or rebuilt.
            if (printerInfo != null) {
                mPrintService.getSamsungPrintServiceImpl().getPrinterModelNameCache().put(printerInfo.getId(), deviceInfo.getName());
                if (!PluginUtils.isWifiDirect(printerInfo.getId().getLocalId())) {
                    PluginUtils.checkForSamsungModelName(deviceInfo.getName());
                }
            }
        }
    }

    /**
     * Bound to one printer id, and serves as both the status and the capability listener for one
     * tracking start. Every update goes through mPrinters.
     */
    private class StatusCapsListener implements ISpsStatusListener, ISpsCapabilitiesListener {
        /**
         * Makes sure the first status is published even when it equals the stored one.
         */
        private boolean mIsFirstStatus = true;
        /**
         * The analytics event is sent at most once for each listener instance.
         */
        private boolean mIsPrinterSelectedEventSent;
        private PrinterId mPrinterId;
        private BasePrinterId mBasePrinterId;

        StatusCapsListener(BasePrinterId id) {
            mBasePrinterId = id;
            // Uses the same local id string as createPrinterInfo, so lookups in mPrinters find the
            // discovered entry.
            mPrinterId = ((SamsungPrintService) App.service).generatePrinterId(id.toLocalIdString());
        }

        /**
         * Null when the printer has not been discovered or was cleared.
         */
        PrinterInfo getPrinterInfo() {
            return mPrinters.get(mPrinterId);
        }

        protected PrinterId getPrinterId() {
            return mPrinterId;
        }

        /**
         * If no entry exists, one is created from the reported device name, so a tracked but
         * undiscovered printer still appears. The new capabilities then replace any that are
         * already stored.
         */
        @Override
        public void onCapabilities(DMPrinterCaps caps) {
            Timber.d("onCapabilities() caps: %s", caps);
            // Passes true, which gives the 600 dpi resolution.
            PrinterCapabilitiesInfo capsInfo = translateCapabilities(mPrintService, getPrinterId(), caps, true);

            PrinterInfo.Builder printerInfo;
            PrinterInfo oldPrinterInfo = getPrinterInfo();

            if (oldPrinterInfo == null) {
                printerInfo = new PrinterInfo.Builder(createPrinterInfo(mBasePrinterId, caps.getDeviceName()));
            } else {
                printerInfo = new PrinterInfo.Builder(oldPrinterInfo);
            }

            printerInfo.setCapabilities(capsInfo);
            PrinterInfo finalPrinterInfo = printerInfo.build();
            updatePrinterInfo(finalPrinterInfo);

            SamsungPrintServiceImpl ssps = mPrintService.getSamsungPrintServiceImpl();
            FirebaseUtils.log("SamsungDiscoverySessionImpl: [statusCapsListener] onCapabilities caps=" + caps);
            ssps.getPrinterModelNameCache().put(finalPrinterInfo.getId(), caps.getDeviceName());
            if (!PluginUtils.isWifiDirect(finalPrinterInfo.getId().getLocalId())) {
                PluginUtils.checkForSamsungModelName(caps.getDeviceName());
            }
            // The capability cache is keyed by the BasePrinterId, not by the framework PrinterId.
            ssps.getCapabilitiesCache().putDeviceCapabilities(mBasePrinterId, caps);

            checkSendPrinterSelectedEvent();
        }

        @Override
        public void onCapabilitiesFailed(Throwable error) {
            // The analytics event is still sent after a failure, so it fires once either way.
            Timber.e(error, "Capabilities request failed");

            checkSendPrinterSelectedEvent();
        }

        private void checkSendPrinterSelectedEvent() {
            // The flag makes later capability results a no-op here.
            if (mIsPrinterSelectedEventSent)
                return;

            PrinterType printerType = mBasePrinterId.getPrinterTypeForAnalytics();
            String modelName = mBasePrinterId.getModelNameForAnalytics();
            // Reports the printer type and model name from the id, with the vendor label passed
            // in.
            mTracker.onStartTracking(mPrinterId, printerType, modelName, "Samsung");
            mIsPrinterSelectedEventSent = true;
        }

        @Override
        public void onDeviceStatus(DMPrinterStatus status) {
            Timber.d("onDeviceStatus(%s) device=%s", status, mBasePrinterId);
            // Raw device codes go through translateStatus before being compared with the stored
            // status.
            updateStatus(translateStatus(status));
        }

        @Override
        public void onDeviceStatusFailed(Throwable error) {
            Timber.w(error, "Status request failed");
            // A failed poll marks the printer unavailable.
            updateStatus(PrinterInfo.STATUS_UNAVAILABLE);
        }

        private void updateStatus(int status) {
            Timber.d("updateStatus(%s), device=%s", status, mBasePrinterId);
            // Unlike capabilities, a status never creates a missing entry; it is dropped.
            PrinterInfo oldInfo = getPrinterInfo();
            if (oldInfo != null) {
                PrinterInfo.Builder newInfo = new PrinterInfo.Builder(oldInfo);

                // Do not update state if the state is not changed (in case of first request - send anyway)
                if (mIsFirstStatus || oldInfo.getStatus() != status) {
                    // Published only on the first status or on a change, so repeated polls with
                    // the same status don't notify.
                    newInfo.setStatus(status);
                    updatePrinterInfoPreservingCaps(newInfo.build());
                    mIsFirstStatus = false;
                }
            } else {
                Timber.w("ignoring status, device is not discovered");
            }
        }

        /**
         * Goes through updatePrinterInfo directly, because the preserving path would put the old
         * capabilities back.
         */
        void removeCapabilities() {
            PrinterInfo oldPrinterInfo = getPrinterInfo();
            if (null != oldPrinterInfo) {
                PrinterInfo.Builder printerInfo = new PrinterInfo.Builder(oldPrinterInfo);
                printerInfo.setCapabilities(null);
                updatePrinterInfo(printerInfo.build());
            }
        }
    }

    /**
     * Adds bracketing on the WFD connection manager around capability results.
     */
    private class WfdStatusCapsListener extends StatusCapsListener {

        private WFDConnectionManager mWFDConnectionManager;

        WfdStatusCapsListener(BasePrinterId id, WFDConnectionManager connectionManager) {
            super(id);
            mWFDConnectionManager = connectionManager;
        }

        void onStartGettingCapabilities() {
            mWFDConnectionManager.onStartReceivingCapabilities();
        }

        @Override
        public void onCapabilities(DMPrinterCaps caps) {
            // The end of capability fetching is signalled before the base handling, on both
            // success and failure.
            mWFDConnectionManager.onFinishReceivingCapabilities();
            FirebaseUtils.log("SamsungDiscoverySessionImpl: [wfdStatusCapsListener] onCapabilities caps=" + caps);
            super.onCapabilities(caps);
        }

        @Override
        public void onCapabilitiesFailed(Throwable error) {
            // Matches onCapabilities, so the manager is always told when fetching ends.
            mWFDConnectionManager.onFinishReceivingCapabilities();
            super.onCapabilitiesFailed(error);
        }
    }

    /* Google's ColorMode mask:
     *  1     COLOR_MODE_MONOCHROME     MONOCHROME
     *  2     COLOR_MODE_COLOR          COLOR
     *
     * Google's DuplexMode mask:
     *  1     DUPLEX_MODE_NONE              DISABLED
     *  2     DUPLEX_MODE_LONG_EDGE         LONG EDGE
     *  4     DUPLEX_MODE_SHORT_EDGE        SHORT EDGE
     */
    private static int translateDuplexToPrintService(int spsPreference) {
        // Preference values equal the mask values listed above: 2 gives long edge, 4 gives short
        // edge, and anything else, such as 1 or 0, gives none.
        switch (spsPreference) {
            case 2: return PrintAttributes.DUPLEX_MODE_LONG_EDGE;
            case 4: return PrintAttributes.DUPLEX_MODE_SHORT_EDGE;
        }
        return PrintAttributes.DUPLEX_MODE_NONE;
    }
}
