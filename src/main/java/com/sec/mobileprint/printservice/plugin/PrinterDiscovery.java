/*
 * Runs printer discovery for the print service through one shared, reference-counted instance that
 * drives a Calnolin session and a Samsung session together. Sessions report changes through
 * onListChanged, which rebuilds a merged list. In that list, printers that share a device feature
 * collapse into one entry, chosen by security and session priority. The merged list is then diffed
 * against the print service's discovered-printer map, and listeners are told of removals and
 * additions. Manual devices from ManualDeviceList are watched separately and added to or removed
 * from the same map. acquire/release count users, startPrinterDiscovery/stopDiscovery count nested
 * starts, and posted work runs on the main looper.
 */
package com.sec.mobileprint.printservice.plugin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.print.PrinterId;
import android.print.PrinterInfo;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.core.utils.Utils;
import com.sec.mobileprint.log.utils.FirebaseUtils;
import com.sec.mobileprint.printservice.plugin.analytics.DiscoveryTracker;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceInfo;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceList;
import com.sec.mobileprint.printservice.plugin.calnolin.CalnolinDiscoverySessionImpl;
import com.sec.mobileprint.printservice.plugin.printerid.BasePrinterId;
import com.sec.mobileprint.printservice.plugin.samsung.SamsungDiscoverySessionImpl;
import com.sec.mobileprint.printservice.plugin.ui.PrinterInfoActivity;
import com.sec.mobileprint.printservice.plugin.ui.notification.Approvals;
import com.sec.mobileprint.printservice.plugin.ui.notification.NotificationReceiver;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;
import com.sec.mobileprint.printservice.plugin.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.calnolin.printlibrary.PrinterIds;

import timber.log.Timber;

public class PrinterDiscovery implements IDiscoveryListener {

    /**
     * Shared with both sessions and fed start, stop, select and per-printer events for analytics.
     */
    private final DiscoveryTracker mTracker;

    /**
     * Created by acquire and cleared by release once every acquire has been matched.
     */
    private static PrinterDiscovery mInstance;

