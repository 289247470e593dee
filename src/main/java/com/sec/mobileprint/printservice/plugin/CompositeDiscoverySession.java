/*
 * Adapts the platform PrinterDiscoverySession to a shared PrinterDiscovery instance, and gates
 * both discovery and printer state tracking behind user approval prompts. The constructor acquires
 * the shared discovery and registers a listener whose add and remove callbacks start any pending
 * tracking and forward changes to the platform's printer list; onDestroy releases it with the same
 * listener. A request to track a printer that is not listed yet is parked until that printer is
 * added. Two closeable handles hold the outstanding approval prompts so that stop and destroy can
 * close them.
 */
package com.sec.mobileprint.printservice.plugin;

import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.PrinterDiscoverySession;

import com.sec.mobileprint.printservice.plugin.ui.notification.Approvals;
import com.sec.mobileprint.printservice.plugin.ui.notification.Notifications;
import com.sec.mobileprint.printservice.plugin.utils.Task;

import java.util.List;
import java.util.stream.Collectors;

import org.calnolin.util.SafeCloseable;

import timber.log.Timber;

public class CompositeDiscoverySession extends PrinterDiscoverySession {

    private final PrinterDiscovery.PrinterDiscoveryListener mDiscoveryListener;

    private final PrinterDiscovery mPrinterDiscovery;

    private final SamsungPrintService mPrintService;

    /**
     * Printer whose tracking was approved and started; null when no approved tracking is active.
     * onStopPrinterStateTracking checks it to decide whether to tell the shared discovery to stop.
     */
    private PrinterId mTracking;

    /**
     * Printer the platform asked to track before discovery had reported it; cleared once that
     * printer is added or tracking stops. Only one id is kept, so a second early request
     * overwrites the first.
     */
    private PrinterId mPrinterToTrack;

    /**
     * Starts as Task.Closed so the field is never null when onStopPrinterStateTracking or
     * onDestroy closes it.
     */
    private SafeCloseable mTrackApproving = Task.Closed;

    private SafeCloseable mDiscoverApproving = Task.Closed;

    CompositeDiscoverySession(SamsungPrintService printService) {
        Timber.d("CompositeDiscoverySession()");

        mPrintService = printService;

        mDiscoveryListener = new PrinterDiscovery.PrinterDiscoveryListener() {

            @Override
            public void onPrintersAdded(List<PrinterInfo> printers) {
                Timber.d("onPrintersAdded(): size=%s", printers.size());

                for (PrinterInfo printer : printers) {
                    // Both checks must hold: the id matches the parked request and the platform
                    // still lists it as tracked. Example: the platform tracks P before P is
                    // discovered, so mPrinterToTrack = P; later P arrives here, the request is
                    // cleared and an approval prompt starts.
                    if (printer.getId().equals(mPrinterToTrack) &&
                            getTrackedPrinters().contains(mPrinterToTrack)) {
                        mPrinterToTrack = null;
                        trackWhenUserApproves(printer.getId());
                    } else {
                        // A manual printer the platform still tracks gets a fresh approval prompt
                        // and tracking request every time it is reported as added.
                        if (isManualPrinter(printer.getId())) {
                            if (getTrackedPrinters().contains(printer.getId())) {
                                trackWhenUserApproves(printer.getId());
                            }
                        }
                    }
                }

                // Every printer is added, including those that triggered tracking above; an empty
                // list is ignored.
                doAddPrinters(printers);
            }

            @Override
            public void onNoPrinterAvailable() {
                Timber.d("onNoPrinterAvailable()");
            }

            @Override
            public void onPrintersRemoved(List<PrinterInfo> printers) {
                Timber.d("onPrintersRemoved(): size=%s", printers.size());

                for (PrinterInfo printer : printers) {
                    // A tracked printer is re-added as unavailable and kept in the list; the rest
                    // are removed below.
                    if (getTrackedPrinters().contains(printer.getId())) {
                        Timber.d("Manual printer still tracking %s", printer.getId());
                        PrinterInfo newPrinterInfo = new PrinterInfo.Builder(printer)
                                .setStatus(PrinterInfo.STATUS_UNAVAILABLE)
                                .build();
                        doAddPrinters(List.of(newPrinterInfo));
                    } else {
                        // Besides stopping active tracking, this closes any pending tracking
                        // prompt.
                        onStopPrinterStateTracking(printer.getId());
                    }
                }

                // The filter repeats the tracked check so that printers just re-added as
                // unavailable are left in the platform list.
                doRemovePrinters(printers.stream().map(PrinterInfo::getId)
                        .filter(id -> !getTrackedPrinters().contains(id))
                        .collect(Collectors.toList()));
            }
        };

        mPrinterDiscovery = PrinterDiscovery.acquire(printService);
        mPrinterDiscovery.addListener(mDiscoveryListener);
    }

