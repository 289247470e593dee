/*
 * Android print service that builds two printer backends and routes each printer's discovery,
 * queued jobs, cancellations and settings requests to one of them. Before a queued job is handed
 * on, it bumps a per-printer attempt count saved as JSON in preferences. It also copies the
 * document to a temporary file so PdfRender can read its creator and producer strings, which reach
 * the backend through a callback. onCreate must run first because it builds the backends,
 * renderer, attempt map and WFD manager, and onDestroy tears them down. A static reference to the
 * live instance is what Binding hands to clients.
 */
package com.sec.mobileprint.printservice.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.print.PrintDocumentInfo;
import android.print.PrintJobInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.PrintJob;
import android.printservice.PrintService;
import android.printservice.PrinterDiscoverySession;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.log.utils.FirebaseUtils;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceList;
import com.sec.mobileprint.printservice.plugin.calnolin.CalnolinPrintServiceImpl;
import com.sec.mobileprint.printservice.plugin.printerid.BasePrinterId;
import com.sec.mobileprint.printservice.plugin.samsung.SamsungPrintServiceImpl;
import com.sec.mobileprint.printservice.plugin.samsung.WFDConnectionManager;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;
import com.sec.mobileprint.printservice.plugin.utils.Streams;
import com.sec.print.mobileprint.dm.DMCore;
import com.sec.print.mobileprint.utils.TmpFileMgr;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.calnolin.common.CoroutinesAsyncTask;
import org.calnolin.jni.PdfRender;
import org.calnolin.util.ServiceBinding;

import timber.log.Timber;

/**
 * Print service entry point that routes each printer to the Calnolin or Samsung implementation.
 */
public class SamsungPrintService extends PrintService {
    public static final String MANUFACTURER_SAMSUNG = "Samsung";
    /**
     * 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, which still fits in int arithmetic; stored attempt
     * entries at least this old are dropped on load.
     */
    private static final long TIMEOUT_JOB_ATTEMPT_CLEAR_MILLIS = 2 * 24 * 60 * 60 * 1000;// 2 days
    /**
     * Delay before the WFD connection manager is closed once the service is destroyed.
     */
    private static final long WFD_DISCONNECT_DELAY = 3000L;

    private CalnolinPrintServiceImpl mCalnolinPrintService;
    private SamsungPrintServiceImpl mSamsungPrintService;
    /**
     * Set in onCreate and cleared in onDestroy, so Binding.toService yields null outside that
     * window.
     */
    private static SamsungPrintService sService = null;
    private CompositeDiscoverySession mCurrentDiscoverySession;
    private PdfRender mPdfRender;

    /**
     * Keyed by the printer's local id string, the same key getPrinterInfo looks up;
     * getDiscoveredPrinters returns this map itself, not a copy.
     */
    private HashMap<String, PrinterInfo> mDiscoveredPrinters = new HashMap<>();
    /**
     * Keyed by printer local id, not by job, so all jobs to one printer share a count; every
     * change is written back to preferences.
     */
    private Map<String, JobAttemptDetail> mJobAttemptCountMap;
    private WFDConnectionManager mWFDConnectionManager;

    public SamsungPrintService() {
        super();
        // App.service is set at construction, before onCreate runs.
        App.service = this;
    }

    @Override
    protected void onDisconnected() {
        super.onDisconnected();
    }

    public Map<String, PrinterInfo> getDiscoveredPrinters() {
        return mDiscoveredPrinters;
    }

    public PrinterInfo getPrinterInfo(PrinterId printerId) {
        return mDiscoveredPrinters.get(printerId.getLocalId());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("onCreate()");
        sService = this;
        // Retained here and released in onDestroy, so the two calls stay paired.
        DMCore.getInstance().retain(this);
        // Must run before any job is queued, since savePrintAttemptCount and getJobAttemptCount
        // read the map it builds.
        loadAndClearOldJobAttemptDetails();
        mPdfRender = new PdfRender(this, 2);
        mWFDConnectionManager = new WFDConnectionManager(this);
        mCalnolinPrintService = new CalnolinPrintServiceImpl(this);
        mCalnolinPrintService.onCreate();
        mSamsungPrintService = new SamsungPrintServiceImpl(this);
        mSamsungPrintService.onCreate();
    }

    private void loadAndClearOldJobAttemptDetails() {
        String json = SpsPreferenceMgr.getInstance(this).getJobAttemptCount();
        TypeToken<HashMap<String, JobAttemptDetail>> token = new TypeToken<HashMap<String, JobAttemptDetail>>() {
        };
        mJobAttemptCountMap = new Gson().fromJson(json, token.getType());

        boolean dataChanged = false;
        Iterator<Map.Entry<String, JobAttemptDetail>> iterator = mJobAttemptCountMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, JobAttemptDetail> entry = iterator.next();
            JobAttemptDetail jobAttemptDetail = entry.getValue();
            // For example, an entry last attempted at time T is removed on any load at T +
            // 172,800,000 ms or later.
            if ((System.currentTimeMillis() - jobAttemptDetail.mLastAttemptedTime) >= TIMEOUT_JOB_ATTEMPT_CLEAR_MILLIS) {
                dataChanged = true;
                Timber.d("Deleting old failed job %s", entry.getKey());
                iterator.remove();
            }
        }