    /**
     * Its onChanged does the merge-and-diff work; it is invoked directly from onListChanged, not
     * registered with any observable.
     */
    private final DiscoveryDataSetObserver mDiscoveryPrinterListObserver = new DiscoveryDataSetObserver();
    /**
     * Session to priority; a higher number wins when two sessions report the same device. Because
     * this is a HashMap, session iteration order is unspecified.
     */
    private Map<BaseDiscoverySessionImpl, Integer> mSessionPriorityMap = new HashMap<>();
    /**
     * Replaced wholesale by setManualPrinters, which first diffs the old list against the new one.
     */
    private List<PrinterInfo> mManualPrinters = new ArrayList<>();
    private final List<PrinterInfo> mMergedDiscoveredPrintersList = new ArrayList<>();
    private final SamsungPrintService mPrintService;
    /**
     * Registered with ManualDeviceList in the constructor and unregistered in cleanUp, so any
     * change to stored manual devices re-runs updateManualPrinters.
     */
    private final DataSetObserver mManualPrinterListObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateManualPrinters();
        }
    };
    /**
     * Number of acquire calls not yet balanced by release; static, like the instance it guards.
     */
    private static int mAcquireDiscoveryCounter;
    /**
     * Nesting depth of startPrinterDiscovery calls; sessions are started at depth 0→1 and stopped
     * at 1→0.
     */
    private int mStartDiscoveryCounter;
    /**
     * Set once by cleanUp; makes late session or manual-list callbacks no-ops.
     */
    private boolean mIsDestroyed;
    /**
     * Milliseconds after a start before listeners are told nothing was found.
     */
    private final int DISCOVERY_TIMEOUT = 3000;
    private static final int CALNOLIN_SESSION_PRIORITY = 1;
    private static final int SAMSUNG_SESSION_PRIORITY = 2;
    /**
     * Same map object the print service holds, keyed by local id, so every put and remove here
     * changes the service's list too.
     */
    private final Map<String, PrinterInfo> mCurrentPrinters;
    private final List<PrinterDiscoveryListener> mPrinterDiscoveryListeners = new ArrayList<>();
    /**
     * Main-looper handler; removeCallbacksAndMessages(null) in stopDiscovery and cleanUp cancels
     * both the posted start and the timeout.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * A new listener triggers a full re-merge and a manual-list refresh. All registered listeners,
     * not only the new one, receive the resulting onPrintersAdded.
     */
    public void addListener(PrinterDiscoveryListener listener) {
        if (listener == null) {
            Timber.d("addListener() called with null listener");
            return;
        }
        mPrinterDiscoveryListeners.add(listener);
        onListChanged();
        updateManualPrinters();
    }

    private void removeListener(PrinterDiscoveryListener listener) {
        if (listener == null) {
            Timber.d("addListener() called with null listener");
            return;
        }
        mPrinterDiscoveryListeners.remove(listener);
    }

    public DiscoveryTracker getTracker() {
        return mTracker;
    }

    /**
     * Linear search by PrinterId.equals over the current manual list; a null id answers false.
     */
    public boolean isManualPrinter(PrinterId printerId) {
        if (printerId == null) {
            Timber.d("isManualPrinter() called with null printerId");
            return false;
        }
        for (PrinterInfo info : mManualPrinters) {
            if (info.getId().equals(printerId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * onPrintersAdded from the discovery observer carries every merged printer, even when the list
     * is empty. onPrintersRemoved is only sent with a non-empty list.
     */
    public interface PrinterDiscoveryListener {

        void onPrintersAdded(List<PrinterInfo> addedPrinters);

        void onPrintersRemoved(List<PrinterInfo> removedPrinters);

        void onNoPrinterAvailable();
    }

    public void startPrinterDiscovery(final List<PrinterId> priorityPrinters) {
        Timber.d("startPrinterDiscovery()");
        // Post-increment means only the call that finds the counter at 0 starts discovery.
        // Example: two starts leave it at 2; the first stop brings it to 1 and returns; the second
        // reaches the sessions.
        if (mStartDiscoveryCounter++ > 0) {
            return;
        }

        WifiManager wifiManager = (WifiManager) mPrintService.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A disabled Wi-Fi radio only shows a toast; discovery still proceeds.
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            UiUtils.showEnableWifiToast(mPrintService);
        }
        mHandler.post(() -> beginDiscovery(priorityPrinters));

        // The check runs when the timeout fires, against the shared map, so manual printers added
        // meanwhile count as found.
        mHandler.postDelayed(() -> {
            if (mCurrentPrinters.isEmpty()) {
                for (PrinterDiscoveryListener listener : mPrinterDiscoveryListeners) {
                    listener.onNoPrinterAvailable();
                }
            }
        }, DISCOVERY_TIMEOUT);
    }

    /**
     * The two loops guarantee every session's preStartPrinterDiscovery has run before any
     * session's onStartPrinterDiscovery. The WFD setting is re-read on each start and handed to
     * the tracker first.
     */
    private void beginDiscovery(List<PrinterId> priorityPrinters) {
        Timber.d("beginDiscovery()");
        boolean isWFDDiscoverySupported =  SpsPreferenceMgr.getInstance(mPrintService).getWFDDiscoverySupportedAndEnabled();
        mTracker.setWfdDiscoveryEnabled(isWFDDiscoverySupported);
        for (BaseDiscoverySessionImpl session : mSessionPriorityMap.keySet()) {
            session.preStartPrinterDiscovery(false);
        }

        for (BaseDiscoverySessionImpl session : mSessionPriorityMap.keySet()) {
            session.onStartPrinterDiscovery(priorityPrinters);
        }
        mTracker.onStart();
    }

    public void stopDiscovery() {
        Timber.i("stopDiscovery()");
        // Mirror of the start counter: with the counter at 1, 1 > 1 is false, so this call
        // decrements to 0 and stops the sessions.
        if (mStartDiscoveryCounter-- > 1) {
            return;
        }

        for (BaseDiscoverySessionImpl session : mSessionPriorityMap.keySet()) {
            session.onStopPrinterDiscovery();
        }
        // The analytics snapshot is taken from the shared map after sessions stop, then the
        // tracker closes the run.
        updateDiscoveryAnalytics();
        mTracker.onStop();

        mHandler.removeCallbacksAndMessages(null);
    }

    public void validatePrinters(List<PrinterId> printerIds) {
        // Every session receives the full id list; which ids a session acts on is decided inside
        // the session.
        for (BaseDiscoverySessionImpl session : mSessionPriorityMap.keySet()) {
            session.onValidatePrinters(printerIds);
        }
    }

    /**
     * printerId must be non-null, as its local id is read first. Sessions that do not own the
     * printer are notified before the owner starts tracking. The tracker gets the owner's printer
     * type plus a copied snapshot of all current printers.
     */
    public void startPrinterStateTracking(PrinterId printerId) {
        Timber.d("startPrinterStateTracking(%s)", printerId.getLocalId());
        BaseDiscoverySessionImpl session = getDiscoverySessionImpl(printerId);
        // notify the sessions that don't own this printer
        for (BaseDiscoverySessionImpl s : mSessionPriorityMap.keySet()) {
            if (s != session) {
                s.onDifferentSessionStartTracking(printerId);
            }
        }
        if (session != null) {
            mTracker.onSelect(printerId, session.getPrinterType(printerId), new ArrayList<>(mCurrentPrinters.values()));
            session.onStartPrinterStateTracking(printerId);
            String message = "CompositeDiscoverySession: [onStartPrinterStateTracking]trackWhenUserApproves session=" + session + ", printerId=" + printerId;
            FirebaseUtils.log(message);
        } else {
            // No session claims this id, so only a log entry is produced and nothing is tracked.
            String message = "No session match for " + printerId.getLocalId();
            FirebaseUtils.log(message);
        }
    }

    public void stopPrinterStateTracking(PrinterId printerId) {
        Timber.i("stopPrinterStateTracking(%s)", printerId.getLocalId());
        BaseDiscoverySessionImpl session =  getDiscoverySessionImpl(printerId);
        if (session != null) {
            session.onStopPrinterStateTracking(printerId);
            FirebaseUtils.log("CompositeDiscoverySession: onStopPrinterStateTracking session=" + session.toString() + ", printerId=" + printerId);
        }
        // The tracker is told of the unselect even when no session owns the id.
        mTracker.onUnselect(printerId);
    }

    public static PrinterDiscovery acquire(SamsungPrintService printService) {
        Timber.d("acquirePrinterDiscovery() mAcquireDiscoveryCounter=%d", mAcquireDiscoveryCounter);

        // Every call counts, including ones that return the existing instance. The printService
        // argument is only used when no instance exists yet.
        mAcquireDiscoveryCounter++;
        if (mInstance == null) {
            Timber.d("acquirePrinterDiscovery() new instance");
            mInstance = new PrinterDiscovery(printService);
        }
        return mInstance;
    }

    /**
     * Example: two acquires set the count to 2; the first release drops it to 1 and returns, the
     * second drops it to 0 and destroys the instance. With the count already 0, release goes
     * straight to cleanUp.
     */
    public static void release(PrinterDiscoveryListener listener) {
        Timber.d("releasePrinterDiscovery() mAcquireDiscoveryCounter=%d", mAcquireDiscoveryCounter);
        if (mInstance != null) {
            // A null listener is only logged; the count is still decremented below.
            mInstance.removeListener(listener);
            if (mAcquireDiscoveryCounter > 0) {
                --mAcquireDiscoveryCounter;
                if (mAcquireDiscoveryCounter > 0) {
                    return;
                }
            }
            mInstance.cleanUp();
            mInstance = null;
        }
    }

    private void cleanUp() {
        Timber.d("cleanUp()");
        // Repeated calls return here, so sessions are destroyed at most once.
        if (mIsDestroyed) {
            return;
        }

        try {
            // IllegalStateException is caught so cleanup continues when the observer is no longer
            // registered.
            ManualDeviceList.getInstance(mPrintService.getApplicationContext()).unregisterObserver(mManualPrinterListObserver);
        } catch (IllegalStateException e) {
            Timber.w("Can't unregister manual device list observer");
        }
        for (BaseDiscoverySessionImpl session : mSessionPriorityMap.keySet()) {
            session.onDestroy();
        }
        // Clearing the map makes every later loop over sessions, lookup and priority query find
        // nothing.
        mSessionPriorityMap.clear();
        mIsDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Both sessions receive this object as their IDiscoveryListener and share one tracker, so
     * their list changes arrive at onListChanged.
     */
    private PrinterDiscovery(SamsungPrintService printService) {
        super();
        Timber.d("PrinterDiscovery() new instance");

        mPrintService = printService;
        mTracker = new DiscoveryTracker(printService.getApplication());

        final CalnolinDiscoverySessionImpl calnolinSession = new CalnolinDiscoverySessionImpl(printService, this, mTracker);
        final SamsungDiscoverySessionImpl samsungSession = new SamsungDiscoverySessionImpl(printService, this, mTracker);

        // Calnolin session results are reported through the Samsung session's listener.
        calnolinSession.setDiscoveryListener(samsungSession.getDiscoveryListener());

        mSessionPriorityMap.put(calnolinSession, CALNOLIN_SESSION_PRIORITY);
        mSessionPriorityMap.put(samsungSession, SAMSUNG_SESSION_PRIORITY);

        // shared with the print service's discovered printer list
        mCurrentPrinters = printService.getDiscoveredPrinters();

        ManualDeviceList.getInstance(printService.getApplicationContext()).registerObserver(mManualPrinterListObserver);
    }

    /**
     * Returns the first session, in map iteration order, whose isMatchPrinterId accepts the id, or
     * null if none does.
     */
    private BaseDiscoverySessionImpl getDiscoverySessionImpl(PrinterId printerId){
        BaseDiscoverySessionImpl match = null;
        for (BaseDiscoverySessionImpl session : mSessionPriorityMap.keySet()) {
            if (session.isMatchPrinterId(printerId)) {
                match = session;
                break;
            }
        }
        return match;
    }

    /**
     * Same first-match lookup, keyed by the stored manual device type.
     */
    public  BaseDiscoverySessionImpl getDiscoverySessionImplByManualDeviceType(int manualDeviceType){
        BaseDiscoverySessionImpl match = null;
        for (BaseDiscoverySessionImpl session : mSessionPriorityMap.keySet()) {
            if (session.isMatchManualDeviceType(manualDeviceType)) {
                match = session;
                break;
            }
        }
        return match;
    }

    /**
     * Builds one PrinterInfo per stored manual device via the session that handles its type.
     * Devices whose type no session accepts are dropped silently.
     */
    public List<PrinterInfo> getManualPrinterInfos() {
        List<PrinterInfo> manualDevicePrinters = new ArrayList<>();
        List<ManualDeviceInfo> manualDevices = ManualDeviceList.getInstance(mPrintService.getApplicationContext()).getDevices();
        for (ManualDeviceInfo manualDeviceInfo : manualDevices) {
            BaseDiscoverySessionImpl session = getDiscoverySessionImplByManualDeviceType(manualDeviceInfo.getType());
            if (session != null) {
                PrinterInfo printerInfo = session.manualDeviceToPrinterInfo(manualDeviceInfo);
                manualDevicePrinters.add(printerInfo);
            }
        }
        return manualDevicePrinters;
    }

    /**
     * Entry point for session change reports; ignored once cleanUp has run.
     */
    @Override
    public void onListChanged() {
        if (mIsDestroyed) {
            return;
        }
        mDiscoveryPrinterListObserver.onChanged();
    }

    /**
     * Rebuilds manual PrinterInfos from storage and applies the diff through setManualPrinters.
     */
    private void updateManualPrinters() {
        if (mIsDestroyed) {
            Timber.w("updateManualPrinters() called after releaseDiscovery()");
            return;
        }

        Timber.i("updateManualPrinters()");
        setManualPrinters(getManualPrinterInfos());
    }

    private void updateMergedDiscoveredPrinterList() {
        // The merged list is rebuilt from scratch on each call from every session's current
        // printers.
        mMergedDiscoveredPrintersList.clear();
        boolean preferEncryption = SpsPreferenceMgr.getInstance(mPrintService).getPreferEncryption();

        Map<String, PrinterInfo> deviceFeatureMap = new HashMap<>();
        List<PrinterInfo> allDiscoveryPrinters = new ArrayList<>();
        for (BaseDiscoverySessionImpl session : mSessionPriorityMap.keySet()) {
            List<PrinterInfo> printers = session.getPrintersList();
            Timber.d("Printers from session: %s, size=%s", session.getClass().getSimpleName(), printers.size());
            allDiscoveryPrinters.addAll(printers);
        }
        for (PrinterInfo printerInfo : allDiscoveryPrinters) {
            BaseDiscoverySessionImpl session = getDiscoverySessionImpl(printerInfo.getId());
            // Printers no session claims are left out of the merge entirely.
            if(session == null){
                continue;
            }
            String deviceFeature = session.getDeviceFeature(printerInfo);
            int priority = getSessionPriority(session);
            // A non-null device feature marks printers that are the same physical device; the
            // first one seen for a feature is remembered in deviceFeatureMap.
            if (deviceFeature != null) {
                PrinterInfo firstPrinter = deviceFeatureMap.get(deviceFeature);
                if (firstPrinter != null) {
                    BaseDiscoverySessionImpl lastSession = getDiscoverySessionImpl(firstPrinter.getId());
                    if(lastSession == null){
                        continue;
                    }
                    // Because && binds tighter than ||, the earlier printer stays if it is secure,
                    // or if the new one is not a preferred secure printer and has lower priority.
                    // Example: insecure Samsung (2) then insecure Calnolin (1): 1 < 2, so Samsung
                    // stays. In the reverse order Samsung replaces Calnolin, and equal priorities
                    // let the later printer win.
                    int lastPriority = getSessionPriority(lastSession);

                    // keep the already merged printer unless this one replaces it
                    if (lastSession.isPrinterSecure(firstPrinter.getId())
                            || (!preferEncryption || !session.isPrinterSecure(printerInfo.getId())) && priority < lastPriority) {
                        continue;
                    }

                    // The replaced entry is dropped from the merged list before the new printer is
                    // recorded for that feature.
                    mMergedDiscoveredPrintersList.remove(findById(mMergedDiscoveredPrintersList, firstPrinter.getId()));
                }
                deviceFeatureMap.put(deviceFeature, printerInfo);
            }

            PrinterInfo printerInfo1 = fixManualNameAndDescription(printerInfo);

            // Printers whose display name is still just their local id are left out, even though
            // they were recorded for their device feature.
            if (!printerInfo1.getId().getLocalId().equals(printerInfo1.getName())) {
                mMergedDiscoveredPrintersList.add(printerInfo1);
            }
        }
    }

    /**
     * A session missing from the map, such as after cleanUp, gets priority 0.
     */
    private int getSessionPriority(BaseDiscoverySessionImpl session) {
        int priority = 0;
        Integer i = mSessionPriorityMap.get(session);
        if (i != null) {
            priority = i;
        }
        return priority;
    }

    private PrinterInfo setInfoPendingIntent(PrinterInfo printerInfo) {
        PrinterInfo.Builder builder = new PrinterInfo.Builder(printerInfo);
        builder.setInfoIntent(getPrinterInfoPendingIntent(printerInfo));
        return builder.build();
    }

    /**
     * The request code is the hash of the local id, so each printer gets its own PendingIntent
     * unless two ids share a hash code.
     */
    private PendingIntent getPrinterInfoPendingIntent(PrinterInfo printerInfo) {
        Intent infoIntent = new Intent(mPrintService, PrinterInfoActivity.class);
        infoIntent.putExtra("printer-info", printerInfo);
        final int FLAG_MUTABLE = NotificationReceiver.getUpdateFlag();
        int codeNumber = printerInfo.getId().getLocalId().hashCode();
        return Utils.getActivityPendingIntent(mPrintService, codeNumber, infoIntent, FLAG_MUTABLE);
    }

    /**
     * The removed set is computed before mManualPrinters is replaced, because getRemovedPrinters
     * compares against the old list.
     */
    private void setManualPrinters(List<PrinterInfo> printerList) {
        List<PrinterInfo> removedPrinters = getRemovedPrinters(printerList);

        mManualPrinters = new ArrayList<>(printerList);

        List<PrinterInfo> removedPrinterInfos = new ArrayList<>();
        List<PrinterInfo> addedPrinterInfos = new ArrayList<>();

        for (PrinterInfo printer : mManualPrinters) {
            // Only manual printers not already in the shared map are added; an existing entry with
            // the same id is left untouched.
            PrinterInfo currentPrinter = findById(mCurrentPrinters.values(), printer.getId());
            if (currentPrinter == null) {
                Timber.d("Adding manual printer: %s", printer.getId().getLocalId());
                currentPrinter = fixPrinterDescription(stripIcon(printer));
                mCurrentPrinters.put(currentPrinter.getId().getLocalId(), currentPrinter);
                addedPrinterInfos.add(currentPrinter);
            }
        }

        for (PrinterInfo printerInfo : removedPrinters) {
            // Removal is by local id, so an entry is dropped from the shared map even if discovery
            // also reported it.
            PrinterInfo removedPrinter = mCurrentPrinters.remove(printerInfo.getId().getLocalId());
            if (removedPrinter != null) {
                removedPrinterInfos.add(removedPrinter);
            }
        }

        // Listeners hear removals before additions.
        if (!removedPrinterInfos.isEmpty()) {
            for (PrinterDiscoveryListener printerDiscoveryListener : mPrinterDiscoveryListeners) {
                printerDiscoveryListener.onPrintersRemoved(removedPrinterInfos);
            }
        }
        if (!addedPrinterInfos.isEmpty()) {
            for (PrinterDiscoveryListener printerDiscoveryListener : mPrinterDiscoveryListeners) {
                printerDiscoveryListener.onPrintersAdded(addedPrinterInfos);
            }
        }
    }

    /**
     * Copies the info with its icon resource set to the app launcher mipmap.
     */
    private PrinterInfo stripIcon(PrinterInfo printerInfo) {
        return new PrinterInfo.Builder(printerInfo)
                .setIconResourceId(R.mipmap.ic_launcher)
                .build();
    }

    /**
     * Old manual printers whose id is absent from the new list count as removed.
     */
    private List<PrinterInfo> getRemovedPrinters(List<PrinterInfo> printer) {
        List<PrinterInfo> removed = new ArrayList<>();
        for (PrinterInfo current : mManualPrinters) {
            PrinterInfo addedPrinter = findById(printer, current.getId());
            if (addedPrinter == null) {
                removed.add(current);
            }
        }
        return removed;
    }

    /**
     * Linear scan returning the first entry whose PrinterId equals id, or null.
     */
    private PrinterInfo findById(Collection<PrinterInfo> destination, PrinterId id) {
        for (PrinterInfo printer : destination) {
            if (printer.getId().equals(id)) {
                return printer;
            }
        }
        return null;
    }

    // Wi-Fi Direct printers get the Wi-Fi Direct description.
    private PrinterInfo wifiDirectDescription(PrinterInfo info) {
        String printerId = info.getId().getLocalId();
        // A printer counts as Wi-Fi Direct if either the Calnolin or the Samsung id parser reports
        // that type.
        if (PrinterIds.Type.WIFI_DIRECT != PrinterIds.getType(printerId) && PrinterIds.Type.WIFI_DIRECT != PluginUtils.getSamsungPrinterType(printerId)) {
            return info;
        }
        return new PrinterInfo.Builder(info)
                .setDescription(mPrintService.getApplicationContext().getString(R.string.wifi_direct))
                .build();
    }

    /**
     * A matching manual entry always supplies the name; its description is used only when the
     * printer has none.
     */
    private PrinterInfo fixManualNameAndDescription(PrinterInfo printerInfo) {
        for (PrinterInfo manualPrinter : mManualPrinters) {
            if (printerInfo.getId().equals(manualPrinter.getId())) {
                PrinterInfo.Builder builder = new PrinterInfo.Builder(printerInfo).setName(manualPrinter.getName());
                String description = manualPrinter.getDescription();
                if (printerInfo.getDescription() == null && description != null) {
                    builder.setDescription(description);
                }
                return builder.build();
            }
        }
        return printerInfo;
    }

    /**
     * Without approval, the description is replaced with the EULA-required text, overwriting any
     * earlier description.
     */
    private PrinterInfo fixPrinterDescription(PrinterInfo printerInfo){
        if(!Approvals.isApproved(mPrintService.getApplicationContext())){
            PrinterInfo.Builder builder = new PrinterInfo.Builder(printerInfo);
            builder.setDescription(mPrintService.getApplicationContext().getString(R.string.eula_required_printer_description));
            return builder.build();
        }
        return printerInfo;
    }

    private class DiscoveryDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {

            List<PrinterInfo> removedPrinters = new ArrayList<>();
            List<PrinterInfo> addedPrinters = new ArrayList<>();

            // Rebuilding first means the diff below compares the shared map against this change's
            // merge result.
            updateMergedDiscoveredPrinterList();

            for (PrinterInfo printerInfo : mCurrentPrinters.values()) {
                String localId = printerInfo.getId().getLocalId();
                boolean isRemoved = true;
                for (PrinterInfo printer : mMergedDiscoveredPrintersList) {
                    if (localId.equals(printer.getId().getLocalId())) {
                        isRemoved = false;
                        break;
                    }
                }
                // Entries kept by the merge are matched by local id string, while manual printers
                // are matched by PrinterId; only entries missing from both are removed.
                if (isRemoved && findById(mManualPrinters, printerInfo.getId()) == null) {
                    removedPrinters.add(printerInfo);
                }
            }

            // Removal happens after the scan because removing from the map while iterating its
            // values would throw ConcurrentModificationException.
            for (PrinterInfo printerInfo : removedPrinters) {
                Timber.i("Removing printer: %s", printerInfo.getId().getLocalId());
                mCurrentPrinters.remove(printerInfo.getId().getLocalId());
            }

            if (!removedPrinters.isEmpty()) {
                for (PrinterDiscoveryListener printerDiscoveryListener : mPrinterDiscoveryListeners) {
                    printerDiscoveryListener.onPrintersRemoved(removedPrinters);
                }
            }

            for (PrinterInfo printerInfo : mMergedDiscoveredPrintersList) {
                BaseDiscoverySessionImpl session = getDiscoverySessionImpl(printerInfo.getId());
                if(session == null){
                    Timber.e("No session found for printer %s", printerInfo.getId());
                    continue;
                }
                // Order matters: the Wi-Fi Direct description is set before the manual fix, so it
                // blocks a manual description. The EULA text comes last and overrides both.
                printerInfo = stripIcon(printerInfo);
                printerInfo = wifiDirectDescription(printerInfo);
                printerInfo = fixManualNameAndDescription(printerInfo);
                printerInfo = fixPrinterDescription(printerInfo);
                String localId = printerInfo.getId().getLocalId();
                if (mCurrentPrinters.containsKey(localId)) {
                    // The owning session combines the fresh info with the previous record for the
                    // same local id.
                    printerInfo = session.updateDiscoveredRecord(printerInfo, mCurrentPrinters.get(localId));
                    mCurrentPrinters.remove(localId); //Clear data before putting
                } else {
                    Timber.i("Adding new printer: %s", printerInfo.getId().getLocalId());
                }
                mCurrentPrinters.put(localId, printerInfo);
                // Printers whose local id can't be parsed get an info intent
                BasePrinterId id = BasePrinterId.fromLocalIdString(printerInfo.getId().getLocalId());
                if(id == null){
                    // The info intent is added only to the copy sent to listeners; the stored map
                    // entry keeps the info without it.
                    addedPrinters.add(setInfoPendingIntent(printerInfo));
                }else{
                    addedPrinters.add(printerInfo);
                }

            }
            for (PrinterDiscoveryListener printerDiscoveryListener : mPrinterDiscoveryListeners) {
                printerDiscoveryListener.onPrintersAdded(addedPrinters);
            }
        }
    }

    /**
     * Discovery counts are recomputed from the final shared map, one event per printer with an
     * owning session; unclaimed entries are not counted.
     */
    private void updateDiscoveryAnalytics() {
        mTracker.discardPrintersDiscovered();
        for (PrinterInfo printer : mCurrentPrinters.values()) {
            BaseDiscoverySessionImpl session = getDiscoverySessionImpl(printer.getId());
            if (session != null) {
                mTracker.onPrinterDiscovered(session.getPrinterType(printer.getId()));
            }
        }
    }
}
