/*
 * Unsubscribes the caller's messenger from a printer's status monitor, under the same lock the
 * start task uses. The monitor is dropped from the job handler's map when removeClient returns
 * true. Every path returns null.
 */
package org.calnolin.printservice.tasks;

import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import org.calnolin.common.PrinterStatusMonitor;
import org.calnolin.common.ServiceMessage;
import org.calnolin.printservice.WprintService;

public class StopMonitoringPrinterStatusTask extends AbstractMessageTask {

    public StopMonitoringPrinterStatusTask(final ServiceMessage serviceMessage, final WprintService serviceRef) {
        super(serviceMessage, serviceRef);
    }

    @Override
    public Intent doInBackground(final Void... params) {

        // Without a messenger there is no client to remove.
        final Messenger msr = this.serviceMessage.getMessenger();
        if (msr == null) {
            return null;
        }

        String printerAddress = null;
        if (this.extras != null) {
            printerAddress = this.extras.getString("printer-address");
        }
        final WprintService.JobHandler jobHandler = getJobHandler();
        if (!TextUtils.isEmpty(printerAddress) && jobHandler != null) {
            synchronized (jobHandler.getPrinterStatusMonitorSyncObject()) {
                final PrinterStatusMonitor printerStatusMonitor = jobHandler.getPrinterStatusMonitoryMap().get(printerAddress);
                    // When removeClient returns false the monitor stays in the map and keeps
                    // serving its other clients.
                    if (printerStatusMonitor != null && printerStatusMonitor.removeClient(this.serviceMessage.getMessenger())) {
                        jobHandler.getPrinterStatusMonitoryMap().remove(printerAddress);
                    }
            }
        }
        return null;
    }
}
