/*
 * Runs one Android print-service job from document copy to submission, using an integer state that
 * every lifecycle method reads and moves. GetFileTask copies either a pass-through file or the
 * system's PDF into the app's files directory and counts pages, then its onPostExecute queues the
 * job, looks up cached credentials and calls start and startJob. startJob runs validateJob, whose
 * result code either fails the job, blocks it and asks the listener (whose answer re-enters
 * startJob through one of the inner action listener classes), or is null, which hands off to
 * JobSubmitTask. JobSubmitTask turns jobOptions and the print attributes into an Intent sent
 * through core.wprint, and its response callbacks move the state on. fail, cancel and success each
 * set state 7, delete jobFile and remove the job from core; restart re-enters the copy path after
 * a certificate block (state 9).
 */
package org.calnolin.printlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentInfo;
import android.print.PrintJobInfo;
import android.print.PrinterId;
import android.printservice.PrintDocument;
import android.printservice.PrintJob;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.calnolin.common.AbstractAsyncTask;
import org.calnolin.common.CoroutinesAsyncTask;
import org.calnolin.common.PrintServiceUtil;
import org.calnolin.jni.PdfRender;
import org.calnolin.printservice.Wprint;
import org.calnolin.util.PageRangeUtil;

import timber.log.Timber;

/**
 * The inner task classes are non-static, so each instance holds a reference to this job; this
 * annotation keeps lint from flagging that.
 */
@SuppressLint("StaticFieldLeak")
public class CalnolinPrintJob extends AbstractCalnolinJob {

    /**
     * Maps Android duplex constants to IPP sides keywords; DUPLEX_MODE_NONE has no entry, so
     * JobSubmitTask's lookup with a default falls back to "one-sided" for it.
     */
    public static final SparseArray<String> duplexModes = new SparseArray<String>() {{
        put(PrintAttributes.DUPLEX_MODE_LONG_EDGE, "two-sided-long-edge");
        put(PrintAttributes.DUPLEX_MODE_SHORT_EDGE, "two-sided-short-edge");
    }};

    /**
     * Keyed by the print quality option's selected value; any value without an entry is sent as
     * "print-quality-default" by JobSubmitTask.
     */
    public static final SparseArray<String> qualityModes = new SparseArray<String>() {{
        put(3, "draft");
        put(4, "normal");
        put(5, "high");
    }};

    /**
     * Turns the media type option's integer selection into the keyword sent as "media-type".
     * JobSubmitTask also tests these integers directly: 5 to 10 turn two-sided printing off, and
     * 12 enables the envelope preference.
     */
    public static final SparseArray<String> mediaTypeNames = new SparseArray<String>() {{
        put(0, "plain");
        put(5, "photographic");
        put(1, "plain-heavyweight");
        put(2, "plain-lightweight");
        put(6, "photographic-glossy");
        put(7, "photographic-semi-glossy");
        put(8, "photographic-high-glossy");
        put(3, "plain-letterhead");
        put(4, "plain-color");
        put(9, "labels");
        put(10, "transparency");
        put(11, "auto");
        put(12, "envelope");
        put(13, "cardstock");
    }};

    // Finishing position mapping used when the document orientation is flipped
    public static final Map<Integer, Integer> finishingCodeMap =
            new HashMap<Integer, Integer>() {
                {
                    // validateJob reads this map forward when the target media is landscape and
                    // backwards (finding the key whose value matches) when it is portrait. Every
                    // value occurs once, so the backward search finds a single key regardless of
                    // HashMap iteration order. Key 3 maps to itself, so an unset staple or punch
                    // stays unset through either direction.
                    put(3, 3);

                    // Each block of four forms a cycle; here 20→21→23→22→20, so a landscape target
                    // turns staple 20 into 21, and a portrait target turns 21 back into 20.
                    put(20, 21);
                    put(21, 23);
                    put(22, 20);
                    put(23, 22);

                    // Same cycle shape as the block above: 28→31→30→29→28; the blocks below follow
                    // it too, for example 74→77→76→75→74.
                    put(28, 31);
                    put(29, 28);
                    put(30, 29);
                    put(31, 30);

                    put(74, 77);
                    put(75, 74);
                    put(76, 75);
                    put(77, 76);

                    put(78, 81);
                    put(79, 78);
                    put(80, 79);
                    put(81, 80);

                    put(82, 85);
                    put(83, 82);
                    put(84, 83);
                    put(85, 84);

                    put(86, 89);
                    put(87, 86);
                    put(88, 87);
                    put(89, 88);
                }
            };

    public final PrintJob printJob;
    /**
     * Built in the constructor rather than stored as passed, so its address comes from core's
     * lookup and its port from that address.
     */
    public final PrinterConnectionInfo printerConnectionInfo;
    // 1 initial, 2 queued, 3 submitted, 4 accepted by the print service, 5 started, 6 blocked,
    // 7 done, 8 cancel requested, 9 blocked on a certificate change
    public int state;
    /**
     * Last reasons handed to block; used to drop a repeated identical block while the job is
     * already in state 6.
     */
    public String[] blockedReasons;
    /**
     * Read without a null check by validateJob, GetFileTask and restart, so it must be set before
     * any of them runs.
     */
    public Bundle capabilities;
    /**
     * Local copy named from jobId plus the pass-through extension or ".pdf"; fail, cancel and
     * success delete it, and JobSubmitTask sends its path and reads its first page.
     */
    public File jobFile;
    /**
     * Set when the job is queued; validateJob only checks duplex sizes when it exceeds 1, and
     * JobSubmitTask sends it and uses it to decide two-sided printing.
     */
    public int pageCount;
    /**
     * Assigned only on the pass-through path and reported to the listener in JobQueuedParams.
     */
    public String fileExtension;

    /**
     * Must be set before startJob: validateJob and JobSubmitTask dereference it directly, while
     * getFinishings returns null without it.
     */
    public CalnolinJobOptions jobOptions;
    /**
     * This field, uriScheme and capsElapsedTime are filled from the submit response or failure
     * intent and attached to every result passed to the listener.
     */
    public String printFormat;
    public String uriScheme;
    public long capsElapsedTime;
    /**
     * Size of the copied PDF in kilobytes (bytes divided by 1024.0).
     */
    public double fileSize;
    public long validateJobElapsedTime;
    public long pdfRenderedElapsedTime;
    public long dataDeliveryElapsedTime;
    /**
     * Set by DuplexActionListener when the user accepts one-sided printing, which makes
     * validateJob stop returning "job-sides-unsupported".
     */
    public boolean duplexForced = false;
    /**
     * Cleared by validateJob when the chosen media size cannot be printed two-sided; JobSubmitTask
     * then sends "one-sided" even if duplexForced is set.
     */
    public boolean duplexSupported = true;
    /**
     * This flag and pinConfirmed are set once startJob has told the listener the values, so the
     * next validateJob passes the "available" step instead of repeating it.
     */
    public boolean accountingConfirmed = false;
    public boolean pinConfirmed = false;
    /**
     * Lets the authentication check in validateJob pass even when authUser is empty.
     */
    public boolean authenticationAccepted = false;
    /**
     * A boxed Boolean that is unboxed wherever it is tested; GetFileTask sets it to true only
     * after a pass-through copy completes without an IOException.
     */
    public Boolean passThroughEnabled = false;
    public String passThroughMimeType;
    /**
     * Created in restart, used by GetFileTask to count pages, then unbound and set to null in
     * GetFileTask.onPostExecute.
     */
    public PdfRender pdfRender;

