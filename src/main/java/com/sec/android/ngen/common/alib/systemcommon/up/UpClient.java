package com.sec.android.ngen.common.alib.systemcommon.up;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.sec.android.ngen.common.alib.systemcommon.util.UpClientUtil;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.DataTypeBase;
import net.obsalio.ws.converters.json.JsonSupport;

import org.apache.http.message.BasicHeader;
import org.apache.http.util.ByteArrayBuffer;

/*
 * Description: HTTP client with optional response caching.
 *
 */
public class UpClient {
    private static final String TAG = "UpClient";

    /**
     * @hide
     */
    static final String URL_ARG_REQPARAMS = "_";
    /**
     * @hide
     */
    static final UpResponse ERROR_RESPONSE = new UpResponse(0, "", null, "", "");
    /**
     * Shared by all instances and by closeCache and flushCache.
     */
    private static UpCache sCache = null;
    /**
     * @hide
     */
    static AtomicInteger sTid = new AtomicInteger(0);
    /**
     * @hide
     */
    private int mReadTimeOut = 300000;
    private final List<BasicHeader> mHeaders = new ArrayList<BasicHeader>();
    boolean mUseCache = false;
    private UpResponse mCacheResponse;
    private boolean mCacheable;
    private String mLastEtag;
    private Uri mBaseUri = null;
    private int mTimeout = 0;

    /**
     * Constructor
     */
    public UpClient() {
        init(Uri.parse("http://0.0.0.0"), 0);
    }

    /**
     * Constructor
     *
     * @param baseUri Base uri. If a HTTP or UP request has a relative URI, the
     *                UpClient will automatically construct an absolute URI using base
     *                uri. The uri, however, must be absolute uri; hence it is required
     *                to point a proper base.
     */
    public UpClient(Uri baseUri) {
        if (baseUri == null) {
            XLog.e(TAG, "Please provide a valid uri!");
            // Adds the default headers. With an empty base, a relative uri stays relative and
            // gets the error response.
            init(Uri.EMPTY, 0);
        } else if (baseUri.isOpaque() || baseUri.isRelative()) {
            throw new IllegalArgumentException("Uri must be absolute!");
        } else {
            init(baseUri, 0);
        }
    }

    /**
     * Constructor
     *
     * @param baseUri Base uri. If a HTTP or UP request has a relative URI, the
     *                UpClient will automatically construct an absolute URI using base
     *                uri. The uri, however, must be absolute uri; hence it is required
     *                to point a proper base.
     * @param timeOut Connect timeout value.
     */
    public UpClient(Uri baseUri, int timeOut) {
        if (baseUri == null) {
            throw new IllegalArgumentException();
        } else if (baseUri.isOpaque() || baseUri.isRelative()) {
            throw new IllegalArgumentException("Uri must be absolute!");
        } else {
            init(baseUri, timeOut);
        }
    }

    /**
     * This method append URI with query/request params.
     *
     * @param method Method type.
     * @param url    Request parameters.
     * @param path   URI being built.
     * @return The given builder, with the parameters appended for GET requests.
     */
    private StringBuilder buildUri(String method, String url, StringBuilder path) {
        // Null or empty params leave the path unchanged.
        if (url != null && url.length() > 0) {
            String encoded = toUrlEncoded(url);

            // Only GET puts params in the query, as "uri?_=encoded". PUT and POST send them in the
            // body; other methods send no params through the default handler.
            if (method.equals("GET")) // if the request method is GET, add the
            {
                path.append('?'); // reqparams to uri

                // Note: if we use other methods such as POST or PUT, we should
                // create a temporal output stream, pump reqparams into it, and
                // make http client output-stream copy the content
                path.append(URL_ARG_REQPARAMS); // uri format: xxx?_=reqparams
                path.append('=');
                path.append(encoded);
            }
        }
        return path;
    }

    private void checkCacheable(String method, URL url) {
        // mCacheable only becomes true here, for GET requests on an instance with caching enabled
        // and a shared cache present.
        if (method != null && method.equals("GET") && mUseCache && sCache != null) {
            mCacheable = true;
        }

        if (mCacheable) {
            mCacheResponse = sCache.getUpResponseByURL(url);
            if (mCacheResponse != null) {
                // Adopts the cached entry's ETag only when the caller passed none.
                if (mLastEtag == null) {
                    mLastEtag = mCacheResponse.mETag;
                }
            }
        }
    }

