/*
 * Copies a print job's PDF from the framework's file descriptor into a file named after the job
 * handle in the service's files directory. It then describes the job as extras on an ACTION_PRINT
 * intent and sends that intent through the core's service connection. Cancellation is checked
 * during the copy, while waiting for Wi-Fi Direct and before the intent is built, and each of
 * these exits returns null. A Wi-Fi Direct printer's address comes from discovery state shared
 * under CalnolinDiscovery.lock; any other printer type uses the capabilities cache key as its
 * address.
 */
package org.calnolin.printlibrary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentInfo;
import android.print.PrintJobInfo;
import android.text.TextUtils;
import android.view.Gravity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.calnolin.common.AbstractAsyncTask;
import org.calnolin.printservice.WPrintServiceConnection;

/**
 * <pre>
 * Copy the print data to a local file and send a print request for it.
 * Copying requires this background thread.
 * </pre>
 */
class CalnolinCore$10 extends AbstractAsyncTask<Void, Void, String> {
    /**
     * The job inputs are set once by the constructor and only read in doInBackground; this$0
     * supplies the files directory and the service connection.
     */
    final String val$jobHandle;
    final CalnolinJobOptions val$jobOptions;
    final PrintJobInfo val$jobInfo;
    final PrintDocumentInfo val$docInfo;
    final PrintAttributes val$attributes;
    final LocalPrinterID.Type val$type;
    final CalnolinCore.CalnolinPrintJob val$mprintJob;
    final String val$userName;
    final ParcelFileDescriptor val$fileDescriptor;
    final String val$cacheKey;
    final CalnolinCore this$0;

    CalnolinCore$10(CalnolinCore this$0, Context context, CalnolinCore.CalnolinPrintJob mprintJob, String jobHandle,
            ParcelFileDescriptor fileDescriptor, LocalPrinterID.Type type, String cacheKey,
            CalnolinJobOptions jobOptions, PrintJobInfo jobInfo, String userName, PrintAttributes attributes,
            PrintDocumentInfo docInfo) {
        super(context);
        this.this$0 = this$0;
        this.val$mprintJob = mprintJob;
        this.val$jobHandle = jobHandle;
        this.val$fileDescriptor = fileDescriptor;
        this.val$type = type;
        this.val$cacheKey = cacheKey;
        this.val$jobOptions = jobOptions;
        this.val$jobInfo = jobInfo;
        this.val$userName = userName;
        this.val$attributes = attributes;
        this.val$docInfo = docInfo;
    }

