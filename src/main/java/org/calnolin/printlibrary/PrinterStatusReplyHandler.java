/*
 * Turns printer-status reply Intents carried in Message objects into callbacks on the tracker's
 * listener. A status reply passes on the status string and the blocked-job info, and a print-error
 * reply reports the status as unavailable. Other messages are ignored.
 */
package org.calnolin.printlibrary;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class PrinterStatusReplyHandler extends Handler {
    final CalnolinCore.PrinterStatusTracker tracker;

    PrinterStatusReplyHandler(CalnolinCore.PrinterStatusTracker tracker) {
        super();
        this.tracker = tracker;
    }

    @Override
    public void handleMessage(Message msg) {
        // Replies that arrive after the tracker's wprint is cleared are dropped without reaching
        // the listener.
        if (tracker.wprint == null) {
            return;
        }

        if (msg != null && (msg.obj instanceof Intent)) {

            Intent response = (Intent) msg.obj;
            if (TextUtils.equals(
                    response.getAction(), "org.androidprinting.intent.ACTION_RETURN_GET_PRINTER_STATUS")) {

                String printerStatus = response
                        .getStringExtra("printer-status");
                String[] printerInfo = response
                        .getStringArrayExtra("print-job-blocked-info");
                // A missing or empty extra becomes an empty list, so the listener never gets null
                // for the info, though the status string itself may still be null.
                List<String> printerInfoList = (printerInfo == null || printerInfo.length == 0)
                        ? Collections.<String>emptyList()
                        : Arrays.asList(printerInfo);

                tracker.listener.onPrinterStatusAvailable(printerStatus, printerInfoList);
            } else if (TextUtils.equals(response.getAction(), "org.androidprinting.intent.ACTION_RETURN_PRINT_ERROR")) {
                tracker.listener.onPrinterStatusUnavailable();
            }
        }
    }
}
