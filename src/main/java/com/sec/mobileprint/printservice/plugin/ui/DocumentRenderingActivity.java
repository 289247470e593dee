/*
 * Takes a document shared to the app or opened with it and hands it to the Android print
 * framework, picking a path from the intent's MIME type. Shared text that names a PDF URL is
 * downloaded into a cache work file. Other web URLs load in an on-screen WebView with a print
 * button, plain text is escaped into HTML in an offscreen WebView, and a text file is read on a
 * background task. Other content is copied to a work file, then PDFs are page-counted and streamed
 * through a pass-through adapter, and images go through PrintHelper. The path keeps its state in
 * mDocMimeType, mWorkFile, mJobName, mWebView and mDialog. The print-service and setup checks must
 * pass before performChecksAndStart runs, and onDestroy stops tasks and deletes the work file.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.print.PrintHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.log.utils.FirebaseUtils;
import com.sec.mobileprint.printservice.plugin.analytics.events.PrintServiceDisabledEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.SettingsFaqEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShareSuccessEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent;
import com.sec.mobileprint.printservice.plugin.ui.dialog.TransparentActivity;
import com.sec.mobileprint.printservice.plugin.ui.notification.Approvals;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;
import com.sec.mobileprint.printservice.plugin.utils.PrintPluginUtils;
import com.sec.mobileprint.printservice.plugin.utils.Streams;
import com.sec.mobileprint.printservice.plugin.utils.UiUtils;
import com.sec.mobileprint.printservice.plugin.utils.UrlDownloadTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import org.calnolin.common.CoroutinesAsyncTask;

import timber.log.Timber;

public class DocumentRenderingActivity extends BaseActivity implements UrlDownloadTask.UrlDownloadListener {

    /**
     * Name of the subdirectory in the internal or external cache that holds work files; onDestroy
     * clears this subdirectory in both caches.
     */
    private static final String TEMP_DIR = "tmp";
    /**
     * Prefix for File.createTempFile, so each work file is named "temp", then a unique number,
     * then the suffix from getSuffix.
     */
    private static final String TEMP_FILE = "temp";
    /**
     * Extra read from a parsed intent: URI in shouldOverrideUri; its value is loaded in the
     * WebView in place of the intent.
     */
    private static final String BROWSER_FALLBACK_URL = "browser_fallback_url";

    //TODO: FIND BETTER REGULAR EXPRESSION FOR THIS!!!
    private static final Pattern URL_PATTERN = Pattern.compile(
            "(?:^|[\\W])((ht|f)tp(s?):\\/\\/|www\\.)"
                    + "(([\\w\\-]+\\.){1,}?([\\w\\-.~]+\\/?)*"
                    + "[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)",
            Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

    /**
     * Selects the rendering path. It is set from the intent in performChecksAndStart and may be
     * replaced by a type guessed from a file extension, and isPdfFile, isImageFile and isTiffFile
     * all read it.
     */
    private String mDocMimeType;
    /**
     * Local copy of the shared document inside a tmp cache subdirectory; clearCacheFile also
     * matches file names against its name.
     */
    private File mWorkFile;
    /**
     * Print job name from PluginUtils; each path sets it before giving a bitmap or adapter to the
     * print framework.
     */
    private String mJobName;
    /**
     * Kept so onDestroy can stop the page count, and set back to null once its result arrives.
     */
    private PdfCountPagesTask mPdfCheckTask;
    /**
     * Offscreen for plain text, laid out on screen for URLs. onKeyDown reads it for back
     * navigation, and the text/web adapter destroys it after printing.
     */
    private WebView mWebView;
    /**
     * The one progress dialog; showProgressDialog replaces any earlier one and hideProgressDialog
     * nulls it, so non-null means a dialog is up.
     */
    private ProgressDialog mDialog;
    /**
     * Holds in turn the shared EXTRA_TEXT, the trimmed URL being loaded, or the HTML that
     * textFileToString builds from a text file.
     */
    private String mTextString;
    /**
     * Print button of the web page layout; hidden while the download dialog is up and shown again
     * when that dialog is dismissed.
     */
    private FloatingActionButton mPrintButton;

    /**
     * Reads a shared text file off the UI thread; cancelled by onDestroy and by cancelling the
     * progress dialog, and polled by textFileToString so it can stop early.
     */
    private CoroutinesAsyncTask<Void, Void, Boolean> mProcessTextFileTask;

    private static final int ANIM_DURATION = 1500;
    /**
     * On this result performChecksAndStart runs again whatever the result code, so the
     * print-service check itself is not repeated.
     */
    private static final int REQUEST_CODE_ANDROID_PRINT_SETTINGS = 1;
    /**
     * On return from setup the activity finishes unless Approvals reports approval.
     */
    private static final int REQUEST_CODE_SETUP = 2;
    /**
     * Runs printManagerPrint off the UI thread; onDestroy cancels it.
     */
    private PrintTask mPrintTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records the screen view first, so it is sent even when a check below stops the start.
        super.onCreate(savedInstanceState);
        Timber.d("onCreate()");
        sendAnalyticsEvent();
        // While the print service is disabled, the dialog decides what happens next, so onCreate
        // stops here.
        if (!checkPluginEnabled()) {
            return;
        }
        // When showSetupDialogs returns true, the start waits for the REQUEST_CODE_SETUP result in
        // onActivityResult.
        if (!TransparentActivity.showSetupDialogs(this, REQUEST_CODE_SETUP)) {
            performChecksAndStart();
        }
    }

    /**
     * May return null; used for analytics, error reports and job names.
     */
    private Uri getShareReferrer() {
        return getReferrer();
    }

    private void sendAnalyticsEvent() {
        ShowScreenEvent event = ShowScreenEvent.Screen.SCREEN_SHARE_TO_PRINT.getEvent();
        Uri referrer = getShareReferrer();
        if (referrer != null) {
            event.setReferrer(this, referrer);
        }
        event.send(this);
    }

    /**
     * Returns false and shows a dialog when the print service is disabled. Its settings button
     * leads back through onActivityResult, and its cancel button finishes the activity.
     */
    private boolean checkPluginEnabled() {
        if (PrintPluginUtils.getInstance().isPrintServiceDisabled(this)) {
            new PrintServiceDisabledEvent().send(this);
            UiUtils.showPrintServiceDisabledDialog(this, new UiUtils.IServiceDisabledDialogListener() {
                @Override
                public void onSettingsClicked() {
                    Intent settingsIntent = new Intent(Settings.ACTION_PRINT_SETTINGS);
                    startActivityForResult(settingsIntent, REQUEST_CODE_ANDROID_PRINT_SETTINGS);
                }

                @Override
                public void onCancelClicked() {
                    finish();
                }
            });
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Returning from print settings goes straight to processing, so a service that is still
        // disabled is not caught here.
        if (requestCode == REQUEST_CODE_ANDROID_PRINT_SETTINGS) {
            performChecksAndStart();
        } else if (requestCode == REQUEST_CODE_SETUP) {
            if (!Approvals.isApproved(this)) {
                finish();
            } else {
                performChecksAndStart();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Dialog and tasks are stopped before the files are deleted, so no task callback touches a
        // finished activity or a deleted work file.
        hideProgressDialog();

        if (mPrintTask != null) {
            mPrintTask.cancel(true);
        }

        if (mWebView != null) {
            mWebView.stopLoading();
        }

        if (mPdfCheckTask != null) {
            mPdfCheckTask.stop();
            mPdfCheckTask = null;
        }

        if (mProcessTextFileTask != null) {
            mProcessTextFileTask.cancel(true);
            mProcessTextFileTask = null;
        }

        // Both caches are cleared because convertToFile falls back to the external cache when the
        // internal one lacks space.
        clearCacheFile(new File(this.getCacheDir(), TEMP_DIR));
        clearCacheFile(new File(this.getExternalCacheDir(), TEMP_DIR));

        super.onDestroy();
    }

    /**
     * Walks the tree recursively but deletes only files whose name equals mWorkFile's name,
     * ignoring case. For example, with temp123.pdf and temp456.pdf in tmp and a work file named
     * temp123.pdf, only temp123.pdf goes. A directory is removed only if its own name matches, and
     * with a null mWorkFile nothing is deleted.
     */
    public void clearCacheFile(File directory) {
        if (directory.exists()) {
            if (directory.isDirectory()) {
                File[] files = directory.listFiles();
                if (files != null) {
                    for (File entry : files) {
                        if (entry.isDirectory()) {
                            clearCacheFile(entry);
                        } else {
                            if (mWorkFile != null && mWorkFile.getName().equalsIgnoreCase(entry.getName())) {
                                entry.delete();
                            }
                        }
                    }
                }
            }
            if (mWorkFile != null && mWorkFile.getName().equalsIgnoreCase(directory.getName())) {
                directory.delete();
            }
        }
    }

    /**
     * ACTION_SEND reads EXTRA_STREAM and ACTION_VIEW reads the data URI; any other action returns
     * null and leaves the caller to finish with an error.
     */
    private Uri getContentUri() {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (action == null) {
            reportDocumentRenderingError("Unable to find action for this request", new IOException("Unable to find action"));
            return null;
        }
        Timber.d("getContentUri Intent action = %s", action);
        Uri fileUri = null;
        if (Intent.ACTION_SEND.equals(action)) {
            try {
                fileUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            } catch (Exception e) {
                reportDocumentRenderingError("Error getting Intent.EXTRA_STREAM", e);
            }
        } else if (Intent.ACTION_VIEW.equals(action)) {
            fileUri = intent.getData();
        }

        if (fileUri != null) {
            // normalizeScheme lowercases the scheme, so "CONTENT" compares equal to SCHEME_CONTENT
            // in convertToFile.
            fileUri = fileUri.normalizeScheme();
        }
        return fileUri;
    }

    /**
     * Picks the path from the resolved MIME type; a type that cannot be resolved ends with an
     * unsupported-type message.
     */
    private void performChecksAndStart() {
        Timber.d("performChecksAndStart()");
        mDocMimeType = getIntent().resolveType(this);
        if (mDocMimeType == null) {
            finishError(getString(R.string.calnolin_unsupported_document_type));
            return;
        }
        Timber.i("mDocMimeType %s", mDocMimeType);

        if (mDocMimeType.startsWith("text/")) {
            mTextString = getIntent().getStringExtra(Intent.EXTRA_TEXT);
            Timber.i("Text string %s", mTextString);
            String extension = MimeTypeMap.getFileExtensionFromUrl(mTextString);
            if (!extension.isEmpty()) {
                mDocMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if(isPdfFile()) {
                    // The guessed name is used only to give the temp file a matching suffix.
                    String filename = URLUtil.guessFileName(mTextString, null, null);
                    File folder = new File(this.getCacheDir(), TEMP_DIR);
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                    try {
                        mWorkFile = File.createTempFile(TEMP_FILE, getSuffix(filename), folder);
                    } catch (IOException e) {
                        reportDocumentRenderingError("Couldn't create work file", e);
                        finishError(getString(R.string.calnolin_document_reading_error));
                        return;
                    }

                    // The download runs asynchronously and reports to onUrlDownloadTaskDone, which
                    // dismisses this dialog and calls printDocument.
                    UrlDownloadTask mDownloadTask = new UrlDownloadTask(this);
                    showProgressDialog(getString(R.string.calnolin_process_downloading));
                    mJobName = PluginUtils.createSharedPrintingFlowPrintJob(mWorkFile.getName(), getShareReferrer());
                    // The arguments are the source URL and the destination path of the empty work
                    // file.
                    mDownloadTask.execute(mTextString, mWorkFile.getAbsolutePath());

                } else {
                    handleTextOrUrl(mTextString); // handle web page urls
                }

            } else {
                handleTextOrUrl(mTextString);  // handle web page urls
            }
        } else {
            // Non-text content is copied to a local file first, because the PDF adapter and
            // PrintHelper both read mWorkFile.
            Uri fileUri = getContentUri();
            Timber.i("File Uri = %s", fileUri);
            if (fileUri == null) {
                finishError(getString(R.string.calnolin_document_reading_error));
                return;
            }

            try {
                mWorkFile = convertToFile(fileUri);
                // Null means neither cache had room, so the insufficient-space dialog shows. It
                // can also mean temp file creation failed, but then finishError has already ended
                // the activity on this UI thread, and showErrorDialog returns on isFinishing.
                if (mWorkFile == null) {
                    showErrorDialog();
                    return;
                }
            } catch (IOException e) {
                reportDocumentRenderingError("Could not read file from " + fileUri, e);
                finishError(getString(R.string.calnolin_document_reading_error));
                return;
            }

            // Reached only when resolveType gave an empty string; the type is then guessed from
            // the work file's suffix, which getSuffix took from the shared name.
            if (TextUtils.isEmpty(mDocMimeType)) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(mWorkFile.getName());
                mDocMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }

            try {
                // On failure saveWorkFile has already reported the error and scheduled finishing,
                // so this method just returns.
                saveWorkFile(fileUri);
            } catch (IOException e) {
                Timber.w(e);
                return;
            }
            printDocument();
        }
    }

    /**
     * Insufficient-space dialog whose message links open the FAQ screen and send a FAQ event.
     */
    private void showErrorDialog(){
        if (isFinishing()) {
            return;
        }
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_insufficient_memory, null);
        TextView[] textViews = new TextView[1];
        textViews[0] = dialogView.findViewById(R.id.textViewMessage);
        textViews[0].setText(Html.fromHtml(getText(R.string.sps_not_enough_space).toString()));
        BetterLinkMovementMethod.linkifyHtml( textViews )
                .setOnLinkClickListener((textView, url) -> {
                    if (!isFinishing()) {
                        SettingsFaqEvent event = new SettingsFaqEvent();
                        event.send(this);
                        String faqUrl = PluginUtils.getFaqUrl();
                        if (faqUrl != null) {
                            UiUtils.showFaqActivity(this, faqUrl, false);
                        }
                    }
                    return true;
                });

        new AlertDialog.Builder(this)
                .setTitle(R.string.job_status_error_insuficient_memory)
                .setCancelable(true)
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton(R.string.common_ok, null)
                .setView(dialogView)
                .create()
                .show();
    }
        @Override
    public void onUrlDownloadTaskDone(final String result) {
        hideProgressDialog();
        if (!result.equalsIgnoreCase("OK")) {
            finishError(this.getString(R.string.calnolin_web_downloading_error));
        } else {
            printDocument();
        }
    }

    /**
     * Posts to the UI thread so background code such as PrintTask.doInBackground can call it; the
     * toast uses the application context because the activity is ending.
     */
    private void finishError(final String message) {
        runOnUiThread(() -> {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            endActivity();
        });
    }

    /**
     * Only PDFs and non-TIFF images get through: "image/png" prints, while "image/tiff" or
     * "text/plain" end with the unsupported-type message. PDFs are page-counted before printing.
     */
    @SuppressLint({"DefaultLocale", "StaticFieldLeak"})
    private void printDocument() {
        Timber.d("mWorkFile=%s", mWorkFile);
        if (!isPdfFile() &&
                !(isImageFile() && !isTiffFile())) {
            finishError(getString(R.string.calnolin_unsupported_document_type));
            return;
        }

        mJobName = PluginUtils.createSharedPrintingFlowPrintJob(mWorkFile.getName(), getShareReferrer());
        if (isPdfFile()) {
            mPdfCheckTask = new PdfCountPagesTask(this, mWorkFile) {
                @Override
                public void onPostExecute(Integer result) {
                    super.onPostExecute(result);
                    // onDestroy calls stop on this task; when isStopping reports true the result
                    // is dropped without printing.
                    if (isStopping()) {
                        return;
                    }

                    mPdfCheckTask = null;
                    // A count of zero or less is treated as an unreadable PDF.
                    if (result > 0) {
                        print();
                    } else {
                        finishError(getString(R.string.calnolin_document_reading_error));
                    }
                }
            };
        } else {
            print();
        }
    }

    /**
     * Keeps the task in mPrintTask so onDestroy can cancel it.
     */
    private void print() {
        mPrintTask = new PrintTask();
        mPrintTask.execute();
    }

    /**
     * Wraps printManagerPrint with the progress dialog, showing it before the background work and
     * hiding it after.
     */
    @SuppressLint("StaticFieldLeak")
    private class PrintTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            showProgressDialog(getString(R.string.calnolin_print_document_progress));
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            hideProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                printManagerPrint();
            } catch (Exception e) {
                FirebaseUtils.log("Error printing document or image");
                FirebaseUtils.report(e);
                finishError(getString(R.string.calnolin_document_reading_error));
            } catch (OutOfMemoryError e) {
                Timber.w(e, "Out of memory while printing document");
                FirebaseUtils.report(e);
                finishError(getString(R.string.sps_error_out_of_memory));
            }

            return null;
        }
    }

    /**
     * Decodes only the image bounds, without pixels. Height greater than width means portrait, so
     * 1080 wide by 1920 high is portrait. Equal values give false, so a square image, or one whose
     * bounds could not be read, prints landscape.
     */
    private boolean isImageOrientationPortrait() {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        try (ParcelFileDescriptor contentDescriptor = ParcelFileDescriptor.open(mWorkFile,
                ParcelFileDescriptor.MODE_READ_ONLY)) {
            BitmapFactory.decodeFileDescriptor(contentDescriptor.getFileDescriptor(),
                    null, options);
        } catch (IOException e) {
            Timber.w("Failed to read input file");
        }

        return options.outHeight > options.outWidth;
    }

    /**
     * Images go through PrintHelper with fill scaling; everything else, which printDocument limits
     * to PDFs, goes through PrintManager with LocalPrintDocumentAdapter. It runs on a worker
     * thread, so isFinishing is checked again before each hand-off.
     */
    private void printManagerPrint() {
        if (isFinishing()) {
            return;
        }
        if (isImageFile()) {
            PrintHelper bitmapPrinter = new PrintHelper(this);
            if (isImageOrientationPortrait()) {
                bitmapPrinter.setOrientation(PrintHelper.ORIENTATION_PORTRAIT);
            } else {
                bitmapPrinter.setOrientation(PrintHelper.ORIENTATION_LANDSCAPE);
            }
            bitmapPrinter.setScaleMode(PrintHelper.SCALE_MODE_FILL);
            Uri fileUri = Uri.fromFile(mWorkFile);
            if (isFinishing()) {
                return;
            }
            try {
                // The finish callback closes the activity once the print flow ends.
                bitmapPrinter.printBitmap(
                        mJobName,
                        fileUri,
                        this::finish);
            } catch (FileNotFoundException e) {
                Timber.e(e, "Error printing image");
                finishError(getString(R.string.calnolin_image_reading_error));
            }
        } else {
            if (isFinishing()) {
                return;
            }
            final PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

            if (isFinishing()) {
                return;
            }
            printManager.print(
                    mJobName,
                    new LocalPrintDocumentAdapter(), null);
        }
    }

    /**
     * Sends the PDF work file to the printer byte for byte, without rendering or splitting pages.
     */
    private class LocalPrintDocumentAdapter extends PrintDocumentAdapter {

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                             CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }

            // The page count is left unknown because the file is passed through without being
            // parsed here.
            PrintDocumentInfo pdi = new PrintDocumentInfo.Builder(mJobName)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                    .build();
            // False tells the framework that the new attributes do not change the content, since
            // the PDF is sent unchanged.
            callback.onLayoutFinished(pdi, false);
        }

        @Override
        public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination,
                            CancellationSignal cancellationSignal, WriteResultCallback callback) {
            // Copies the whole file whatever pageRanges asks for; AutoCloseOutputStream closes the
            // destination descriptor when the stream closes.
            try (InputStream in = new FileInputStream(mWorkFile);
                 OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(destination)) {
                Streams.copy(in, out);
            } catch (IOException e) {
                Timber.e(e, "onWrite failed");
                callback.onWriteFailed(null);
                return;
            }
            // Reports ALL_PAGES to match the full copy above.
            callback.onWriteFinished(new PageRange[]{
                    PageRange.ALL_PAGES
            });
        }

        @Override
        public void onFinish() {
            new ShareSuccessEvent().send(getApplication());
            endActivity();
            mWorkFile.delete();
            super.onFinish();
        }
    }

    private void showProgressDialog(final String title) {
        if (isFinishing()) {
            return;
        }
        // Any earlier dialog is dismissed first, so only one is ever referenced by mDialog.
        hideProgressDialog();

        mDialog = new ProgressDialog(this);
        mDialog.setMessage(title);
        // Cancelling, for example with back, also cancels the text-file task and finishes the
        // activity.
        mDialog.setOnCancelListener(dialog -> {
            if (mProcessTextFileTask != null) {
                mProcessTextFileTask.cancel(true);
            }
            finish();
        });
        mDialog.show();
    }

    /**
     * Shows the download dialog only if no dialog is up. It hides the print button until
     * dismissal, when the listener restores the button and clears mDialog. It needs mPrintButton,
     * which is set only in the URL branch of handleTextOrUrl.
     */
    private void showWebDownloadDialog() {
        if (isFinishing() || (mDialog != null)) {
            return;
        }
        showProgressDialog(getString(R.string.calnolin_process_downloading));
        mDialog.setOnDismissListener(dialog -> {
            mPrintButton.setVisibility(View.VISIBLE);
            mDialog = null;
        });
        mPrintButton.setVisibility(View.GONE);
    }

    private void hideProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private boolean isPdfFile() {
        return TextUtils.equals(mDocMimeType, "application/pdf");
    }

    private boolean isImageFile() {
        // Null-checked prefix test; TIFF is excluded separately in printDocument.
        return (mDocMimeType != null) && mDocMimeType.startsWith("image/");
    }

    private boolean isTiffFile() {
        return TextUtils.equals(mDocMimeType, "image/tiff");
    }

    /**
     * Only creates an empty temp file named after the source; saveWorkFile fills it. Returns null
     * when neither cache has room or the file cannot be created.
     */
    private File convertToFile(final Uri fileUri) throws IOException {
        Timber.d("convertToFile Uri: %s", fileUri.toString());
        Timber.d("convertToFile Uri path: %s ", fileUri.getPath());
        // Resolves the path to its canonical form before comparing, so repeated slashes and parent
        // segments still match the data directory. A path under the data directory that contains
        // this package name is refused, so a shared URI cannot make the activity copy out its own
        // private files.
        String canonicalPath = (fileUri.getPath() != null) ? new File(fileUri.getPath()).getCanonicalPath() : null;
        if ((canonicalPath != null) && canonicalPath.startsWith(Environment.getDataDirectory().getPath())
                && canonicalPath.contains(getPackageName())) {
            throw new IOException("unable to read internal file from uri: " + fileUri);
        }

        // A content URI's last segment is often an opaque id, such as "document/1234" with no
        // extension, so the display name is queried instead.
        String fileName = fileUri.getLastPathSegment();
        if (TextUtils.isEmpty(MimeTypeMap.getFileExtensionFromUrl(fileName)) &&
                ContentResolver.SCHEME_CONTENT.equals(fileUri.getScheme())) {
            fileName = getContentName(fileUri);
        }

        File folder = this.getCacheDir();
        // The size is 0 on failure or -1 when the provider does not know it, and either value
        // passes the space check.
        long fileSpace = getFileLength(fileUri);
        // The internal cache is tried first. For example, a 50 MB file with 20 MB usable there
        // moves to the external cache, which must then have 50 MB free by StatFs.
        if (folder.getUsableSpace() < fileSpace) {
            if (!isExternalStorageWritable()) {
                return null;
            }
            folder = this.getExternalCacheDir();
            StatFs sfs = new StatFs(folder.getPath());
            if (sfs.getBlockSizeLong() * sfs.getAvailableBlocksLong() < fileSpace) {
                return null;
            }
        }
        folder = new File(folder, TEMP_DIR);
        if (!folder.exists()) {
            folder.mkdir();
        }

        try {
            return File.createTempFile(TEMP_FILE, getSuffix(fileName), folder);
        } catch (IOException e) {
            reportDocumentRenderingError("Couldn't create work file", e);
            finishError(getString(R.string.calnolin_document_reading_error));
            return null;
        }
    }

    private long getFileLength(Uri fileUri) {
        // AssetFileDescriptor.getLength gives the declared length and does not read the content.
        try (AssetFileDescriptor assetFileDescriptor = getContentResolver().openAssetFileDescriptor(fileUri, "r")) {
            if (assetFileDescriptor != null) {
                return assetFileDescriptor.getLength();
            }
        } catch (Exception e) {
            Timber.e("Error while handling file: %s", e.toString());
        }
        return 0;
    }

    private boolean isExternalStorageWritable() {
        // Writable here means the external storage state is exactly MEDIA_MOUNTED; read-only
        // mounts fail.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Replaces the empty temp file with a copy of the URI's content. On any failure it reports the
     * error, schedules finishing and throws IOException, so callers only need to return. The
     * nested catch turns a failure in reporting into the same IOException.
     */
    private void saveWorkFile(Uri fileUri) throws IOException {
        if (mWorkFile.exists()) {
            mWorkFile.delete();
        }

        try (InputStream jobFileStream = getContentResolver().openInputStream(fileUri);
             OutputStream outputStream = new FileOutputStream(mWorkFile)) {
            Streams.copy(jobFileStream, outputStream);
        } catch (Exception e) {
            try {
                reportDocumentRenderingError("Could not get a job file from " + fileUri, e);
                finishError(getString(R.string.calnolin_document_reading_error));
                throw new IOException("Could not save work file");
            } catch (Exception e1) {
                Timber.e("Exception Occur %s", e1.toString());
                throw new IOException("Could not save work file");
            }
        }

        // An empty copy, such as a provider returning an empty stream, is treated as a read
        // failure.
        if (!mWorkFile.exists() || mWorkFile.length() == 0) {
            IOException e = new IOException("File length is null");
            reportDocumentRenderingError("File length is null", e);
            finishError(getString(R.string.calnolin_document_reading_error));
            throw e;
        }
    }

    /**
     * Returns the DISPLAY_NAME of the first row, or null on any failure; getSuffix turns null into
     * a null suffix.
     */
    private String getContentName(Uri uri) {
        final String[] projection = {OpenableColumns.DISPLAY_NAME};
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null) {
                // On an empty cursor moveToFirst fails and getString throws, which the catch turns
                // into null.
                cursor.moveToFirst();
                return cursor.getString(0);
            }
            Timber.w( "getContentName(): cursor is null");
        } catch (Exception e) {
            Timber.w(e, "getContentName() failed");
        }
        return null;
    }

    private void reportDocumentRenderingError(String message, Throwable throwable) {
        Uri referrer = getShareReferrer();
        // The referrer is added so reports show which app shared the document.
        String errorMessage = "Error during opening shared document: " + message +
                " from: " + (referrer != null ? referrer.toString() : "unknown");
        Timber.e(throwable, errorMessage);

        FirebaseUtils.logAndReport(errorMessage, throwable);
    }

    private String findHttpString(String docsStr) {
        final Matcher matcher = URL_PATTERN.matcher(docsStr);
        if (matcher.find()) {
            String result = docsStr.substring(matcher.start(1), matcher.end());
            Timber.i("http resultStr %s", result);
            return result;
        }
        return null;
    }

    /**
     * Runs on the background task and leaves mWorkFile, mTextString and mJobName ready for
     * onPostExecute; a null work file returns early and leaves the rest unset.
     */
    private void processTextFile(Uri fileUri) throws IOException {
        mWorkFile = convertToFile(fileUri);
        if (mWorkFile == null) {
            // onPostExecute shows the insufficient-space dialog on the UI thread.
            return;
        }
        saveWorkFile(fileUri);
        textFileToString();
        mJobName = PluginUtils.createSharedPrintingFlowPrintJob(mWorkFile.getName(), getShareReferrer());
    }

    /**
     * Handles three cases: text with no URL prints as escaped HTML, an http or https URL loads on
     * screen to be printed from the button, and a null text reads the shared file.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void handleTextOrUrl(final String text) {
        if (text != null) {
            final String urlToPrint = findHttpString(text);
            if (urlToPrint == null) {
                mWebView = new WebView(this);
                UiUtils.setDarkModeIfSupportedByWebView(this, mWebView);

                // Each line is HTML-escaped and followed by a break, so "a<b" then "c" becomes
                // "a&lt;b<br />c<br />".
                StringBuilder wifiDirectAddrStr = new StringBuilder();
                final String[] split = text.split("(\r\n|\n\r|\r|\n)");
                for (String item: split) {
                    wifiDirectAddrStr.append(Html.escapeHtml(item)).append("<br />");
                }
                mWebView.loadDataWithBaseURL(null, wifiDirectAddrStr.toString(), "text/html", "UTF-8", null);
                mJobName = PluginUtils.createSharedPrintingFlowPrintJob(getString(R.string.calnolin_text_document), getShareReferrer());
                textOrWebPagePrint();
            } else if (URLUtil.isNetworkUrl(urlToPrint.trim())) {
                setContentView(R.layout.activity_document_rendering_webview);
                mWebView = findViewById(R.id.webPageView);
                UiUtils.setDarkModeIfSupportedByWebView(this, mWebView);
                mPrintButton = findViewById(R.id.printButton);
                mPrintButton.setOnClickListener(v -> {
                    mPrintButton.setClickable(false);
                    textOrWebPagePrint();
                });
                // JavaScript and DOM storage let pages render, and file access is turned off for
                // loaded content.
                WebSettings webSettings = mWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setAllowFileAccess(false);
                webSettings.setDomStorageEnabled(true);
                mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                // The client is installed before loadUrl so the first page's events reach it.
                webViewLoading();
                mTextString = urlToPrint.trim();
                // The dialog is up before loading starts, so the first onPageStarted sees it
                // showing and does nothing.
                showWebDownloadDialog();
                mWebView.loadUrl(mTextString);
                try {
                    URL url = new URL(mTextString);
                    mJobName = PluginUtils.createSharedPrintingFlowPrintJob(url.getHost(), getShareReferrer());
                } catch (final MalformedURLException e) {
                    Timber.w("MalformedURLException!");
                    mJobName = PluginUtils.createSharedPrintingFlowPrintJob(getString(R.string.calnolin_text_document), getShareReferrer());
                }
            } else {
                finishError(getString(R.string.calnolin_unsupported_document_type));
            }
        } else {
            Uri fileUri = getContentUri();
            Timber.i("Text file Uri = %s", fileUri);
            if (fileUri == null) {
                finishError(getString(R.string.calnolin_document_reading_error));
                return;
            }
            // The WebView is created here on the UI thread; the background task only reads the
            // file and builds HTML.
            mWebView = new WebView(this);
            UiUtils.setDarkModeIfSupportedByWebView(this, mWebView);

            mProcessTextFileTask = new CoroutinesAsyncTask<Void, Void, Boolean>() {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    showProgressDialog(getString(R.string.calnolin_print_document_progress));
                }

                @Override
                public Boolean doInBackground(Void... voids) {
                    try {
                        processTextFile(fileUri);
                        return Boolean.TRUE;
                    } catch (Exception | OutOfMemoryError e) {
                        Timber.w(e, "Can't process text file");
                        return Boolean.FALSE;
                    }
                }

                @Override
                public void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    hideProgressDialog();
                    // TRUE with a null work file means processTextFile stopped early because
                    // convertToFile returned null.
                    if (result && mWorkFile == null) {
                        showErrorDialog();
                    } else if (result) {
                        if (!isFinishing()) {
                            mWebView.loadDataWithBaseURL(
                                    null,
                                    mTextString,
                                    "text/html",
                                    "UTF-8",
                                    null);
                        }
                        textOrWebPagePrint();
                    } else {
                        finishError(getString(R.string.calnolin_document_reading_error));
                    }
                }

            };
            mProcessTextFileTask.execute();
        }
    }

    /**
     * Keeps the download dialog in step with page loads and turns intent: links into fallback URL
     * loads.
     */
    private void webViewLoading() {
        Timber.d("webViewLoading(%s)", mJobName);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Timber.d("onReceivedError()");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Timber.d("onPageStarted(%s)", url);
                // A dialog that is already showing is kept, so redirects do not stack dialogs.
                if (mDialog != null && mDialog.isShowing()) {
                    return;
                }
                showWebDownloadDialog();
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                Timber.d("onPageFinished(%s)", url);
                // Dismissing the dialog fires its dismiss listener, which shows the print button
                // again.
                hideProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading (WebView view, WebResourceRequest req) {
                // Returning false lets the WebView load the link itself.
                return shouldOverrideUri(req.getUrl());
            }

            private boolean shouldOverrideUri (final Uri uri) {
                Timber.d("shouldOverrideUri(%s)", uri);

                // handle intent/fallback
                if ("intent".equals(uri.getScheme())) {
                    try {
                        Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                        String url = intent.getStringExtra(BROWSER_FALLBACK_URL);

                        if (url != null) {
                            Timber.d("shouldOverrideUri() using fallback %s", url);
                            showWebDownloadDialog();
                            mWebView.loadUrl(url);
                            return true;
                        }
                    } catch (URISyntaxException e) {
                        Timber.w(e, "Fallback URI is present but cannot be parsed");
                        finishError(getString(R.string.calnolin_document_reading_error));
                    }
                }
                return false;
            }
        });
    }

    /**
     * Builds an HTML page from the work file, one escaped line per break. A cancelled task returns
     * without setting mTextString; after a read error the page is still closed and stored.
     */
    private void textFileToString() {
        Timber.i("Text file to String ");
        final StringBuilder sb = new StringBuilder();
        sb.append("<html><body>");
        try (Scanner sc = new Scanner(new BufferedReader(new FileReader(mWorkFile)))) {
            while (sc.hasNextLine()) {
                sb.append(Html.escapeHtml(sc.nextLine()));
                sb.append("<br />\n");
                // Checked after every line so a cancelled task stops a long file quickly.
                if ((mProcessTextFileTask != null) && mProcessTextFileTask.isCancelled()) {
                    return;
                }
            }
        } catch (FileNotFoundException | NoSuchElementException | IllegalStateException e) {
            Timber.w(e, "Text file to String error");
            finishError(getString(R.string.calnolin_document_reading_error));
        }
        mTextString = sb.append("</body></html>").toString();
    }

    /**
     * Prints whatever mWebView currently shows by delegating to the WebView's own adapter, and
     * cleans up the WebView and work file when the flow ends.
     */
    private void textOrWebPagePrint() {

        PrintDocumentAdapter printAdapter = new PrintDocumentAdapter() {

            // Built when the wrapper is constructed, while mWebView is still set; onFinish nulls
            // it later.
            private final PrintDocumentAdapter mAdapter = createAdapter();

            private PrintDocumentAdapter createAdapter() {
                return mWebView.createPrintDocumentAdapter(mJobName);
            }

            @Override
            public void onLayout(PrintAttributes oldAttributes,
                                 PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                                 LayoutResultCallback callback, Bundle metadata) {
                mAdapter.onLayout(oldAttributes, newAttributes, cancellationSignal, callback,
                        metadata);
            }

            @Override
            public void onWrite(final PageRange[] pages,
                                final ParcelFileDescriptor destination,
                                final CancellationSignal cancellationSignal,
                                final WriteResultCallback callback) {
                // Always requests every page, whatever the user selected.
                mAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, destination,
                        cancellationSignal,
                        callback);
            }

            @Override
            public void onFinish() {
                // The delegate is finished before the WebView it came from is destroyed.
                mAdapter.onFinish();
                mWebView.destroy();
                mWebView = null;
                if (mWorkFile != null) {
                    mWorkFile.delete();
                }

                new ShareSuccessEvent().send(getApplication());
                endActivity();
            }
        };

        // Checked after the adapter is built, so a finishing activity never starts a print job.
        if (isFinishing()) {
            return;
        }
        final PrintManager printManager=(PrintManager)getSystemService(Context.PRINT_SERVICE);
        printManager.print(mJobName, printAdapter, null);
    }

   @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's page history and closes the activity only when
        // there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (mWebView != null) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void endActivity() {
        // finishAndRemoveTask also removes the task from the recent apps list.
        finishAndRemoveTask();
    }

    /**
     * Returns null for a null or empty name, for a name without a dot, or when the only last dot
     * is at index 0: ".bashrc" gives null because its index is 0.
     */
    private String getSuffix(final String filename) {
        String suffix = null;
        if (filename != null && !filename.isEmpty()) {
            int idx = filename.lastIndexOf(".");
            if (!TextUtils.isEmpty(filename) && (idx >= 1)) {
                // The result keeps a leading dot, and every other non-alphanumeric character is
                // stripped: "report.pdf" gives ".pdf" and "a.p-d_f" gives ".pdf".
                // A null suffix makes File.createTempFile fall back to ".tmp".
                suffix = "." + filename.substring(idx).replaceAll("[^a-zA-Z0-9]","");
                Timber.d("filename: %s, suffix: %s", filename, suffix);
            }
        }
        return suffix;
    }
}
