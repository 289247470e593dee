/*
 * Turns status-monitor messages for one TrackingHandler into PrinterInfo updates. A printer-status
 * reply maps to idle, busy or unavailable, and a print-error reply forces unavailable. Both kinds
 * replace the handler's printerInfo and notify its listener with an empty label. A printer-caps
 * reply goes to core.updateCachedPrinterInfo, and messages whose obj is not an Intent are ignored.
 */
package org.calnolin.printlibrary;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.print.PrinterInfo;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Handler to process messages from printer status tracking.
 */

class TrackingMessageHandler extends Handler {

    /**
     * Held by reference, so writing its printerInfo changes what TrackingHandler holds.
     */
    public final TrackingHandler handler;

    public TrackingMessageHandler(TrackingHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }

        if (msg.obj instanceof Intent) {
            Intent response = (Intent) msg.obj;

            if (TextUtils.equals(response.getAction(),
                    "org.androidprinting.intent.ACTION_RETURN_GET_PRINTER_STATUS")) {

                PrinterInfo updatedInfo;
                String displayLabel = "";
                // Starts as unavailable, so an unmatched status, including unknown,
                // unable-to-connect or null, reports unavailable.
                int updatedStatus = PrinterInfo.STATUS_UNAVAILABLE;
                final String status = response.getStringExtra("printer-status");
                Timber.d("Checking %s with received status=%s",
                        handler.printerId.getLocalId(), status);

                if (TextUtils.equals(status, "print-state-blocked")) {
                    String[] reasons = response.getStringArrayExtra("print-job-blocked-info");
                    // A missing or empty array becomes an empty list, so a blocked state without
                    // reasons counts as busy.
                    List<String> blockedReasons = reasons == null || reasons.length == 0 ? Collections.emptyList() : Arrays.asList(reasons);

                    if (blockedReasons.contains("device-offline")) {
                        updatedStatus = PrinterInfo.STATUS_UNAVAILABLE;
                        Timber.d("%s is offline and unavailable", handler.printerId.getLocalId());
                    } else {
                        updatedStatus = PrinterInfo.STATUS_BUSY;
                    }
                } else if (TextUtils.equals(status, "print-state-running") ||
                        TextUtils.equals(status, "print-state-idle")) {
                    // Running also maps to idle, so a printer in the middle of a job still shows
                    // as available.
                    updatedStatus = PrinterInfo.STATUS_IDLE;
                } else if (TextUtils.equals(status, "print-state-unknown") || TextUtils.equals(status, "print-state-unable-to-connect")) {
                    // Only logged; the status keeps its unavailable default.
                    Timber.d("Unable to connect to %s", handler.printerId.getLocalId());
                }

                Timber.d("Printer %s Status reported = %d",
                        handler.printerId.getLocalId(), updatedStatus);

                // Rebuilt from the previous info, so the earlier capabilities are kept and only
                // the status changes.
                updatedInfo = new PrinterInfo.Builder(handler.printerInfo)
                        .setStatus(updatedStatus)
                        .build();
                handler.printerInfo = updatedInfo;

                // An empty label marks this as a status update, as the listener's contract
                // describes.
                handler.listener.onPrinterUpdated(updatedInfo, displayLabel);
            } else if (TextUtils.equals(response.getAction(), "org.androidprinting.intent.ACTION_RETURN_PRINT_ERROR")) {
                PrinterInfo updatedInfo;
                int updatedStatus = PrinterInfo.STATUS_UNAVAILABLE;
                Timber.d("Printer %s Status reported = %d",
                        handler.printerId.getLocalId(), updatedStatus);

                String displayLabel = "";
                updatedInfo = new PrinterInfo.Builder(handler.printerInfo)
                        .setStatus(updatedStatus)
                        .build();
                handler.printerInfo = updatedInfo;

                handler.listener.onPrinterUpdated(updatedInfo, displayLabel);
            } else if (TextUtils.equals(response.getAction(), "org.androidprinting.intent.ACTION_RETURN_GET_PRINTER_CAPS")) {
                // Capability refreshes go to the core with this printer's connection info and
                // tracking handler rather than being processed here.
                handler.core.updateCachedPrinterInfo(response, handler.connectionInfo, handler);
            }
        }

    }
}
