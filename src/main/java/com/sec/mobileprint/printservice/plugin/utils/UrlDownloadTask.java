/*
 * Downloads a URL to a file in the background and reports the outcome on the main thread as the
 * string "OK" or "ERROR". execute takes two parameters: the URL and the output file path.
 * doInBackground opens an HTTP or HTTPS connection instrumented by Firebase Performance
 * Monitoring. It streams the body into the file and checks the file size against the announced
 * content length. Each failure sets mResult, which onPostExecute passes to the listener; the
 * Bitmap result is always null.
 */
package com.sec.mobileprint.printservice.plugin.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import timber.log.Timber;

public class UrlDownloadTask extends AsyncTask<String, Void, Bitmap> {
    private static final String HTTPS = "https";
    private static final String HTTP = "http";

    public interface UrlDownloadListener {
        public void onUrlDownloadTaskDone(String result);
    }

    private final UrlDownloadListener mUrlDownloadListener;
    /**
     * Starts as OK; every failure path overwrites it with ERROR, and nothing sets it back.
     */
    private String mResult = "OK";

    public UrlDownloadTask(UrlDownloadListener listener) {
        mUrlDownloadListener = listener;
    }


    @Override
    protected Bitmap doInBackground(String... params) {
        // params[0] is the URL and params[1] the file path; fewer than two parameters throws
        // ArrayIndexOutOfBoundsException.
        downloadFileFromUrl(params[0], new File(params[1]));
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // Runs on the main thread after the download, so the listener can touch the UI; it
        // receives mResult, not the bitmap argument.
        mUrlDownloadListener.onUrlDownloadTaskDone(mResult);
    }

    /**
     * Returns null for a protocol other than http or https, for example ftp, and when opening
     * fails; a malformed URL is an IOException, so it sets ERROR here, and the caller also marks
     * any null result as ERROR.
     */
    private HttpURLConnection openUrlConnection(String urlString) {

        HttpURLConnection result = null;
        try {
            URL imageUrl = new URL(urlString);
            String protocol = imageUrl.getProtocol();
            if (protocol.equalsIgnoreCase(HTTPS)) {
                // instrument wraps the connection so that Performance Monitoring records the
                // request; the cast relies on the wrapper keeping the HTTPS type.
                HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(imageUrl.openConnection());
                result = httpsUrlConnection;
            } else if (protocol.equalsIgnoreCase(HTTP)) {
                HttpURLConnection httpUrlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(imageUrl.openConnection());
                result = httpUrlConnection;
            }
        } catch (IOException e) {
            Timber.e(e, "Failed to open URL %s", urlString);
            mResult = "ERROR";
        }
        return result;
    }

    protected void downloadFileFromUrl(String urlString, File outputFile) {
        HttpURLConnection urlConnection = openUrlConnection (urlString);
        if (urlConnection != null) {
            try {
                try {
                    urlConnection.setDoInput (true);
                    urlConnection.connect ();
                    // Any status other than 200 is reported as ERROR, including 204 and a redirect
                    // the connection did not follow.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // Read before the body; -1 means the server gave no length, and the size
                        // check below is then skipped.
                        int contentLength = urlConnection.getContentLength ();
                        // Streams.copy closes both streams itself, so the file's length is final
                        // when it is measured below.
                        try (final BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                             final FileOutputStream out = new FileOutputStream(outputFile)) {
                            Streams.copy (in, out);
                        }

                        long fileSize = outputFile.length ();
                        // if file length is not equal to content length
                        if (contentLength != -1 && contentLength != fileSize) {
                            Timber.w("The URL file downloading failed from %s", urlString);
                            mResult = "ERROR";
                        }
                    } else {
                        Timber.w("Unexpected response code from %s", urlString);
                        mResult = "ERROR";
                    }
                } catch (IllegalStateException | IOException e) {
                    Timber.w(e, "Failed to download from %s", urlString);
                    mResult = "ERROR";
                }
            } finally {
                // Runs on every path once a connection was opened, releasing it whether or not the
                // download succeeded.
                urlConnection.disconnect();
            }
        } else {
            Timber.w("Invalid connection from %s", urlString);
            mResult = "ERROR";
        }
    }
}