    // User name of the authentication credentials, if any
    public String authUser;

    /**
     * The job id is the string form of the system PrintJob id, and the job starts in state 1
     * (initial).
     */
    public CalnolinPrintJob(CalnolinCore core, PrintJob printJob, PrinterConnectionInfo printerConnInfo,
                   PrintStatusListener listener) {
        // The base class gets the printer id from the passed connection info, not from the rebuilt
        // copy below.
        super(core, printJob.getId().toString(), printerConnInfo.getPrinterId(), listener);

        this.printJob = printJob;
        this.state = 1;

        // The address is resolved through core from the printer id, and the port is parsed from
        // that address.
        PrinterId printerId = printerConnInfo.getPrinterId();
        String printerAddress = core.getAddress(printerId);
        int port = PrintServiceUtil.getPort(printerAddress);

        this.printerConnectionInfo = new PrinterConnectionInfo(printerAddress, port, printerId,
                printerConnInfo.getAccessToken(), printerConnInfo.getUris());
    }

    public Bundle getCapabilities() {
        return capabilities;
    }

    public double getFileSize() {
        return fileSize;
    }

    public String getPrintFormat() {
        return printFormat;
    }

    /**
     * Goes through cancel, which notifies onCancel unless the state is already 7; used when a
     * prompt is declined or a submission comes back while the job is in state 8.
     */
    public final void cancelJob() {
        final CalnolinJobResult result = new CalnolinJobResult.Builder("job-cancelled",
                jobId).build();
        cancel(result);
    }

    /**
     * Only a job in state 9 (blocked on a certificate change) reacts; every other unfinished state
     * returns without doing anything.
     */
    public void restart() {
        Timber.d("restart() state=%s", state);

        if (isFinished()) {
            return;
        }

        if (state == 9) {
            // Retrieve the certificate
            byte[] cert = core.getCertificateStore().get(
                    printJob.getInfo().getPrinterId().getLocalId());

            // Add certificate to the capabilities
            capabilities.putByteArray("printer-certificate", cert);
            // extract file from print subsystem
            if (printJob.getDocument() == null) {
                // Without a document there is nothing to copy again, so the job fails rather than
                // staying blocked.
                CalnolinJobResult.Builder builder = new CalnolinJobResult.Builder(
                        "failed-document-unavailable", jobId);
                fail(builder.build());
            } else {
                // Set state before kicking off AsyncTask
                state = 1;
                // Resetting the state to 1 before this point makes the task's onPostExecute queue
                // the job again (state 2) and makes fail report the queue step if it runs first;
                // the task is handed to whenBound, and its onPostExecute unbinds and clears
                // pdfRender.
                pdfRender = new PdfRender(core.printService);
                // get file from print subsystem
                pdfRender.whenBound(new GetFileTask());
            }
        }
    }

    /**
     * Re-entered by every listener callback below after it updates jobOptions or a flag, so one
     * validation failure at a time is reported and resolved before the next check runs.
     */
    public final void startJob() {
        // Validate all job options and check for any inconsistencies.
        // Returns a Calnolin result code in case of warning or error, or null if the job is OK.
        String jobError = validateJob();

        // Built even when the code is null; only the error branches use it.
        CalnolinJobResult.Builder builder = new CalnolinJobResult.Builder(jobError, jobId);

        if (TextUtils.isEmpty(jobError)) {
            // A job already finished by a cancel or failure while prompts were open is not
            // submitted.
            if (isFinished()) {
                return;
            }

            new JobSubmitTask(core.printService).attach(
                    new AbstractAsyncTask.AsyncTaskListener<String>() {
                        @Override
                        public void onResult(String result) {
                            // A non-empty string from the submit task fails the job with that
                            // code; a null result leaves the outcome to the request callbacks.
                            if (!TextUtils.isEmpty(result)) {
                                CalnolinPrintJob.this.fail(
                                        new CalnolinJobResult.Builder(result, jobId).build());
                            }
                        }
                    }).execute();
        } else {
            Timber.d("Job start error %s", jobError);
            switch (jobError) {
                // Basic authentication over a connection without SSL is not confirmed
                // interactively here; the job fails with that code.
                case "needs-confirmation-auth-no-ssl":
                    fail(builder.build());
                    break;

                case "canceled-authentication-rejected": {
                    // Without an authentication listener nobody can supply credentials, so the job
                    // is cancelled with the same code; otherwise the listener is asked with
                    // "basic" and empty credentials.
                    block(new String[]{"waiting-for-authentication-confirmation"});
                    final PrinterAuthenticationListener authenticationListener =
                            core.printerAuthenticationListener;
                    if (authenticationListener != null) {
                        authenticationListener.onAuthenticationRequest(printerId,
                                "basic",
                                Credentials.EMPTY);
                    } else {
                        cancel(builder.build());
                    }
                    break;
                }

                // Accepting sets staple and punch to 3 before rerunning startJob, so validateJob
                // skips the orientation and finisher check next time.
                case "needs-confirmation-without-finishing": {
                    block(new String[]{"waiting-for-finishings-confirmation"});
                    final CalnolinPrintJob.FinishingActionListener finishingActionListener =
                            new CalnolinPrintJob.FinishingActionListener() {
                                @Override
                                public void confirmPrint() {
                                    CalnolinPrintJob.this.startJob();
                                }
                            };
                    listener.confirmPrintWithoutFinishing(finishingActionListener);
                    break;
                }

                // The PIN callback turns pin printing on and stores the PIN, so the rerun of
                // validateJob gets past "failed-pin-missing" and reaches "pin-info-available".
                case "failed-pin-missing": {
                    block(new String[]{"waiting-for-pin"});
                    final CalnolinPrintJob.PinActionListener pinActionListener =
                            new CalnolinPrintJob.PinActionListener() {
                                @Override
                                public void pinResult(String pin) {
                                    CalnolinPrintJob.this.startJob();
                                }
                            };
                    listener.onPinInfoMissing(jobOptions.isJobPasswordRequired(), pinActionListener);
                    break;
                }

                // pinConfirmed is set before the recursive startJob, so validateJob cannot return
                // this code a second time and the recursion ends.
                case "pin-info-available":
                    listener.onPinInfoAvailable(jobOptions.getPin());
                    pinConfirmed = true;
                    startJob();
                    break;

                // Like the PIN case: the callback stores user and account id and turns accounting
                // on, so the rerun reaches "accounting-info-available".
                case "failed-accounting-missing": {
                    block(new String[]{"waiting-for-accounting-confirmation"});
                    final CalnolinPrintJob.AccountingActionListener accountingActionListener =
                            new CalnolinPrintJob.AccountingActionListener() {
                                @Override
                                public void accountingResult(String userId, String accountId) {
                                    CalnolinPrintJob.this.startJob();
                                }
                            };
                    listener.onAccountingInfoMissing(jobOptions.isAccountingIdRequired(),
                            jobOptions.isAccountingUserRequired(),
                            accountingActionListener);
                    break;
                }
                // accountingConfirmed is set before recursing, so this code is returned at most
                // once per confirmation.
                case "accounting-info-available":
                    listener.onAccountingInfoAvailable(jobOptions.getAccountingId(),
                            jobOptions.getAccountingUser());
                    accountingConfirmed = true;
                    startJob();
                    break;

                // Accepting sets duplexForced and reruns startJob, which then gets past the sides
                // check; the job is sent one-sided because duplexSupported stays false.
                case "job-sides-unsupported": {
                    block(new String[]{"waiting-for-two-sided-confirmation"});
                    builder.setValidateJobElapsedTime(validateJobElapsedTime);
                    builder.setPdfRenderedElapsedTime(pdfRenderedElapsedTime);
                    builder.setDataDeliveryElapsedTime(dataDeliveryElapsedTime);
                    final CalnolinPrintJob.DuplexActionListener duplexActionListener =
                            new DuplexActionListener() {
                                @Override
                                public void confirmPrint() {
                                    CalnolinPrintJob.this.startJob();
                                }
                            };
                    listener.confirmPrintWithoutDuplex(duplexActionListener);
                    break;
                }
                // Every other code, such as "failed-pin-length-incorrect" or
                // "failed-p2p-connection", fails the job directly.
                default:
                    fail(builder.build());
            }
        }
    }

