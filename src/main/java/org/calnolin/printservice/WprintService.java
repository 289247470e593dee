/*
 * Runs the print engine behind a message interface. onCreate puts both handlers on the main
 * looper, loads the native library with any plugin libraries, and records in nativeReady whether
 * init succeeded; that flag guards the later native calls made here. ServiceHandler turns each
 * request into a task or a direct answer, and replies go back to msg.replyTo tagged with the
 * request's action. Discovered printers are kept in discoveredPrinters and found through
 * getPrinterInfo. JobHandler keeps the job list and the client messengers, broadcasts native
 * callbacks, and holds statuses that arrive before their job is listed until addJobToList replays
 * them.
 */
package org.calnolin.printservice;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.calnolin.common.CoroutinesAsyncTask;
import org.calnolin.common.PrintJob;
import org.calnolin.common.PrintServiceUtil;
import org.calnolin.common.PrinterStatusMonitor;
import org.calnolin.common.ServiceMessage;
import org.calnolin.discoveryservice.Printer;
import org.calnolin.jni.PdfRender;
import org.calnolin.jni.WprintCallbackParams;
import org.calnolin.jni.WprintJni;
import org.calnolin.jni.WprintPolicyParams;
import org.calnolin.printservice.tasks.AbstractPrinterInfoTask;
import org.calnolin.printservice.tasks.BlePrinterDiscoveryTask;
import org.calnolin.printservice.tasks.CancelAllTask;
import org.calnolin.printservice.tasks.CancelJobTask;
import org.calnolin.printservice.tasks.GetFinalJobParametersTask;
import org.calnolin.printservice.tasks.GetPrinterCapabilitiesTask;
import org.calnolin.printservice.tasks.GetPrinterStatusTask;
import org.calnolin.printservice.tasks.GetSuppliesHandlingIntentTask;
import org.calnolin.printservice.tasks.LocalPrinterDiscoveryTask;
import org.calnolin.printservice.tasks.ResumeJobTask;
import org.calnolin.printservice.tasks.StartJobTask;
import org.calnolin.printservice.tasks.StartMonitoringPrinterStatusTask;
import org.calnolin.printservice.tasks.StopMonitoringPrinterStatusTask;
import org.calnolin.printservice.tasks.UpdateCachedPrinterInfoTask;

import timber.log.Timber;

/**
 * The print service side, bound in-process by Wprint. Each org.androidprinting request arrives as
 * a Message (what 0, obj the Intent, replyTo the client) and runs as its task; requests without a
 * task are answered here. The native engine (WprintJni) reports jobs, credentials, policy and
 * certificates through JobHandler.
 */
public class WprintService extends Service {
    /**
     * ServiceHandler ignores any action without this prefix and switches on the rest, so
     * "org.androidprinting.intent.ACTION_PRINT" is dispatched as "ACTION_PRINT".
     */
    private static final String ACTION_PREFIX = "org.androidprinting.intent.";

    /**
     * Discovery results keyed by the printer uuid without its "urn:uuid:" prefix, and by the host
     * address for printers that report no uuid.
     */
    public final Map<String, DiscoveryPrinterInfo> discoveredPrinters = Collections.synchronizedMap(new HashMap<>());
    /** Discovery on all networks (ACTION_START_DEVICE_DISCOVERY). */
    public LocalPrinterDiscoveryTask primaryDiscoveryTask;
    /** Discovery on the Wi-Fi Direct interface (ACTION_START_P2P_DEVICE_DISCOVERY). */
    public LocalPrinterDiscoveryTask secondaryDiscoveryTask;
    /**
     * Holds the BLE scan started by ACTION_START_BLE_DEVICE_DISCOVERY so stopBleDiscovery can stop
     * it; it is null again after every stop.
     */
    public BlePrinterDiscoveryTask bleDiscoveryTask;

