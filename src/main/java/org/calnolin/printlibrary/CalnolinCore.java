/*
 * Runs a print library inside an Android PrintService. It owns one long-lived Wprint connection, a
 * partial wake lock, a Wi-Fi lock, and maps of active print and test jobs keyed by job id. Jobs
 * enter through queuePrintJob or printTestJob, which register them and take the wake lock. Status
 * intents then reach JobStatusHandler, which finds each job by its handle and moves it to blocked,
 * running, complete, canceled or failed. Further handlers registered on the same Wprint send
 * policy, credential and certificate-validation requests to listeners the caller sets. A Wi-Fi
 * Direct connection held by the optional P2pManager is released once no remaining job targets a
 * Wi-Fi Direct printer. close() undoes the constructor and deletes cached files in the background.
 */
package org.calnolin.printlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Messenger;
import android.os.PowerManager;
import android.print.PrintAttributes;
import android.print.PrintDocumentInfo;
import android.print.PrintJobInfo;
import android.print.PrinterId;
import android.printservice.PrintJob;
import android.printservice.PrintService;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.calnolin.common.BonjourInfo;
import org.calnolin.common.CoroutinesAsyncTask;
import org.calnolin.common.PrintServiceUtil;
import org.calnolin.printservice.Wprint;
import org.calnolin.util.SafeCloseable;

import timber.log.Timber;

public final class CalnolinCore implements SafeCloseable {
    /**
     * Returned by the deprecated getRendererUsed whatever renderer value the deprecated
     * constructor was given.
     */
    public static final int DEFAULT_RENDERER = 1;
    /**
     * Maps a job-options SSL setting to the mode string handed to wprint in setDefaultJobOptions;
     * only key 1 is present, and any other key falls back to "when-available" there.
     */
    public static final SparseArray<String> sslRequiredModes = new SparseArray<String>() {{
        put(1, "always");
    }};
    public final PrintService printService;
    /** The print service, as the Context the library works in. */
    public final Context context;
    /**
     * The shared Wprint that JobStatusHandler and the policy, credentials and certificate handlers
     * register on; it is given failAllJobs as a callback at construction.
     */
    public final Wprint wprint;
    /**
     * Acquired once per call to queuePrintJob or printTestJob and released once per removeJob;
     * close() releases every outstanding acquisition.
     */
    public final PowerManager.WakeLock wakeLock;
    public final WifiManager wifiManager;
    /**
     * Job id string to CalnolinPrintJob for jobs queued through queuePrintJob; entries leave
     * through removeJob or the default failure branch of JobStatusHandler.
     */
    public final HashMap mPrintJobs = new HashMap();
    public final JobStatusHandler jobStatusHandler;
    /**
     * Job id to test job; JobStatusHandler searches here only when the handle is not in
     * mPrintJobs.
     */
    public final HashMap mTestJobs = new HashMap();
    public final CertificateStore certificateStore;
    /**
     * Printer local id to the hostname from the latest credentials request; setPrinterCredentials
     * consumes each entry once.
     */
    public final HashMap mPendingAddresses = new HashMap();
    public CredentialsRequestHandler credentialsRequestHandler;
    public PrinterAuthenticationListener printerAuthenticationListener;
    public PolicyResponseHandler policyResponseHandler;
    public CertificateChangeListener certificateChangeListener;
    public CalnolinJobOptions defaultJobOptions;
    public TrackOptedOutListener trackOptedOutListener;
    public ValidateCertificateHandler validateCertificateHandler;
    public P2pManager p2pManager;
    /**
     * Acquired in the constructor and nulled in close(), so a second close() skips the release.
     */
    public WifiManager.WifiLock wifiLock;
    public BleManager bleManager;
    public TrackingHandler.TrackingListener trackingListener;
    /**
     * Final list refilled in place by setAdditionalMediaSizes, so callers of
     * getAdditionalMediaSizes hold a live view that later capability responses overwrite.
     */
    public final ArrayList additionalMediaSizes = new ArrayList();
    /**
     * Replaced wholesale by setSelectedAdditionalMediaSizes and may become null, which
     * getSelectedAdditionalMedia tolerates.
     */
    public HashMap selectedAdditionalMedia = new HashMap();
    public boolean mediaOrientationDefault = true;
    public int pdlSelection;

    @Deprecated
    public CalnolinCore(PrintService service, int renderer) {
        this(service);
    }