    /**
     * Closes the shared cache, if any.
     */
    public static void closeCache() {
        if (sCache != null) {
            sCache.close();
        }
    }

    /**
     * Deletes the shared cache, if any.
     */
    public static void flushCache() {
        if (sCache != null) {
            sCache.delete();
        }
    }

    private void init(Uri baseUri, int timeOut) {
        mBaseUri = baseUri;

        mHeaders.add(
                new BasicHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8"));
        mHeaders.add(new BasicHeader("Accept", "application/json,text/plain"));
        mTimeout = timeOut;
    }

    private UpResponse manageCache(int status, URL url, UpResponse response) {
        UpResponse result = response;

        if (mCacheable) {
            if (mCacheResponse != null) {
                // A 304 carries no body, so the cached response is returned in its place. A 304
                // with no cached entry is passed through unchanged.
                if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    result = mCacheResponse;
                } else if (status == HttpURLConnection.HTTP_OK) {
                    // update
                    sCache.update(url, result);
                }
            } else {
                // Only 200 responses are stored; ERROR_RESPONSE has status 0 and never reaches the
                // cache.
                if (status == HttpURLConnection.HTTP_OK) {
                    // insert
                    sCache.insert(url, result);
                }
            }
        }

        return result;
    }

    private String prepareJsonParams(DataTypeBase dataTypeObject) {
        String s = null;

        if (dataTypeObject != null) {
            s = JsonSupport.convertToJsonString(dataTypeObject);
        }
        // A "jsWrapper" value of "*" is sent as an empty string.
        if ((s != null) && (s.contains("\"jsWrapper\":\"*\""))) {
            s = s.replace("\"jsWrapper\":\"*\"", "\"jsWrapper\":\"\"");
        }
        return s;
    }