    /**
     * In this class, native calls after callNativeInit are made only while nativeReady is true;
     * the same instance is handed to each task that works with the engine.
     */
    public final WprintJni jni = new WprintJni();
    /**
     * Created in onCreate and passed to callNativeInit, so native job, credential, policy and
     * certificate callbacks arrive on it.
     */
    private JobHandler jobHandler;
    private ServiceHandler serviceHandler;
    /**
     * Wraps serviceHandler; clients get it from the binder and send their request Messages to it.
     */
    private Messenger serviceMessenger;
    /**
     * Handed to the engine at init and unbound in onDestroy, whether or not the native library
     * loaded.
     */
    private PdfRender pdfRender;
    private final WprintServiceBinder binder = new WprintServiceBinder();
    /** "always" or "when-available", set by ACTION_PRINT_SERVICE_SET_OPTIONS. */
    private String encryptionRequired = "when-available";
    /**
     * True only when the library loaded and callNativeInit returned zero or more; onDestroy sets
     * it back to false after callNativeExit.
     */
    private boolean nativeReady;

    public class WprintServiceBinder extends Binder {
        /**
         * Hands out the service object itself, so this works only for clients in the same process.
         */
        public WprintService getService() {
            return WprintService.this;
        }

        public Messenger getServiceMessenger() {
            return serviceMessenger;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both handlers use the main looper, so requests and job-status messages are handled one
        // at a time on that thread.
        jobHandler = new JobHandler(getMainLooper());
        serviceHandler = new ServiceHandler(getMainLooper());
        serviceMessenger = new Messenger(serviceHandler);
        // Made before the library is loaded because init needs it, and onDestroy unbinds it in
        // every case.
        pdfRender = new PdfRender(this);
        try {
            // If loading fails with UnsatisfiedLinkError, nativeReady stays false: the service
            // still answers requests, but the native-guarded requests below do nothing.
            System.loadLibrary("wprintjni");
            String libraryDir = getApplicationInfo().nativeLibraryDir;
            // A null library directory or a failed listing becomes an empty array below, so init
            // always gets a non-null plugin list.
            String[] plugins = libraryDir != null ? new File(libraryDir).list(new PluginLibraryFilter()) : null;
            // A negative init result counts as failure.
            nativeReady = jni.callNativeInit(jobHandler, libraryDir, pdfRender, plugins != null ? plugins : new String[0]) >= 0;
        } catch (UnsatisfiedLinkError e) {
            Timber.e(e, "Print engine not available");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Discovery is stopped first. The engine is then shut down only if init had succeeded, and
        // nativeReady is cleared so no later guarded call reaches it.
        cancelTask(primaryDiscoveryTask);
        cancelTask(secondaryDiscoveryTask);
        stopBleDiscovery();
        primaryDiscoveryTask = null;
        secondaryDiscoveryTask = null;
        if (nativeReady) {
            jni.callNativeExit();
            nativeReady = false;
        }
        pdfRender.unBindService();
        super.onDestroy();
    }

    /**
     * The BLE task ends as soon as its scan is started, so the scan is stopped here directly.
     */
    private void stopBleDiscovery() {
        // Does nothing when no BLE task is held, so both the start and the stop request can call
        // it first.
        if (bleDiscoveryTask != null) {
            bleDiscoveryTask.stopScanning();
            bleDiscoveryTask.cancel(true);
            bleDiscoveryTask = null;
        }
    }

    /**
     * An empty slot is passed as null and ignored, so callers need no check.
     */
    private static void cancelTask(CoroutinesAsyncTask<?, ?, ?> task) {
        if (task != null) {
            task.cancel(true);
        }
    }

    public JobHandler getJobHandler() {
        return jobHandler;
    }

    public PdfRender getPdfRender() {
        return pdfRender;
    }

    public String getEncryptionRequired() {
        return encryptionRequired;
    }

    /**
     * Looks a printer up by uuid (with or without "urn:uuid:") or by host address.
     */
    public DiscoveryPrinterInfo getPrinterInfo(String key) {
        // A null or empty key gives null.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // The key is normalised and tried as a uuid first. If that finds nothing, the raw key is
        // tried, which matches the entries stored under a host address.
        String uuid = PrintServiceUtil.getValidUuid(key);
        DiscoveryPrinterInfo info = uuid != null ? discoveredPrinters.get(uuid) : null;
        return info != null ? info : discoveredPrinters.get(key);
    }

    /**
     * Records the printer's IPP or IPPS uri, merged with what was found before for it.
     */
    public void addPrinterInfo(Printer printer) {
        String host = printer.getInetAddress().getHostAddress();
        String uuid = PrintServiceUtil.getValidUuid(printer.getUuid());
        // A host that PrintServiceUtil.isIpv6Address reports as IPv6 is wrapped in brackets, so
        // its colons are not read as the port separator; the port follows after ":".
        String authority = (PrintServiceUtil.isIpv6Address(host) ? "[" + host + "]" : host) + ":" + printer.getIppPort();
        Uri uri = new Uri.Builder().scheme(printer.getUriScheme()).encodedAuthority(authority)
                .encodedPath(printer.getIppResource()).build();
        // The read, merge and two puts run under the map's own lock, the one synchronizedMap uses
        // for each single call, so two discoveries of the same printer cannot overwrite each
        // other's uri.
        synchronized (discoveredPrinters) {
            DiscoveryPrinterInfo existing = discoveredPrinters.get(uuid != null ? uuid : host);
            // A new entry is built from the earlier one when there is one, so a uri from an
            // earlier ipp or ipps result is carried into it.
            DiscoveryPrinterInfo info = existing != null ? new DiscoveryPrinterInfo(existing)
                    : new DiscoveryPrinterInfo(uuid != null ? uuid : host);
            // Only the "ipps" scheme fills secureUri; every other scheme fills uri.
            if ("ipps".equals(printer.getUriScheme())) {
                info.secureUri = uri;
            } else {
                info.uri = uri;
            }
            // With a uuid, the same object is stored under both the uuid and the host, so either
            // key finds it; without a uuid, only the host key is written.
            if (uuid != null) {
                discoveredPrinters.put(uuid, info);
            }
            discoveredPrinters.put(host, info);
        }
    }

    private static void reply(Messenger replyTo, Intent request, Intent response) {
        // A null replyTo means the requester wants no answer.
        if (replyTo == null) {
            return;
        }
        // Each reply names the request it answers. A RemoteException, when the client is gone, is
        // only logged.
        response.putExtra("request-action", request.getAction());
        try {
            replyTo.send(Message.obtain(null, 0, response));
        } catch (RemoteException e) {
            Timber.w(e, "Couldn't reply to %s", request.getAction());
        }
    }

    /**
     * Cancels the discovery and tells its requester, and the stop's requester, that discovery
     * stopped; a cancelled task sends no reply of its own.
     */
    private static void stopDiscovery(LocalPrinterDiscoveryTask task, Messenger replyTo, Intent request) {
        Intent stopped = new Intent(ACTION_PREFIX + "ACTION_STOP_DEVICE_DISCOVERY");
        if (task != null) {
            task.cancel(true);
            // The discovery's requester gets the stop request's action in "request-action",
            // because reply takes it from the request it is given.
            reply(task.replyMessenger, request, stopped);
        }
        // The stop's requester gets its own reply only when it is not the discovery's requester,
        // so a client that both started and stopped discovery is told once. It gets a separate
        // Intent because the first one already travels in the earlier message.
        if (replyTo != null && (task == null || !replyTo.equals(task.replyMessenger))) {
            reply(replyTo, request, new Intent(stopped));
        }
    }

    /**
     * Dispatches each request to its task, on the main looper.
     */
    public class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages without an Intent, or with an action outside the prefix, are dropped
            // without a reply. Only the default case below answers unknown prefixed actions.
            if (!(msg.obj instanceof Intent)) {
                return;
            }
            Intent intent = (Intent) msg.obj;
            String action = intent.getAction();
            if (action == null || !action.startsWith(ACTION_PREFIX)) {
                return;
            }
            // Tasks get the whole Message, including replyTo, wrapped as a ServiceMessage, so they
            // can answer when they finish.
            ServiceMessage request = new ServiceMessage(msg);
            WprintService service = WprintService.this;
            Timber.d("Service request %s", action);
            switch (action.substring(ACTION_PREFIX.length())) {
                case "ACTION_START_DEVICE_DISCOVERY":
                    // A repeated start cancels the task in the slot before creating a new one, so
                    // it replaces the running discovery instead of adding a second.
                    cancelTask(primaryDiscoveryTask);
                    primaryDiscoveryTask = new PrimaryDiscoveryTask(service, request);
                    primaryDiscoveryTask.execute();
                    break;
                case "ACTION_STOP_DEVICE_DISCOVERY":
                    stopDiscovery(primaryDiscoveryTask, msg.replyTo, intent);
                    // The slot is cleared at once, so a later start finds nothing left to cancel.
                    primaryDiscoveryTask = null;
                    break;
                case "ACTION_START_P2P_DEVICE_DISCOVERY":
                    cancelTask(secondaryDiscoveryTask);
                    secondaryDiscoveryTask = new SecondaryDiscoveryTask(service, request);
                    secondaryDiscoveryTask.execute();
                    break;
                case "ACTION_STOP_P2P_DEVICE_DISCOVERY":
                    stopDiscovery(secondaryDiscoveryTask, msg.replyTo, intent);
                    secondaryDiscoveryTask = null;
                    break;
                case "ACTION_START_BLE_DEVICE_DISCOVERY":
                    // Any running BLE scan is stopped before the new task is created.
                    stopBleDiscovery();
                    bleDiscoveryTask = new BlePrinterDiscoveryTask(service, request);
                    bleDiscoveryTask.execute();
                    break;
                case "ACTION_STOP_BLE_DEVICE_DISCOVERY":
                    stopBleDiscovery();
                    break;
                // From here to the cache updates, each request is answered by its own task;
                // nothing is replied from this method.
                case "ACTION_GET_PRINT_OPTIONS":
                    new GetPrinterCapabilitiesTask(request, service, jni).execute();
                    break;
                case "ACTION_GET_FINAL_PRINT_SETTINGS":
                    new GetFinalJobParametersTask(request, service, jni).execute();
                    break;
                case "ACTION_GET_PRINTER_STATUS":
                    new GetPrinterStatusTask(request, service, jni).execute();
                    break;
                case "ACTION_START_MONITORING_PRINTER_STATUS":
                    new StartMonitoringPrinterStatusTask(request, service, jni).execute();
                    break;
                case "ACTION_STOP_MONITORING_PRINTER_STATUS":
                    new StopMonitoringPrinterStatusTask(request, service).execute();
                    break;
                case "ACTION_PRINT":
                    new StartJobTask(request, service, jni).execute();
                    break;
                case "ACTION_CANCEL_PRINT_JOB":
                    new CancelJobTask(request, service, jni).execute();
                    break;
                case "ACTION_CANCEL_ALL_PRINT_JOBS":
                    new CancelAllTask(request, service).execute();
                    break;
                case "ACTION_RESUME_PRINT_JOB":
                    new ResumeJobTask(request, service, jni).execute();
                    break;
                case "ACTION_GET_SUPPLIES_HANDLING_INTENT":
                    new GetSuppliesHandlingIntentTask(request, service, jni).execute();
                    break;
                case "ACTION_UPDATE_INFO_CACHE":
                    new UpdateCachedPrinterInfoTask(request, service, jni).execute();
                    break;
                case "ACTION_CLEAR_INFO_CACHE":
                    // The two cache clears take effect at once and send no reply.
                    AbstractPrinterInfoTask.clearCache();
                    break;
                case "ACTION_CLEAR_URIS_CACHE":
                    discoveredPrinters.clear();
                    break;
                case "ACTION_REGISTER_STATUS_RECEIVER":
                    // Registrations add msg.replyTo to the matching list. A null or already listed
                    // messenger is left out, and no reply is sent.
                    jobHandler.addReceiver(jobHandler.statusReceivers, msg.replyTo);
                    break;
                case "ACTION_UNREGISTER_STATUS_RECEIVER":
                    // The request carries no reply messenger, so every receiver is dropped.
                    synchronized (jobHandler) {
                        jobHandler.statusReceivers.clear();
                    }
                    break;
                case "ACTION_REGISTER_CREDENTIALS_HANDLER":
                    jobHandler.addReceiver(jobHandler.credentialsHandlers, msg.replyTo);
                    break;
                case "ACTION_REGISTER_POLICY_HANDLER":
                    jobHandler.addReceiver(jobHandler.policyHandlers, msg.replyTo);
                    break;
                case "ACTION_REGISTER_VALIDATE_CERTIFICATE_HANDLER":
                    jobHandler.addReceiver(jobHandler.certificateHandlers, msg.replyTo);
                    break;
                case "ACTION_RESPONSE_CREDENTIALS":
                    // Stored under the host's normalised key for the engine to read through
                    // getCredentials; no reply is sent.
                    jobHandler.setCredentials(intent.getStringExtra("authentication-hostname"),
                            intent.getStringExtra("authentication-userpass"));
                    break;
                case "ACTION_GET_CACHED_CREDENTIALS":
                    // Answered at once, not by a task; see getCachedCredentialsIntent for the
                    // error values.
                    reply(msg.replyTo, intent, jobHandler.getCachedCredentialsIntent(
                            intent.getStringExtra("authentication-hostname")));
                    break;
                case "ACTION_RESPONSE_VALIDATE_CERTIFICATE":
                    // A missing "response_validate_certificate" extra stores -1, which
                    // getCertificateResponse's contract counts as rejected.
                    jobHandler.setCertificateResponse(intent.getStringExtra("printer-local-id"),
                            intent.getIntExtra("response_validate_certificate", -1));
                    break;
                case "ACTION_PRINT_SERVICE_ACCEPT_PRINT_POLICY":
                    // Only sets the flag that policyCallback cleared; nothing is passed to the
                    // engine here.
                    jobHandler.setPolicyAccepted(true);
                    break;
                case "ACTION_PRINT_SERVICE_NULL_PRINT_POLICY_LISTENER":
                    // Skipped when init failed; a missing "policy-listener" extra passes false.
                    if (nativeReady) {
                        jni.callNativeSetPolicyListener(intent.getBooleanExtra("policy-listener", false));
                    }
                    break;
                case "ACTION_PRINT_SERVICE_SET_OPTIONS":
                    String ssl = intent.getStringExtra("ssl");
                    // Any "ssl" value other than "always", including a missing one, sets
                    // "when-available".
                    encryptionRequired = "always".equals(ssl) ? "always" : "when-available";
                    break;
                case "ACTION_NEED_PRINTING_DATA":
                    // Skipped when init failed; a missing "need_printing_data" extra passes false.
                    if (nativeReady) {
                        jni.callNativeSetNeedPrintingData(intent.getBooleanExtra("need_printing_data", false));
                    }
                    break;
                default:
                    Timber.w("Unsupported request %s", action);
                    // An unknown prefixed action gets an error reply, so a waiting client is not
                    // left without an answer.
                    reply(msg.replyTo, intent, new Intent(ACTION_PREFIX + "ACTION_RETURN_PRINT_ERROR")
                            .putExtra("print-error", "failed-communication-error"));
                    break;
            }
        }
    }

