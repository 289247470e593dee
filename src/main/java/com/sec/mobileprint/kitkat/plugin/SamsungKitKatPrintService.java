/*
 * Connects the Android print framework to the app's own job manager. Each queued framework job
 * becomes a settings object and a print job, and status updates from the job manager are passed
 * back to the framework job. On Marshmallow and later, a job queued without storage permission
 * waits in a pending list until a permission activity broadcasts its result; then each pending job
 * is either processed or failed. The type field of the printer ID chooses between the SCP path and
 * the direct path. Both paths share mJobMap, which links each framework job ID to the job
 * manager's integer ID, and cancellation and status callbacks both look jobs up through it.
 */
package com.sec.mobileprint.kitkat.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentInfo;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.printservice.PrintDocument;
import android.printservice.PrintJob;
import android.printservice.PrintService;
import android.printservice.PrinterDiscoverySession;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.PermissionActivity;
import com.sec.mobileprint.core.print.SamsungPageRange;
import com.sec.mobileprint.core.print.SamsungPrintJob;
import com.sec.mobileprint.core.print.SamsungPrintSettings;
import com.sec.mobileprint.core.print.SamsungPrintingTask;
import com.sec.mobileprint.core.utils.Utils;
import com.sec.mobileprint.kitkat.plugin.scp.SamsungCloudPrintAppHandler;
import com.sec.mobileprint.kitkat.plugin.utils.KitKatUtils;
import com.sec.mobileprint.kitkat.plugin.utils.MediaLookupKitKat;
import com.sec.print.mobileprint.printoptionattribute.Chromaticity;
import com.sec.print.mobileprint.printoptionattribute.Duplex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Suppresses API-level lint checks for the whole class; calls that depend on the version are
 * guarded at runtime by KitKatUtils.isMarshMallowAndAbove().
 */
@SuppressLint("NewApi")
public class SamsungKitKatPrintService extends PrintService implements SamsungPrintingTask.IUpdateJobStatus {