    /**
     * Builds the finishing codes sent to the printer and reported on queue. For staple, punch and
     * fold, a list selection other than 3 wins and the on/off switch is only used when the list is
     * 3 (adding 4, 5 or 10). Bind, saddle stitch, jog offset and booklet maker add 7, 8, 14 and
     * 13. Example: staple 20, punch list 3 with punch switch on, jog offset on gives [20, 5, 14].
     * With nothing chosen the list is [3].
     */
    public final ArrayList<Integer> getFinishings() {
        final ArrayList<Integer> finishingList = new ArrayList<>();
        if (jobOptions == null) {
            return null;
        }

        // 3 means no finishing
        if (jobOptions.getStapleList().getValidSelection() != 3) {
            finishingList.add(jobOptions.getStapleList().getValidSelection());
        } else if (jobOptions.getStapleSwitch().getValidSelection()) {
            finishingList.add(4);
        }
        if (jobOptions.getPunchList().getValidSelection() != 3) {
            finishingList.add(jobOptions.getPunchList().getValidSelection());
        } else if (jobOptions.getPunchSwitch().getValidSelection()) {
            finishingList.add(5);
        }
        if (jobOptions.getFoldList().getValidSelection() != 3) {
            finishingList.add(jobOptions.getFoldList().getValidSelection());
        } else if (jobOptions.getFoldSwitch().getValidSelection()) {
            finishingList.add(10);
        }
        if (jobOptions.getBind().getValidSelection()) {
            finishingList.add(7);
        }
        if (jobOptions.getSaddleStitch().getValidSelection()) {
            finishingList.add(8);
        }
        if (jobOptions.getJogOffset().getValidSelection()) {
            finishingList.add(14);
        }
        if (jobOptions.getBookletMaker().getValidSelection()) {
            finishingList.add(13);
        }

        // An empty list would mean nothing was requested, so it is replaced with the single code
        // 3.
        if (finishingList.isEmpty()) {
            finishingList.add(3);
        }

        return finishingList;
    }

    /**
     * Runs ordered checks and returns the first result code that applies, or null when the job can
     * be submitted. The order sets which prompt the user sees first: sides, PIN length, Wi-Fi
     * Direct connection, finisher orientation, PIN, accounting, then authentication. It also
     * changes jobOptions when the finishers can be rotated to match the media.
     */
    public final String validateJob() {

        final Bundle caps = capabilities;
        final CalnolinJobOptions opts = jobOptions;

        final int pageCount = this.pageCount;
        // The two-sided size check only applies to documents with more than one page that ask for
        // a duplex mode.
        if (pageCount > 1) {
            final PrintAttributes printAttributes = printJob.getInfo().getAttributes();
            boolean isDuplexMode = CalnolinCore.getDuplexModeOrDefault(printAttributes) !=
                    PrintAttributes.DUPLEX_MODE_NONE;
            final List<String> sizeNames = caps.getStringArrayList("unsupported-duplex-size-name");
            if (isDuplexMode && sizeNames != null) {
                final MediaSizeMappings mediaSizeMappings =
                        MediaSizeMappings.getInstance(core.printService);
                final String mediaSizeName = mediaSizeMappings.getMediaSizeName(
                        printAttributes.getMediaSize().getId());
                // The media id is translated to a size name before comparing with the printer's
                // "unsupported-duplex-size-name" list.
                if (sizeNames.contains(mediaSizeName)) {
                    duplexSupported = false;
                }
            }
        }

        if (!duplexSupported && !duplexForced) {
            return "job-sides-unsupported";
        }

        // The length limit is only enforced when pin printing is on and a PIN was entered.
        if (opts.getPinPrinting().getValidSelection() &&
                !TextUtils.isEmpty(opts.getPin()) &&
                opts.getPinMaxLength() < opts.getPin().length()) {
            return "failed-pin-length-incorrect";
        }

        // Wi-Fi Direct printers need a connected device with an IPP resource, because
        // JobSubmitTask uses that resource as the printer address.
        if (PrinterIds.getType(printerId.getLocalId()) == PrinterIds.Type.WIFI_DIRECT) {
            final P2pManager.ConnectedDevice connectedDevice =
                    core.getConnectedDevice(printerId);
            if (connectedDevice == null || TextUtils.isEmpty(connectedDevice.ippResource)) {
                return "failed-p2p-connection";
            }
        }

        final int finisherStapleValue = jobOptions.getStapleList().getValidSelection();
        final int finisherPunchValue = jobOptions.getPunchList().getValidSelection();
        // auto rotate the document orientation to match the finisher orientation
        boolean target_orientation = (printJob.getInfo().getAttributes().getMediaSize()).isPortrait();
        // The rotation only happens when a staple or punch code is set and the options'
        // orientation differs from the media's (isPortrait true means portrait).
        if (finisherStapleValue != 3 || finisherPunchValue != 3) {
            if (jobOptions.getMediaOrientation() != target_orientation) {
                int finisherStapleValueAfter = 3;
                int finisherPunchValueAfter = 3;
                // Portrait target: search backwards for the key whose value is the current code.
                // Landscape target: read the value for the current code. Codes missing from the
                // map become 3. Example: landscape media, staple 20, punch 3 gives staple 21 and
                // punch 3.
                if (target_orientation) {
                    for (Map.Entry<Integer, Integer> entry : finishingCodeMap.entrySet()) {
                        if (finisherStapleValue == entry.getValue()) {
                            finisherStapleValueAfter = entry.getKey();
                            // match found
                            break;
                        }
                    }
                    for (Map.Entry<Integer, Integer> entry : finishingCodeMap.entrySet()) {
                        if (finisherPunchValue == entry.getValue()) {
                            finisherPunchValueAfter = entry.getKey();
                            // match found
                            break;
                        }
                    }
                } else {
                    if (finishingCodeMap.containsKey(finisherStapleValue)) {
                        finisherStapleValueAfter = finishingCodeMap.get(finisherStapleValue);
                    }
                    if (finishingCodeMap.containsKey(finisherPunchValue)) {
                        finisherPunchValueAfter = finishingCodeMap.get(finisherPunchValue);
                    }
                }

                // Both rotated codes must be in the printer's available lists; then the options
                // take the new codes and the target orientation, so the next validateJob sees
                // matching orientations and doesn't rotate again.
                if (jobOptions.getStapleList().getAvailable().contains(finisherStapleValueAfter) &&
                        jobOptions.getPunchList().getAvailable().contains(finisherPunchValueAfter)) {
                    jobOptions.setStapleListValue(finisherStapleValueAfter);
                    jobOptions.setPunchListValue(finisherPunchValueAfter);
                    jobOptions.setMediaOrientation(target_orientation);
                } else {
                    // If a rotated code is not available, the user is asked whether to print
                    // without stapling and punching.
                    return "needs-confirmation-without-finishing";
                }
            }
        }

        // PIN
        final boolean requestJobPassword = opts.getPinPrinting().getValidSelection();
        final boolean emptyPassword = TextUtils.isEmpty(opts.getPin());

        // A required PIN is missing when pin printing is off or the PIN is empty.
        if (opts.isJobPasswordRequired() &&
                (!requestJobPassword || emptyPassword)) {
            return "failed-pin-missing";
        }
        // A required PIN that is present must still be reported to the listener once, which
        // startJob does before setting pinConfirmed.
        if (!pinConfirmed && opts.isJobPasswordRequired()) {
            return "pin-info-available";
        }

        final boolean requestAccounting = opts.getAccounting().getValidSelection();
        final boolean emptyAccountId = TextUtils.isEmpty(opts.getAccountingId());
        final boolean emptyAccountUser = TextUtils.isEmpty(opts.getAccountingUser());

        // Accounting is missing when a required id or user is absent, or when accounting is
        // switched off while either is required.
        if ((opts.isAccountingIdRequired() &&
                (!requestAccounting || emptyAccountId)) ||
                (opts.isAccountingUserRequired() &&
                        (!requestAccounting || emptyAccountUser))) {
            return "failed-accounting-missing";
        }

        // As with the PIN, required accounting data is reported once before the job can go on.
        if (!accountingConfirmed &&
                (opts.isAccountingIdRequired() || opts.isAccountingUserRequired())) {
            return "accounting-info-available";
        }

        // Validate authentication
        // check for a "uri-authentication" list
        final List<String> list = caps.getStringArrayList("uri-authentication");
        // A non-empty "uri-authentication" list without "none" means the printer wants a user;
        // either a cached user name or an accepted authentication lets the job through.
        if (list != null && list.size() > 0 && !list.contains("none")) {
            if (TextUtils.isEmpty(authUser) && !authenticationAccepted) {
                return "canceled-authentication-rejected";
            }
        }

        // Bundle.getBoolean returns false for a missing key, so a capabilities bundle without
        // "ssl" counts as a connection without SSL.
        final String authType = caps.getString("auth-type");
        // Basic authentication without SSL needs confirmation
        if ((authType != null) && authType.equals("basic") &&
                !caps.getBoolean("ssl")) {
            return "needs-confirmation-auth-no-ssl";
        }

        return null;
    }