    /**
     * Keeps the started jobs and the printer status monitors, and receives the native engine's
     * callbacks (any thread) and hands them to the registered client messengers.
     */
    public class JobHandler extends Handler {
        /** A task has ended: drop the jobs that are done. */
        public static final int MSG_TASK_DONE = 19;
        /**
         * arg1 carries the native job handle and obj the WprintCallbackParams.
         */
        public static final int MSG_JOB_STATUS = 20;

        /**
         * Guarded by this handler's monitor. A job leaves the list when its status reports done,
         * or on MSG_TASK_DONE.
         */
        private final List<PrintJob> jobs = new ArrayList<>();
        /**
         * This lock is separate from the handler's own monitor and is only handed out through
         * getPrinterStatusMonitorSyncObject.
         */
        private final Object printerStatusMonitorLock = new Object();
        private final Map<String, PrinterStatusMonitor> printerStatusMonitors = new HashMap<>();
        /**
         * Client messengers for each kind of callback, changed under this handler's monitor.
         */
        final List<Messenger> statusReceivers = new ArrayList<>();
        final List<Messenger> credentialsHandlers = new ArrayList<>();
        final List<Messenger> policyHandlers = new ArrayList<>();
        final List<Messenger> certificateHandlers = new ArrayList<>();
        /**
         * Keyed by PrintServiceUtil.getIpAndPath of the host name, so setCredentials and
         * getCredentials must both go through that normalisation to match.
         */
        private final Map<String, String> credentials = new HashMap<>();
        /**
         * Maps a printer local id to the user's answer. certificateCallback removes the entry when
         * a new certificate is presented, so an old answer is not reused.
         */
        private final Map<String, Integer> certificateResponses = new HashMap<>();
        /**
         * Cleared by every policyCallback and set again only by the client's accept request.
         */
        private boolean policyAccepted;
        /** Statuses the engine reported for a job handle before its job was added to the list. */
        private final Map<Integer, List<WprintCallbackParams>> earlyStatus = new HashMap<>();

