/*
 * Starts a print job in the background. It refreshes the printer's capabilities with up to three
 * lookups and picks the MIME type and file list from the triggering intent and the extras bundle.
 * Unless the document is a photo, it decides whether to print at scale by rendering the first PDF
 * page and checking for content outside the printer's margins. It then hands the merged job
 * parameters to the native layer. The extras bundle is shared state that is read and written:
 * flags put into it are later copied into the job parameters and into the returned intent. A
 * non-negative job handle yields a print-started intent and registers a PrintJob; other outcomes
 * map to error intents.
 */
package org.calnolin.printservice.tasks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.calnolin.common.PrintJob;
import org.calnolin.common.PrintServiceUtil;
import org.calnolin.common.PrinterInfo;
import org.calnolin.common.ServiceMessage;
import org.calnolin.jni.PdfRender;
import org.calnolin.jni.SizeD;
import org.calnolin.jni.WprintJni;
import org.calnolin.jni.WprintJobParams;
import org.calnolin.jni.WprintMappings;
import org.calnolin.jni.WprintPrinterCapabilities;
import org.calnolin.jni.WprintStartJobResult;
import org.calnolin.printservice.WprintService;

import timber.log.Timber;

public class StartJobTask extends AbstractPrinterInfoTask {

    public StartJobTask(final ServiceMessage serviceMessage, final WprintService serviceRef, final WprintJni jni) {
        super(serviceMessage, serviceRef, jni);
    }