    /**
     * Block the print job for the given reasons.
     *
     * @param reason for the job being blocked
     */
    @Override
    public final void block(String[] reason) {
        // Repeated blocks with identical reasons in state 6 are ignored, so the listener is not
        // flooded while a prompt is open.
        Timber.d("block() state=%s", state);

        if (isFinished()) {
            return;
        }

        if (reason != null && blockedReasons != null && state ==
                6 && Arrays.equals(reason, blockedReasons)) {
            return;
        }

        // onStart is called before onBlock for every state except 5, so the listener always sees
        // the job as started when it is blocked.
        if (state != 5) {
            this.listener.onStart();
        }

        this.listener.onBlock(reason);
        this.blockedReasons = reason;

        // Initial, queued and certificate-blocked jobs keep their state
        switch (state) {
            case 1:
            case 2:
            case 9:
                break;
            default:
                // Only jobs past the queue step become 6 here; certificateChange sets 9 before
                // calling block, so that state survives for restart to find.
                state = 6;
                break;
        }
    }

    /**
     * Marks the print job as started.
     */
    @Override
    public final void start() {
        // start is called from GetFileTask after the state has been set to 2, so onStart fires
        // there.
        Timber.d("start() state=%s", state);

        if (isFinished()) {
            return;
        }

        // Only states 2, 3, 4 and 6 move to 5 and notify onStart; states 1, 5 and 9 are left as
        // they are.
        switch (state) {
            case 2:
            case 3:
            case 4:
            case 6:
                listener.onStart();
                state = 5;
                break;
            default:
                break;
        }
    }

    /**
     * Block the print job because the printer certificate changed
     *
     * @param cert the new printer certificate
     */
    @Override
    public final void certificateChange(byte[] cert) {
        // The state is set to 9 before block, which keeps it, and restart later uses that state to
        // copy the document again.
        Timber.d("certificateChange() state=%s", state);

        if (isFinished()) {
            return;
        }

        state = 9;
        block(new String[]{"bad-certificate"});
        listener.onCertificateChange(cert);
    }

    /**
     * Fail a print job for the given reason
     *
     * @param result for the print job failure
     */
    @Override
    public final void fail(final CalnolinJobResult result) {
        Timber.d("fail() state=%s", state);

        // A finished job is routed to cancel, which notifies onCancel for state 8 but stays silent
        // for state 7.
        if (isFinished()) {
            cancel(result);
            return;
        }

        // If the job hasn't been queued yet, lets update the page info
        if (state == 1) {
            // Update the page count here
            PrintDocumentInfo info = printJob.getDocument().getInfo();
            // A job failing before it was queued is reported as queued first, with its page count,
            // so the listener sees onQueue before onFail.
            int pageCount = info.getPageCount();
            Timber.d("queue() state=%s with page count %d", state, pageCount);
            this.pageCount = pageCount;
            listener.onQueue(new JobQueuedParams(pageCount, fileExtension, getFinishings()));
            state = 2;
        }
        // The result carries the print format, URI scheme and capabilities time from the last
        // submit callback, or null and 0 if none came back.
        listener.onFail(result.withFormatSchemeAndCaps(
                printFormat, uriScheme, capsElapsedTime));
        state = 7;
        // A failed delete is not treated as an error; only a successful one is logged.
        if (jobFile != null) {
            if (jobFile.delete()) {
                Timber.d("Job done, deleted %s", jobFile);
            }
        }
        core.removeJob(this);
    }

    /**
     * Cancel a print job for the given reason
     *
     * @param result for the print job cancellation
     */
    @Override
    public final void cancel(CalnolinJobResult result) {
        // Unlike fail and success there is no isFinished guard: a second cancel on a job in state
        // 7 only repeats the file deletion and removeJob, without notifying the listener.
        Timber.d("cancel() state=%s", state);
        if (state != 7) {
            this.listener.onCancel(result.withFormatSchemeAndCaps(
                    printFormat, uriScheme, capsElapsedTime));
        }

        state = 7;
        if (jobFile != null) {
            if (jobFile.delete()) {
                Timber.d("Job done, deleted %s", jobFile);
            }
        }
        core.removeJob(this);
    }

