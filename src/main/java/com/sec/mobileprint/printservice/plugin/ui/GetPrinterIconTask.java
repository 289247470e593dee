/*
 * Downloads a printer's icon on a background thread and hands the result to a listener on the main
 * thread. The task is executed with the icon URL first and the printer UUID second. Decoded
 * bitmaps are kept in a static LRU cache keyed by UUID and shared by all tasks, so a later request
 * for the same printer skips the network. onPostExecute calls onPrinterIconAvailable with the
 * bitmap, or onPrinterIconUnavailable when any step produced no bitmap.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.SSLCertificateSocketFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import timber.log.Timber;

class GetPrinterIconTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * LruCache counts entries here, because sizeOf is not overridden; it keeps at most 10 bitmaps
     * and evicts the least recently used.
     */
    private static final int ICON_CACHE_SIZE = 10;

    /**
     * Keyed by UUID, not by URL, so a cached icon is returned for a printer even if its icon URL
     * has changed.
     */
    private static LruCache<String, Bitmap> sPrinterIconCache =
            new LruCache<String, Bitmap>(ICON_CACHE_SIZE);

    public interface DownloadPrinterIconListener {
        void onPrinterIconAvailable(@NonNull Bitmap bitmap);

        void onPrinterIconUnavailable();
    }

    private final DownloadPrinterIconListener mDownloadPrinterIconListener;

    protected GetPrinterIconTask(@NonNull DownloadPrinterIconListener downloadPrinterIconListener) {
        mDownloadPrinterIconListener = downloadPrinterIconListener;
    }

    @SuppressLint("SSLCertificateSocketFactoryGetInsecure")
    @Override
    protected Bitmap doInBackground(String... params) {
        // Fewer than two parameters yields null, and the listener then receives
        // onPrinterIconUnavailable.
        if (params.length < 2) {
            Timber.e("Invalid parameters for GetPrinterIconTask");
            return null;
        }

        String iconURI = params[0];
        String printerUuid = params[1];

        // The empty-URL check runs before the cache lookup, so an empty URL gives no icon even
        // when one is cached for the UUID.
        if (TextUtils.isEmpty(iconURI)) {
            return null;
        }

        Bitmap cachedBitmap = sPrinterIconCache.get(printerUuid);
        if (cachedBitmap != null) {
            Timber.d("Returning cached icon for printer uuid: %s and icon uri: %s",
                    printerUuid, iconURI);
            return cachedBitmap;
        }

        Bitmap result = null;

        HttpURLConnection httpURLConnection = null;

        try {
            Timber.d("Fetching icon from %s", iconURI);
            URL url = new URL(iconURI);
            String protocol = url.getProtocol();
            if(protocol.equalsIgnoreCase("https")) {
                HttpsURLConnection connection =
                        (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                // Certificate and host name checks are skipped for icon downloads.
                connection.setSSLSocketFactory(SSLCertificateSocketFactory.getInsecure(0, null));
                connection.setHostnameVerifier(new HostnameVerifier() {
                    @SuppressLint("BadHostnameVerifier")
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        return true;
                    }
                });
                httpURLConnection = connection;
            } else if(protocol.equalsIgnoreCase("http")) {
                httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            } else {
                return null;
            }

            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            Timber.d("Connected with %d", httpURLConnection.getResponseCode());
            // Only a 200 response is decoded. decodeStream returns null for data it cannot decode,
            // and a null result is never cached.
            if(httpURLConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                try (InputStream inputStream = httpURLConnection.getInputStream()) {
                    result = BitmapFactory.decodeStream(inputStream);
                }
            }
            if(result != null) {
                sPrinterIconCache.put(printerUuid, result);
            }
        }
        catch(IllegalStateException | IOException e) {
            // A malformed URL arrives here as MalformedURLException, a subclass of IOException,
            // and leaves the result null.
            Timber.e(e, "Failed to download printer icon");
        } finally {
            if(httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(@Nullable Bitmap result) {
        super.onPostExecute(result);
        if (result != null) {
            mDownloadPrinterIconListener.onPrinterIconAvailable(result);
        } else {
            mDownloadPrinterIconListener.onPrinterIconUnavailable();
        }
    }

}