    /**
     * @hide
     */
    private static String toUrlEncoded(String args) {
        // Returns "" for null or empty input and when UTF-8 encoding fails.
        String result = "";
        if ((args != null) && (args.length() > 0)) {
            try {
                result = URLEncoder.encode(args, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                XLog.e(TAG, "Failed to convert a string to UrlEncoded: ", e.toString());
            }
        }

        return result;
    }

    /**
     * Add header or if a header exists, replace it with new value.
     *
     * @param name  Header name
     * @param value Header value
     */
    public void addHeader(String name, String value) {
        // Name matching is case-sensitive and only the first match is removed. The loop breaks
        // right after remove so iteration does not continue over the modified list.
        for (BasicHeader h : mHeaders) {
            if (h.getName().equals(name)) {
                mHeaders.remove(h);
                break;
            }
        }
        mHeaders.add(new BasicHeader(name, value));
    }

    /**
     * Disables persistent connections by setting "Connection-close" request
     * header.
     */
    public void disablePersistence() {
        // Appended without replacing an existing Connection header. At send time
        // setRequestProperty overwrites earlier values, so the last entry with a given name wins.
        BasicHeader header = new BasicHeader("Connection", "close");
        mHeaders.add(header);
    }

    /**
     * Initializes the shared cache and enables its use.
     */
    public synchronized void initializeCache(Context context, String dataBaseTablePrefix) {
        // The cache is static and created once. Later calls from any instance keep the first
        // instance and ignore their prefix, but still enable caching for this client.
        if (sCache == null) {
            XLog.d(TAG, "getInstance of sCache", sCache);
            sCache = UpCache.getInstance(context, dataBaseTablePrefix);
        }
        mUseCache = true;
        XLog.d(TAG, "sCache Address:::", sCache);
    }

    /**
     * @hide
     */
    @SneakyThrows
    public final ByteArrayBuffer readStream(InputStream is) {
        BufferedInputStream bis = new BufferedInputStream(is);
        // Starts at 2048 bytes and grows as 1024-byte chunks are appended.
        ByteArrayBuffer bab = new ByteArrayBuffer(2048);
        byte[] buffer = new byte[1024];
        int cur = 0;
        try {
            // On a read failure the exception is passed on to the caller. @SneakyThrows lets an
            // IOException propagate without a throws clause.
            while ((cur = bis.read(buffer)) != -1) {
                bab.append(buffer, 0, cur);
            }
        } catch (IOException e) {
            XLog.e(TAG, "Failed to read stream: ", e.toString());
            throw e;
        } finally {
            // a failure on close is passed on to the caller
            bis.close();
        }

        return bab;
    }

    /**
     * Sends either HTTP or UP request to the target server.
     *
     * @param method Method to request. ex) GET, POST.
     * @param uri    Uri to request. If this uri is a relative uri, it will create a
     *               proper uri using the baseuri. But if the result is still not
     *               absolute, the error response is returned. Obviously, this uri can
     *               be fully formatted uri.
     * @param req    Instance for request parameters.
     * @return It includes response data.
     */
    public UpResponse sendRequest(String method, Uri uri, DataTypeBase req) {
        return sendRequest(method, uri, req, null, new IRequestHandler() {

            @Override
            public UpResponse onRequest(HttpURLConnection urlConnection, String params) {
                OutputStreamWriter osw = null;
                BufferedWriter bw = null;
                InputStream is = null;
                UpResponse response = ERROR_RESPONSE;
                long t0 = 0;
                // Incremented on every request, logged or not, so the REQUEST and RESPONSE lines
                // share one tid.
                int tid = sTid.incrementAndGet();

                if (Log.isLoggable(TAG, Log.INFO)) {
                    StringBuilder sb = new StringBuilder(192);
                    String url = UpClientUtil.trimParams(urlConnection.getURL().toString());
                    // Log trimming starts at the first "ws" (at 0 if none before 128) and ends at
                    // 128. For a 200-character URL with "ws" at index 30, characters 30 to 127 are
                    // logged, 98 in all. URLs of 128 characters or fewer are logged whole.
                    if (url.length() > 128) {
                        url = UpClientUtil.shortenRequestLine(url, 128);
                    }
                    XLog.i(TAG, sb.append("[HTTP] REQUEST ").append('<').append(tid)
                            .append(">: ")
                            .append(urlConnection.getRequestMethod()).append(':').append(
                                    url).toString());
                    t0 = System.nanoTime();
                }
                try {
                    if ((params != null)
                            && (params.length() > 0)
                            && ("PUT".equals(method) || "POST".equals(method))) {
                        osw = new OutputStreamWriter(urlConnection.getOutputStream());
                        bw = new BufferedWriter(osw);
                        bw.write(URL_ARG_REQPARAMS + '=' + toUrlEncoded(params));
                        bw.flush();
                    }
                    if (Log.isLoggable(TAG, Log.INFO)) {
                        int size = urlConnection.getContentLength();
                        // Nanoseconds to milliseconds, e.g. 2,500,000 ns gives 2 ms. t0 is set
                        // only when INFO logging is on.
                        long elapseTime = (System.nanoTime() - t0) / 1000000;
                        String url = UpClientUtil.trimParams(urlConnection.getURL().toString());
                        if (url.length() > 64) {
                            url = UpClientUtil.shortenRequestLine(url, 64);
                        }
                        XLog.i(TAG,
                                "[HTTP] RESPONSE",
                                "<",
                                tid,
                                ">: ",
                                urlConnection.getResponseCode(),
                                ": ",
                                urlConnection.getResponseMessage(),
                                ",",
                                size,
                                " bytes/",
                                elapseTime,
                                "ms, ",
                                url);

                    }

                    int code = urlConnection.getResponseCode(); // status

                    String message = urlConnection.getResponseMessage();

                    String type = urlConnection.getContentType();
                    String ETag = urlConnection.getHeaderField("Etag");

                    // getInputStream throws for 4xx and 5xx statuses, so those bodies are read
                    // from the error stream.
                    if (code < 400) {
                        is = urlConnection.getInputStream();
                    } else {
                        is = urlConnection.getErrorStream();
                    }

                    ByteArrayBuffer body = readStream(is);
                    response = new UpResponse(code, message, body, type, ETag);
                } catch (IOException e) {
                    XLog.e(TAG, "Exception in opening connection", e);
                } finally {
                    // the first failure to close stops closing the rest
                    try {
                        if (bw != null) {
                            // Closing the BufferedWriter also closes osw, so the next close is a
                            // repeat close.
                            bw.close();
                        }
                        if (osw != null) {
                            osw.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        XLog.w(TAG, "Exception in closing resources", e.getMessage());
                    }
                }
                return response;
            }
        });
    }

    /**
     * Sends either HTTP or UP request to the target server.
     *
     * @param method Method to request. ex) GET, POST.
     * @param uri    Uri to request. If this uri is a relative uri, it will create a
     *               proper uri using the baseuri. But if the result is still not
     *               absolute, the error response is returned. Obviously, this uri can
     *               be fully formatted uri.
     * @param req    Instance for request parameters.
     * @param etag   If e-tag value is valid, it sends the value as if-none-match
     *               header field.
     * @param handler Request callback handler. It sends request body as body of request.
     * @return It includes response data.
     */
    public UpResponse sendRequest(
            String method, Uri uri, DataTypeBase req, String etag, IRequestHandler handler) {
        URL url = null;
        StringBuilder path;
        UpResponse response = ERROR_RESPONSE;
        HttpURLConnection urlConnection = null;

        if (uri == null) {
            // A null uri becomes empty and thus relative, so it resolves to the base URI.
            uri = Uri.parse("");
        }
        // A null or empty method defaults to GET.
        if (method == null || method.isEmpty()) {
            method = "GET";
        }
        if (uri.isRelative()) {
            uri = Uri.withAppendedPath(mBaseUri, uri.toString());
            if (!uri.isAbsolute()) {
                XLog.w(TAG, "Invalid params: Uri or base Uri: ", uri.toString());
                return response;
            }
        }

        path = new StringBuilder(1024).append(uri);

        String reqParams = prepareJsonParams(req); // make query parameter Json

        path = buildUri(method, reqParams, path); // append path with query
        // parameters
        if (path == null) // Uri creation fails
        {
            return response;
        }
        try {
            url = new URL(path.toString());
        } catch (MalformedURLException e) {
            XLog.e(TAG, e.getMessage());
            return response;
        }

        try {
            // Open a HTTP connection to the URL
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection
                    .instrument(url.openConnection());
            urlConnection.setRequestMethod(method);
            urlConnection.setDoInput(true);
            // Allow Inputs
            urlConnection.setReadTimeout(mReadTimeOut);

            // Zero or negative values keep the default connect timeout.
            if (mTimeout > 0) {
                urlConnection.setConnectTimeout(mTimeout);
            }
            for (BasicHeader h : mHeaders) {
                urlConnection.setRequestProperty(h.getName(), h.getValue());
            }

            // These fields are per-instance state carried between calls, so they are reset before
            // every request. The etag is assigned before checkCacheable so a caller-supplied etag
            // wins over the cached one.
            mCacheResponse = null;
            mLastEtag = etag;
            mCacheable = false;
            checkCacheable(method, url);

            // Set after the header loop, so it replaces any If-None-Match given through addHeader.
            if (mLastEtag != null) {
                urlConnection.setRequestProperty("If-None-Match", mLastEtag);
            }
            if (method.equals("PUT") || method.equals("POST")) {
                urlConnection.setDoOutput(true);
            }

            // With no handler the shared ERROR_RESPONSE (status 0) is returned.
            if (handler != null) {
                response = handler.onRequest(urlConnection, reqParams);
            }
            // should now manage the content of Cache
            response = manageCache(response.mHttpStatus, url, response);
        } catch (ProtocolException e) {
            XLog.w(TAG, "Exception: ", e.getMessage());
        } catch (IOException e) {
            XLog.w(TAG, "Exception: ", e.getMessage());
        } finally {
            if (urlConnection != null) {
                // Runs on success and on every exception path, so each request gets its own
                // connection.
                urlConnection.disconnect();
            }
        }

        return response;
    }

    /**
     * API to override the default read timeout of UpClient
     *
     * @param timeOut - Timeout value set by User.
     */
    public void setReadTimeOut(int timeOut) {
        XLog.i(TAG, "Overriding default read timeout value with :", timeOut);
        // Milliseconds. The default 300000 is five minutes; applies to requests sent after this
        // call.
        mReadTimeOut = timeOut;
    }

    /**
     * Enables or disables use of the response cache.
     *
     * @param value: True / False.
     */
    public void useCache(boolean value) {
        mUseCache = value;
    }

    /**
     * Request handler interface.
     */
    public interface IRequestHandler {
        /**
         * It will be called if UpClient sends request.
         *
         * @param conn HTTP connection.
         * @param body Body of http request.
         * @return API specific response.
         */
        UpResponse onRequest(HttpURLConnection conn, String body);
    }
}