    /**
     * Complete a print job successfully
     *
     * @param result for the print job completion
     */
    @Override
    public final void success(CalnolinJobResult result) {
        Timber.d("success() state=%s", state);

        // A blocked job is unblocked before success is reported, so the listener doesn't leave the
        // blocked status showing.
        if (state == 6) {
            this.listener.onUnblock();
        }

        if (state != 7) {
            listener.onSuccess(result.withFormatSchemeAndCaps(
                    printFormat, uriScheme, capsElapsedTime));
        }

        state = 7;
        if (jobFile != null) {
            if (jobFile.delete()) {
                Timber.d("Job done, deleted %s", jobFile);
            }
        }
        core.removeJob(this);
    }

    /**
     * State 8 (cancel requested) counts as finished, so lifecycle methods, startJob and
     * GetFileTask's queue step all skip such a job.
     */
    public final boolean isFinished() {
        return (state == 8) || (state == 7);
    }

    /**
     * The user's PIN goes into the job options before validation runs again; cancelling the
     * prompt cancels the job.
     */
    public abstract class PinActionListener implements PinPrintingListener {
        /**
         * Called with the entered PIN after it has been stored in jobOptions; the implementations
         * in startJob ignore the value and rerun startJob.
         */
        public abstract void pinResult(String Pin);

        @Override
        public void onPinInfo(String pin) {
            // Pin printing is switched on because validateJob treats a required PIN as missing
            // while that switch is off.
            jobOptions.getPinPrinting().setSelection(true);
            jobOptions.setPin(pin);
            pinResult(pin);
        }

        @Override
        public void onCancelled() {
            cancelJob();
        }
    }

    /**
     * Stores the user and account id and turns accounting on before accountingResult runs, so the
     * rerun of validateJob sees complete accounting data; cancelling the prompt cancels the job.
     */
    public abstract class AccountingActionListener implements PrinterAccountingListener {
        public abstract void accountingResult(String userId, String accountId);

        @Override
        public void onAccountInfo(String username, String accountId) {
            jobOptions.getAccounting().setSelection(true);
            jobOptions.setAccountingUser(username);
            jobOptions.setAccountingId(accountId);
            accountingResult(username, accountId);
        }

        @Override
        public void onCancelled() {
            cancelJob();
        }
    }

    /**
     * Yes prints without stapling and punching; no cancels the job.
     */
    public abstract class FinishingActionListener implements ConfirmationListener {
        public abstract void confirmPrint();

        @Override
        public void confirmYes() {
            // Setting both lists to 3 makes validateJob skip the orientation check; getFinishings
            // can still add the plain staple or punch code 4 or 5 if their switches are on.
            jobOptions.setStapleListValue(3);
            jobOptions.setPunchListValue(3);
            confirmPrint();
        }

        @Override
        public void confirmNo() {
            cancelJob();
        }
    }

    /**
     * Yes prints one-sided; no cancels the job.
     */
    public abstract class DuplexActionListener implements ConfirmationListener {
        public abstract void confirmPrint();

        @Override
        public void confirmYes() {
            // Only the validation check is bypassed; duplexSupported stays false, so the job is
            // sent one-sided.
            duplexForced = true;
            confirmPrint();
        }

        @Override
        public void confirmNo() {
            cancelJob();
        }
    }

    /**
     * Copies the job's document into the files directory and counts its pages in the background,
     * then queues and starts the job on completion. The result is a page count, 0 for an
     * unreadable PDF, -1 for a password-protected one, another negative value from counting, or
     * COPY_FAILED.
     */
    public class GetFileTask extends CoroutinesAsyncTask<Object, Void, Integer> {
        public final ParcelFileDescriptor fileDescriptor;
        public final PrintDocumentInfo documentInfo;
        // Kept apart from the page counts and the -1 and -2 that counting can return.
        private static final int COPY_FAILED = Integer.MIN_VALUE;

        /**
         * The document's data descriptor and info are read here, when the task is constructed,
         * rather than in the background step.
         */
        public GetFileTask() {
            // Establish a handle to the document
            final PrintDocument doc = printJob.getDocument();

            // Retrieve the file descriptor
            fileDescriptor = doc.getData();

            // Retrieve the documentInfo
            documentInfo = doc.getInfo();
        }

        @Override
        public Integer doInBackground(Object... objects) {
            // The type from FilePassThrough is always stored in passThroughMimeType, but it is
            // used only when the job id and access checks below pass.
            final File dir = core.printService.getFilesDir();

            // Check for Pass-Through
            passThroughMimeType = FilePassThrough.getFileMimeType();

            // Copy the file to a cache file
            if (jobId.equalsIgnoreCase(FilePassThrough.getFileJobId()) &&
                    FilePassThrough.getFilePassThroughAccess()) {
                // Pass-through also requires the printer's "mime-types" capability list to contain
                // that type; otherwise the document falls back to the PDF copy.
                if (capabilities.getStringArrayList("mime-types")
                        .contains(passThroughMimeType)) {
                    Timber.d("The Pass-Through file format is %s", passThroughMimeType);
                    // The extension comes from the pass-through URI, so the copied file keeps its
                    // format in its name.
                    fileExtension = MimeTypeMap.getFileExtensionFromUrl(
                            FilePassThrough.getFileUri().toString());
                    jobFile = new File(dir, jobId + "." + fileExtension);
                    try (InputStream inputStream = new BufferedInputStream(
                            new ParcelFileDescriptor.AutoCloseInputStream(FilePassThrough.getFilePfd()));
                         OutputStream outputStream = new BufferedOutputStream(
                                 new FileOutputStream(jobFile))) {
                        int read;
                        byte[] buffer = new byte[10 * 1024];

                        // The copy reads 10 KiB at a time and stops at end of stream (read returns
                        // -1) or when the task is cancelled.
                        while (true) {
                            if (isCancelled()) {
                                break;
                            }
                            read = inputStream.read(buffer);
                            if (read < 0) {
                                break;
                            }
                            outputStream.write(buffer, 0, read);
                        }
                        outputStream.flush();

                        // Set the flag to use Pass-Through
                        Timber.d("File pass-through is enabled");
                        passThroughEnabled = true;
                    } catch (IOException e) {
                        Timber.w(e, "File pass-through reading error!");
                        passThroughEnabled = false;
                    }
                }
                // The pass-through descriptor is closed after any attempt for a matching job id,
                // whether or not the copy ran or worked.
                FilePassThrough.closeFilePfd();
                // The print document descriptor is only read by the PDF copy, so it is closed
                // here when that copy is skipped.
                if (passThroughEnabled) {
                    try {
                        fileDescriptor.close();
                    } catch (IOException e) {
                        Timber.w(e, "Error closing the document descriptor");
                    }
                }
            }

            // Runs when pass-through was not used or its copy hit an IOException; the print
            // document's own data is copied as a PDF.
            if (!passThroughEnabled) {
                jobFile = new File(dir, jobId + ".pdf");

                try (InputStream inputStream =
                             new BufferedInputStream(
                                     new ParcelFileDescriptor.AutoCloseInputStream(fileDescriptor));
                     OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(jobFile))) {
                    int read;
                    byte[] buffer = new byte[10 * 1024];

                    while (true) {
                        if (isCancelled()) {
                            break;
                        }
                        read = inputStream.read(buffer);
                        if (read < 0) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                    outputStream.flush();

                    // Kilobytes; the log divides again for megabytes, for example 2,621,440 bytes
                    // gives 2560.0 KB and "2.5" MB.
                    fileSize = (jobFile.length() / 1024.0);
                    Timber.d("PDF file size: %s MB",
                            Double.toString((fileSize / 1024.0)));
                } catch (IOException e) {
                    Timber.w(e, "Document copy error");
                    // A copy failure returns a value no counting result can have, so onPostExecute
                    // reports a reading error and never uses the document info's count.
                    return COPY_FAILED;
                }
            }

            // If the selected document format is not PDF, don't execute on the page count code
            if (!passThroughEnabled) {
                // init and deinit bracket the count, and deinit runs in the finally block even if
                // counting throws.
                pdfRender.init();
                try {
                    int pageCount = pdfRender.getPageCountFromFilename(jobFile.getAbsolutePath());
                    Timber.d("pageCount := %d", pageCount);
                    return pageCount;
                } finally {
                    pdfRender.deinit();
                }
            }

            // Return the document's page count
            return documentInfo.getPageCount();
        }

