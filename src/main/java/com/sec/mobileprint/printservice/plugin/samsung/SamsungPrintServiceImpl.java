/*
 * Bridges the Android print framework and the job manager in App. A queued PrintJob is turned into
 * a SamsungPrintSettings object built from the job's attributes, advanced options and stored
 * preferences. Its document data then goes to SamsungPrintJob.createPrintJob and, once copied, is
 * added to the job manager. Network printers are queued directly, while WFD printers first connect
 * through the service's WFD connection manager and are queued from its callback. mJobMap links
 * each Android job id to the job manager id, so status callbacks can be routed back to the right
 * Android job on the main looper. onCreate must run first, since it creates the tracker and
 * registers the status listener that onDestroy removes.
 */
package com.sec.mobileprint.printservice.plugin.samsung;

import android.os.Handler;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentInfo;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrinterId;
import android.printservice.PrintDocument;
import android.printservice.PrintJob;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.core.print.SamsungPageRange;
import com.sec.mobileprint.core.print.SamsungPrintJob;
import com.sec.mobileprint.core.print.SamsungPrintSettings;
import com.sec.mobileprint.core.print.SamsungPrintingTask;
import com.sec.mobileprint.core.utils.Utils;
import com.sec.mobileprint.log.utils.FirebaseUtils;
import com.sec.mobileprint.printservice.plugin.IPrintServiceImpl;
import com.sec.mobileprint.printservice.plugin.ISettingsProviderListener;
import com.sec.mobileprint.printservice.plugin.PrintJobDetails;
import com.sec.mobileprint.printservice.plugin.SamsungPrintService;
import com.sec.mobileprint.printservice.plugin.analytics.PrintJobAnalyticsTracker;
import com.sec.mobileprint.printservice.plugin.analytics.PrintRoute;
import com.sec.mobileprint.printservice.plugin.analytics.PrinterType;
import com.sec.mobileprint.printservice.plugin.analytics.events.PrintJobEvent;
import com.sec.mobileprint.printservice.plugin.printerid.BasePrinterId;
import com.sec.mobileprint.printservice.plugin.printerid.NetworkPrinterId;
import com.sec.mobileprint.printservice.plugin.printerid.WFDPrinterId;
import com.sec.mobileprint.printservice.plugin.utils.MediaLookupKitKat;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;
import com.sec.mobileprint.printservice.plugin.utils.RemoteConfigHandler;
import com.sec.print.mobileprint.dm.DMPrinterCaps;
import com.sec.print.mobileprint.dm.api.DMMediaSize;
import com.sec.print.mobileprint.printoptionattribute.Chromaticity.EnumChromaticity;
import com.sec.print.mobileprint.printoptionattribute.DocumentQuality.EnumDocumentQuality;
import com.sec.print.mobileprint.printoptionattribute.Duplex.EnumDuplex;
import com.sec.print.mobileprint.printoptionattribute.NUP.EnumNUP;
import com.sec.print.mobileprint.printoptionattribute.Orientation.EnumOrientation;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class SamsungPrintServiceImpl implements IPrintServiceImpl, SamsungPrintingTask.IUpdateJobStatus {
    private SamsungPrintService mPrintService;
    private PrinterModelNameCache mPrinterModelNameCache;
    private SamsungCapabilityCache mCapsCache;
    /**
     * Maps each Android job id to its job manager id. The value is the placeholder -1 from the
     * moment the document is sent for copying until createPrintJob reports success.
     */
    private Hashtable<PrintJobId, Integer> mJobMap = new Hashtable<>();
    /**
     * Bound to the main looper of App.context, so every state change on a PrintJob (start, fail,
     * complete, cancel) runs on that thread, including the delayed ones.
     */
    private Handler mHandler = new Handler(App.context.getMainLooper());
    /**
     * Holds the most recently queued job; each onPrintJobQueued overwrites it, and
     * setCommonJobSettings reads advanced options from it rather than from a parameter.
     */
    private PrintJob mPrintJob;
    private PrintJobAnalyticsTracker mTracker;
    /**
     * Details of the most recently queued job, read only when analytics are recorded; it may be
     * null, which analyticsOnJobQueued checks.
     */
    private PrintJobDetails mPrintJobDetails;

    public SamsungPrintServiceImpl(SamsungPrintService printService) {
        mCapsCache = new SamsungCapabilityCache();
        mPrintService = printService;
        mPrinterModelNameCache = new PrinterModelNameCache();
    }

    @Override
    public void onCreate() {
        Timber.i("onCreate()");
        // The tracker must exist before any job is queued or reports a status, because
        // analyticsOnJobQueued and onJobStatusUpdatedUi call it without a null check.
        mTracker = new PrintJobAnalyticsTracker(mPrintService.getApplication());
        // Registering as IUpdateJobStatus makes the job manager deliver status changes to
        // onJobStatusUpdated.
        App.getJobManager().addUpdateListener(this);
    }

    @Override
    public void onDestroy() {
        Timber.i("onDestroy()");
        App.getJobManager().removeUpdateListener(this);
    }

    @Override
    public void onPrintJobQueued(PrintJob printJob, PrintJobDetails printJobDetails) {
        // Store print job details for further use
        mPrintJob = printJob;
        mPrintJobDetails = printJobDetails;

        // Once print job received to this point, start processing it
        processOnPrintJobQueued();
    }

    @Override
    public void onRequestCancelPrintJob(PrintJob printJob) {
        //Get the Id of samsung print job
        try {
            // If this job was never given an entry in mJobMap, unboxing the null value throws a
            // NullPointerException, which lands in the catch below and cancels the Android job
            // directly.
            int id = mJobMap.get(printJob.getId());
            App.getJobManager().cancelPrint(id);
            //Changing the state of android job to cancelled will be done inside onJobStatusUpdated()
        } catch (Exception e) {
            Timber.e(e, "Error cancelling print job");
            //samsung job failed to cancel, treat it as success and cancel the android job.
            if (mPrintJob != null && printJob.getId().equals(mPrintJob.getId())) {
                mPrintJob = printJob;
            }
            printJob.cancel();
        }
    }

    /**
     * Copies framework attributes into the settings: color, copies, duplex and orientation. It
     * also reads quality and N-up from the advanced options of mPrintJob, falling back to NORMAL
     * and 1-up when an option is absent. Media size, media type and page ranges are set later, in
     * queueNetworkJob.
     */
    private void setCommonJobSettings(BasePrinterId localPrinterId, PrintJobInfo printJobInfo, SamsungPrintSettings samsungJobSettings) {
        samsungJobSettings.setUserName(SpsPreferenceMgr.getInstance(mPrintService).getUsernamePreference()
                .get(SpsPreferenceMgr.getDefaultUsername()));

        // Any color mode other than COLOR_MODE_COLOR, for example COLOR_MODE_MONOCHROME, maps to
        // MONOCHROME.
        samsungJobSettings.setColor(printJobInfo.getAttributes().getColorMode() == PrintAttributes.COLOR_MODE_COLOR ?
                EnumChromaticity.COLOR : EnumChromaticity.MONOCHROME);

        samsungJobSettings.setCopies(printJobInfo.getCopies());

        // NONE gives one-sided printing and LONG_EDGE gives long-edge duplex; every other value,
        // including DUPLEX_MODE_SHORT_EDGE, falls through to short-edge duplex.
        if (printJobInfo.getAttributes().getDuplexMode() == PrintAttributes.DUPLEX_MODE_NONE) {
            samsungJobSettings.setDuplex(EnumDuplex.DUPLEX_ONE_SIDE);
        } else if (printJobInfo.getAttributes().getDuplexMode() == PrintAttributes.DUPLEX_MODE_LONG_EDGE) {
            samsungJobSettings.setDuplex(EnumDuplex.DUPLEX_TWO_SIDE_LONG_EDGE);
        } else {
            samsungJobSettings.setDuplex(EnumDuplex.DUPLEX_TWO_SIDE_SHORT_EDGE);
        }

        // Orientation comes from the chosen media size, not from the document. A portrait size
        // such as ISO_A4 gives the enum value spelled ORIENTATION_PORTRAINT, while the same size
        // taken through asLandscape() gives ORIENTATION_LANDSCAPE.
        samsungJobSettings.setOrientation(printJobInfo.getAttributes().getMediaSize().isPortrait() ?
                EnumOrientation.ORIENTATION_PORTRAINT : EnumOrientation.ORIENTATION_LANDSCAPE);

        // quality
        EnumDocumentQuality dq = EnumDocumentQuality.NORMAL;
        // Advanced options are stored on the job as ints under these string keys, and translate
        // turns the stored int into the matching enum.
        if (mPrintJob.hasAdvancedOption("com.sec.mobileprint.printservice.plugin.samsung.QUALITY")) {
            dq = SamsungSettingsProvider.QualityOptions.translate(mPrintJob.getAdvancedIntOption("com.sec.mobileprint.printservice.plugin.samsung.QUALITY"));
        }
        samsungJobSettings.setDocumentQuality(dq);

        // N-UP
        EnumNUP nup = EnumNUP.LAYOUT_1UP;
        // Reads the same kind of int option for N-up, leaving LAYOUT_1UP when the key is absent.
        if (mPrintJob.hasAdvancedOption("com.sec.mobileprint.printservice.plugin.samsung.NUP")) {
            nup = SamsungSettingsProvider.NupOptons.translate(mPrintJob.getAdvancedIntOption("com.sec.mobileprint.printservice.plugin.samsung.NUP"));
        }
        samsungJobSettings.setNup(nup);
    }

    private void processOnPrintJobQueued() {
        // The job may already be gone or finished by the time it is processed; in that case
        // nothing is sent and the job is left untouched.
        if (mPrintJob == null || mPrintJob.isCancelled() || mPrintJob.isCompleted() || mPrintJob.isFailed()) {
            return;
        }

        // Get the local printer identifier
        final BasePrinterId localPrinterId = BasePrinterId.fromLocalIdString(mPrintJob.getInfo().getPrinterId().getLocalId());

        // Create object to store Samsung specific print settings
        final SamsungPrintSettings samsungJobSettings = new SamsungPrintSettings();

        // Fill generic settings
        setCommonJobSettings(localPrinterId, mPrintJob.getInfo(), samsungJobSettings);

        // Read model name for the printer
        final String modelName = getPrinterModelNameCache().getPrinterModelNameForPrintJob(mPrintJob.getInfo().getPrinterId());

        // Runs after setCommonJobSettings so the logged documentQuality is the value that will
        // actually be sent; it also reads the document's content type, page count and data size.
        FirebaseUtils.log("SamsungPrintServiceImpl: processOnPrintJobQueued" +
                "\nmodelName="+ modelName +
                "\nlocalId=" +mPrintJob.getInfo().getPrinterId().getLocalId() +
                "\nprintAttributes=" + mPrintJob.getInfo().getAttributes() +
                "\ndocumentQuality=" + samsungJobSettings.getDocumentQuality() +
                "\ncontentType=" + mPrintJob.getDocument().getInfo().getContentType() +
                "\npageCount=" + mPrintJob.getDocument().getInfo().getPageCount() +
                "\ndataSize=" + mPrintJob.getDocument().getInfo().getDataSize());

        // Start copying the document to send to the printer
        if (localPrinterId instanceof NetworkPrinterId) {
            NetworkPrinterId networkPrinterId = (NetworkPrinterId) localPrinterId;
            // True only when the app itself runs on a printer and this id is marked as that same
            // printer; the WFD route always passes false.
            boolean jobFromPrinterToSamePrinter = Utils.isAppRunningOnSamsungPrinter() && networkPrinterId.isSmartUxMyPrinter();
            Timber.i("App running on same printer=%s", jobFromPrinterToSamePrinter);
            // For network printers the address is taken from the id itself.
            queueNetworkJob(networkPrinterId, modelName, networkPrinterId.getIpAdress(), jobFromPrinterToSamePrinter, mPrintJob, samsungJobSettings);
        } else if (localPrinterId instanceof WFDPrinterId) {
            // A WFD printer must be connected before any address is known. A local id that is
            // neither network nor WFD matches no branch, so the job stays queued with nothing
            // sent.
            final WFDPrinterId wfdPrinterId = (WFDPrinterId) localPrinterId;
            // Captured in a final local because mPrintJob can be overwritten by a later
            // onPrintJobQueued before the connection callback fires; the callback must act on this
            // job.
            final PrintJob printJobForWFD = mPrintJob;
            mPrintService.getWfdConnectionManager().connect(wfdPrinterId, true, new WFDConnectionManager.IConnectionListener() {

                @Override
                public void onConnected(String sourceMac, String ipAddress, boolean isFirstConnection) {
                    // Uses the address reported by the connection rather than one stored in the
                    // id.
                    queueNetworkJob(wfdPrinterId, modelName, ipAddress, false, printJobForWFD, samsungJobSettings);
                }

                @Override
                public void onDisconnected() {
                    // do nothing
                }

                @Override
                public void onCancelled() {
                    // A cancelled connection fails the Android job, since it can never be sent.
                    printJobForWFD.fail("WFD connection cancelled");
                }
            });
        }
    }

    /**
     * Used by both routes. It completes the settings with media, content type, accounting,
     * confidential and secure-release info and page ranges, then hands the document data to
     * createPrintJob. On success the job is added to the job manager, mJobMap is updated and
     * analytics are recorded. On failure the Android job is failed and any WFD link is dropped.
     */
    private void queueNetworkJob(final BasePrinterId localPrinterId, String modelName, String ipAddress, boolean jobFromPrinterToSamePrinter, final PrintJob printJob, final SamsungPrintSettings samsungJobSettings) {

        PrintJobInfo printJobInfo = printJob.getInfo();
        PrintDocument printDocument = printJob.getDocument();

        // Media size
        DMMediaSize mediaSize = MediaLookupKitKat.getDmMediaSize(printJobInfo.getAttributes().getMediaSize(), DMMediaSize.LETTER);

        // The media size was looked up with DMMediaSize.LETTER as the fallback, and the media type
        // is derived from that resolved size.
        samsungJobSettings.setMediaSize(mediaSize.getName());
        samsungJobSettings.setMediaType(MediaLookupKitKat.getMediaType(mediaSize).getName());
        // The content type is fixed to document for every job; only the app content type below
        // varies with the document.
        samsungJobSettings.setContentType(SamsungPrintSettings.PRINT_CONTENT_TYPE_DOCUMENT);

        // Anything other than a plain document is sent as app content type 1, documents as 2
        samsungJobSettings.setAppContentType(printDocument.getInfo().getContentType() != PrintDocumentInfo.CONTENT_TYPE_DOCUMENT
                ? SamsungPrintSettings.PRINT_CONTENT_TYPE_PHOTO
                : SamsungPrintSettings.PRINT_CONTENT_TYPE_DOCUMENT);

        SpsPreferenceMgr spsPreferenceMgr = SpsPreferenceMgr.getInstance(mPrintService);

        //Update Account info
        samsungJobSettings.setJobAccounttingInfo(spsPreferenceMgr.getJobAccountingSettings());

        //confidential printing
        boolean isConfidentialPrinting = spsPreferenceMgr.isUseConfidentialPrint();
        // The confidential and secure-release setters are called only when the preference is on,
        // so otherwise the settings keep their own defaults.
        if (isConfidentialPrinting) {
            samsungJobSettings.setConfidentialInfo(isConfidentialPrinting, spsPreferenceMgr.getConfidentialPrintUserId(), spsPreferenceMgr.getConfidentialPrintPassword());
        }

        //Secure release
        boolean isSecureRelease = spsPreferenceMgr.isUseSecureRelease();
        if (isSecureRelease) {
            samsungJobSettings.setSecureReleaseInfo(isSecureRelease, spsPreferenceMgr.getSecureReleaseUserId());
        }

        // Page range, if provided
        samsungJobSettings.setPrintingFromPrinterToSamePrinter(jobFromPrinterToSamePrinter);
        PageRange printPages[] = printJobInfo.getPages();
        // A null or empty array leaves the page range unset. Otherwise each range is copied
        // unchanged: for example, framework ranges [0,2] and [4,4] become two SamsungPageRange
        // objects with the same start and end numbers.
        if (printPages != null && printPages.length > 0) {
            SamsungPageRange samsungpageRange[] = new SamsungPageRange[printPages.length];
            int index = 0;
            for (PageRange pageRange : printPages) {
                Timber.d("Page range: start=%s, end=%s", pageRange.getStart(), pageRange.getEnd());
                samsungpageRange[index++] = new SamsungPageRange(pageRange.getStart(), pageRange.getEnd());
            }
            samsungJobSettings.setPageRange(samsungpageRange);
        }

        //Send job
        mJobMap.put(printJob.getId(), -1);
        // Just before this call the job's entry in mJobMap was set to -1. onSuccess receives the
        // prepared SamsungPrintJob; onFailure receives an error code that is only logged as a
        // generic failure.
        SamsungPrintJob.createPrintJob(samsungJobSettings, modelName, ipAddress, printDocument.getData(), new SamsungPrintJob.OnDocumentFileRecvd() {
            @Override
            public void onSuccess(SamsungPrintJob samJob) {
                //Add the job to the queue
                int jobId = App.getJobManager().addPrintJob(samJob);
                // Replaces the -1 placeholder with the real id, so status updates carrying jobId
                // can be routed to this Android job by getPrintJobfromMap.
                mJobMap.put(printJob.getId(), jobId);
                Timber.d("Print Job Created: SamJobID=%s jobId=%s", jobId, printJob.getId().toString());

                // Analytics are recorded only once the job has actually entered the job manager.
                analyticsOnJobQueued(printJob, localPrinterId, samsungJobSettings);
            }

            @Override
            public void onFailure(int error) {
                Timber.d("Print Job creation failed");
                printJob.fail("Error copying document");
                // On the WFD route, the connection opened in processOnPrintJobQueued is released;
                // the network route has nothing to release.
                if (localPrinterId instanceof WFDPrinterId) {
                    mPrintService.getWfdConnectionManager().disconnect((WFDPrinterId) localPrinterId, true);
                }
            }
        });
    }

    /**
     * Increments the global job counter and builds a PrintJobEvent from the printer type, the
     * settings and the document name. It is stored in the tracker under the job id, which later
     * onJobFailed, onJobSucceed and onJobCancelled calls use to find it. mPrintJobDetails belongs
     * to the latest queued job.
     */
    private void analyticsOnJobQueued(PrintJob printJob, BasePrinterId localPrinterId, SamsungPrintSettings samsungJobSettings) {
        PluginUtils.increaseGlobalPrintJobCounter(mPrintService);

        PrinterType printerType = localPrinterId.getPrinterTypeForAnalytics();
        String modelName = localPrinterId.getModelNameForAnalytics();

        PrintJobEvent printJobEvent = new PrintJobEvent(App.context, printerType, modelName);

        printJobEvent.setPrintRoute(PrintRoute.SAMSUNG);
        printJobEvent.setManufacturer("Samsung");
        printJobEvent.setJobDetails(printJob);
        printJobEvent.setEncrypted(false);
        printJobEvent.setSamsungPrintSettings(samsungJobSettings);
        printJobEvent.setPrintingFlow(PluginUtils.getAnalyticsPrintingFlow(printJob.getDocument().getInfo().getName()));

        if (mPrintJobDetails != null) {
            printJobEvent.setManualPrinter(mPrintJobDetails.isManualPrinter());
            printJobEvent.setPdfInfo(mPrintJobDetails.getPdfProducer(), mPrintJobDetails.getPdfCreator());
        }

        printJobEvent.setJobAttemptCount(mPrintService.getJobAttemptCount(printJob));
        printJobEvent.setTimeStamp(System.currentTimeMillis());
        mTracker.onJobQueued(printJob.getId(), printJobEvent);
    }

    @Override
    public void onJobStatusUpdated(int jobId, int jobState, int errorCode) {
        Timber.d("onJobStatusUpdated jobId=%s, type=%s, value=%s", jobId, jobState, errorCode);
        // The update is forwarded to the main looper, because PrintJob state changes are made in
        // onJobStatusUpdatedUi on that thread.
        this.mHandler.post(() -> onJobStatusUpdatedUi(jobId, jobState, errorCode));
    }

    // Execute on the UI thread
    private void onJobStatusUpdatedUi(int jobId, int state, int error) {
        // Updates for ids with no mapped, still-active Android job are ignored.
        PrintJob printJob = getPrintJobfromMap(jobId);
        if (printJob == null) {
            return;
        }

        // This delay, in milliseconds, applies to the fail, complete and cancel calls below; the
        // WFD disconnect at the end is not delayed.
        long delay = RemoteConfigHandler.getInstance().getJobEndDelay(); //in milliseconds
        BasePrinterId localPrinterId = BasePrinterId.fromLocalIdString(printJob.getInfo().getPrinterId().getLocalId());
        WFDPrinterId currentConnectedWfdPrinter = localPrinterId instanceof WFDPrinterId ? (WFDPrinterId) localPrinterId : null;

        // PREPARING only moves the job to started and returns early, so the WFD connection stays
        // open.
        if (state == SamsungPrintJob.PRINT_JOB_STATUS_PREPARING) {
            Timber.d("onJobStatusUpdated jobId=%s calling job.start()", jobId);
            printJob.start();
            return;

        } else if (state == SamsungPrintJob.PRINT_JOB_STATUS_ERROR) {
            mTracker.onJobFailed(printJob.getId(), error, mPrintService.getJobAttemptCount(printJob), System.currentTimeMillis());
            // reason stays null when the error is PRINT_SERVICE_STILL_RUNNING or unknown. For
            // example, an unmapped error code leaves reasonRes at 0, so fail is called with null.
            String reason = null;
            int reasonRes = 0;
            switch (error) {
                case SamsungPrintJob.PRINT_JOB_ERROR_STATUS_OUTPUT_STREAM_ERROR:
                    reasonRes = R.string.job_status_error_comminication_error;
                    break;
                case SamsungPrintJob.PRINT_JOB_ERROR_STATUS_OUT_OF_MEMEORY:
                    reasonRes = R.string.job_status_error_insuficient_memory;
                    break;
                case SamsungPrintJob.PRINT_JOB_ERROR_STATUS_NOT_SUPPORTED_PRINTER:
                    reasonRes = R.string.job_status_error_not_supported_printer;
                    break;
                case SamsungPrintJob.PRINT_JOB_ERROR_STATUS_NOT_SUPPORTED_CONTENTS:
                case SamsungPrintJob.PRINT_JOB_ERROR_STATUS_INVALID_CONTENTS:
                    reasonRes = R.string.job_status_error_not_supported_content;
                    break;
                case SamsungPrintJob.PRINT_JOB_ERROR_STATUS_PRINT_SERVICE_STILL_RUNNING:
                    reasonRes = 0;
                    break;
                case SamsungPrintJob.PRINT_JOB_ERROR_STATUS_PRINTING_OPTION_ERROR:
                    reasonRes = R.string.job_status_error_conflicting_print_options;
                    break;
                default:
                    Timber.d("onJobStatusUpdated: Unknown error %d", error);
            }
            if (reasonRes != 0) {
                reason = App.context.getResources().getString(reasonRes);
            }
            // The lambda needs an effectively final copy of reason.
            String finalReason = reason;
            mHandler.postDelayed(() -> printJob.fail(finalReason), delay);
        } else if (state == SamsungPrintJob.PRINT_JOB_STATUS_COMPLETED_JOB) {
            Timber.d("onJobStatusUpdated jobId %s calling job.complete()", jobId);
            mTracker.onJobSucceed(printJob.getId());
            mTracker.onJobSucceed(printJob.getId(), mPrintService.getJobAttemptCount(printJob), System.currentTimeMillis());
            // The completed and cancelled branches drop the job's attempt-count entry after
            // reading it; the error branch only reads it.
            mPrintService.removeJobAttemptMapEntry(printJob);
            mHandler.postDelayed(() -> printJob.complete(), delay);
        } else if (state == SamsungPrintJob.PRINT_JOB_STATUS_CANCELED) {
            mTracker.onJobCancelled(printJob.getId(), mPrintService.getJobAttemptCount(printJob), System.currentTimeMillis());
            mPrintService.removeJobAttemptMapEntry(printJob);
            mHandler.postDelayed(() -> printJob.cancel(), delay);

        } else {
            // Any other state is ignored and does not disconnect WFD.
            return;
        }

        // Once print job is completed with any state, disconnect the wfd
        if (currentConnectedWfdPrinter != null) {
            // Disconnects as soon as a final state arrives, while the Android job's state change
            // waits for the configured delay.
            mPrintService.getWfdConnectionManager().disconnect(currentConnectedWfdPrinter, true);
        }
    }

    /**
     * Does a reverse lookup from job manager id to Android job. It scans mJobMap for entries whose
     * value equals jobId, then matches each key against getActivePrintJobs(). A mapped job that is
     * no longer active yields null.
     */
    private PrintJob getPrintJobfromMap(int jobId) {
        //get the key from value using iterator since there can also multiple keys for same value
        Iterator<Map.Entry<PrintJobId, Integer>> iterator = mJobMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<PrintJobId, Integer> pair = iterator.next();
            PrintJobId printJobId = pair.getKey();
            int samJobId = pair.getValue();
            if (samJobId == jobId) {
                //get print job pointer from id
                List<PrintJob> activePrintJobs = mPrintService.getActivePrintJobs();
                Iterator<PrintJob> iter = activePrintJobs.iterator();
                while (iter.hasNext()) {
                    PrintJob job = iter.next();
                    if (job.getId().equals(printJobId)) {
                        return job;
                    }
                }
            }
        }
        Timber.d("getPrintJobfromMap return null");
        return null;
    }

    /**
     * Returns the capability cache that getSettingsProviderAsync reads.
     */
    public SamsungCapabilityCache getCapabilitiesCache() {
        return mCapsCache;
    }

    public PrinterModelNameCache getPrinterModelNameCache() {
        return mPrinterModelNameCache;
    }

    @Override
    public AutoCloseable getSettingsProviderAsync(final PrinterId printerId, final PrintJobInfo oldInfo, PrintDocumentInfo docInfo, final ISettingsProviderListener listener) {
        BasePrinterId localPrinterId = BasePrinterId.fromLocalIdString(printerId.getLocalId());
        DMPrinterCaps caps = mCapsCache.getDeviceCapabilitiesCached(localPrinterId);
        listener.onSettingsProviderReady(new SamsungSettingsProvider(mPrintService.getApplicationContext(), localPrinterId, oldInfo, caps, docInfo));
        return null;
    }
}