        public JobHandler(Looper looper) {
            super(looper);
        }

        /**
         * Null is ignored, and a messenger the list already contains, by Messenger.equals, is not
         * added twice.
         */
        synchronized void addReceiver(List<Messenger> receivers, Messenger messenger) {
            if (messenger != null && !receivers.contains(messenger)) {
                receivers.add(messenger);
            }
        }

        /**
         * The sends run on a snapshot taken under the lock, so the lock is not held while sending.
         * Each receiver gets its own Intent copy, and one whose send throws RemoteException is
         * removed from the original list.
         */
        private void sendToAll(List<Messenger> receivers, Intent intent) {
            List<Messenger> targets;
            synchronized (this) {
                targets = new ArrayList<>(receivers);
            }
            for (Messenger messenger : targets) {
                try {
                    messenger.send(Message.obtain(null, 0, new Intent(intent)));
                } catch (RemoteException e) {
                    Timber.w(e, "Receiver gone");
                    synchronized (this) {
                        receivers.remove(messenger);
                    }
                }
            }
        }

        /**
         * Locked together with onJobStatus's lookup, so a status either finds the job or is queued
         * early and replayed here.
         */
        public synchronized void addJobToList(PrintJob job) {
            jobs.add(job);
            List<WprintCallbackParams> early = earlyStatus.remove(job.getJobHandle());
            // Ahead of the statuses queued since, in the order they came.
            for (int i = early != null ? early.size() - 1 : -1; i >= 0; i--) {
                sendMessageAtFrontOfQueue(obtainMessage(MSG_JOB_STATUS, job.getJobHandle(), 0, early.get(i)));
            }
        }