        /**
         * pdfRender is unbound and cleared first on every outcome, even for a job that finished
         * while the task ran.
         */
        @Override
        public void onPostExecute(Integer pageCount) {
            pdfRender.unBindService();
            pdfRender = null;
            if (!isFinished()) {
                // The count is accepted if it is positive, or if the copy succeeded and the
                // document info has pages, in which case that count replaces it. Example: count -2
                // with info 3 queues 3 pages; COPY_FAILED with info 3 falls to the reading error;
                // 0 with info 0 is an invalid PDF.
                if ((pageCount > 0) ||
                        (pageCount != COPY_FAILED && documentInfo.getPageCount() > 0)) {
                    // Update page count
                    if (pageCount <= 0) {
                        pageCount = documentInfo.getPageCount();
                    }
                    Timber.d("queue() state=%s with page count %d", state, pageCount);
                    CalnolinPrintJob.this.pageCount = pageCount;
                    CalnolinPrintJob.this.listener.onQueue(
                            new JobQueuedParams(pageCount, fileExtension, getFinishings()));
                    state = 2;

                    // Cached credentials are looked up by printer address; start and startJob run
                    // after the lookup whether or not it succeeded, so authUser stays unset on an
                    // error and validateJob decides whether authentication blocks.
                    core.wprint.getCachedAuthenticationCredentials(
                            printerConnectionInfo.getAddress(),
                            new GetAuthenticationCredentialsCallback() {
                                @Override
                                public void onResult(Intent intent) {
                                    final int error = intent.getIntExtra("error",
                                            GetAuthenticationCredentialsCallback.ERROR_GENERIC);
                                    // check for error credentials, if no error in retrieval, then credentials
                                    // returned is valid, could be empty credentials if no authentication was
                                    // required
                                    if (error == GetAuthenticationCredentialsCallback.SUCCESS) {
                                        String user = intent.getStringExtra(Intent.EXTRA_TEXT);
                                        String enterprise = intent.getStringExtra("auth-enterprise");
                                        // A non-empty enterprise is appended as "user@enterprise".
                                        if (!TextUtils.isEmpty(enterprise)) {
                                            user += ("@" + enterprise);
                                        }

                                        authUser = user;
                                    }
                                    CalnolinPrintJob.this.start();
                                    CalnolinPrintJob.this.startJob();
                                }
                            });
                } else if (pageCount == 0) {
                    // Reached only when the document info reports no pages either.
                    CalnolinJobResult.Builder builder = new CalnolinJobResult.Builder(
                            "failed-invalid-pdf-file", jobId);
                    CalnolinPrintJob.this.fail(builder.build());
                } else if (pageCount == -1) {
                    CalnolinJobResult.Builder builder = new CalnolinJobResult.Builder(
                            "failed-document-password-protected", jobId);
                    CalnolinPrintJob.this.fail(builder.build());
                } else {
                    // Covers COPY_FAILED and any negative count other than -1 when the info count
                    // could not replace it.
                    CalnolinJobResult.Builder builder = new CalnolinJobResult.Builder(
                            "failed-document-reading-error", jobId);
                    CalnolinPrintJob.this.fail(builder.build());
                }
            }
        }
    }

    /**
     * Captures job data in its constructor, then builds the submission Intent in doInBackground
     * and sends it to core.wprint; the request outcome arrives in the response listener rather
     * than through the task result, which is null on each path shown.
     */
    public class JobSubmitTask extends AbstractAsyncTask<Void, Void, String> {

        public String printerAddress;
        public int printerPort;
        public final PrintJobInfo printJobInfo;
        public final PrintAttributes printAttributes;
        public final PrintDocumentInfo documentInfo;
        public final String printerLocalId;
        public final PrinterIds.Type printerType;
        public final String requestingUser;

        public JobSubmitTask(Context context) {
            super(context);
            // These values are read in the constructor, before doInBackground runs, so later
            // option changes are not seen by this task.
            requestingUser = jobOptions.getRequestingUser();
            printJobInfo = printJob.getInfo();
            printAttributes = printJobInfo.getAttributes();
            documentInfo = printJob.getDocument().getInfo();
            printerLocalId = printerId.getLocalId();
            printerType = PrinterIds.getType(printerLocalId);

            printAttributes.getMediaSize().isPortrait();
        }

