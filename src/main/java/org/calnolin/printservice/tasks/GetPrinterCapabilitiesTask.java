/*
 * Resolves printer info for "printer-address" through the shared cache-or-probe lookup and replies
 * with the printer's capabilities bundle, plus the URI that was used to reach the printer.
 */
package org.calnolin.printservice.tasks;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.calnolin.common.PrinterInfo;
import org.calnolin.common.ServiceMessage;
import org.calnolin.jni.WprintJni;
import org.calnolin.printservice.WprintService;

import timber.log.Timber;

public class GetPrinterCapabilitiesTask extends AbstractPrinterInfoTask {

    public GetPrinterCapabilitiesTask(ServiceMessage serviceMessage, WprintService wprintService, WprintJni wprintJni) {
        super(serviceMessage, wprintService, wprintJni);

    }

    @Override
    public Intent doInBackground(Void... voidArr) {
        Uri printerUri = null;

        String address = extras != null ? extras.getString("printer-address") : null;
        Timber.d("calling getPrinterInfo() from GetPrinterCapabilitiesTask");
        PrinterInfo printerInfo = getPrinterInfo(address, extras);
        Bundle printerCaps;
        Intent createErrorReturnIntent;
        if (printerInfo != null && printerInfo.getErrorResult() == null) {
            createErrorReturnIntent = new Intent().setAction("org.androidprinting.intent.ACTION_RETURN_PRINT_CAPABILITIES");
            // This bundle is the one sent back, and on success the "printer-uri" entry is added to
            // it.
            printerCaps = printerInfo.getPrinterCaps().getPrinterCapabilities();
            printerUri = printerInfo.getUri();
        } else {
            Timber.d("getPrinterInfo() returned null");
            printerCaps = new Bundle();
            // The lookup's error string, such as "port-error" or "printer-capability-error", is
            // forwarded as "print-error". A null PrinterInfo falls back to
            // "failed-communication-error".
            createErrorReturnIntent = createErrorReturnIntent(printerInfo != null ? printerInfo.getErrorResult() : null);
        }

        // The URI is added only on success, so error replies carry no "printer-uri".
        if (printerUri != null) {
            printerCaps.putParcelable("printer-uri", printerUri);
        }
        createErrorReturnIntent.putExtras(printerCaps);

        return createErrorReturnIntent;
    }
}
