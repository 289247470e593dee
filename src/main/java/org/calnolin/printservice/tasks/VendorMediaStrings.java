/*
 * Fetches a printer's localized media-name strings over HTTP or HTTPS and hands them to a
 * listener. downloadByLanguage runs on a background thread: it checks a shared LRU cache, asks the
 * native layer for the strings URI for the language, then calls fetchStrings and posts the result
 * to the main thread. fetchStrings follows a few redirects, trusts only the certificate stored for
 * the named printer on HTTPS, and returns one list entry per response line. An empty list means
 * failure everywhere.
 */
package org.calnolin.printservice.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.calnolin.jni.WprintJni;
import org.calnolin.printlibrary.CertificateStore;

import timber.log.Timber;

public final class VendorMediaStrings {

    /**
     * Limits fetchStrings to three requests: the counter is checked before each request, so a
     * third redirect ends the loop instead of being fetched.
     */
    private static final int MAX_REDIRECTS = 3;
    /**
     * Shared across all calls and threads; LruCache counts entries, so at most 100 language lists
     * are kept before the least recently used is evicted.
     */
    public static final LruCache<String, List<String>> stringsCache = new LruCache<String, List<String>>(100);

    /**
     * Exactly one of these methods is called per downloadByLanguage call, always on the main
     * looper thread.
     */
    public interface MediaStringsListener {
        void onMediaStringsAvailable(List<String> mediaStrings);

        void onMediaStringsUnavailable();
    }

    /**
     * Returns at once; the cache lookup, native URI lookup and network fetch all run on a new
     * worker thread, and the result reaches the listener through the main-thread handler.
     */
    public static void downloadByLanguage(
            final Context context,
            final String adminUri,
            final int port,
            final String resourcePath,
            final String connectionScheme,
            final String serviceName,
            final String language,
            final String sysLang,
            final String printerName,
            final MediaStringsListener listener
    ) {
        Timber.v("VendorMediaStrings.downloadByLanguage(%s://%s:%d/%s)", connectionScheme, adminUri, port, resourcePath);
        // A fresh single-thread executor is made per call, so concurrent calls for different
        // printers fetch in parallel rather than queueing.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        WprintJni nativeAgent = new WprintJni();

        executor.execute(
                () -> {
                    // For example, adminUri "host", port 631 and language "fr" give "host:631:fr";
                    // the other arguments are not part of the key.
                    final String cacheKey = adminUri + ":" + port + ":" + language;
                    final List<String> cached = stringsCache.get(cacheKey);

                    if (cached != null) {
                        Timber.d("Returning cached result for locale %s", language);

                        handler.post(
                                () -> listener.onMediaStringsAvailable(cached)
                        );

                        return;
                    }

                    Timber.d("Fetch printer-strings-uri for locale %s", language);
                    // Blocking native call made off the main thread; an empty or null result means
                    // the printer gave no strings URI for this language.
                    final String uri = nativeAgent.callNativeGetStringsUriForLanguage(language, sysLang, adminUri, port, resourcePath, connectionScheme, serviceName);

                    if (TextUtils.isEmpty(uri)) {
                        Timber.e("Failed to get printer-strings-uri for locale %s", language);
                        handler.post(listener::onMediaStringsUnavailable);

                        return;
                    }

                    Timber.d("Resolved printer-strings-uri %s for locale %s", uri, language);
                    final ArrayList<String> strings = fetchStrings(context, uri, printerName);

                    // Only non-empty results are cached, so a failed or empty fetch is tried again
                    // on the next call.
                    if (!strings.isEmpty()) {
                        stringsCache.put(cacheKey, strings);

                        handler.post(
                                () -> listener.onMediaStringsAvailable(strings)
                        );
                    } else {
                        handler.post(listener::onMediaStringsUnavailable);
                    }
                }
        );
        // Stops new submissions but lets the already queued task finish, after which the worker
        // thread ends.
        executor.shutdown();
    }