        /**
         * Finds a job by its native handle (as a string) or by the client's job uuid.
         */
        public synchronized PrintJob findJob(String jobId, String jobUuid) {
            // The first job matching either the handle string or the uuid is returned; a null
            // argument is not compared.
            for (PrintJob job : jobs) {
                if ((jobId != null && jobId.equals(job.getJobID()))
                        || (jobUuid != null && jobUuid.equals(job.getJobUUID()))) {
                    return job;
                }
            }
            return null;
        }

        /**
         * Cancels every job not yet cancelled; returns the lowest native result, 0 when none.
         */
        public int cancelAll() {
            // Jobs are cancelled on a copy outside the lock, so the lock is not held during
            // cancelJob.
            List<PrintJob> all;
            synchronized (this) {
                all = new ArrayList<>(jobs);
            }
            int result = 0;
            for (PrintJob job : all) {
                if (!job.getIsJobCanceled()) {
                    // Starting from 0 and keeping the minimum means the most negative result wins:
                    // results 0, -2 and -1 give -2.
                    result = Math.min(result, job.cancelJob());
                }
            }
            return result;
        }

        public Object getPrinterStatusMonitorSyncObject() {
            return printerStatusMonitorLock;
        }

        public Map<String, PrinterStatusMonitor> getPrinterStatusMonitoryMap() {
            return printerStatusMonitors;
        }