    /**
     * Every path that finishes returns null; an I/O error while copying escapes as a
     * RuntimeException instead.
     */
    @Override
    protected String doInBackground(Void... params) {
        String p2pUrl;
        File filesDir = this$0.printService.getFilesDir();
        // The path depends only on the job handle, and the same absolute path is later sent as the
        // intent's single file-list entry.
        val$mprintJob.tempFile = new File(filesDir, val$jobHandle + ".pdf");
        FileInputStream jobFileInputStream = new FileInputStream(val$fileDescriptor.getFileDescriptor());
        BufferedInputStream jobInputStream = new BufferedInputStream(jobFileInputStream);
        FileOutputStream tempFileOutputStream = null;
        BufferedOutputStream tempOutputStream = null;
        try {
            tempFileOutputStream = new FileOutputStream(val$mprintJob.tempFile);
            tempOutputStream = new BufferedOutputStream(tempFileOutputStream);
            int bytesRead;
            byte[] buffer = new byte[8192];
            // Cancellation is checked before each 8 KB read, so a cancelled task stops within one
            // chunk; read returns -1 at end of stream, which ends the loop.
            while (!isCancelled() && (bytesRead = jobInputStream.read(buffer)) >= 0) {
                tempOutputStream.write(buffer, 0, bytesRead);
            }
            tempOutputStream.flush();
        } catch (IOException iex) {
            // The failure is rethrown unchecked, so nothing is sent, but the finally block still
            // closes both streams first.
            throw new RuntimeException(iex);
        } finally {
            try {
                jobInputStream.close();
            } catch (IOException iex) {}

            // Flush and close errors are swallowed so they cannot replace the copy's own result.
            if (tempOutputStream != null) {
                try { tempOutputStream.flush(); } catch (IOException e) {}
            }
            if (tempOutputStream != null) {
                try { tempOutputStream.close(); } catch (IOException e) {}
            }
        }
        // A cancel during the copy stops here, before any intent is built.
        if (isCancelled()) {
            return null;
        }
        if (val$type == LocalPrinterID.Type.WIFI_DIRECT) {
            // we wait for Wi-Fi Direct status if needed
            long starttime = System.currentTimeMillis();
            boolean exitNow = false;
            // The loop waits while discovery has settled on neither SUPPORTED nor UNSUPPORTED.
            // Each wait lasts at most 60 s and ends early on a notify. After each wake-up the
            // status is checked again, and the loop gives up once more than 60 s have passed since
            // starttime. An interrupt is ignored and only leads to that check. Example: notified
            // at 20 s while the status is still pending, it waits again, and the first wake-up
            // after 60 s sets exitNow.
            synchronized (CalnolinDiscovery.lock) {
                while (!exitNow && !isCancelled()
                        && CalnolinDiscovery.p2pStatus != CalnolinDiscovery.WifiP2PAddressStatus.SUPPORTED
                        && CalnolinDiscovery.p2pStatus != CalnolinDiscovery.WifiP2PAddressStatus.UNSUPPORTED) {
                    try {
                        CalnolinDiscovery.lock.wait(60000L);
                    } catch (InterruptedException ignore) {
                    }
                    exitNow |= System.currentTimeMillis() - starttime > 60000L;
                }
                // The address is read under the same lock as the status, so it matches the status
                // just checked; a timeout or UNSUPPORTED leaves it null, and the task returns
                // without sending.
                p2pUrl = null;
                if (!isCancelled() && CalnolinDiscovery.p2pStatus == CalnolinDiscovery.WifiP2PAddressStatus.SUPPORTED) {
                    p2pUrl = CalnolinDiscovery.resolvedP2pUrl;
                }
            }
            if (isCancelled() || p2pUrl == null) {
                return null;
            }
        } else {
            p2pUrl = val$cacheKey;
        }

        final Intent printIntent = new Intent("org.androidprinting.intent.ACTION_PRINT");
        printIntent.putExtra("capabilities-cache-key", val$cacheKey);

        // The job handle travels as the path of a jobid-scheme data URI as well as in the
        // print-job-handle extra.
        printIntent.setData(new Uri.Builder().scheme("jobid").path(val$jobHandle).build());
        printIntent.setType("application/pdf");

        // An SSL choice that has no entry in SSL_OPTION_NAMES falls back to when-available.
        String sslOption = CalnolinCore.SSL_OPTION_NAMES.get(val$jobOptions.getSslRequired());
        if (sslOption == null) {
            sslOption = "when-available";
        }
        printIntent.putExtra("ssl", sslOption);
        printIntent.putExtra("print-job-handle", val$jobHandle);
        printIntent.putExtra("copies", val$jobInfo.getCopies());

        printIntent.putExtra("job-name", val$jobInfo.getLabel());
        printIntent.putExtra("job-originating-user-name", val$userName);
        // The PIN is sent only when PIN printing is selected; the accounting flag is always sent,
        // with the user and id only in the configured case.
        if (val$jobOptions.getPinPrinting().getValidSelection()) {
            printIntent.putExtra("job-password", val$jobOptions.getPin());
        }
        if (val$jobOptions.getAccounting().getValidSelection()) {
            printIntent.putExtra("job-accounting", "configured");
            printIntent.putExtra("job-accounting-user-id", val$jobOptions.getAccountingUser());
            printIntent.putExtra("job-accounting-id", val$jobOptions.getAccountingId());
        } else {
            printIntent.putExtra("job-accounting", "not-configured");
        }
        boolean allPages = false;
        PageRange[] pageRanges = val$jobInfo.getPages();
        if (pageRanges != null && pageRanges.length > 0) {
            StringBuilder b = new StringBuilder();
            for (PageRange pr : pageRanges) {
                // ALL_PAGES anywhere in the array stops the scan, and the partial text is dropped
                // by the removal below.
                if (pr.equals(PageRange.ALL_PAGES)) {
                    allPages = true;
                    break;
                }

                // Framework pages are zero-based and the intent's are one-based: PageRange(0,2)
                // followed by PageRange(4,4) gives "1-3,5".
                int start = pr.getStart() + 1;
                int end = pr.getEnd() + 1;
                if (b.length() > 0) {
                    b.append(',');
                }
                if (start == end) {
                    b.append(String.valueOf(start));
                } else if (start < end) {
                    b.append(String.valueOf(start)).append('-').append(String.valueOf(end));
                }
            }
            // An empty builder also means all pages, for example when ALL_PAGES is the first
            // entry.
            allPages |= (b.length() == 0);
            printIntent.putExtra("page-range", b.toString());
        } else {
            allPages = true;
        }
        if (allPages) {
            printIntent.removeExtra("page-range");
        }
        printIntent.putExtra("pdf-render-resolution", "resolution-300-dpi");
        printIntent.putExtra("printer-address", p2pUrl);
        printIntent.putExtra("print-color-mode", val$attributes.getColorMode() == PrintAttributes.COLOR_MODE_MONOCHROME ? "monochrome" : "color");

        // A null or empty mapped name falls back to ISO A4.
        String mediaName = MediaSizeMappings.getMediaSizeName(val$jobInfo.getAttributes().getMediaSize().getId());
        if (TextUtils.isEmpty(mediaName)) {
            mediaName = "iso_a4_210x297mm";
        }
        printIntent.putExtra("media-size-name", mediaName);
        // These are defaults; a later putExtra with the same key replaces them below.
        printIntent.putExtra("sides", "one-sided");
        printIntent.putExtra("full-bleed", "off");
        printIntent.putExtra("print-document-category", "Doc");
        int contentType = val$docInfo.getContentType();

        printIntent.putExtra("full-bleed", val$jobOptions.getBorderless().getValidSelection() ? "on" : "off");
        printIntent.putExtra("fill-page", false);
        printIntent.putExtra("fit-to-page", false);

        // Short-edge and long-edge duplex map to the two-sided values, and any other mode is
        // one-sided.
        int duplexMode = CalnolinCore.getDuplexMode(val$attributes, val$jobOptions);
        if (duplexMode == PrintAttributes.DUPLEX_MODE_SHORT_EDGE){
            printIntent.putExtra("sides", "two-sided-short-edge");
        } else if (duplexMode == PrintAttributes.DUPLEX_MODE_LONG_EDGE) {
            printIntent.putExtra("sides", "two-sided-long-edge");
        } else {
            printIntent.putExtra("sides", "one-sided");
        }

        // Selections 3, 4 and 5 map to draft, normal and high; any other value sends the default
        // keyword.
        int quality = val$jobOptions.getPrintQuality().getValidSelection();
        if (quality == 3) {
            printIntent.putExtra("print-quality", "draft");
        } else if (quality == 4) {
            printIntent.putExtra("print-quality", "normal");
        } else if (quality == 5) {
            printIntent.putExtra("print-quality", "high");
        } else {
            printIntent.putExtra("print-quality", "print-quality-default");
        }

        String mediaType = "plain";
        int displayMediaType = val$jobOptions.getMediaType().getValidSelection();
        List<String> mediaCaps = val$mprintJob.printerCapabilities.getStringArrayList("media-type");
        // Selection 1 picks glossy photo media only when the printer's media-type capabilities
        // list it, else plain photographic, and it forces one-sided, overriding the duplex choice
        // above.
        if (displayMediaType == 1) {
            mediaType = mediaCaps != null &&
                    mediaCaps.contains("photographic-glossy") ?
                    "photographic-glossy" : "photographic";
            printIntent.putExtra("sides","one-sided");
        }
        printIntent.putExtra("media-type", mediaType);

        // Document and unknown content is fit to the page; photo content fills the page instead.
        switch(contentType) {
            case PrintDocumentInfo.CONTENT_TYPE_DOCUMENT :
                printIntent.putExtra("print-document-category", "Doc");
                printIntent.putExtra("fit-to-page", true);
                break;
            case PrintDocumentInfo.CONTENT_TYPE_PHOTO :
                printIntent.putExtra("print-document-category", "Photo");
                printIntent.putExtra("fill-page", true);
                break;
            default:
                printIntent.putExtra("print-document-category", "Doc");
                printIntent.putExtra("fit-to-page", true);
                break;

        }

        boolean stapleOrPunchEnabled = val$jobOptions.getStapling().getValidSelection();
        printIntent.putExtra("finishing", stapleOrPunchEnabled ? "finishing-staple" : "finishing-none");
        printIntent.putExtra("orientation-requested", val$attributes.getMediaSize().isPortrait() ? "portrait" : "landscape");
        printIntent.putExtra("alignment", Gravity.CENTER);
        // Print order comes from the options only when both number-up and print order are
        // supported; otherwise 8 is sent, and unsupported number-up sends 0.
        if(val$jobOptions.isNumberUpSupported()){
            printIntent.putExtra("number-up", val$jobOptions.getNumberUp().getValidSelection());
            if(val$jobOptions.isPrintOrderSupported()) {
                printIntent.putExtra("print-order", val$jobOptions.getPrintOrder().getValidSelection());
            } else {
                printIntent.putExtra("print-order", 8);  // set print order to default.
            }
        } else{
            printIntent.putExtra("number-up", 0);
            printIntent.putExtra("print-order", 8);  // set print order to default.
        }
        printIntent.putExtra("file-list", new String[]{val$mprintJob.tempFile.getAbsolutePath()});

        // onResponse marks success for any response intent without inspecting it; onFailure fails
        // the job with a library-failure reason.
        this$0.serviceConnection.send(printIntent, new WPrintServiceConnection.OnResponseListener() {
            @Override
            public boolean onResponse(Intent response) {
                val$mprintJob.submitSuccess();
                return true;
            }
            @Override
            public void onFailure(Intent intent) {
                val$mprintJob.submitFail("print-job-failed-library-failure");
            }
        });
        // submit() is called as soon as send returns; the callbacks above report the result
        // separately.
        val$mprintJob.submit();
        return null;
    }
}