    @Override
    public void onStartPrinterDiscovery(List<PrinterId> priorityList) {
        Timber.i("onStartPrinterDiscovery()");

        // Not approved: ask, and on approval restart discovery with the same priority list.
        // Approved but the opt interval has finished: ask again and ignore the answer. Otherwise
        // no prompt. Discovery starts below in all three cases, before any answer.
        if (!Approvals.isApproved(mPrintService.getApplicationContext())) {
            mDiscoverApproving = Approvals.approve(mPrintService, Notifications.SETUP_CHANNEL_DEFAULT,
                    (approved) -> {
                                if(approved){
                                    // Stopping first ends the discovery started earlier, so the
                                    // restart does not overlap it.
                                    onStopPrinterDiscovery();
                                    onStartPrinterDiscovery(priorityList);
                                }
                            }
                    );
        } else if (Approvals.isApprovedButOptIntervalDaysFinished(mPrintService.getApplicationContext())) {
            // discovery keeps running regardless of the answer
            mDiscoverApproving = Approvals.approve(mPrintService, Notifications.SETUP_CHANNEL_DEFAULT,
                    (approved) -> { }
                    );
        }

        mPrinterDiscovery.startPrinterDiscovery(priorityList);
    }

    @Override
    public void onStopPrinterDiscovery() {
        Timber.i("onStopPrinterDiscovery()");

        mDiscoverApproving.close();
        mPrinterDiscovery.stopDiscovery();
    }

    @Override
    public void onValidatePrinters(List<PrinterId> printerIds) {
        Timber.i("onValidatePrinters()");

        mPrinterDiscovery.validatePrinters(printerIds);
    }

    @Override
    public void onStartPrinterStateTracking(PrinterId printerId) {
        Timber.i("onStartPrinterStateTracking(%s)", printerId.getLocalId());

        // getPrinters is the platform's current list for this session; if the id is not there yet,
        // tracking is deferred to onPrintersAdded.
        if (getPrinters().stream().noneMatch(p -> p.getId().equals(printerId))) {
            Timber.d("wait for discovery before tracking");
            mPrinterToTrack = printerId;
        } else {
            trackWhenUserApproves(printerId);
        }
    }

    private void trackWhenUserApproves(PrinterId printerId) {
        // Tracking starts only inside the callback when the user approves; a refusal leaves
        // mTracking as it was, and nothing is tracked.
        mTrackApproving = Approvals.approve(mPrintService, Notifications.SETUP_CHANNEL_HIGH,
                (approved) -> {
                            if (approved) {
                                mTracking = printerId;
                                mPrinterDiscovery.startPrinterStateTracking(printerId);
                            }
                        }
                );
    }

    @Override
    public void onStopPrinterStateTracking(PrinterId printerId) {
        Timber.i("onStopPrinterStateTracking(%s)", printerId.getLocalId());

        mTrackApproving.close();

        // The shared discovery is told to stop only after approved tracking has started, and the
        // parked id is cleared only on this branch.
        if (mTracking != null) {
            mPrinterDiscovery.stopPrinterStateTracking(printerId);
            mTracking = null;
            mPrinterToTrack = null;
        }
    }

    @Override
    public void onDestroy() {
        Timber.i("onDestroy()");

        mTrackApproving.close();
        mDiscoverApproving.close();

        // Must receive the same listener instance that was registered in the constructor.
        PrinterDiscovery.release(mDiscoveryListener);
    }

    private void doAddPrinters(List<PrinterInfo> printers) {
        if (!printers.isEmpty()) {
            Timber.d("addPrinters(): size=%s", printers.size());

            // The shared tracker is updated before the platform list receives the same printers.
            mPrinterDiscovery.getTracker().onAddPrinters(printers);
            addPrinters(printers);
        }
    }

    private void doRemovePrinters(List<PrinterId> printerIds) {
        if (!printerIds.isEmpty()) {
            Timber.d("removePrinters(): size=%s", printerIds.size());

            removePrinters(printerIds);
        }
    }

    public boolean isManualPrinter(PrinterId id) {
        return mPrinterDiscovery.isManualPrinter(id);
    }

    public List<PrinterInfo> getManualPrinterInfos() {
        return mPrinterDiscovery.getManualPrinterInfos();
    }
}