        public void setPrinterStatusMonitorMap(String printerAddress, PrinterStatusMonitor monitor) {
            // Replaces any monitor already kept for the address.
            printerStatusMonitors.put(printerAddress, monitor);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TASK_DONE:
                    synchronized (this) {
                        for (Iterator<PrintJob> it = jobs.iterator(); it.hasNext(); ) {
                            PrintJob job = it.next();
                            // Only jobs whose last status is done are removed; jobs with no status
                            // yet stay listed.
                            if (job.getJobStatus() != null && job.getJobStatus().isJobDone()) {
                                it.remove();
                            }
                        }
                    }
                    break;
                case MSG_JOB_STATUS:
                    onJobStatus(msg.arg1, (WprintCallbackParams) msg.obj);
                    break;
                default:
                    break;
            }
        }

        private void onJobStatus(int jobHandle, WprintCallbackParams params) {
            if (params == null) {
                return;
            }
            PrintJob job;
            synchronized (this) {
                // The lookup and the early queue share one lock with addJobToList, so a status
                // cannot be lost between a failed lookup and the job being added.
                job = findJob(String.valueOf(jobHandle), null);
                if (job == null) {
                    List<WprintCallbackParams> early = earlyStatus.get(jobHandle);
                    if (early == null) {
                        earlyStatus.put(jobHandle, early = new ArrayList<>());
                    }
                    early.add(params);
                    return;
                }
            }
            // jobId is replaced with the client's job uuid before the bundle is built, so
            // receivers see the uuid under "print-job-handle", not the native handle.
            params.jobId = job.getJobUUID();
            job.setJobStatus(params);
            Intent intent = new Intent(ACTION_PREFIX + "ACTION_RETURN_PRINT_JOB_STATUS")
                    .putExtras(params.getStatusBundle());
            sendToAll(statusReceivers, intent);
            // On a done status the job is first broadcast, then removed, and ended in the engine
            // only when init had succeeded.
            if (params.isJobDone()) {
                synchronized (this) {
                    jobs.remove(job);
                }
                if (nativeReady) {
                    job.endJob();
                }
            }
        }