    /**
     * Blocks on network I/O, so it must not run on the main thread. It returns the lines of the
     * first 200 response; any other status, a missing certificate, an unknown scheme, too many
     * redirects or an exception yields an empty list.
     */
    public static ArrayList<String> fetchStrings(Context context, String uri, String printerName) {
        final ArrayList<String> strings = new ArrayList<>();
        HttpURLConnection urlConnection = null;
        int count = 0;

        try {
            while (true) {
                if (count >= MAX_REDIRECTS) {
                    Timber.e("Too many redirects encountered; giving up.");
                    break;
                }

                Timber.d("Fetch strings from %s", uri);
                URL url = new URL(uri);
                String protocol = url.getProtocol();

                if (protocol.equalsIgnoreCase("https")) {
                    urlConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                    CertificateStore certStore = new CertificateStore(context);
                    // The certificate is looked up by printerName, the same alias used for the key
                    // store entry below.
                    byte[] certBytes = certStore.get(printerName);

                    if (certBytes == null) {
                        Timber.e("No certificate found for printer %s", printerName);
                        break;
                    }

                    CertificateFactory cf;
                    cf = CertificateFactory.getInstance("X.509");

                    InputStream caInput;
                    caInput = new ByteArrayInputStream(certBytes);

                    Certificate ca;
                    ca = cf.generateCertificate(caInput);

                    // Create a KeyStore containing our trusted CAs
                    String keyStoreType = KeyStore.getDefaultType();

                    KeyStore keyStore;
                    keyStore = KeyStore.getInstance(keyStoreType);

                    // Loading with null creates an empty key store; it must be initialized this
                    // way before setCertificateEntry, which otherwise throws KeyStoreException.
                    keyStore.load(null, null);
                    keyStore.setCertificateEntry(printerName, ca);

                    // Create a TrustManager that trusts the CAs in our KeyStore
                    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();

                    TrustManagerFactory tmf;
                    tmf = TrustManagerFactory.getInstance(tmfAlgorithm);

                    tmf.init(keyStore);

                    SSLContext sslContext;
                    sslContext = SSLContext.getInstance("TLS");

                    // The trust managers built from that one-entry store are the only ones used,
                    // so the server chain must lead to the stored printer certificate.
                    sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());

                    HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) urlConnection;
                    httpsUrlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                    // The printer's own certificate is pinned above; host names are not checked
                    httpsUrlConnection.setHostnameVerifier((hostname, session) -> true);
                } else if (protocol.equalsIgnoreCase("http")) {
                    urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                } else {
                    Timber.d("Unknown protocol %s", protocol);
                    break;
                }

                urlConnection.setDoInput(true);
                // Each blocking read waits at most 5000 ms before throwing, which the catch below
                // turns into an empty result.
                urlConnection.setReadTimeout(5000);
                urlConnection.connect();

                int status = urlConnection.getResponseCode();
                Timber.d("Received response code: %d", status);

                switch (urlConnection.getResponseCode()) {
                    case HttpURLConnection.HTTP_OK:
                        // Lines are decoded with the platform default charset, and line
                        // terminators are dropped.
                        try (InputStream inputStream = urlConnection.getInputStream();
                             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))
                        ) {
                            String line;
                            while ((line = reader.readLine()) != null) {
                                Timber.d("Read line: %s", line);
                                strings.add(line);
                            }
                        }

                        return strings;

                    // Only 301 and 302 are followed; other 3xx codes fall to the default branch
                    // and return the empty list.
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                        final String location = urlConnection.getHeaderField("Location");
                        if (location == null) {
                            return strings;
                        }
                        urlConnection.disconnect();
                        final URL baseURL = new URL(uri);
                        // Relative Location values are resolved against the current URI, so path
                        // /a/b.txt with Location c.txt becomes /a/c.txt.
                        final URL redirectURL = new URL(baseURL, location);
                        uri = redirectURL.toExternalForm();

                        Timber.d("Redirect to: %s", uri);

                        count++;

                        // This break leaves only the switch, so the while loop makes the next
                        // request with the new uri.
                        break;

                    default:
                        return strings;
                }
            }
        } catch (IllegalStateException | IOException
                | CertificateException | KeyStoreException
                | NoSuchAlgorithmException | KeyManagementException e) {
            Timber.e(e, "Failed to download strings: ", e);
            // Lines read before a mid-stream failure are discarded so callers never see a partial
            // list.
            strings.clear();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        // Reached only when the loop breaks out, with the list still empty.
        return strings;
    }
}
