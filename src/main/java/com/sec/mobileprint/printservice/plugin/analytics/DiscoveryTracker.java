/*
 * Turns printer discovery and printer selection callbacks into analytics events sent through the
 * shared Analytics instance. A discovery session runs from onStart to onStop, counting printers
 * per PrinterType in an array indexed by ordinal and reporting the counts and the duration at the
 * end. Selection is tracked by one SelectInfo at a time: onSelect creates it, onAddPrinters gives
 * it newer PrinterInfo, and onUnselect ends it with a stop event.
 */
package com.sec.mobileprint.printservice.plugin.analytics;

import android.app.Application;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;

import com.sec.mobileprint.printservice.plugin.analytics.events.DiscoveryStartEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.DiscoveryStopEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.PrinterSelectCapsEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.PrinterSelectDiscoveredEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.PrinterSelectStartEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.PrinterSelectStopEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.PrinterSelectedEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent;

import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class DiscoveryTracker {
    /**
     * Never set back to true, so only the first onStart of a tracker opens a session.
     */
    private boolean mFirstDiscovery = true;
    private boolean mIsDiscovering;
    /**
     * One slot per PrinterType constant, indexed by ordinal.
     */
    private int[] mNumDiscovered = new int[PrinterType.values().length];
    private Long mStartDiscoveryTime;
    private SelectInfo mSelected;
    private DiscoveryStartEvent mDiscoveryStartEvent = new DiscoveryStartEvent();
    private Analytics mAnalytics;

    public DiscoveryTracker (Application application) {
        mAnalytics = Analytics.getInstance(application);
    }

    public void setWfdDiscoveryEnabled(boolean wfdDiscoveryEnabled) {
        mDiscoveryStartEvent.setWfdDiscoveryEnabled(wfdDiscoveryEnabled);
        mAnalytics.setWFDDiscoveryEnabled(wfdDiscoveryEnabled);
    }

    public void onStart() {
        // Later calls stop here, so after the first onStop mIsDiscovering stays false and no more
        // printers are counted.
        if (!mFirstDiscovery) {
            return;
        }
        mFirstDiscovery = false;
        mStartDiscoveryTime = new Date().getTime();
        ShowScreenEvent.Screen.SCREEN_DISCOVERY.getEvent().send(mAnalytics);
        mIsDiscovering = true;
        for (int i = 0; i < mNumDiscovered.length; ++i) {
            mNumDiscovered[i] = 0;
        }
        mDiscoveryStartEvent.send(mAnalytics);
    }

    public void onStop() {
        mIsDiscovering = false;
        // If no session was started the reported duration is 0.
        long duration = 0;
        if (mStartDiscoveryTime != null) {
            duration = new Date().getTime() - mStartDiscoveryTime;
        }
        mStartDiscoveryTime = null;

        // Only the SAMSUNG_LOCAL and SAMSUNG_WFD counts decide this; the SCP types do not.
        boolean isSamsung = mNumDiscovered[PrinterType.PRINTERTYPE_SAMSUNG_LOCAL.ordinal()] > 0 || mNumDiscovered[PrinterType.PRINTERTYPE_SAMSUNG_WFD.ordinal()] > 0;
        mAnalytics.setUserSamsungCustomer(isSamsung);
        new DiscoveryStopEvent(duration, mNumDiscovered).send(mAnalytics);
    }

    public void onStartTracking(PrinterId printerId, PrinterType printerType, String brand, String modelName) {
        // printerId is not used; the screen event goes out before the selected event.
        ShowScreenEvent.Screen.SCREEN_SELECTION.getEvent().send(mAnalytics);
        new PrinterSelectedEvent(mAnalytics.getContext(), printerType, brand, modelName).send(mAnalytics);
    }

    /**
     * Zeroes the counts during a session so only printers reported afterwards are included;
     * outside a session it does nothing.
     */
    public void discardPrintersDiscovered() {
        if (!mIsDiscovering) {
            return;
        }
        for (int i = 0; i < mNumDiscovered.length; ++i) {
            mNumDiscovered[i] = 0;
        }
    }

    public void onPrinterDiscovered(PrinterType printerType) {
        if (!mIsDiscovering) {
            return;
        }
        mNumDiscovered[printerType.ordinal()]++;
    }

    public void onSelect(PrinterId printerId, PrinterType printerType, List<PrinterInfo> printers) {
        PrinterInfo matchingInfo = null;
        // The first printer whose id equals printerId gives the info; if none matches, SelectInfo
        // starts with null info and waits for onAddPrinters.
        for (PrinterInfo printer: printers) {
            if (printer.getId().equals(printerId)) {
                matchingInfo = printer;
                break;
            }
        }
        // An earlier selection is replaced here without sending its stop event.
        mSelected = new SelectInfo(printerId, printerType, matchingInfo);
    }

    public void onUnselect(PrinterId printerId) {
        // A different id only logs a warning and keeps the current selection; the same id, or no
        // selection at all, clears it, sending the stop event when one existed.
        if (mSelected != null && !mSelected.matches(printerId)) {
            Timber.w("Unselected printerId %s that wasn't selected %s", printerId, mSelected);
        } else {
            if (mSelected != null) {
                mSelected.unselect();
            }
            mSelected = null;
        }
    }

    public void onAddPrinters(List<PrinterInfo> printerInfoList) {
        if (mSelected != null) {
            for (PrinterInfo info : printerInfoList) {
                // Only the first entry with the selected id is applied.
                if (mSelected.matches(info.getId())) {
                    mSelected.updatePrinterInfo(info);
                    break;
                }
            }
        }
    }

    /**
     * Times one selection from its creation, sending start, discovered, caps and stop events with
     * times measured from mStartTime.
     */
    private class SelectInfo {
        private final long mStartTime;
        private PrinterId mPrinterId;
        private PrinterInfo mPrinterInfo;
        private PrinterType mPrinterType;
        private final boolean mIsUuid;

        SelectInfo(PrinterId printerId, PrinterType printerType, PrinterInfo printerInfo) {
            mStartTime = System.currentTimeMillis();
            mPrinterId = printerId;
            mPrinterType = printerType;
            // Marks ids whose local id starts with "urn:uuid:", and every event from this
            // selection carries that flag.
            mIsUuid = printerId.getLocalId().startsWith("urn:uuid:");
            new PrinterSelectStartEvent(mPrinterType, mIsUuid, printerInfo != null).send(mAnalytics);
            if (printerInfo != null) {
                updatePrinterInfo(printerInfo);
            }
        }

        boolean matches(PrinterId printerId) {
            return mPrinterId.equals(printerId);
        }

        long elapsed() {
            return System.currentTimeMillis() - mStartTime;
        }

        void updatePrinterInfo(PrinterInfo printerInfo) {
            PrinterCapabilitiesInfo caps = printerInfo.getCapabilities();
            // The discovered event fires only for the first info received, and the caps event only
            // the first time capabilities become non-null. For example, info without capabilities
            // at 200 ms sends discovered(200), later info with capabilities at 900 ms sends
            // caps(900), and further updates send nothing.
            if (mPrinterInfo == null) {
                new PrinterSelectDiscoveredEvent(mPrinterType, mIsUuid, caps, elapsed()).send(mAnalytics);
            }
            if (caps != null && (mPrinterInfo == null || mPrinterInfo.getCapabilities() == null)) {
                new PrinterSelectCapsEvent(mPrinterType, mIsUuid, elapsed()).send(mAnalytics);
            }
            mPrinterInfo = printerInfo;
        }

        void unselect() {
            // Reports whether any info arrived and the last known capabilities, or null when there
            // were none.
            new PrinterSelectStopEvent(mPrinterType, mIsUuid, mPrinterInfo != null, mPrinterInfo == null ? null : mPrinterInfo.getCapabilities(), elapsed()).send(mAnalytics);
        }

        @Override
        public String toString() {
            return "Selected(" + mPrinterId.getLocalId() + ")";
        }
    }
}