        // Callbacks of the native engine. They may come on any thread.

        /**
         * The state of a job changed.
         */
        public void jobCallback(int jobHandle, WprintCallbackParams params) {
            // Posted instead of handled directly, so statuses from any native thread are handled
            // in arrival order on this handler's looper.
            obtainMessage(MSG_JOB_STATUS, jobHandle, 0, params).sendToTarget();
        }

        /**
         * A printer asks for a user name and password; the answer arrives with
         * ACTION_RESPONSE_CREDENTIALS and is then read with getCredentials.
         */
        public void credentialsCallback(String hostname, String defaultUserPass, String authType) {
            // Sent on the calling thread; this method does not wait for an answer.
            sendToAll(credentialsHandlers, new Intent(ACTION_PREFIX + "ACTION_REQUEST_CREDENTIALS")
                    .putExtra("authentication-hostname", hostname)
                    .putExtra("authentication-userpass", defaultUserPass)
                    .putExtra("authentication-type", authType));
        }

        /**
         * The printer's policy changes the job; the user accepts with ACTION_ACCEPT_PRINT_POLICY.
         */
        public void policyCallback(WprintPolicyParams params) {
            // Cleared before the request goes out, so an earlier acceptance does not count for
            // this policy.
            setPolicyAccepted(false);
            sendToAll(policyHandlers, new Intent(ACTION_PREFIX + "ACTION_POLICY_REQUIREMENT")
                    .putExtra("policy-params", params.getPolicyParams()));
        }