    /**
     * Order matters here: wprint must exist before JobStatusHandler, whose constructor registers
     * itself on it. The Wi-Fi lock is taken last and held until close().
     */
    public CalnolinCore(PrintService service) {
        printService = service;
        context = service;
        certificateStore = new CertificateStore(service);
        defaultJobOptions = new CalnolinJobOptions(service);
        // A second Wprint constructor is used here, one that also takes failAllJobs as a method
        // reference.
        wprint = new Wprint(service, this::failAllJobs);

        jobStatusHandler = new JobStatusHandler();
        PowerManager pm = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off while jobs are in flight.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
            service.getPackageName() + "/ServiceAndroidPrint");
        // The WifiManager comes from the application context rather than from the service itself.
        wifiManager = (WifiManager) service.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiManager.createWifiLock(service.getPackageName() + "/CalnolinDiscovery");
        wifiLock.acquire();
    }

    @SuppressLint("StaticFieldLeak")
    public void close() {
        // Teardown runs in reverse of setup: locks are released, every handler is deregistered
        // from wprint, and only then is wprint closed.
        Timber.d("close()");
        if (wifiLock != null) {
            wifiLock.release();
            wifiLock = null;
        }

        // JobStatusHandler is removed first, so no status intent reaches a job while the core is
        // closing.
        jobStatusHandler.close();
        wprint.unregisterStatusReceiver();
        wprint.clearPrinterInfoCache();
        // Passing null closes and clears the credentials handler, and the next line does the same
        // for the policy handler, so neither stays registered on wprint.
        setPrinterAuthenticationListener(null);
        setPrintPolicyListener(null);

        if (validateCertificateHandler != null) {
            validateCertificateHandler.close();
            validateCertificateHandler = null;
        }

        if (p2pManager != null) {
            p2pManager.close();
            p2pManager = null;
        }

        // wprint is closed only after every handler above has deregistered from it.
        wprint.close();

        // Cached files are deleted on a background task so close() does not block on disk work.
        new CoroutinesAsyncTask<File, Void, Void>() {
            @Override
            public Void doInBackground(File... files) {
                if (files != null) {
                    for (File file : files) {
                        clearFile(file);
                    }
                }

                return null;
            }

            // Deletes files below the files directory, keeping manual printers and the directory itself
            private void clearFile(File file) {
                // A file or directory whose name contains "splitcompat" or "tmp" is skipped with
                // its whole subtree, and a null entry is ignored.
                if (file == null
                    || file.getName().contains("splitcompat")
                    || file.getName().contains("tmp")) {
                    return;
                }

                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (File child : files) {
                            // A child named "manualprinters" is kept at any depth, which keeps the
                            // printers added by hand.
                            if (!TextUtils.equals(child.getName(), "manualprinters")) {
                                clearFile(child);
                            }
                        }
                    }
                    // A directory is deleted only after its children, and the files directory
                    // itself is never deleted. File.delete fails on a directory that still holds
                    // kept children, so such directories remain.
                    if (!printService.getFilesDir().equals(file)) {
                        file.delete();
                    }
                } else {
                    file.delete();
                }
            }
        }.execute(printService.getFilesDir());

        // Wake locks count acquisitions by default, so the loop releases every acquisition that
        // removeJob has not already released.
        while (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Looks the job up by the PrintJob id string, so it only finds jobs queued under that same id;
     * an unknown id does nothing.
     */
    public void cancelPrintJob(PrintJob job) {
        CalnolinPrintJob calnolinPrintJob = getCalnolinPrintJob(job.getId().toString());
        if (calnolinPrintJob != null) {
            Timber.d("requestCancel() state=%s", calnolinPrintJob.state);
            // state 8 marks the job as canceled
            if (calnolinPrintJob.state == 1) {
                int pageCount = calnolinPrintJob.printJob.getDocument().getInfo().getPageCount();
                Timber.d("queue() state=%s with page count %d",
                    calnolinPrintJob.state, pageCount);
                // Stored on the job because getPrintedPageCount later reads pageCount from it.
                calnolinPrintJob.pageCount = pageCount;
                calnolinPrintJob.listener.onQueue(new JobQueuedParams(
                    pageCount,
                    calnolinPrintJob.fileExtension,
                    calnolinPrintJob.getFinishings()));
                calnolinPrintJob.state = 8;
                calnolinPrintJob.cancelJob();
            } else if (calnolinPrintJob.state == 2
                || calnolinPrintJob.state == 9) {
                calnolinPrintJob.state = 8;
                calnolinPrintJob.cancelJob();
            } else if (calnolinPrintJob.state == 3) {
                calnolinPrintJob.state = 8;
            } else if (!calnolinPrintJob.isFinished()) {
                calnolinPrintJob.state = 8;
                if ("job-sides-unsupported".equals(calnolinPrintJob.validateJob())) {
                    calnolinPrintJob.cancelJob();
                } else {
                    Timber.d("sendCancelIntent(%b)", false);
                    calnolinPrintJob.core.wprint.cancelPrintJobRequest(
                        calnolinPrintJob.jobId,
                        new CancelOnReplyListener(calnolinPrintJob, false));
                }
            }
        }
    }

    /**
     * Sends the cancel request with no reply listener and leaves the entry in mTestJobs.
     */
    public void cancelTestJob(CalnolinTestJob job) {
        Timber.d("Cancel test job with id %s", job.jobId);
        wprint.cancelPrintJobRequest(
            job.jobId,
            null);
    }

    public CalnolinJobOptions getDefaultJobOptions() {
        // return copy so the instance cannot be changed.
        return new CalnolinJobOptions(defaultJobOptions);
    }

    /**
     * The options are stored by reference. wprint gets only the SSL mode string: a
     * getSslRequired() of 1 sends "always", and any other value sends "when-available".
     */
    public void setDefaultJobOptions(CalnolinJobOptions options) {
        Timber.d("Setting default job options to %s", options);
        defaultJobOptions = options;
        wprint.setDefaultJobOptions(
            sslRequiredModes.get(options.getSslRequired(), "when-available"));
    }

    /**
     * Unlike getDefaultJobOptions, builds fresh options from the service, so options set through
     * setDefaultJobOptions are ignored.
     */
    public CalnolinJobOptions getInitialJobOptions() {
        return new CalnolinJobOptions(printService);
    }

    /**
     * Asks a short-lived Wprint for the printer's capabilities and builds options asynchronously
     * from a copy of the defaults, the job and document info, and the capability extras.
     * optionsListener is called only on success; on failure it is never called.
     */
    public SafeCloseable getJobOptions(
        PrintJobInfo jobInfo,
        PrintDocumentInfo documentInfo,
        PrinterConnectionInfo connectionInfo,
        OnOptionsListener optionsListener) {
        // A Wprint separate from the core's, so closing it affects only this request.
        Wprint wPrint = new Wprint(printService);
        wPrint.getPrinterCapabilities(connectionInfo, new Wprint.OnResponseListener() {
            @Override
            public boolean onResponse(Intent intent) {
                CalnolinJobOptions jobOptions = new CalnolinJobOptions(getDefaultJobOptions(), jobInfo, documentInfo, intent.getExtras(), printService);
                // Also replaces the core-wide additionalMediaSizes with the sizes this printer
                // reports; a missing key leaves the list empty.
                setAdditionalMediaSizes(intent.getExtras().getStringArrayList("additional-media-size-name"));
                optionsListener.onOptions(jobOptions);
                // The per-request Wprint is closed after either outcome.
                wPrint.close();
                return true;
            }

            @Override
            public void onFailure(Intent intent) {
                Timber.w("Failed to get printer capabilities");
                wPrint.close();
            }
        });

        // Returned so the caller can close the request before a response arrives.
        return wPrint;
    }

    public void acceptPrintPolicy() {
        wprint.acceptPolicy();
    }

    public boolean getMediaOrientationDefault() {
        return mediaOrientationDefault;
    }

    public void setMediaOrientationDefault(boolean mediaOrientationDefaultVal) {
        mediaOrientationDefault = mediaOrientationDefaultVal;
    }

    public ArrayList<String> getAdditionalMediaSizes() {
        return additionalMediaSizes;
    }

    /**
     * The list is cleared first, so a null or empty argument leaves it empty rather than
     * unchanged.
     */
    public void setAdditionalMediaSizes(List<String> sizes) {
        if (additionalMediaSizes.size() != 0) {
            additionalMediaSizes.clear();
        }
        if ((sizes != null) && (sizes.size() > 0)) {
            additionalMediaSizes.addAll(sizes);
        }
    }

    /**
     * Returns null when the key or the map is null or the key is absent; the stored value is cast
     * without a check.
     */
    public ArrayList<String> getSelectedAdditionalMedia(String selectedKey) {
        if (selectedKey != null && selectedAdditionalMedia != null) {
            return (ArrayList<String>) selectedAdditionalMedia.get(selectedKey);
        }
        return null;
    }

    public void setSelectedAdditionalMediaSizes(HashMap<String, ArrayList<String>> selectedAdditionalMedia) {
        this.selectedAdditionalMedia = selectedAdditionalMedia;
    }

    public void setPdlSelection(int pdlSelection) {
        this.pdlSelection = pdlSelection;
    }

    public int getSelectedPdl() {
        return pdlSelection;
    }

    @Deprecated
    public int getRendererUsed() {
        return DEFAULT_RENDERER;
    }

    public boolean isSslSupported(String discoverable) {
        return wprint.isSslSupported(discoverable);
    }

    /**
     * Takes a wake lock acquisition with no timeout before registering the job, so the device
     * stays awake until that acquisition is released.
     */
    @SuppressLint("WakelockTimeout")
    public void printTestJob(CalnolinTestJob printJob) {
        wakeLock.acquire();
        mTestJobs.put(printJob.jobId, printJob);
        printJob.print();
    }

    @SuppressLint("WakelockTimeout")
    public void queuePrintJob(CalnolinPrintJob calnolinPrintJob) {
        Timber.i("queuePrintJob() putting job id in mPrintJobs map");
        wakeLock.acquire();
        // The job is registered before the capabilities request so status updates and cancellation
        // can find it by jobId. It stays blocked as "waiting" until CapabilitiesResponseListener handles the
        // response.
        mPrintJobs.put(calnolinPrintJob.jobId, calnolinPrintJob);
        calnolinPrintJob.block(new String[]{"waiting"});

        calnolinPrintJob.core.wprint.getPrinterCapabilities(
            calnolinPrintJob.printerConnectionInfo,
            new CapabilitiesResponseListener(calnolinPrintJob));
    }

    public void requestPrinterInfo(PrinterConnectionInfo connectionInfo, PrintJob printJob, CalnolinDiscovery.PrinterInfoListener listener) {
        CalnolinDiscovery.requestPrinterCapabilities(this, connectionInfo, printJob, listener);
    }

    /**
     * Returns the local id of the first job whose id is of the Wi-Fi Direct type, or null. The
     * order follows HashMap iteration, so with several such jobs the result is not fixed.
     * releaseConnection relies on this to keep the connection while any such job remains.
     */
    public String getP2pDeviceWithJob() {
        Iterator iterator = mPrintJobs.values().iterator();
        PrinterId printerID = null;
        while (iterator.hasNext()) {
            CalnolinPrintJob calnolinPrintJob = (CalnolinPrintJob) iterator.next();
            printerID = calnolinPrintJob.printerId;
            PrinterIds.Type printerIdType = PrinterIds.getType(printerID.getLocalId());
            if (printerIdType == PrinterIds.Type.WIFI_DIRECT) {
                return printerID.getLocalId();
            }
        }
        return null;
    }

    /**
     * Same search as getP2pDeviceWithJob, but classifies by the PrinterId overload of getType and
     * returns the PrinterId itself.
     */
    public PrinterId getP2pDeviceWithPrinterId() {
        for (Object o : mPrintJobs.values()) {
            CalnolinPrintJob calnolinPrintJob = (CalnolinPrintJob) o;
            PrinterId printerID = calnolinPrintJob.printerId;
            PrinterIds.Type printerIdType = PrinterIds.getType(printerID);
            if (printerIdType == PrinterIds.Type.WIFI_DIRECT) {
                return printerID;
            }
        }
        return null;
    }

    /**
     * Missing attributes count as one-sided printing.
     */
    public static int getDuplexModeOrDefault(PrintAttributes printAttributes) {
        return printAttributes != null
            ? printAttributes.getDuplexMode()
            : PrintAttributes.DUPLEX_MODE_NONE;
    }


    /**
     * Computes printed pages in one of two ways. If the printer accepts PDF and the content is not
     * a photo, it counts all-or-nothing: on "job-success" it returns pageCount times copies, for
     * example 3 pages times 2 copies gives 6, and any other result gives 0. Otherwise it counts
     * from the copy and page the status reports.
     */
    public static int getPrintedPageCount(Bundle data, CalnolinPrintJob job) {
        Timber.i("getPagesPrinted() start");
        int pagesPrinted = 0;

        String result = data.getString("print-job-done-result");

        PrintJob printJob = job.printJob;
        PrintDocumentInfo info = printJob.getDocument().getInfo();
        int pageCount = job.pageCount;
        int copies = printJob.getInfo().getCopies();
        int itemNum = data.getInt("copy-num");
        int currentPageNumber = data.getInt("page-num");
        Bundle capabilities = job.getCapabilities();
        int contentType = info.getContentType();
        PrintAttributes printAttributes = printJob.getInfo().getAttributes();
        boolean duplex = getDuplexModeOrDefault(printAttributes) != PrintAttributes.DUPLEX_MODE_NONE;
        // Without cached capabilities the count is 0, even though the job's info was already read
        // above.
        if (capabilities == null) {
            return 0;
        }

        if (capabilities.getStringArrayList("mime-types").contains("application/pdf")
            && contentType != PrintDocumentInfo.CONTENT_TYPE_PHOTO) {
            // pdf with non-photo content
            if ("job-success".equals(result)) {
                pagesPrinted = pageCount * copies;
            }
        } else {

            int pageNumber;
            // getInt gives 0 for a missing key, so a status without copy-num or page-num counts as
            // nothing printed.
            if ((itemNum <= 0) || (currentPageNumber <= 0)) {
                // nothing has been printed
            } else {
                boolean mHasFacedownTray = capabilities.getBoolean("has-facedown-tray");
                pageNumber = currentPageNumber;
                if (!duplex && !mHasFacedownTray) {
                    // When printing one-sided without a face-down tray, page-num is counted from
                    // the last page. With 5 pages, page-num 2 gives page 4, so copy 2 gives
                    // (2-1)*5+4 = 9. Two-sided or face-down printing keeps page 2 and gives 7.
                    pageNumber = (pageCount - currentPageNumber) + 1;
                }

                pagesPrinted = (itemNum - 1) * pageCount + pageNumber;
                Timber.d("getPagesPrinted() copyNum=%d, pageNum=%d, actual=%d", itemNum, currentPageNumber, pagesPrinted);
            }
        }

        return pagesPrinted;
    }

    /**
     * Receives every job status intent from the shared wprint; it registers on construction and is
     * removed in close(). Handlers always return false.
     */
    public class JobStatusHandler implements Wprint.OnResponseListener, AutoCloseable {
        public JobStatusHandler() {
            wprint.registerStatusReceiver(this);
        }

        public void close() {
            wprint.remove(this);
        }

        public boolean onResponse(Intent intentResponse) {
            String action = intentResponse.getAction();
            if (!"org.androidprinting.intent.ACTION_RETURN_PRINT_JOB_STATUS".equals(action)) {
                return false;
            }

            Bundle extras = intentResponse.getExtras();
            if (extras == null) {
                return false;
            }

            String jobHandle = extras.getString("print-job-handle");
            if (TextUtils.isEmpty(jobHandle)) {
                return false;
            }

            // Print jobs are searched first and test jobs second, so a handle present in both maps
            // resolves to the print job.
            AbstractCalnolinJob targetJob = (AbstractCalnolinJob) mPrintJobs.get(jobHandle);
            if (targetJob == null) {
                targetJob = (AbstractCalnolinJob) mTestJobs.get(jobHandle);
            }
            if (targetJob == null) {
                return false;
            }

            String jobStatus = extras.getString("print-job-status");
            if (TextUtils.isEmpty(jobStatus)) {
                return false;
            }

            String[] jobBlockedInfo = extras.getStringArray("print-job-blocked-info");

            byte[] certificate = extras.getByteArray("printer-certificate");
            String printerLocalId = targetJob.printerId.getLocalId();
            // Records a printer's certificate only when none is stored for that local id, so a
            // changed certificate is never overwritten here; that case goes through
            // onCertificateChanged.
            if (certificate != null && !TextUtils.isEmpty(printerLocalId) && certificateStore.get(printerLocalId) == null) {
                Timber.d("Recording new certificate");
                certificateStore.put(printerLocalId, certificate);
            }

            switch (jobStatus) {
                case "print-job-blocked":
                    targetJob.block(jobBlockedInfo);
                    break;
                case "print-job-running":
                    targetJob.onRunning();
                    break;
                case "print-job-complete":
                    String jobResult = extras.getString("print-job-done-result");
                    // Success means the result is none of these nine failure strings. A null
                    // result therefore counts as success, and "job-sides-unsupported" also passes
                    // but is handled before this value is used.
                    boolean successResult = !"failed-job-corrupt".equals(jobResult) && !"job-failed".equals(jobResult) && !"job-cancelled".equals(jobResult) && !"job-authentication-canceled".equals(jobResult) && !"client-error-account-info-needed".equals(jobResult) && !"client-error-account-closed".equals(jobResult) && !"client-error-account-limit-reached".equals(jobResult) && !"client-error-account-authorization-failed".equals(jobResult) && !"bad-certificate".equals(jobResult);
                    // A test job with this result is simply dropped from handling, since only
                    // print jobs are restarted.
                    if ("job-sides-unsupported".equals(jobResult)) {
                        // Two-sided printing was rejected: restart the print job one-sided.
                        if (targetJob instanceof CalnolinPrintJob) {
                            CalnolinPrintJob calnolinPrintJob = (CalnolinPrintJob) targetJob;
                            long validateJobElapsedTime = extras.getLong("validate-job-elapsed-time");
                            long pdfRenderedElapsedTime = extras.getLong("pdf-rendered-elapsed-time");
                            long dataDeliveryElapsedTime = extras.getLong("data-delivery-elapsed-time");

                            if ("job-sides-unsupported".equals(jobResult)) {
                                // Clearing duplexSupported before startJob is what makes the
                                // restart one-sided; the timings from the rejected attempt are
                                // carried into the new run.
                                calnolinPrintJob.duplexSupported = false;
                                calnolinPrintJob.validateJobElapsedTime = validateJobElapsedTime;
                                calnolinPrintJob.pdfRenderedElapsedTime = pdfRenderedElapsedTime;
                                calnolinPrintJob.dataDeliveryElapsedTime = dataDeliveryElapsedTime;
                                calnolinPrintJob.startJob();
                            }
                        }
                        break;
                    }

                    // The builder is reused to build each outcome below, and every outcome shares
                    // the three elapsed times.
                    CalnolinJobResult.Builder result = new CalnolinJobResult.Builder(jobResult, jobHandle);
                    boolean isPrintJob = targetJob instanceof CalnolinPrintJob;
                    if (isPrintJob) {
                        // Only print jobs get a printed page count, since getPrintedPageCount
                        // needs a CalnolinPrintJob.
                        int pagesPrinted = getPrintedPageCount(extras, (CalnolinPrintJob) targetJob);
                        result.setPrintedPageCount(pagesPrinted);
                    }
                    result.setValidateJobElapsedTime(extras.getLong("validate-job-elapsed-time"));
                    result.setPdfRenderedElapsedTime(extras.getLong("pdf-rendered-elapsed-time"));
                    result.setDataDeliveryElapsedTime(extras.getLong("data-delivery-elapsed-time"));
                    if (successResult) {
                        targetJob.complete(result.build());
                        break;
                    }

                    String jobId = targetJob.jobId;
                    String failureResult = extras.getString("print-job-done-result");
                    String[] failureInfo = extras.getStringArray("print-job-blocked-info");
                    if (TextUtils.isEmpty(failureResult)) {
                        break;
                    }

                    switch (failureResult) {
                        // Both cancel results end in cancel rather than fail. Like the
                        // bad-certificate case, they leave the job in its map.
                        case "job-authentication-canceled":
                        case "job-cancelled":
                            targetJob.cancel(result.build());
                            break;
                        case "bad-certificate": {
                            byte[] downloadedCert = extras.getByteArray("printer-certificate");
                            String failureMessage = extras.getString("print-job-done-result");
                            // Without a downloaded certificate the job fails with the raw result
                            // string. With one, the job handles the certificate change itself.
                            if (downloadedCert == null) {
                                Timber.d("Null certificate detected.");
                                targetJob.fail(new CalnolinJobResult.Builder(failureMessage, targetJob.jobId).build());
                            } else {
                                Timber.d("Certificate change detected.");
                                targetJob.onCertificateChanged(downloadedCert);
                            }
                            break;
                        }
                        default:
                            // Only this branch removes the job from its map here; for a print job
                            // it also releases the Wi-Fi Direct connection once no other Wi-Fi
                            // Direct job remains.
                            if (isPrintJob) {
                                CalnolinPrintJob calnolinPrintJob = (CalnolinPrintJob) targetJob;
                                mPrintJobs.remove(jobId);
                                releaseConnection(calnolinPrintJob.printJob);
                            } else {
                                mTestJobs.remove(jobId);
                            }

                            // The first blocked-info entry picks the failure message.
                            // "device-offline" becomes a Wi-Fi-based code from
                            // getConnectionFailureMessage, "bad-certificate" repeats the
                            // certificate handling above, and any other reason is reported as it
                            // is. Without info, the done result is used.
                            if (failureInfo != null && failureInfo.length > 0) {
                                String reason = failureInfo[0];
                                if ("device-offline".equals(reason)) {
                                    String errorMsg = getConnectionFailureMessage(targetJob.printerId, null);
                                    targetJob.fail(new CalnolinJobResult.Builder(errorMsg, jobId).build());
                                } else if ("bad-certificate".equals(reason)) {
                                    byte[] downloadedCert = extras.getByteArray("printer-certificate");
                                    String failureMessage = extras.getString("print-job-done-result");
                                    if (downloadedCert == null) {
                                        Timber.d("Null certificate detected.");
                                        targetJob.fail(new CalnolinJobResult.Builder(failureMessage, targetJob.jobId).build());
                                    } else {
                                        Timber.d("Certificate change detected.");
                                        targetJob.onCertificateChanged(downloadedCert);
                                    }
                                } else {
                                    targetJob.fail(new CalnolinJobResult.Builder(reason, jobId).build());
                                }
                            } else {
                                targetJob.fail(result.build());
                            }
                            break;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

        public void onFailure(Intent intentResponse) {
            Timber.e("Failed to register for job status updates");
        }
    }

    public interface PrinterStatusListener {
        void onPrinterStatusAvailable(String printerStatus, List<String> reasons);

        void onPrinterStatusUnavailable();
    }

    /**
     * Monitors one printer's status on its own Wprint. start() is a no-op while a Wprint is open,
     * and stop() nulls it so start() can run again.
     */
    public final class PrinterStatusTracker {
        public final PrinterStatusListener listener;
        public final PrinterConnectionInfo connectionInfo;
        public final Wprint.OnResponseListener responseListener;
        /**
         * Read only when start() builds the request bundle, so changing it later has no effect on
         * a running tracker.
         */
        public String userName;
        public Wprint wprint;
        public Messenger messenger;

        public PrinterStatusTracker(
            PrinterConnectionInfo connectionInfo,
            String userName,
            PrinterStatusListener listener,
            Wprint.OnResponseListener responseListener) {
            this.listener = listener;
            this.userName = userName;
            this.connectionInfo = connectionInfo;
            this.responseListener = responseListener;
        }

        public final void start() {
            if (wprint != null) return;
            wprint = new Wprint(printService);
            Bundle outState = new Bundle();
            // The address, cache key, user name, token and URIs all come from the connection info
            // as it is when start() runs.
            outState.putString("printer-address", connectionInfo.getAddress());
            // The port lets a printer added by address be reached without discovery results.
            outState.putInt("printer-port-number", connectionInfo.getPort());
            outState.putString("capabilities-cache-key", connectionInfo.getPrinterId().getLocalId());
            outState.putString("job-originating-user-name", userName);
            outState.putString("authentication-token", connectionInfo.getAccessToken());
            outState.putParcelableArrayList("printer-uris", connectionInfo.getUris());

            // stop() must pass this same Messenger so the monitor it registered is the one
            // removed.
            messenger = new Messenger(new PrinterStatusReplyHandler(this));

            wprint.startMonitoringPrinterStatus(outState, messenger);
        }

        public void stop() {
            // stop() before start(), or a second stop(), does nothing.
            if (wprint == null) return;
            wprint.stopMonitoringPrinterStatus(connectionInfo.getAddress(), messenger);
            wprint.close();
            wprint = null;
        }
    }

    /**
     * Same as the four-argument form with no raw response listener.
     */
    public PrinterStatusTracker startPrinterStatusTracker(
        PrinterConnectionInfo printerConnectionInfo,
        String userName,
        PrinterStatusListener printerStatusListener) {
        return startPrinterStatusTracker(printerConnectionInfo, userName, printerStatusListener, null);
    }

    /**
     * The tracker is already started when returned, and the caller must call stop() to end
     * monitoring.
     */
    public PrinterStatusTracker startPrinterStatusTracker(
        PrinterConnectionInfo connectionInfo,
        String userName,
        PrinterStatusListener listener,
        Wprint.OnResponseListener responseListener) {
        PrinterStatusTracker tracker = new PrinterStatusTracker(
            connectionInfo,
            userName,
            listener,
            responseListener);
        tracker.start();
        return tracker;
    }

    /**
     * Disconnects only when a target device is set, passing the connectionInProgress flag. The
     * adapter is refreshed once and then set not to notify on change, in that order.
     */
    public void cancelP2pConnection() {
        if (p2pManager == null) return;

        if (p2pManager.targetDevice != null) {
            p2pManager.disconnect(p2pManager.connectionInProgress);
        }

        p2pManager.deviceAdapter.notifyDataSetChanged();
        p2pManager.deviceAdapter.setNotifyOnChange(false);
    }

    /**
     * Refines a generic connection error by checking, in priority order, for Wi-Fi off, a Wi-Fi
     * Direct printer, and no Wi-Fi network. Any other non-null error string is returned as it is.
     * For example, null with Wi-Fi on and a Wi-Fi Direct printer gives
     * "failed-wifi-direct-connection-lost".
     */
    public String getConnectionFailureMessage(PrinterId printerId, String errorString) {
        ConnectivityManager connectivityManager = (ConnectivityManager) printService.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWifiDirect = PrinterIds.getType(printerId) == PrinterIds.Type.WIFI_DIRECT;

        if ((errorString != null) && (!errorString.equals("failed-connection-error"))) {
            // if the error is specific - report it.
            return errorString;

        } else if (!wifiManager.isWifiEnabled()) {
            return "failed-wifi-off";

        } else if (isWifiDirect) {
            return "failed-wifi-direct-connection-lost";

        } else if (!wifiInfo.isConnected()) {
            return "failed-not-connected-network";

        }

        return "failed-connection-error";
    }

    /**
     * Null closes the handler and disables policy checks. A non-null listener creates a handler
     * only when none exists, so a second listener does not replace the one already held.
     */
    public void setPrintPolicyListener(PrintPolicyListener policyListener) {
        boolean enablePolicy = false;
        if (policyListener == null) {
            if (policyResponseHandler != null) {
                policyResponseHandler.close();
                policyResponseHandler = null;
            }
        } else {
            if (policyResponseHandler == null) {
                policyResponseHandler = new PolicyResponseHandler(policyListener);
            }
            enablePolicy = true;
        }

        wprint.setPolicyListener(enablePolicy);
    }

    /**
     * Has no effect until a P2pManager exists.
     */
    public void setDisconnectP2pAfterUse(boolean autoDisconnect) {
        if (p2pManager == null) return;
        p2pManager.disconnectAfterUse = autoDisconnect;
    }

    public BleManager getBleManager() {
        return bleManager;
    }

    public void releaseP2pManager() {
        if (p2pManager != null) {
            p2pManager.close();
            p2pManager = null;
        }
    }

    /**
     * The core holds the tracking listener of the printer tracked last; null clears it.
     */
    public void setTrackingListener(TrackingHandler.TrackingListener trackingListener) {
        this.trackingListener = trackingListener;
    }

    public P2pManager getP2pManager() {
        return p2pManager;
    }

    /**
     * Returns -1 when no P2pManager exists, and otherwise whatever connect returns.
     */
    public int initiateP2pConnection(String address, boolean refresh) {
        return p2pManager != null ? p2pManager.connect(address, refresh) : -1;
    }

    /**
     * Returns null for an unknown id.
     */
    public CalnolinPrintJob getCalnolinPrintJob(String jobId) {
        return (CalnolinPrintJob) mPrintJobs.get(jobId);
    }

    /**
     * Fails every queued print job with "failed-jni-disconnected". The loop runs over a snapshot
     * so it stays valid even if fail removes entries from mPrintJobs.
     */
    public final void failAllJobs() {
        Set<CalnolinPrintJob> printJobs = new HashSet(mPrintJobs.values());
        for (CalnolinPrintJob printJob: printJobs) {
            printJob.fail(
                new CalnolinJobResult.Builder(
                    "failed-jni-disconnected",
                    printJob.printJob.getId().toString())
                    .build());
        }
    }

    /**
     * The key is the PrintJob id string, so this only removes jobs queued under that id. The job
     * is removed before releaseConnection so it no longer counts as an active Wi-Fi Direct job,
     * and one wake lock acquisition is returned if any is held.
     */
    public final void removeJob(CalnolinPrintJob calnolinPrintJob) {
        mPrintJobs.remove(calnolinPrintJob.printJob.getId().toString());
        releaseConnection(calnolinPrintJob.printJob);
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Passes the result for the printer's local id straight to wprint.
     */
    public void setValidateCertificateResponse(String printerLocalId, int result) {
        wprint.setValidateCertificateResponse(printerLocalId, result);
    }

    /**
     * Disconnects only when all four checks pass: the printer is Wi-Fi Direct, no remaining job
     * targets a Wi-Fi Direct printer, a P2pManager exists, and its connected device has this
     * printer's local id. The disconnect passes the disconnectAfterUse setting.
     */
    public final void releaseConnection(PrintJob printJob) {
        PrinterId printerID = printJob.getInfo().getPrinterId();
        PrinterIds.Type printerIdType = PrinterIds.getType(printerID);
        if (printerIdType != PrinterIds.Type.WIFI_DIRECT) {
            return;
        }

        if (getP2pDeviceWithJob() != null) {
            return;
        }

        if (p2pManager == null) {
            return;
        }

        String destinationIp = printerID.getLocalId();
        P2pManager.ConnectedDevice connectedDevice = p2pManager.connectedDevice;
        if (connectedDevice == null || !connectedDevice.deviceAddress.equals(destinationIp)) {
            return;
        }

        Timber.d("releaseConnection(%s)", destinationIp);
        p2pManager.disconnect(p2pManager.disconnectAfterUse);
    }

    /**
     * Returns the connected Wi-Fi Direct device only when its address equals this printer's local
     * id; otherwise returns null.
     */
    public final P2pManager.ConnectedDevice getConnectedDevice(PrinterId printerId) {
        if (p2pManager == null
             || p2pManager.connectedDevice == null
             || PrinterIds.getType(printerId.getLocalId()) != PrinterIds.Type.WIFI_DIRECT
             || !p2pManager.connectedDevice.deviceAddress.equals(printerId.getLocalId())) {
            return null;
        }

        return p2pManager.connectedDevice;
    }

    /**
     * Copies six media and tray extras into a new bundle with the printer address. A missing extra
     * is stored as a null entry. The cache key is added only when the connection has a PrinterId.
     */
    public final void updateCachedPrinterInfo(Intent intent, PrinterConnectionInfo connectionInfo, Wprint.OnResponseListener listener) {
        int[] mediaSizeNames = intent.getIntArrayExtra("media-size-name");
        int[] readyMediaSizes = intent.getIntArrayExtra("ready-media-sizes");
        int[] mediaSizeInputTrays = intent.getIntArrayExtra("media-size-input-tray");
        String mediaDefault = intent.getStringExtra("media-default");
        String[] inputTrays = intent.getStringArrayExtra("input-tray");
        String[] mediaTypeInputTrays = intent.getStringArrayExtra("media-type-input-tray");
        Bundle printerInfo = new Bundle();
        printerInfo.putIntArray("media-size-name", mediaSizeNames);
        printerInfo.putIntArray("ready-media-sizes", readyMediaSizes);
        printerInfo.putIntArray("media-size-input-tray", mediaSizeInputTrays);
        printerInfo.putString("media-default", mediaDefault);
        printerInfo.putStringArray("input-tray", inputTrays);
        printerInfo.putStringArray("media-type-input-tray", mediaTypeInputTrays);
        printerInfo.putString("printer-address", connectionInfo.getAddress());
        PrinterId printerId = connectionInfo.getPrinterId();
        if (printerId != null) {
            printerInfo.putString("capabilities-cache-key", printerId.getLocalId());
        }
        wprint.updateCachedPrinterInfo(printerInfo, listener);
    }

    /**
     * Resolves an address in order: the connected Wi-Fi Direct device's IPP resource, then a
     * discovered URI, then the local id. The first IPv4 URI wins at once; otherwise the last IPv6
     * URI is used. For example [v6a, v4b, v6c] gives v4b, and [v6a, v6c] gives v6c.
     */
    public String getAddress(PrinterId printerId) {
        P2pManager.ConnectedDevice connectedDevice = getConnectedDevice(printerId);
        if (connectedDevice != null) {
            return connectedDevice.ippResource;
        }

        String address = null;
        List connectionUris = (List) CalnolinDiscovery.uuidAddressMap.get(printerId);
        if (connectionUris != null && connectionUris.size() != 0) {
            for (String uri : (List<String>) connectionUris) {
                String address2 = PrintServiceUtil.getIp(uri);
                if (PrintServiceUtil.isIpv4Address(address2)) {
                    address = uri;
                    break;
                }
                if (PrintServiceUtil.isIpv6Address(address2)) {
                    address = uri;
                }
            }
        }

        if (!TextUtils.isEmpty(address)) {
            return address;
        }
        return printerId.getLocalId();
    }

    public void setNeedPrintingData(boolean need) {
        wprint.needPrintingData(need);
    }

    /**
     * Same as the three-argument form, with no PrintJob.
     */
    public void requestPrinterInfo(PrinterConnectionInfo connectionInfo, CalnolinDiscovery.PrinterInfoListener listener) {
        CalnolinDiscovery.requestPrinterCapabilities(this, connectionInfo, null, listener);
    }

    /**
     * Null clears the listener and closes the handler only if a handler exists. A non-null
     * listener creates the handler once and always replaces the stored listener.
     */
    public void setPrinterAuthenticationListener(PrinterAuthenticationListener printerAuthenticationListener) {
        if (printerAuthenticationListener == null) {
            if (credentialsRequestHandler != null) {
                this.printerAuthenticationListener = null;
                credentialsRequestHandler.close();
                credentialsRequestHandler = null;
            }
        } else {
            if (credentialsRequestHandler == null) {
                credentialsRequestHandler = new CredentialsRequestHandler();
            }
            this.printerAuthenticationListener = printerAuthenticationListener;
        }
    }

    /**
     * Uses the hostname saved by the matching credentials request and removes it so it is used
     * once, falling back to getAddress. The credentials are sent before the waiting jobs are
     * resumed.
     */
    public void setPrinterCredentials(PrinterId printerId, Credentials credentials) {
        String localId = printerId.getLocalId();
        String address = mPendingAddresses.containsKey(localId)
            ? (String) mPendingAddresses.remove(localId)
            : getAddress(printerId);
        wprint.sendCredentialsResponse(credentials.toString(), address);

        // Iterates over a snapshot because cancel or startJob may change mPrintJobs.
        ArrayList printJobs = new ArrayList(mPrintJobs.values());
        for (Object value : printJobs) {
            CalnolinPrintJob finalPrintJob = (CalnolinPrintJob) value;
            // Only jobs for this printer that are in state 2 and not yet accepted are affected.
            // Empty credentials cancel them with "canceled-authentication-rejected"; otherwise
            // each stores the user and restarts.
            if (finalPrintJob.printerId.equals(printerId) && finalPrintJob.state == 2 && !finalPrintJob.authenticationAccepted) {
                if (credentials.isEmpty()) {
                    finalPrintJob.cancel(new CalnolinJobResult.Builder("canceled-authentication-rejected", finalPrintJob.jobId).build());
                } else {
                    finalPrintJob.authUser = credentials.toString();
                    finalPrintJob.authenticationAccepted = true;
                    finalPrintJob.startJob();
                }
            }
        }
    }

    public void setCertificateChangeListener(CertificateChangeListener listener) {
        certificateChangeListener = listener;
    }

    public CertificateStore getCertificateStore() {
        return certificateStore;
    }

    public void setTrackOptedOutListener(TrackOptedOutListener listener) {
        trackOptedOutListener = listener;
    }

    public interface CertificateChangeListener {
        void onChange(String printerLocalId, String escapedPrinterName, byte[] certificateData);
    }

    public interface OnOptionsListener {
        void onOptions(CalnolinJobOptions options);
    }

    public interface TrackOptedOutListener {
        void onTrackOptedOut(PrinterId printerId);
    }

    /**
     * Registers itself as wprint's policy handler on construction and unregisters in close(). Each
     * policy request is passed to the listener.
     */
    public class PolicyResponseHandler implements Wprint.OnResponseListener, AutoCloseable {
        public final PrintPolicyListener listener;

        public PolicyResponseHandler(PrintPolicyListener listener) {
            this.listener = listener;
            wprint.setPolicyHandler(this);
        }

        public void close() {
            wprint.setPolicyHandler(null);
        }

        public boolean onResponse(Intent intent) {
            if (!"org.androidprinting.intent.ACTION_POLICY_REQUIREMENT".equals(intent.getAction())) {
                return false;
            }

            String jobLabel = "";
            PrinterId printerId = null;
            Bundle policyParams = intent.getBundleExtra("policy-params");
            // When the request names a queued job, that job is blocked and its label and printer
            // are reported. Otherwise the listener still runs with an empty label and a null
            // printer, and with null params if none were sent.
            if (policyParams != null && policyParams.containsKey("client_job-id")) {
                String jobId = policyParams.getString("client_job-id");
                CalnolinPrintJob job = (CalnolinPrintJob) mPrintJobs.get(jobId);
                if (job != null) {
                    jobLabel = job.printJob.getInfo().getLabel();
                    printerId = job.printJob.getInfo().getPrinterId();
                    job.block(new String[]{"waiting-for-print-policy-confirmation"});
                }
            }

            listener.onPolicyRequirement(policyParams, printerId, jobLabel);
            return false;
        }

        public void onFailure(Intent intentResponse) {
            Timber.w("Failed to register policy handler");
        }
    }

    /**
     * Registers as wprint's credentials handler. Each credential request is turned into an
     * authentication request for the printer it came from.
     */
    public class CredentialsRequestHandler implements Wprint.OnResponseListener, AutoCloseable {
        public CredentialsRequestHandler() {
            wprint.setCredentialsHandler(this);
        }

        public void close() {
            wprint.setCredentialsHandler(null);
        }

        public boolean onResponse(Intent intent) {
            String action = intent.getAction();
            if (!"org.androidprinting.intent.ACTION_REQUEST_CREDENTIALS".equals(action)) {
                return false;
            }

            // Without a listener the request is dropped and no job is blocked.
            if (printerAuthenticationListener == null) {
                return false;
            } else {
                String address = intent.getStringExtra("authentication-hostname");
                String defaultPassword = intent.getStringExtra("authentication-userpass");
                String authType = intent.getStringExtra("authentication-type");
                PrinterId displayedPrinter = null;

                // A hostname equal to the connected Wi-Fi Direct device's IPP resource maps to
                // that device's id. Otherwise the discovered UUID is used, or the hostname itself
                // when none is known.
                if (p2pManager != null && p2pManager.connectedDevice != null && address.equals(p2pManager.connectedDevice.ippResource)) {
                    displayedPrinter = printService.generatePrinterId(p2pManager.connectedDevice.deviceAddress);
                } else {
                    String uuid = CalnolinDiscovery.getUuid(address);
                    if (uuid == null) {
                        uuid = address;
                    }
                    displayedPrinter = printService.generatePrinterId(uuid);
                }

                // Only the first matching job is blocked, over a snapshot of the map.
                for (Object v : new ArrayList(mPrintJobs.values())) {
                    CalnolinPrintJob finalPrintJob = (CalnolinPrintJob) v;
                    if (finalPrintJob.printerId.equals(displayedPrinter)) {
                        finalPrintJob.block(new String[]{"waiting-for-authentication-confirmation"});
                        break;
                    }
                }

                // Saved so setPrinterCredentials can answer the exact hostname that asked.
                mPendingAddresses.put(displayedPrinter.getLocalId(), address);
                // The auth type is matched without regard to case: "basic" and "digest" pass
                // through, and anything else, including null, is reported as "none".
                if (authType == null || !authType.equalsIgnoreCase("basic")) {
                    if (authType == null || !authType.equalsIgnoreCase("digest")) {
                        printerAuthenticationListener.onAuthenticationRequest(displayedPrinter, "none", new Credentials(defaultPassword));
                    } else {
                        printerAuthenticationListener.onAuthenticationRequest(displayedPrinter, "digest", new Credentials(defaultPassword));
                    }
                } else {
                    printerAuthenticationListener.onAuthenticationRequest(displayedPrinter, "basic", new Credentials(defaultPassword));
                }

                return false;
            }
        }

        public void onFailure(Intent intentResponse) {
            Timber.w("Failed to register credential handler");
        }
    }

    /**
     * Registers as wprint's certificate-validation handler. Each request's certificate bytes and
     * printer local id go to the tracking listener.
     */
    public class ValidateCertificateHandler implements
        Wprint.OnResponseListener, AutoCloseable {
        public final TrackingHandler.TrackingListener listener;

        public ValidateCertificateHandler(TrackingHandler.TrackingListener listener) {
            this.listener = listener;
            wprint.setValidateCertificateHandler(this);
        }

        public void close() {
            wprint.setValidateCertificateHandler(null);
        }

        public boolean onResponse(Intent intent) {
            String action = intent.getAction();
            if (!"org.androidprinting.intent.ACTION_VALIDATE_CERTIFICATE".equals(action)) {
                return false;
            }

            byte[] certificate = intent.getByteArrayExtra("printer-certificate");
            String targetPrinterLocalId = intent.getStringExtra("printer-local-id");
            listener.onValidateCertificate(certificate, targetPrinterLocalId);

            return false;
        }

        public void onFailure(Intent intentResponse) {
            Timber.w("Failed to register certificate handler");
        }
    }
}