    /**
     * Job that processOnPrintJobQueued reads, so every caller sets it just before calling that
     * method.
     */
    PrintJob mPrintJob;
    /**
     * Framework job ID to job manager ID; Hashtable is synchronized, and the value is -1 while a
     * direct-path job is still being created.
     */
    Hashtable<PrintJobId, Integer> mJobMap;
    /**
     * Jobs queued while storage permission was missing, held until the permission result broadcast
     * arrives.
     */
    private final List<PrintJob> mPendingPermissionJobs = new ArrayList<PrintJob>();
    /**
     * Single-shot receiver for the "PERMISSION_RESULT" local broadcast sent back by the permission
     * activity.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters itself first, so a later permission request must register it again in
            // onPrintJobQueued.
            LocalBroadcastManager.getInstance(App.context).unregisterReceiver(mMessageReceiver);

            boolean permissionsGranted = intent.getBooleanExtra("PERMISSION_GRANTED", false);
            // Works on a copy and clears the shared list before looping, so the loop does not
            // iterate the same list it empties.
            List<PrintJob> pendingJobs = new ArrayList<PrintJob>(mPendingPermissionJobs);
            mPendingPermissionJobs.clear();
            for (PrintJob pendingJob : pendingJobs) {
                // processOnPrintJobQueued takes its job from mPrintJob, so each pending job is put
                // there before that call.
                mPrintJob = pendingJob;
                if (permissionsGranted) {
                    processOnPrintJobQueued();
                } else {
                    // The required permissions were not provided, so the print job will fail
                    mPrintJob.fail(App.context.getResources().getString(R.string.permission_error));
                }
            }
        }
    };

    public SamsungKitKatPrintService() {
        super();
        // Publishes this instance through a static field on App as soon as the framework
        // constructs the service.
        App.service = this;
        mJobMap = new Hashtable<PrintJobId, Integer>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers for job manager status callbacks, which arrive in onJobStatusUpdated;
        // onDestroy removes the same listener.
        App.getJobManager().addUpdateListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.getJobManager().removeUpdateListener(this);
    }

    @Override
    protected PrinterDiscoverySession onCreatePrinterDiscoverySession() {
        // Printer discovery for the framework is delegated to a new session object each time one
        // is requested.
        return new SamsungDiscoverySession();
    }

    @Override
    protected void onPrintJobQueued(final PrintJob printJob) {
        // Set even when the job goes to the pending list, where the receiver overwrites it again
        // before processing.
        mPrintJob = printJob;
        // Only Marshmallow and later check READ_EXTERNAL_STORAGE at runtime; older versions go
        // straight to processing.
        if (KitKatUtils.isMarshMallowAndAbove() &&
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permissions are not granted. Display a permission request Activity and wait for the permissions
            // request result to come back
            Intent permissionActivityIntent = new Intent(this, PermissionActivity.class);
            // Both read and write storage permissions are requested, although only the read
            // permission is checked above.
            permissionActivityIntent.putExtra("PERMISSIONS_REQUESTED", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE});
            // Required because the activity is started from a service context, which has no task
            // of its own.
            permissionActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(permissionActivityIntent);

            // The job is added before the receiver is registered, so the result broadcast always
            // finds it in the list.
            mPendingPermissionJobs.add(printJob);
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("PERMISSION_RESULT"));
        } else {
            // Permission for reading external storage has already been granted, process print job
            processOnPrintJobQueued();
        }
    }

    private void processOnPrintJobQueued() {
        // Captured as a final local because the anonymous callbacks below use it after mPrintJob
        // may have changed.
        final PrintJob printJob = mPrintJob;
        final PrintJobInfo jobInfo = printJob.getInfo();

        SamsungPrintSettings printSettings = new SamsungPrintSettings();
        // Printer IDs typed as SCP-added go to the SCP path, which builds fewer settings and
        // identifies the target by package, IP and user ID.
        if (KitKatUtils.getTypeFromPrinterID(printJob.getInfo().getPrinterId()).equals(KitKatConstants.TYPE_VAL_SCP_ADDED)) {
            printSettings.setCopies(jobInfo.getCopies());
            printSettings.setColor(jobInfo.getAttributes().getColorMode() == PrintAttributes.COLOR_MODE_COLOR ?
                    Chromaticity.EnumChromaticity.COLOR : Chromaticity.EnumChromaticity.MONOCHROME);
            // Media size is mapped through the SCP handler here, not through MediaLookupKitKat as
            // on the direct path.
            printSettings.setMediaSize(SamsungCloudPrintAppHandler.GoogleMediaToSCPMedia(jobInfo.getAttributes().getMediaSize()));
            if (KitKatUtils.isMarshMallowAndAbove()){
                // Framework duplex mode: NONE gives one side, LONG_EDGE gives long edge, and any
                // other mode gives short edge.
                if (jobInfo.getAttributes().getDuplexMode() == PrintAttributes.DUPLEX_MODE_NONE)
                    printSettings.setDuplex((Duplex.EnumDuplex.DUPLEX_ONE_SIDE));
                else if (jobInfo.getAttributes().getDuplexMode() == PrintAttributes.DUPLEX_MODE_LONG_EDGE)
                    printSettings.setDuplex((Duplex.EnumDuplex.DUPLEX_TWO_SIDE_LONG_EDGE));
                else
                    printSettings.setDuplex((Duplex.EnumDuplex.DUPLEX_TWO_SIDE_SHORT_EDGE));
            } else {
                // Before Marshmallow the duplex choice comes from the shared preferences instead
                // of the job attributes.
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SamsungKitKatPrintService.this);
                String duplexPreferenceValue = sharedPrefs.getString(KitKatConstants.PREFERENCE_KEY_DUPLEX, KitKatConstants.PREFERENCE_VALUE_DUPLEX_DEFAULT);
                // A simplex value gives one side and the long-edge value gives long edge; any
                // other stored string falls through to short edge.
                if (duplexPreferenceValue.equals(KitKatConstants.PREFERENCE_VALUE_DUPLEX_SIMPLEX))
                    printSettings.setDuplex((Duplex.EnumDuplex.DUPLEX_ONE_SIDE));
                else if (duplexPreferenceValue.equals(KitKatConstants.PREFERENCE_VALUE_DUPLEX_LONG_EDGE))
                    printSettings.setDuplex((Duplex.EnumDuplex.DUPLEX_TWO_SIDE_LONG_EDGE));
                else
                    printSettings.setDuplex((Duplex.EnumDuplex.DUPLEX_TWO_SIDE_SHORT_EDGE));
            }

            String IP = KitKatUtils.getIPFromPrinterID(printJob.getInfo().getPrinterId());
            // The callback fires once the document data has been received; only onSuccess records
            // the job in mJobMap, and no -1 placeholder is stored on this path.
            SamsungPrintJob.createSCPPrintJob(KitKatUtils.getPackageFromPrinterID(printJob.getInfo().getPrinterId()),
                    IP,
                    KitKatUtils.getUserIDFromPrinterID(printJob.getInfo().getPrinterId()),
                    printSettings,
                    printJob.getDocument().getInfo().getName(),
                    printJob.getDocument().getData(), new SamsungPrintJob.OnDocumentFileRecvd() {

                        @Override
                        public void onSuccess(SamsungPrintJob samsungPrintJob) {
                            // Hands the job to the job manager, which returns the integer ID that
                            // later status callbacks carry.
                            int samsungJobID = App.getJobManager().addPrintJob(samsungPrintJob);

                            mJobMap.put(printJob.getId(), samsungJobID);
                            Log.d("SamsungKitKatPrntService", "Print Job Created: SamJobID = " + samsungJobID);
                        }

                        @Override
                        public void onFaliure(int error) {
                            Log.e("SamsungKitKatPrntService", "Print Job creation faliled");
                            // A failed document copy fails the framework job directly; the failure
                            // code is not used.
                            printJob.fail("Error copying docment");
                        }
                    });
        } else {
            final PrintDocument localDocument = printJob.getDocument();
            int contentType = localDocument.getInfo().getContentType();

            printSettings.setCopies(jobInfo.getCopies());
            printSettings.setColor(jobInfo.getAttributes().getColorMode() == PrintAttributes.COLOR_MODE_COLOR ? Chromaticity.EnumChromaticity.COLOR : Chromaticity.EnumChromaticity.MONOCHROME);
            // The media type is derived from the looked-up media size, so both settings come from
            // the same framework size.
            printSettings.setMediaSize(MediaLookupKitKat.getMediaSize(jobInfo.getAttributes().getMediaSize()));
            printSettings.setMediaType(MediaLookupKitKat.getMediatype(MediaLookupKitKat.getMediaSize(jobInfo.getAttributes().getMediaSize())));
            printSettings.setContentType(SamsungPrintSettings.PRINT_CONTENT_TYPE_DOCUMENT);
            // Document content from the app is marked as document and every other content type as
            // photo, while the content type itself is always set to document.
            printSettings.setAppContentType(contentType == PrintDocumentInfo.CONTENT_TYPE_DOCUMENT ?
                    SamsungPrintSettings.PRINT_CONTENT_TYPE_DOCUMENT: SamsungPrintSettings.PRINT_CONTENT_TYPE_PHOTO);
            // On Marshmallow and above the duplex mode comes from the job attributes;
            // on older versions it is read from the shared preferences.
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SamsungKitKatPrintService.this);
            if (KitKatUtils.isMarshMallowAndAbove()){
                if (jobInfo.getAttributes().getDuplexMode() == PrintAttributes.DUPLEX_MODE_NONE)
                    printSettings.setDuplex((Duplex.EnumDuplex.DUPLEX_ONE_SIDE));
                else if (jobInfo.getAttributes().getDuplexMode() == PrintAttributes.DUPLEX_MODE_LONG_EDGE)
                    printSettings.setDuplex((Duplex.EnumDuplex.DUPLEX_TWO_SIDE_LONG_EDGE));
                else
                    printSettings.setDuplex((Duplex.EnumDuplex.DUPLEX_TWO_SIDE_SHORT_EDGE));
            } else {
                String duplexPreferenceValue = sharedPrefs.getString(KitKatConstants.PREFERENCE_KEY_DUPLEX, KitKatConstants.PREFERENCE_VALUE_DUPLEX_DEFAULT);
                if (duplexPreferenceValue.equals(KitKatConstants.PREFERENCE_VALUE_DUPLEX_SIMPLEX))
                    printSettings.setDuplex((Duplex.EnumDuplex.DUPLEX_ONE_SIDE));
                else if (duplexPreferenceValue.equals(KitKatConstants.PREFERENCE_VALUE_DUPLEX_LONG_EDGE))
                    printSettings.setDuplex((Duplex.EnumDuplex.DUPLEX_TWO_SIDE_LONG_EDGE));
                else
                    printSettings.setDuplex((Duplex.EnumDuplex.DUPLEX_TWO_SIDE_SHORT_EDGE));
            }

            // Job Accounting: retrieves the previously saved preferences.
            boolean jobAccountingEnabled = sharedPrefs.getBoolean(KitKatConstants.PREFERENCE_KEY_JOB_ACCOUNTING_USE, KitKatConstants.PREFERENCE_VALUE_JOB_ACCOUNTING_USE_DEFAULT);
            if (jobAccountingEnabled) {
                String userIDForJobAccounting = sharedPrefs.getString(KitKatConstants.PREFERENCE_KEY_JOB_ACCOUNTING_USER_NAME, KitKatConstants.PREFERENCE_VALUE_JOB_ACCOUNTING_DEFAULT);
                String accountIDForJobAccounting = sharedPrefs.getString(KitKatConstants.PREFERENCE_KEY_JOB_ACCOUNTING_PASSWORD, KitKatConstants.PREFERENCE_VALUE_JOB_ACCOUNTING_DEFAULT);
                // Group permission is stored as an int; 0 gives false and any other value, such as
                // 1, gives true.
                boolean groupPermission = sharedPrefs.getInt(KitKatConstants.PREFERENCE_KEY_JOB_ACCOUNTING_GROUP_PERMISSION, KitKatConstants.PREFERENCE_VALUE_JOB_ACCOUNTING_PERMISSION_DEFAULT) != 0;
                // Job accounting, confidential release and secure release settings are applied
                // only when their preference flag is enabled; otherwise they are left unset.
                printSettings.setJobAccounttingInfo(jobAccountingEnabled, userIDForJobAccounting, accountIDForJobAccounting, groupPermission);
            }

            // Confidential Release
            boolean confidentialReleaseEnabled = sharedPrefs.getBoolean(KitKatConstants.PREFERENCE_KEY_CONFIDENTIAL_USE, KitKatConstants.PREFERENCE_VALUE_CONFIDENTIAL_USE_DEFAULT);
            if (confidentialReleaseEnabled) {
                String userIDForConfidentialRelease = sharedPrefs.getString(KitKatConstants.PREFERENCE_KEY_CONFIDENTIAL_USER_NAME, KitKatConstants.PREFERENCE_VALUE_CONFIDENTIAL_DEFAULT);
                String passwordForConfidentialRelease = sharedPrefs.getString(KitKatConstants.PREFERENCE_KEY_CONFIDENTIAL_PASSWORD, KitKatConstants.PREFERENCE_VALUE_CONFIDENTIAL_DEFAULT);
                printSettings.setConfidentialInfo(confidentialReleaseEnabled, userIDForConfidentialRelease, passwordForConfidentialRelease);
            }

            // Secure Release
            boolean secureReleaseEnabled = sharedPrefs.getBoolean(KitKatConstants.PREFERENCE_KEY_SECURE_USE, KitKatConstants.PREFERENCE_VALUE_SECURE_USE_DEFAULT);
            if (secureReleaseEnabled) {
                String userNameForSecureRelease = sharedPrefs.getString(KitKatConstants.PREFERENCE_KEY_SECURE_USER_NAME, KitKatConstants.PREFERENCE_VALUE_SECURE_DEFAULT);
                printSettings.setSecureReleaseInfo(secureReleaseEnabled, userNameForSecureRelease);
            }

            // True only when the app runs on a printer and the target IP string contains this
            // fixed loopback-range address.
            boolean isPrintingFromPrinterToSamePrinter = Utils.isAppRunningOnSamsungPrinter() &&
                    KitKatUtils.getIPFromPrinterID(printJob.getInfo().getPrinterId()).contains("127.254.254.254") ;
            if (isPrintingFromPrinterToSamePrinter) {
                printSettings.setPrintingFromPrinterToSamePrinter(true);
                Log.e("SamsungPrintServicePlugin", "NNN: App running on same printer");
            }

            PageRange[] pageRanges = jobInfo.getPages();
            // A null or empty page array leaves the page range unset. Two ranges, for example 0–2
            // and 5–5, become two SamsungPageRange entries with the same start and end values, in
            // the same order.
            if ((pageRanges != null) && (pageRanges.length > 0)) {
                int count = 0;
                SamsungPageRange[] samsungPageRange = new SamsungPageRange[pageRanges.length];
                for (PageRange pr : pageRanges) {
                    Log.d("SamsungPrintServicePlugin", "Page range: start=" + pr.getStart() + ", end=" + pr.getEnd());
                    samsungPageRange[count] = new SamsungPageRange(pr.getStart(), pr.getEnd());
                    count++;
                }
                printSettings.setPageRange(samsungPageRange);
            }

            // Read from the App context's default preferences; false when the key has never been
            // stored.
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(App.context);
            boolean bAMPV = p.getBoolean(KitKatConstants.PREFERENCE_KEY_AMPV, false);
            printSettings.setUseAMPV(bAMPV);

            // Placeholder so that a cancel arriving before creation completes finds an entry;
            // onSuccess replaces -1 with the real ID.
            mJobMap.put(printJob.getId(), -1);
            SamsungPrintJob.createPrintJob(printSettings,
                    KitKatUtils.getNameFromPrinterID(printJob.getInfo().getPrinterId()),
                    KitKatUtils.getIPFromPrinterID(printJob.getInfo().getPrinterId()),
                    localDocument.getData(),
                    new SamsungPrintJob.OnDocumentFileRecvd() {

                        @Override
                        public void onSuccess(SamsungPrintJob samsungPrintJob) {
                            int samsungJobID = App.getJobManager().addPrintJob(samsungPrintJob);

                            // Overwrites the -1 placeholder under the same framework job ID.
                            mJobMap.put(printJob.getId(), samsungJobID);
                            Log.d("SamsungPrintServicePlugin", "Print Job Created: SamJobID = " + samsungJobID + "  GoogleJob id = " + printJob.getId().toString());
                        }

                        @Override
                        public void onFaliure(int error) {
                            Log.d("SamsungPrintServicePlugin", "Print Job creation faliled");
                            printJob.fail("Error copying docment");
                        }
                    });
        }
    }

    @Override
    protected void onRequestCancelPrintJob(PrintJob printJob) {
        try {
            // mJobMap.get returns null for an unknown job, and unboxing null into int throws,
            // which sends control to the catch block.
            int samsungJobID = mJobMap.get(printJob.getId());
            App.getJobManager().cancelPrint(samsungJobID);
        } catch (Exception e) {
            // Any failure in the lookup or in the job manager cancels the framework job directly.
            printJob.cancel();
        }
    }

    @Override
    public void onJobStatusUpdated(final int jobId, final int type, final int value) {
        // PrintJob methods must be called on the main thread, so status handling is posted to the
        // main looper.
        Handler mainHandler = new Handler(App.context.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d("NNN", "onJobStatusUpdated jobId:" + jobId + " type:" + type + " value:" + value);
                // A null result means no mapped, still-active framework job has this ID, so the
                // update is dropped.
                PrintJob job = getPrintJobfromMap(jobId);
                if (job != null) {
                    // type: 0 = started, 7 = error, 5 = completed, 6 = canceled
                    if (type == 0) {
                        Log.d("NNN", "onJobStatusUpdated jobId:" + jobId + " calling job.start()");
                        job.start();
                    } else if (type == 7) {
                        // Error values are mapped to localized messages; values 3 and 7 share the
                        // same message.
                        switch (value) {
                            case 1:
                                job.fail(App.context.getResources().getString(R.string.job_status_error_insuficient_memory));
                                break;
                            case 2:
                                job.fail(App.context.getResources().getString(R.string.job_status_error_conflicting_print_options));
                                break;
                            case 3:
                                job.fail(App.context.getResources().getString(R.string.job_status_error_not_supported_content));
                                break;
                            case 4:
                                job.fail(App.context.getResources().getString(R.string.job_status_error_comminication_error));
                                break;
                            case 6:
                                job.fail(App.context.getResources().getString(R.string.job_status_error_not_supported_printer));
                                break;
                            case 7:
                                job.fail(App.context.getResources().getString(R.string.job_status_error_not_supported_content));
                                break;
                            // Value 5 and any unlisted value leave the job in its current state.
                            default:
                                break;
                        }
                    } else if (type == 5) {
                        Log.d("NNN", "onJobStatusUpdated jobId:" + jobId + " calling job.complete()");
                        job.complete();
                    } else if (type == 6) {
                        job.cancel();
                    }
                }
            }
        };
        // The job state changes only when this runnable runs later on the main thread, not before
        // this method returns.
        mainHandler.post(myRunnable);
    }

    /**
     * Finds the framework job for a job manager ID by scanning mJobMap for that value, then
     * matching its key against the active jobs.
     */
    private PrintJob getPrintJobfromMap(int jobId) {
        for (Map.Entry<PrintJobId, Integer> e : mJobMap.entrySet()) {
            PrintJobId kId = e.getKey();
            Integer vId = e.getValue();

            // Unboxes the stored value; a -1 placeholder matches only when the given ID is itself
            // -1.
            if ((int)vId == jobId) {
                List<PrintJob> jobList = SamsungKitKatPrintService.this.getActivePrintJobs();

                for (PrintJob job : jobList) {
                    if (job.getId().equals(kId)) {
                        return job;
                    }
                }
            }

        }

        // Also reached when the ID is mapped but its framework job is no longer among the active
        // print jobs.
        Log.d("NNN", "NNN: getPrintJobfromMap return null");
        return null;
    }
}