        /**
         * A printer presents a certificate that must be confirmed; the answer arrives with
         * ACTION_RESPONSE_VALIDATE_CERTIFICATE and is then read with getCertificateResponse.
         */
        public void certificateCallback(String printerLocalId, byte[] certificate) {
            synchronized (this) {
                // Drops any answer for an earlier certificate, so getCertificateResponse gives
                // Integer.MIN_VALUE until the new answer arrives.
                certificateResponses.remove(printerLocalId);
            }
            sendToAll(certificateHandlers, new Intent(ACTION_PREFIX + "ACTION_VALIDATE_CERTIFICATE")
                    .putExtra("printer-local-id", printerLocalId)
                    .putExtra("printer-certificate", certificate));
        }

        public synchronized void setCredentials(String hostname, String userPass) {
            // A null host name is ignored.
            if (hostname != null) {
                credentials.put(PrintServiceUtil.getIpAndPath(hostname), userPass);
            }
        }

        /**
         * "user:password" given for the host, or null when none was given.
         */
        public synchronized String getCredentials(String hostname) {
            return credentials.get(PrintServiceUtil.getIpAndPath(hostname));
        }

        Intent getCachedCredentialsIntent(String hostname) {
            String userPass = getCredentials(hostname);
            Intent intent = new Intent(ACTION_PREFIX + "ACTION_GET_CACHED_CREDENTIALS");
            // The "error" values match GetAuthenticationCredentialsCallback: 1 is ERROR_GENERIC, 0
            // is SUCCESS.
            if (userPass == null) {
                return intent.putExtra("error", 1);
            }
            // Only the part before the first colon is returned: "user:pw" has its colon at index 4
            // and gives "user"; a value with no colon is returned whole.
            int colon = userPass.indexOf(':');
            return intent.putExtra("error", 0)
                    .putExtra(Intent.EXTRA_TEXT, colon < 0 ? userPass : userPass.substring(0, colon));
        }

        public synchronized void setCertificateResponse(String printerLocalId, int response) {
            // A null id is ignored, so no answer is stored for it.
            if (printerLocalId != null) {
                certificateResponses.put(printerLocalId, response);
            }
        }

        /**
         * The user's answer for the printer's certificate: 0 accepted, negative rejected,
         * Integer.MIN_VALUE while there is no answer yet.
         */
        public synchronized int getCertificateResponse(String printerLocalId) {
            Integer response = certificateResponses.get(printerLocalId);
            return response != null ? response : Integer.MIN_VALUE;
        }

        public synchronized void setPolicyAccepted(boolean accepted) {
            policyAccepted = accepted;
        }

        public synchronized boolean isPolicyAccepted() {
            return policyAccepted;
        }
    }

    /**
     * Accepts plugin library names such as libwprintplugin_x.so. The directory argument is ignored,
     * and matching is case-sensitive.
     */
    static class PluginLibraryFilter implements FilenameFilter {
        @Override
        public boolean accept(File file, String name) {
            return name.startsWith("libwprintplugin_") && name.endsWith(".so");
        }
    }

    /**
     * Discovery task that, when finished, frees the service's primary discovery slot.
     */
    static class PrimaryDiscoveryTask extends LocalPrinterDiscoveryTask {
        public PrimaryDiscoveryTask(WprintService service, ServiceMessage msg) {
            super(service, msg);
        }

        @Override
        public void onPostExecute(Intent intent) {
            super.onPostExecute(intent);
            // The slot is cleared only if this task still holds it, so a newer primary task
            // started meanwhile is kept.
            if(this.service.primaryDiscoveryTask == this) {
                this.service.primaryDiscoveryTask = null;
            }
        }
    }

    /**
     * Same rule as PrimaryDiscoveryTask, applied to the service's secondary discovery slot.
     */
    static class SecondaryDiscoveryTask extends LocalPrinterDiscoveryTask {
        public SecondaryDiscoveryTask(WprintService service, ServiceMessage msg) {
            super(service, msg);
        }

        @Override
        public void onPostExecute(Intent intent) {
            super.onPostExecute(intent);
            // Same rule for the secondary slot: clear it only while this task still holds it, leaving
            // any replacement task untouched.
            if(this.service.secondaryDiscoveryTask == this) {
                this.service.secondaryDiscoveryTask = null;
            }
        }
    }
}