    @Override
    public Intent doInBackground(final Void... params) {

        Timber.d("StartJobTask doInBackground");

        final Intent returnIntent;

        // Without a job handler the task cannot track the job, so it returns a communication error
        // before any printer lookup.
        final WprintService.JobHandler jobHandler = getJobHandler();
        if (jobHandler == null) {
            returnIntent = createErrorReturnIntent("failed-communication-error");
        }
        else {
            String printerAddress = null;
            String authToken = null;
            int port = -1;
            long startJobStartTime = 0;
            long startJobEndTime = 0;
            // Every branch under a non-null extras bundle assigns this before it is read when
            // building the reply.
            WprintStartJobResult returnParams = null;
            PrinterInfo printerInfo = null;
            String[] filenames = null;

            // The job UUID is stored in the extras for the native job and echoed back on the
            // returned intent.
            final String jobUuidStr = findJobUuid();

            if (extras != null) {

                printerAddress = extras.getString("printer-address");
                authToken = extras.getString("authentication-token", null);

                // Key used to access the cached PrinterInfo.
                // Use the printerAddress as argument if the cache key isn't found in the Bundle
                final String cacheKey = extras.getString("capabilities-cache-key", printerAddress);

                // The lookup must find an entry: both the certification-version read and the ssl
                // comparison below dereference it directly.
                final PrinterInfo cachedPrinterInfo = getCachedPrinterInfo(cacheKey);

                // Ask for the capabilities to be refreshed before the job is started.
                extras.putBoolean("refresh-capabilities", true);

                // If the printer reports calnolin-certified 99.0 or higher, pass a flag to wprint to include the media-col-database
                boolean isVppReleaseAfterUpdate = false;
                String calnolinCertifiedValue = cachedPrinterInfo.getPrinterCaps().getPrinterCapabilities().getString("calnolin-certified", null);
                // Stays 0 when the value is absent or unparsable. For example, "99.5" parses to
                // 99.5 and sets the media-col-database flag, while "98" or "abc" leaves it unset.
                double calnolinCertifiedVersion = 0;

                if (!TextUtils.isEmpty(calnolinCertifiedValue)) {
                    try {
                        calnolinCertifiedVersion = Double.parseDouble(calnolinCertifiedValue);
                    } catch (NumberFormatException e) {
                        Timber.w(e);
                    }
                }

                if (calnolinCertifiedVersion >= 99.0) {
                    isVppReleaseAfterUpdate = true;
                }

                if (isVppReleaseAfterUpdate) {
                    extras.putBoolean("include-media-col-database", true);
                }

                Timber.d("calling getPrinterInfo() from StartJobTask");

                // The timing covers only the capability lookup loop and is reported as
                // caps-elapsed-time.
                startJobStartTime = (new Date()).getTime();
                int tryCount = 1;
                // tryCount advances only on a failed lookup, so the loop makes at most three
                // attempts and breaks on the first success. After three failures printerInfo keeps
                // the last failed result. If the cached capabilities had ssl but the fresh ones do
                // not, the task returns at once with an error intent that carries no timing or
                // address extras.
                for (; tryCount <= 3; ) {
                    printerInfo = getPrinterInfo(printerAddress, extras);
                    if (printerInfo == null || printerInfo.getErrorResult() != null) {
                        Timber.d("getPrinterInfo() returned null, retry count %d %s", tryCount, (tryCount < 3) ? "retry one more time" : "return");
                        tryCount++;
                    }
                    else if (cachedPrinterInfo.getPrinterCaps().getPrinterCapabilities().getBoolean("ssl")
                            && !printerInfo.getPrinterCaps().getPrinterCapabilities().getBoolean("ssl")) {
                        return createErrorReturnIntent("printer-non-encrypted-error");
                    }
                    else {
                        break;
                    }
                }
                startJobEndTime = (new Date()).getTime();

                if (printerInfo == null || printerInfo.getErrorResult() != null) {
                    returnParams = new WprintStartJobResult(-1, null, null);
                }
                else {
                    returnParams = new WprintStartJobResult(0, null, null);
                }

                // A wildcard image type falls back to the same default as an absent type.
                String mimeType = "image/hpimage";
                if (this.intent != null) {
                    if (!TextUtils.isEmpty(this.intent.getType())) {
                        mimeType = this.intent.getType();
                        if (mimeType.equals("image/*")) {
                            mimeType = "image/hpimage";
                        }
                    }

                    // Only a file-scheme URI with a non-empty path gives a single-file list. A
                    // file-list entry in the extras, read afterwards, replaces it.
                    final Uri intentUri = intent.getData();
                    if (intentUri != null) {
                        final String intentScheme = intentUri.getScheme();
                        final String intentPath = intentUri.getPath();
                        if (TextUtils.equals(intentScheme, "file")
                                && !TextUtils.isEmpty(intentPath)) {
                            // pull filenames from intent
                            filenames = new String[]{intentPath};
                        }
                    }
                }

                if (extras.containsKey("file-list")) {
                    filenames = extras.getStringArray("file-list");
                }

                // Putting the handle into the extras before updateJobParams lets it reach both the
                // native job and the started intent.
                if (!TextUtils.isEmpty(jobUuidStr)) {
                    this.extras.putString("print-job-handle", jobUuidStr);
                }

                // A missing file list or a failed lookup yields handle -1. The reply chain below
                // then picks the specific error by checking the lookup first, then the files.
                if (filenames == null || filenames.length == 0 || printerInfo == null || printerInfo.getErrorResult() != null) {
                    returnParams = new WprintStartJobResult(-1, null, null);
                }
                else {

                    final WprintJobParams startJobParams = new WprintJobParams(printerInfo.getJobParams());

                    String category = extras.getString("print-document-category");
                    // Photo documents skip detection and never write print_at_scale, so any value
                    // already in the extras is kept.
                    if (category != null && category.equals("Photo")) {
                        // Photo documents leave print_at_scale untouched.

                    }
                    else {
                        // Detect if this should print at scale or not.
                        BaseBundle printerCaps = printerInfo.getPrinterCaps().getPrinterCapabilities();
                        // Each margin is scaled by 72/2540 and rounded. For example, 635 gives 635
                        // / 2540 * 72 = 18.0, so 18; a value of 17 gives about 0.48, which rounds
                        // to 0.
                        final int imageableTopMargin
                                = Math.round((printerCaps.getInt("printer-top-margin") / 2540f * 72f));
                        final int imageableBottomMargin
                                = Math.round((printerCaps.getInt("printer-bottom-margin") / 2540f * 72f));
                        final int imageableLeftMargin
                                = Math.round((printerCaps.getInt("printer-left-margin") / 2540f * 72f));
                        final int imageableRightMargin
                                = Math.round((printerCaps.getInt("printer-right-margin") / 2540f * 72f));

                        // If all four rounded margins are 0, nothing lies outside the printable
                        // area, so print_at_scale stays false.
                        boolean isImagable = false;
                        if ((imageableTopMargin != 0)
                                || (imageableBottomMargin != 0)
                                || (imageableLeftMargin != 0)
                                || (imageableRightMargin != 0)) {
                            isImagable = true;
                        }

                        boolean printAtScale = false;
                        if (isImagable) {
                            // Only the first file is checked.
                            final String filename = filenames[0];

                            // Get page dimensions
                            PdfRender pdfRender = getPdfRender();
                            if (pdfRender == null) {
                                printAtScale = false;
                            }
                            else if (pdfRender.openDocument(filename) != 1) {
                                pdfRender.closeDocument();
                                printAtScale = false;
                            }
                            else {

                                printAtScale = true;

                                // If the content requested to be printed (i.e. source-width, source-height) is within .04 of paper
                                // size then the page is checked further.
                                final float paperWidth = extras.getInt("media-size-width") / 1000f;
                                final float paperHeight = extras.getInt("media-size-height") / 1000f;

                                final float sourceWidth = extras.getFloat("source-width");
                                final float sourceHeight = extras.getFloat("source-height");

                                Timber.d("isDocSizeEqualsPaperSize: sourceWidth=%f, sourceHeight=%f, paperWidth=%f, paperHeight=%f", sourceWidth, sourceHeight, paperWidth, paperHeight);

                                if ((Math.abs(sourceWidth - paperWidth) < 0.04f)
                                        && (Math.abs(sourceHeight - paperHeight) < 0.04f)) {

                                    // Only the first page is checked: if it has no content outside the imageable area,
                                    // print at scale.
                                    int numPages = 1;

                                    for (int pageIndex = 1; pageIndex <= numPages; ++pageIndex) {
                                        SizeD size = pdfRender.getPageSize(pageIndex);
                                        if (size == null) {
                                            // Error getting the page dimensions
                                            printAtScale = false;
                                            break;
                                        }

                                        // Render the entire page so we can check its pixels.
                                        double scaleX = 1.0;
                                        double scaleY = 1.0;

                                        boolean hasNonImagablePixels = false;

                                        // The page is rendered at scale 1, and the margins below
                                        // are used directly as pixel offsets in this bitmap.
                                        Bitmap pageBitmap = pdfRender.renderPage(
                                                pageIndex,
                                                (int) Math.round(size.getWidth() * scaleX),
                                                (int) Math.round(size.getHeight() * scaleY));

                                        // A failed render counts as content outside the margins,
                                        // which disables print at scale.
                                        if (pageBitmap == null) {
                                            hasNonImagablePixels = true;
                                        }
                                        else {
                                            // Clear the page inside the imageable area.
                                            Bitmap result = Bitmap.createBitmap(pageBitmap.getWidth(), pageBitmap.getHeight(), pageBitmap.getConfig());
                                            Canvas canvas = new Canvas(result);
                                            canvas.drawBitmap(pageBitmap, new Matrix(), null);

                                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

                                            final Path path = new Path();
                                            // The right and bottom edges reduce to width minus
                                            // right margin and height minus bottom margin. For a
                                            // 612 by 792 page with 18 on every side, the cleared
                                            // rectangle runs from (18, 18) to (594, 774).
                                            path.addRect(
                                                    imageableLeftMargin,
                                                    imageableTopMargin,
                                                    imageableLeftMargin + (pageBitmap.getWidth() - (imageableLeftMargin + imageableRightMargin)),
                                                    imageableTopMargin + (pageBitmap.getHeight() - (imageableTopMargin + imageableBottomMargin)),
                                                    Path.Direction.CW);
                                            canvas.drawPath(path, paint);
                                            // The source is recycled once copied; the result
                                            // bitmap is recycled after the scan.
                                            pageBitmap.recycle();

                                            // Look for any non-zero pixel byte left outside the cleared area.
                                            final ByteBuffer pixels = ByteBuffer.allocate(result.getByteCount());
                                            result.copyPixelsToBuffer(pixels);
                                            final byte[] bytes = pixels.array();

                                            for (byte b : bytes) {
                                                if (b != 0) {
                                                    hasNonImagablePixels = true;
                                                    break;
                                                }
                                            }

                                            result.recycle();
                                        }

                                        if (hasNonImagablePixels) {
                                            printAtScale = false;
                                            break;
                                        }
                                    }

                                    // The document is closed once on each path that opened it,
                                    // whether the loop ran fully or broke early.
                                    pdfRender.closeDocument();
                                }
                                else {
                                    // The requested print dimensions do not match the paper dimensions, do not print at scale.
                                    printAtScale = false;
                                    pdfRender.closeDocument();
                                }
                            }
                        }

                        extras.putBoolean("print_at_scale", printAtScale);
                    }

                    // Must run after every flag above is put into the extras; a flag added later
                    // would not reach the job parameters.
                    startJobParams.updateJobParams(extras);

                    // Finalisation uses the port from the lookup, not the secure port chosen
                    // below.
                    getJni().callNativeGetFinalJobParameters(printerAddress, printerInfo.getPortNum(),
                            startJobParams, (WprintPrinterCapabilities) printerInfo.getPrinterCaps());

                    // The copy through a list gives a new array with the same names in the same
                    // order.
                    final ArrayList<String> filenamesList = new ArrayList<>(filenames.length);
                    Collections.addAll(filenamesList, filenames);
                    filenames = new String[filenamesList.size()];
                    filenamesList.toArray(filenames);

                    boolean isSecurePresent = false;

                    String useSsl = WprintMappings.USE_SSL_MAP.get(startJobParams.getUseSsl());

                    // Use SSL when the printer supports it and the job asks for it
                    if (printerInfo.getPrinterCaps().getPrinterCapabilities().getBoolean("ssl")) {
                        if ("always".equals(useSsl) || "when-available".equals(useSsl)) {
                            isSecurePresent = true;
                        }
                    }
                    if (isSecurePresent) {
                        final Uri secureUri = printerInfo.getPrinterCaps().getSecurePrinterUri();
                        if (secureUri != null) {
                            final String securePrinterUri = secureUri.getAuthority();
                            if (securePrinterUri != null) {
                                port = PrintServiceUtil.getPort(securePrinterUri);
                            }
                        }

                        // If the secure URI or its authority is missing, or no port was obtained
                        // from it, port is still -1 here and falls back to 631.
                        if (port == -1) {
                            port = 631;
                        }
                    }
                    else {
                        port = printerInfo.getPortNum();
                    }

                    // Both values default to 0 when the extras lack them.
                    final int numPages = extras.getInt("page-count", 0);
                    final int pdfLevel = extras.getInt("print-format", 0);

                    returnParams = getJni().callNativeStartJob(printerAddress, port, mimeType, authToken, startJobParams,
                            (WprintPrinterCapabilities)printerInfo.getPrinterCaps(), filenames, null, numPages, pdfLevel, getLocale());

                }
            }
            else {
                // With no extras there is nothing to report back, so the task returns null instead
                // of an error intent.
                Timber.e("Print address not present in bundle, can't start print job!");
                return null;
            }
            // The checks run in order: success, no lookup result, a lookup error (passed through
            // as the message), missing files, native codes -2 and -4, and a communication error
            // for anything else.
            if (returnParams.getJobHandle() >= 0) {
                // start_job OK, issue ACTION_RETURN_PRINT_STARTED
                returnIntent = new Intent().setAction("org.androidprinting.intent.ACTION_RETURN_PRINT_STARTED");
                // The job is registered under the native handle so later status work can find it.
                jobHandler.addJobToList(new PrintJob(returnParams.getJobHandle(), extras, getJni()));
                returnIntent.putExtras(extras);
            }
            else if (printerInfo == null) {
                returnIntent = createErrorReturnIntent("failed-connection-error");
            }
            else if (printerInfo.getErrorResult() != null) {
                returnIntent = createErrorReturnIntent(printerInfo.getErrorResult());
            }
            else if (filenames == null || filenames.length == 0) {
                returnIntent = createErrorReturnIntent("missing-file-error");
            }
            else if (returnParams.getJobHandle() == -2) {
                returnIntent = createErrorReturnIntent("failed-pdf-size-limitation");
            }
            else if (returnParams.getJobHandle() == -4) {
                returnIntent = createErrorReturnIntent("failed-pdl-unsupported-error");
            }
            else {
                returnIntent = createErrorReturnIntent("failed-communication-error");
            }
            // These are added to success and error intents alike.
            returnIntent.putExtra("print-format", returnParams.getPrintFormat());
            returnIntent.putExtra("uri-scheme", returnParams.getUriScheme());
            if (!TextUtils.isEmpty(printerAddress)) {
                returnIntent.putExtra("printer-address", printerAddress);
            }
            if (!TextUtils.isEmpty(jobUuidStr)) {
                returnIntent.putExtra("print-job-handle", jobUuidStr);
            }

            // Milliseconds spent in the lookup loop. For example, start 1000 and end 3500 give
            // 2500.
            final long startJobTime = startJobEndTime - startJobStartTime;
            returnIntent.putExtra("caps-elapsed-time", startJobTime);
            Timber.e("CAPABILITY_END_TIME %d", (startJobEndTime - startJobStartTime));
        }
        return returnIntent;
    }
}
