/*
 * Handles replies that arrive as Intents in Message.obj and keeps the owning TrackingHandler's
 * printer state current. A printer-capabilities reply is handed to the core's cache together with
 * the tracker's connection info. A printer-status reply is mapped to a PrinterInfo status, and a
 * print-error reply forces the unavailable status. In both cases the tracker's printerInfo is
 * rebuilt and its listener is notified. Messages with any other object or action are ignored.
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

class TrackingHandler$1 extends Handler {
    public final TrackingHandler trackingHandler;

    public TrackingHandler$1(final TrackingHandler to) {
        // The no-argument Handler constructor binds to the looper of the thread that creates it,
        // so messages are handled on that thread.
        super();
        this.trackingHandler = to;
    }

    @Override
    public void handleMessage(final Message message) {
        if (message != null) {
            if (message.obj instanceof Intent) {
                final Intent intent = (Intent)message.obj;
                if (TextUtils.equals(intent.getAction(), "org.androidprinting.intent.ACTION_RETURN_GET_PRINTER_CAPS")) {
                    this.trackingHandler.core.cachePrinterInfo(intent, this.trackingHandler.connectionInfo, this.trackingHandler);
                    return;
                }
                if (TextUtils.equals(intent.getAction(), "org.androidprinting.intent.ACTION_RETURN_GET_PRINTER_STATUS")) {
                    // The values follow PrinterInfo: 1 idle, 2 busy, 3 unavailable. 3 is the
                    // default, so any status string not matched below, including a missing extra,
                    // reports unavailable.
                    int status = 3;
                    final String stringExtra = intent.getStringExtra("printer-status");
                    Timber.d("Checking %s with received status=%s", this.trackingHandler.printerId.getLocalId(), stringExtra);
                    if (TextUtils.equals(stringExtra, "print-state-blocked")) {
                        final String[] stringArrayExtra = intent.getStringArrayExtra("print-job-blocked-info");
                        List<String> blockedStates;
                        // A missing or empty blocked-info array becomes an empty list, so a
                        // blocked printer with no details reports busy (2).
                        if (stringArrayExtra == null || stringArrayExtra.length == 0) {
                            blockedStates = Collections.emptyList();
                        }
                        else {
                            blockedStates = Arrays.asList(stringArrayExtra);
                        }
                        // An offline entry keeps status 3. Any other blocked reason gives 2. For
                        // example, blocked with ["device-offline"] gives 3.
                        if (blockedStates.contains("device-offline")) {
                            Timber.d("%s is offline and unavailable", new Object[] { this.trackingHandler.printerId.getLocalId() });
                        }
                        else {
                            status = 2;
                        }
                    }
                    else if (!TextUtils.equals(stringExtra, "print-state-running") && !TextUtils.equals(stringExtra, "print-state-idle")) {
                        // These two strings only add a log line; status stays 3, the same as for
                        // any other unmatched value.
                        if (TextUtils.equals(stringExtra, "print-state-unknown") || TextUtils.equals(stringExtra, "print-state-unable-to-connect")) {
                            Timber.d("Unable to connect to %s", new Object[] { this.trackingHandler.printerId.getLocalId() });
                        }
                    }
                    else {
                        // Both running and idle map to 1.
                        status = 1;
                    }
                    Timber.d("Printer %s Status reported = %d", this.trackingHandler.printerId.getLocalId(), status);
                    final TrackingHandler trackingHandler = this.trackingHandler;
                    // PrinterInfo is immutable, so the builder copies the previous info and
                    // changes only the status; the tracker's field is replaced.
                    trackingHandler.printerInfo = new PrinterInfo.Builder(trackingHandler.printerInfo).setStatus(status).build();
                    // The listener gets the rebuilt info and an empty string.
                    this.trackingHandler.listener.onPrinterUpdated(this.trackingHandler.printerInfo, "");
                }
                else if (TextUtils.equals(intent.getAction(), "org.androidprinting.intent.ACTION_RETURN_PRINT_ERROR")) {
                    Timber.d("Printer %s Status reported = %d", this.trackingHandler.printerId.getLocalId(), 3);
                    final TrackingHandler trackingHandler2 = this.trackingHandler;
                    // A print error sets status 3 regardless of the last reported state.
                    trackingHandler2.printerInfo = new PrinterInfo.Builder(trackingHandler2.printerInfo).setStatus(3).build();
                    this.trackingHandler.listener.onPrinterUpdated(this.trackingHandler.printerInfo, "");
                }
            }
        }
    }
}