        @Override
        public String doInBackground(Void... params) {

            Timber.v("Preparing job for submission");
            // For Wi-Fi Direct the connected device's IPP resource serves as the address, with
            // port -1; with no resource the task cancels itself and returns before anything is
            // sent.
            if (printerType == PrinterIds.Type.WIFI_DIRECT) {
                final P2pManager.ConnectedDevice connectedDevice =
                        core.getConnectedDevice(CalnolinPrintJob.this.printerId);
                final String ippResource =
                        connectedDevice != null ? connectedDevice.ippResource : null;
                Timber.d("Printing with P2P address %s", ippResource);
                if (ippResource == null) {
                    cancel(true);
                }
                if (isCancelled()) {
                    return null;
                }

                printerAddress = ippResource;
                printerPort = -1;
            } else {
                // Other printers use the address resolved by core and the port parsed from it, as
                // in the constructor.
                printerAddress = core.getAddress(printerId);
                printerPort = PrintServiceUtil.getPort(printerAddress);
            }

            final Intent serviceIntent = new Intent();

            // The same local id is sent under two keys, as the existing note explains for the
            // cache key.
            serviceIntent.putExtra("printer-local-id", printerLocalId);
            // the local id doubles as the capabilities cache key
            serviceIntent.putExtra("capabilities-cache-key", printerLocalId);
            serviceIntent.putExtra("authentication-token",
                    printerConnectionInfo.getAccessToken());
            serviceIntent.putParcelableArrayListExtra("printer-uris",
                    printerConnectionInfo.getUris());
            // The job URI has the scheme "jobid" and the job id as its path.
            Uri jobUri = new Uri.Builder().scheme("jobid").path(jobId).build();
            serviceIntent.setData(jobUri);

            // The MIME type tells the receiving service which format jobFile has: the pass-through
            // type or PDF.
            if (passThroughEnabled) {
                serviceIntent.setType(passThroughMimeType);
            } else {
                serviceIntent.setType("application/pdf");
            }
            // An SSL setting without an entry in CalnolinCore.sslRequiredModes is sent as
            // "when-available".
            serviceIntent.putExtra("ssl", CalnolinCore.sslRequiredModes.get(
                    jobOptions.getSslRequired(), "when-available"));
            serviceIntent.putExtra("print-job-handle", jobId);
            serviceIntent.putExtra("copies", printJobInfo.getCopies());
            serviceIntent.putExtra("client_job-id", jobId);
            serviceIntent.putExtra("job-name", printJobInfo.getLabel());
            serviceIntent.putExtra("job-originating-user-name",
                    requestingUser);
            // The PIN is only sent while pin printing is on.
            if ((boolean) jobOptions.getPinPrinting().getValidSelection()) {
                serviceIntent.putExtra("job-password", jobOptions.getPin());
            }

            if ((boolean) jobOptions.getAccounting().getValidSelection()) {
                serviceIntent.putExtra("job-accounting", "configured");
                serviceIntent.putExtra("job-accounting-user-id",
                        jobOptions.getAccountingUser());
                serviceIntent.putExtra("job-accounting-id",
                        jobOptions.getAccountingId());
            } else {
                serviceIntent.putExtra("job-accounting", "not-configured");
            }

            String pageRangeString;
            // Pass-through sends FilePassThrough's range string as it is; the PDF path sends the
            // system page ranges only when they turn into a non-empty string.
            if (passThroughEnabled) {
                pageRangeString = FilePassThrough.getFilePageRange();
                // Set Pass-Through
                serviceIntent.putExtra("file-passthrough", passThroughEnabled);
                // Set page range
                serviceIntent.putExtra("page-range", pageRangeString);
            } else {
                PageRange[] pageList = printJobInfo.getPages();
                pageRangeString = PageRangeUtil.pageRangesToString(pageList);
                // Set page range
                if (!TextUtils.isEmpty(pageRangeString)) {
                    serviceIntent.putExtra("page-range", pageRangeString);
                }
            }
            // The render resolution is fixed at 300 dpi regardless of options.
            final String resolution = "resolution-300-dpi";
            serviceIntent.putExtra("pdf-render-resolution", resolution);
            serviceIntent.putExtra("printer-address", printerAddress);
            serviceIntent.putExtra("printer-port-number", printerPort);
            serviceIntent.putExtra("print-color-mode", printAttributes.getColorMode() ==
                    PrintAttributes.COLOR_MODE_MONOCHROME ? "monochrome" :
                    "color");
            // Defaults only: Intent.putExtra replaces a value under the same key, and the
            // content-type branch below sets one of these two to true.
            serviceIntent.putExtra("fill-page", false);
            serviceIntent.putExtra("fit-to-page", false);
            String[] fileList = new String[1];
            fileList[0] = jobFile.getAbsolutePath();
            serviceIntent.putExtra("file-list", fileList);

            // Media sizes are in mils (thousandths of an inch), as Android's MediaSize reports
            // them.
            PrintAttributes.MediaSize mediaSize = printJobInfo.getAttributes().getMediaSize();
            if (mediaSize != null) {
                serviceIntent.putExtra("media-size-width",
                        mediaSize.getWidthMils());
                serviceIntent.putExtra("media-size-height",
                        mediaSize.getHeightMils());
            }
            final MediaSizeMappings mediaSizeMappings =
                    MediaSizeMappings.getInstance(mContext);
            String mediaName = mediaSizeMappings.getMediaSizeName(
                    mediaSize == null ? "" : mediaSize.getId());
            // A missing media size or a name with no mapping is sent as ISO A4.
            if (TextUtils.isEmpty(mediaName)) {
                mediaName = "iso_a4_210x297mm";
            }
            serviceIntent.putExtra("media-size-name", mediaName);
            final boolean isBorderless;

            // Both extras are placeholders replaced below: full-bleed by the borderless option,
            // the category by the content-type branch.
            serviceIntent.putExtra("full-bleed", "off");
            serviceIntent.putExtra("print-document-category", "Doc");

            final int documentFormat =
                    documentInfo.getContentType();
            // The job's page count is sent, not the number of pages in the selected ranges.
            serviceIntent.putExtra("page-count", pageCount);
            isBorderless = jobOptions.getBorderless().getValidSelection();
            serviceIntent.putExtra("full-bleed",
                    isBorderless ? "on" : "off");

            // Print quality
            final int quality = jobOptions.getPrintQuality().getValidSelection();
            serviceIntent.putExtra("print-quality",
                    qualityModes.get(quality, "print-quality-default"));

            // More than 1 page and not doing special media
            final int printMediaType =
                    jobOptions.getMediaType().getValidSelection();
            // Two-sided printing needs a supported size, a page count other than 1, and a media
            // type outside 5 to 10 (photographic kinds, labels, transparency). Example: 4 pages on
            // media 0 with long-edge duplex sends "two-sided-long-edge"; the same job on media 9
            // sends "one-sided".
            final boolean isDuplex = (duplexSupported && (pageCount != 1) &&
                    (printMediaType != 5) &&
                    (printMediaType != 6) &&
                    (printMediaType != 7) &&
                    (printMediaType != 8) &&
                    (printMediaType != 9) &&
                    (printMediaType != 10));
            serviceIntent.putExtra("sides",
                    isDuplex ? duplexModes.get(
                            CalnolinCore.getDuplexModeOrDefault(printAttributes),
                            "one-sided")
                            : "one-sided");

            // Prefer envelope if the job media size is envelope and one of the available media type
            // is envelope.
            if (MediaSizeMappings.ENVELOPE_MEDIA_SIZE_LIST.contains(mediaName) &&
                    jobOptions.getMediaType().getAvailable().contains(12)) {
                // Envelope wins over any media type choice when the size is an envelope size and
                // the printer offers type 12.
                serviceIntent.putExtra("media-type", "envelope");
            } else {
                // Set up media type
                final String vendorTrayMediaType = jobOptions.getSelectedAdvancedMediaType();
                // A vendor tray media type has its "media-type." prefix stripped and is matched
                // against the known media type names; a match is sent as the standard keyword,
                // otherwise the bare name goes under "advanced_media_type".
                if (vendorTrayMediaType != null) {
                    final String vendorMediaName = vendorTrayMediaType.replace(
                            "media-type.", "");
                    boolean mapped = false;
                    for (Map.Entry<Integer, String> me :
                            CalnolinJobOptions.MEDIA_TYPE_MAPPING_INT.entrySet()) {
                        if (me.getValue().equals(vendorMediaName)) {
                            serviceIntent.putExtra("media-type",
                                    mediaTypeNames.get(me.getKey()));
                            mapped = true;
                            break;
                        }
                    }
                    if (!mapped) {
                        serviceIntent.putExtra("advanced_media_type", vendorMediaName);
                    }
                } else {
                    // Without a vendor type, the selected integer is sent through mediaTypeNames.
                    serviceIntent.putExtra("media-type",
                            mediaTypeNames.get(printMediaType));
                }
            }

            // Photo content fills the page and is sent as "Photo"; any other content type is
            // fitted to the page as "Doc".
            if (documentFormat != PrintDocumentInfo.CONTENT_TYPE_PHOTO) {
                serviceIntent.putExtra("print-document-category", "Doc");
                serviceIntent.putExtra("fit-to-page", true);
            } else {
                serviceIntent.putExtra("print-document-category", "Photo");
                serviceIntent.putExtra("fill-page", true);
            }

            // Print scaling preference
            serviceIntent.putExtra("prevent-print-scaling",
                    (Serializable) jobOptions.getPreventPrintScaling().getValidSelection());

            // getFinishings is called again here and copied into an int array; the job options
            // must be set, since a null list would throw.
            ArrayList<Integer> finishingList = getFinishings();
            int[] finishings = new int[finishingList.size()];
            int i = 0;
            for (int code : finishingList) {
                finishings[i++] = code;
            }
            serviceIntent.putExtra("finishing", finishings);

            // A missing media size counts as portrait.
            serviceIntent.putExtra("orientation-requested",
                    (printAttributes.getMediaSize() == null ||
                            printAttributes.getMediaSize().isPortrait()) ?
                            "portrait" : "landscape");
            serviceIntent.putExtra("alignment", Gravity.CENTER);

            // Without number-up support, 0 is sent for number-up and 8 for print order; 8 is also
            // the print order used when only number-up is supported.
            if (jobOptions.isNumberUpSupported()) {
                serviceIntent.putExtra("number-up",
                        (Serializable) jobOptions.getNumberUp().getValidSelection());
                if (jobOptions.isPrintOrderSupported()) {
                    serviceIntent.putExtra("print-order",
                            (Serializable) jobOptions.getPrintOrder().getValidSelection());
                } else {
                    serviceIntent.putExtra("print-order", 8);
                }
            } else {
                serviceIntent.putExtra("number-up", 0);
                serviceIntent.putExtra("print-order", 8);
            }

            String selectedInputTray = jobOptions.getSelectedInputTray();
            // The selected tray's loaded media name is compared with the requested media name; a
            // tray absent from the map yields null and is kept as selected.
            String inputTrayMediaName = jobOptions.getInputTrayMap().get(selectedInputTray);
            // verify current input tray's media name matches the name of the media requested,
            // if not, then reset back to auto
            if ((inputTrayMediaName != null) && (!inputTrayMediaName.equals(mediaName))) {
                // A mismatch switches the options to "auto" so the printer picks a tray holding
                // the requested media.
                selectedInputTray = jobOptions.setInputTraySelection("auto").getSelectedInputTray();
            }

            serviceIntent.putExtra("media-source", selectedInputTray);
            String outputTray = jobOptions.getSelectedOutputTray();
            serviceIntent.putExtra("output-tray", outputTray);
            // "face-up" sends 0 and "face-down" sends 1; other trays use their stored status,
            // defaulting to 1.
            if (outputTray.equals("face-up")) {
                serviceIntent.putExtra("face-up-down-status", 0);
            } else if (outputTray.equals("face-down")) {
                serviceIntent.putExtra("face-up-down-status", 1);
            } else {
                if (jobOptions.getFaceUpDownStatus(outputTray) != null) {
                    serviceIntent.putExtra("face-up-down-status",
                            jobOptions.getFaceUpDownStatus(outputTray));
                } else {
                    serviceIntent.putExtra("face-up-down-status", 1);
                }
            }
            serviceIntent.putExtra("collate",
                    (Serializable) jobOptions.getCollate().getValidSelection());

            // Add the file size
            serviceIntent.putExtra("pdf-file-size", fileSize);

            // Add the source document dimensions
            try (ParcelFileDescriptor source = ParcelFileDescriptor.open(
                    jobFile, ParcelFileDescriptor.MODE_READ_ONLY); PdfRenderer pdfRenderer = new PdfRenderer(source)) {
                // PDF page sizes are in points (1/72 inch), so dividing gives inches: a 612 × 792
                // page gives 8.5 × 11.0. If opening the file throws an IOException, the dimensions
                // are simply left out.
                try (PdfRenderer.Page page = pdfRenderer.openPage(0)) {
                    // The dimensions are reported in 72 DPI resolutions (PostScript points)
                    serviceIntent.putExtra("source-height",
                            page.getHeight() / 72.0f);
                    serviceIntent.putExtra("source-width",
                            page.getWidth() / 72.0f);
                }
            } catch (IOException e) {
                Timber.w("Error while getting source width, height: %s", e.toString());
            }

            // Set print format
            serviceIntent.putExtra("print-format", core.getSelectedPdl());
            // The existing note explains why the state is changed before the request goes out.
            Timber.d("submit() state=%s", state);
            // The job is marked as submitted only if no cancel or failure finished it first. A
            // job that already finished keeps its state. This happens before the request is sent,
            // so a quick response is not overwritten.
            if (!isFinished()) {
                state = 3;
            }
            core.wprint.sendPrintJobRequest(serviceIntent,
                    new Wprint.OnResponseListener() {

                        @Override
                        public void onFailure(final Intent intent) {
                            // A null failure intent is reported as "failed-jni-disconnected".
                            final String reason;
                            if (intent != null) {
                                reason = intent.getStringExtra("print-error");
                                // A non-encrypted error for a printer with a stored certificate
                                // blocks the job in state 9 instead of failing it, so the user can
                                // respond and restart can resubmit.
                                if (TextUtils.equals(reason,
                                        "printer-non-encrypted-error")
                                        && !isFinished()
                                        && core.getCertificateStore().get(printJob.getInfo().getPrinterId().getLocalId()) != null) {
                                    state = 9;
                                    CalnolinPrintJob.this.block(new String[]{"not-encrypted"});
                                    CalnolinPrintJob.this.listener.onCertificateChange(null);
                                    return;
                                }
                                // The format, scheme and capabilities time are captured before
                                // fail, so the failure result carries them.
                                printFormat = intent.getStringExtra("print-format");
                                uriScheme = intent.getStringExtra("uri-scheme");
                                capsElapsedTime = intent.getLongExtra("caps-elapsed-time", 0);
                            } else {
                                reason = "failed-jni-disconnected";
                            }
                            Timber.d("submitFail() reason=%s, state=%s", reason, state);
                            // A job whose cancel was requested (state 8) is reported as cancelled
                            // rather than failed; cancelJob moves it to 7.
                            if (state == 8) {
                                cancelJob();
                            } else {
                                final CalnolinJobResult result =
                                        new CalnolinJobResult.Builder(
                                                core.getConnectionFailureMessage(printerId, reason),
                                                jobId).build();
                                CalnolinPrintJob.this.fail(result);
                            }
                        }

                        @Override
                        public boolean onResponse(Intent intent) {
                            // The response values are stored first so any later result reports
                            // them.
                            printFormat = intent.getStringExtra("print-format");
                            uriScheme = intent.getStringExtra("uri-scheme");
                            capsElapsedTime = intent.getLongExtra("caps-elapsed-time", 0);
                            Timber.d("submitSuccess() state=%s", state);

                            // If a cancel was requested while the request was in flight, the
                            // printer is asked to cancel the job, and the job is removed from core
                            // once that request completes.
                            if (state == 8) {
                                final boolean removeJob = true;
                                Timber.d("sendCancelIntent(%b)", removeJob);
                                core.wprint.cancelPrintJobRequest(
                                        jobId,
                                        new BasicCallback() {
                                            @Override
                                            public void onComplete(Intent intent) {
                                                if (removeJob) {
                                                    core.removeJob(CalnolinPrintJob.this);
                                                }
                                            }
                                        });
                            } else {
                                // Any other state becomes 4, accepted by the print service.
                                state = 4;
                            }

                            return true;
                        }
                    });
            return null;
        }
    }

}
