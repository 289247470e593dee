/*
 * Hooks a print service implementation provides: create and destroy, cancel and queued-job
 * callbacks, and an asynchronous settings lookup that returns an AutoCloseable and reports its
 * result through the listener.
 */
package com.sec.mobileprint.printservice.plugin;

import android.print.PrintDocumentInfo;
import android.print.PrintJobInfo;
import android.print.PrinterId;
import android.printservice.PrintJob;

public interface IPrintServiceImpl {
  void onCreate();

  void onDestroy();

  void onRequestCancelPrintJob(PrintJob printJob);

  void onPrintJobQueued(PrintJob printJob, PrintJobDetails printJobDetails);

  AutoCloseable getSettingsProviderAsync(PrinterId printerId, PrintJobInfo printJobInfo, PrintDocumentInfo printDocumentInfo, ISettingsProviderListener listener);
}
