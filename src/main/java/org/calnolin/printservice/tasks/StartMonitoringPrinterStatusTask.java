/*
 * Subscribes the caller's messenger to status updates for one printer. Under the job handler's
 * monitor lock, an existing monitor for the address simply gains the client; otherwise a fresh
 * printer lookup and a native monitor setup create one. The monitor is stored in the map only when
 * the native handle is non-zero. A zero handle falls back to a one-off status query for the
 * client, after which the client is removed and the monitor is not kept. Success returns null; a
 * missing address, a missing job handler or a failed lookup returns a communication error.
 */
package org.calnolin.printservice.tasks;

import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import org.calnolin.common.PrinterInfo;
import org.calnolin.common.PrinterStatusMonitor;
import org.calnolin.common.ServiceMessage;
import org.calnolin.jni.WprintJni;
import org.calnolin.printservice.WprintService;

import timber.log.Timber;

public class StartMonitoringPrinterStatusTask extends AbstractPrinterInfoTask {

    public StartMonitoringPrinterStatusTask(final ServiceMessage serviceMessage, final WprintService serviceRef, final WprintJni jni) {
        super(serviceMessage, serviceRef, jni);
    }

    @Override
    public Intent doInBackground(final Void... arg0) {

        // With no messenger there is no one to send updates to, so the task returns null without
        // an error.
        final Messenger msr = this.serviceMessage.getMessenger();
        if (msr == null) {
            return null;
        }

        String userName = null;
        String printerAddress = null;
        String authToken = null;
        boolean failure = false;

        if (extras != null) {
            printerAddress = extras.getString("printer-address");
            // The user name defaults to an empty string for the native setup call.
            userName = this.extras.getString("job-originating-user-name", "");
            authToken = this.extras.getString("authentication-token");
        }
        final WprintService.JobHandler jobHandler = getJobHandler();
        if (TextUtils.isEmpty(printerAddress) || jobHandler == null) {
            failure = true;
        }
        else {
            // The lock is held across the lookup, setup and sleep. The stop task takes the same
            // lock, so the map cannot change between this get and the put below.
            synchronized (jobHandler.getPrinterStatusMonitorSyncObject()) {
                PrinterStatusMonitor printerStatusMonitor = jobHandler.getPrinterStatusMonitoryMap().get(printerAddress);
                if (printerStatusMonitor != null) {
                    printerStatusMonitor.addClient(this.serviceMessage.getMessenger());
                }
                else {
                    Timber.d("calling getPrinterInfo() from StartMonitoringPrinterStatusTask");
                    final PrinterInfo info = getPrinterInfo(printerAddress, extras);

                    if (info == null || info.getErrorResult() != null) {
                        Timber.d("getPrinterInfo() returned null");
                        failure = true;
                    }
                    else {
                        final WprintJni jni = getJni();
                        final String locale = getLocale();
                        final long monitorHandle = jni.callNativeMonitorStatusSetup(printerAddress,
                                info.getPortNum(), info.getIppResource(), info.getUriScheme(), userName, authToken, locale);
                        printerStatusMonitor = new PrinterStatusMonitor(serviceRef.get(), jni, printerAddress, monitorHandle);

                        // A zero handle gets a single status query instead of ongoing monitoring.
                        if (monitorHandle == 0) {
                            printerStatusMonitor.updateStatus(jni.callNativeGetPrinterStatus(
                                    printerAddress, info.getPortNum(), info.getIppResource(), info.getUriScheme(), authToken, locale));
                        }
                        printerStatusMonitor.addClient(this.serviceMessage.getMessenger());

                        if (monitorHandle != 0) {
                            jobHandler.setPrinterStatusMonitorMap(printerAddress, printerStatusMonitor);
                        }
                        else {
                            // Without a native handle the monitor is not stored, so the client is
                            // detached once it has its one status update.
                            printerStatusMonitor.removeClient(this.serviceMessage.getMessenger());
                        }
                    }
                }

                // delay for a little bit before returning
                try {
                    // The 500 ms wait happens inside the lock, so any other start or stop task
                    // waiting on it is delayed too.
                    Thread.sleep(1000 / 2);
                }
                catch (final InterruptedException e) {
                }
            }
        }

        final Intent returnIntent;
        if (failure) {
            returnIntent = createErrorReturnIntent("failed-communication-error");
        }
        else {
            // Success is signalled by a null return; updates then reach the caller through its
            // messenger.
            returnIntent = null;
        }
        return returnIntent;
    }
}