        // Preferences are rewritten only when at least one stale entry was removed.
        if (dataChanged) {
            SpsPreferenceMgr.getInstance(this).setJobAttemptCount(mJobAttemptCountMap);
        }
    }

    /**
     * Since onPrintJobQueued saves the count before dispatching, the backend reads 1 on the first
     * attempt to a printer and 2 on the next; an empty id or missing entry also yields 1.
     */
    public int getJobAttemptCount(PrintJob printJob) {
        String printerId = printJob.getInfo().getPrinterId().getLocalId();
        if (TextUtils.isEmpty(printerId)) return 1;

        JobAttemptDetail attemptDetail = mJobAttemptCountMap.get(printerId);
        if (attemptDetail != null) {
            return attemptDetail.mJobAttemptCount;
        }

        return 1;
    }

    public void removeJobAttemptMapEntry(PrintJob printJob) {
        String printerId = printJob.getInfo().getPrinterId().getLocalId();
        if (TextUtils.isEmpty(printerId)) return;

        // Writes to preferences only when an entry actually existed.
        if (mJobAttemptCountMap.remove(printerId) != null) {
            SpsPreferenceMgr.getInstance(this).setJobAttemptCount(mJobAttemptCountMap);
        }
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy()");
        // Backends are shut down before the renderer they may use is deinitialised.
        mCalnolinPrintService.onDestroy();
        mSamsungPrintService.onDestroy();
        mPdfRender.deinit();
        mWFDConnectionManager.unregisterReceivers();
        // Receivers are unregistered at once, but closing the manager is deferred by
        // WFD_DISCONNECT_DELAY on a Handler tied to the current thread's looper; a close failure
        // is only logged.
        new Handler().postDelayed(() -> {
            try {
                mWFDConnectionManager.close();
            } catch (IOException e) {
                Timber.w("Can't close WFD connection manager: %s", e.getMessage());
            }
        }, WFD_DISCONNECT_DELAY);
        super.onDestroy();
        try {
            ManualDeviceList.getInstance(getApplicationContext()).close();
        } catch (IOException e) {
            Timber.w(e, "Can't close ManualDeviceList");
        }
        // Releases the DMCore retain taken in onCreate.
        DMCore.getInstance().release();
        sService = null;
    }

    @Override
    protected PrinterDiscoverySession onCreatePrinterDiscoverySession() {
        return createDiscoverySession();
    }

    /**
     * If construction throws, the error is reported and null is returned, and the cleared session
     * makes isManualPrinter answer false.
     */
    public PrinterDiscoverySession createDiscoverySession() {
        try {
            mCurrentDiscoverySession = new CompositeDiscoverySession(this);
        } catch (Exception e) {
            Timber.w(e, "Couldn't create discovery session");
            FirebaseUtils.report(e);
            mCurrentDiscoverySession = null;
        }
        return mCurrentDiscoverySession;
    }

    public CompositeDiscoverySession getCurrentDiscoverySession() {
        return mCurrentDiscoverySession;
    }

    /**
     * Local ids that BasePrinterId cannot parse belong to Calnolin printers; parseable ones belong
     * to Samsung printers.
     */
    private IPrintServiceImpl getPrintServiceImpl(PrinterId printerId) {
        return (BasePrinterId.fromLocalIdString(printerId.getLocalId()) == null)
                ? mCalnolinPrintService
                : mSamsungPrintService;
    }

    @Override
    protected void onPrintJobQueued(PrintJob printJob) {
        // A document without info fails immediately, before any attempt is counted.
        if (printJob.getDocument().getInfo() == null) {
            printJob.fail(getString(com.sec.app.samsungprintservice.R.string.calnolin_image_reading_error));
            return;
        }
        // The count is bumped before the asynchronous detail lookup, so the backend sees this
        // attempt included.
        savePrintAttemptCount(printJob);
        getPrintJobDetails(printJob, (printJobDetails) -> {
            // The backend is chosen only when the details arrive, using the job's printer id.
            getPrintServiceImpl(printJob.getInfo().getPrinterId()).onPrintJobQueued(printJob, printJobDetails);
        });
    }

    /**
     * First queue to a printer stores 1; a re-queue to the same printer before the entry ages out
     * stores 2, and each call refreshes the timestamp.
     */
    private void savePrintAttemptCount(PrintJob job) {
        String printerId = job.getInfo().getPrinterId().getLocalId();
        JobAttemptDetail attemptDetail = mJobAttemptCountMap.get(printerId);

        if (attemptDetail != null) {
            attemptDetail.mJobAttemptCount += 1;
        } else {
            attemptDetail = new JobAttemptDetail();
            attemptDetail.mJobAttemptCount = 1;
        }
        attemptDetail.mLastAttemptedTime = System.currentTimeMillis();
        mJobAttemptCountMap.put(printerId, attemptDetail);
        SpsPreferenceMgr.getInstance(this).setJobAttemptCount(mJobAttemptCountMap);
    }

    @SuppressLint("StaticFieldLeak")
    private void getPrintJobDetails(PrintJob job, IPrintJobDetailsListener listener) {
        // Manual-printer status and the document descriptor are taken on the calling thread,
        // before the background work starts.
        boolean isManualPrinter = isManualPrinter(job);
        FileDescriptor rawDocument = job.getDocument().getData().getFileDescriptor();
        // The detail task is handed to mPdfRender.whenBound and reports back through
        // onPostExecute.
        mPdfRender.whenBound(new CoroutinesAsyncTask<Object, Void, PrintJobDetails>() {
            @Override
            public PrintJobDetails doInBackground(Object... params) {
                String pdfCreator = "";
                String pdfProducer = "";
                File tempCheckFile = null;
                InputStream rawInputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    TmpFileMgr.getInstance().getTmpSubDir("printjobinfo");
                    // The raw document is copied to a temporary .pdf because the renderer's
                    // metadata getters take a file path.
                    tempCheckFile = File.createTempFile("tmp", ".pdf");
                    rawInputStream = new FileInputStream(rawDocument);
                    fileOutputStream = new FileOutputStream(tempCheckFile);
                    Streams.copy(rawInputStream, fileOutputStream);
                    // Null metadata becomes a non-null string; any exception leaves creator and
                    // producer as empty strings, and details are still returned.
                    pdfCreator = PluginUtils.nonNullString(mPdfRender.getPdfCreator(tempCheckFile.getAbsolutePath()));
                    pdfProducer = PluginUtils.nonNullString(mPdfRender.getPdfProducer(tempCheckFile.getAbsolutePath()));
                } catch (Exception e) {
                    Timber.w(e, "Can't get print job info");
                } finally {
                    if (rawInputStream != null) {
                        try {
                            rawInputStream.close();
                        } catch (IOException e) {
                            Timber.e(e);
                        }
                    }

                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            Timber.e(e);
                        }
                    }

                    // The temporary copy is deleted whether or not the copy or metadata reads
                    // succeeded.
                    if (tempCheckFile != null) {
                        tempCheckFile.delete();
                    }
                }
                return new PrintJobDetails(isManualPrinter, pdfCreator, pdfProducer);
            }

            @Override
            public void onPostExecute(PrintJobDetails printJobDetails) {
                super.onPostExecute(printJobDetails);
                // The listener runs only from onPostExecute, after doInBackground has built the
                // details.
                listener.onResult(printJobDetails);
            }
        });
    }

    private boolean isManualPrinter(PrintJob printJob) {
        // Without a current discovery session, every printer counts as not manual.
        if (mCurrentDiscoverySession != null) {
            return mCurrentDiscoverySession.isManualPrinter(printJob.getInfo().getPrinterId());
        } else {
            return false;
        }
    }

    @Override
    protected void onRequestCancelPrintJob(PrintJob printJob) {
        // Cancellation goes to the same backend that getPrintServiceImpl picks for queuing.
        getPrintServiceImpl(printJob.getInfo().getPrinterId()).onRequestCancelPrintJob(printJob);
    }

    public SamsungPrintServiceImpl getSamsungPrintServiceImpl() {
        return mSamsungPrintService;
    }

    public CalnolinPrintServiceImpl getCalnolinPrintServiceImpl() {
        return mCalnolinPrintService;
    }

    public WFDConnectionManager getWfdConnectionManager() {
        return mWFDConnectionManager;
    }

    public AutoCloseable getSettingsProviderAsync(PrinterId printerId,
                                                  PrintJobInfo printJobInfo,
                                                  PrintDocumentInfo documentInfo,
                                                  ISettingsProviderListener settingsProviderListener) {
        // Delegates to the backend chosen by the printer id; the returned AutoCloseable comes from
        // that backend.
        return getPrintServiceImpl(printerId).getSettingsProviderAsync(printerId, printJobInfo, documentInfo, settingsProviderListener);
    }

    /**
     * Callback used to pass the collected job details back to onPrintJobQueued.
     */
    private interface IPrintJobDetailsListener {
        void onResult(PrintJobDetails printJobDetails);
    }

    /**
     * Gson fills and writes these private fields by reflection when the map is loaded and saved;
     * the outer class updates them directly.
     */
    public static final class JobAttemptDetail {
        private int mJobAttemptCount;
        private long mLastAttemptedTime;
    }

    /**
     * toService ignores the binder and returns the static instance, so it is null unless the
     * service has been created and not destroyed.
     */
    public static class Binding extends ServiceBinding<SamsungPrintService> {
        public Binding(Context context) {
            super(context, new Intent(context, SamsungPrintService.class));
        }

        @Override
        public SamsungPrintService toService(IBinder binder) {
            return sService;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start intent goes to the Calnolin backend, and START_NOT_STICKY keeps the system
        // from restarting the service just to redeliver nothing.
        mCalnolinPrintService.handleIntent(intent);
        return START_NOT_STICKY;
    }
}
