/*
 * Turns reply intents from the print service into calls on the tracker's listener. A status reply
 * passes on the printer-status string and the blocked-info array as a list, and an error reply
 * reports the status as unavailable. A message whose object is not an Intent, or whose action
 * matches neither reply, is ignored.
 */
package org.calnolin.printlibrary;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class CalnolinDiscovery$PrinterStatusTracker$1 extends Handler {
    final CalnolinDiscovery.PrinterStatusTracker this$0;
    CalnolinDiscovery$PrinterStatusTracker$1(CalnolinDiscovery.PrinterStatusTracker this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this$0.printServiceConnection == null || msg == null) {
            // Nothing to do without a service connection or a message.
            return;
        }
        if (msg.obj instanceof Intent) {
            Intent intent = (Intent) msg.obj;
            if (TextUtils.equals(intent.getAction(), "org.androidprinting.intent.ACTION_RETURN_GET_PRINTER_STATUS")) {
                String printerStatus = intent.getStringExtra("printer-status");
                String[] blockers = intent.getStringArrayExtra("print-job-blocked-info");
                List<String> blockersList;
                // A missing or empty blocker array becomes an empty list, so the listener never
                // gets null for it.
                if (blockers == null || blockers.length == 0) {
                    blockersList = Collections.emptyList();
                } else {
                    blockersList = Arrays.asList(blockers);
                }
                this$0.listener.onPrinterStatusAvailable(printerStatus, blockersList);
            } else if (TextUtils.equals(intent.getAction(), "org.androidprinting.intent.ACTION_RETURN_PRINT_ERROR")) {
                this$0.listener.onPrinterStatusUnavailable();
            }
        }
    }
}
