/*
 * Sends HTTP requests through an Apache HttpClient wrapped by Firebase performance tracing and
 * returns the status, body, content type and ETag as an UpResponse. A DataTypeBase argument is
 * turned into JSON and sent as the single "_" parameter, either in the query string or as a form
 * body. sendRequest drives each call: it copies the default headers, resolves a relative Uri
 * against the base Uri and sets If-None-Match. For a GET it consults the shared static cache, then
 * executes the request, reads the body in processResponse, and updates the cache or substitutes
 * the cached entry on 304. Per-call state (mEtag, mCacheable, mCacheResponse, mResponse) lives in
 * instance fields that these private methods share, so concurrent calls on one instance overwrite
 * each other's state.
 */
package com.sec.android.ngen.common.alib.systemcommon.up;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.sec.android.ngen.common.alib.systemcommon.util.UpClientUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.DataTypeBase;
import net.obsalio.ws.converters.json.JsonSupport;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;

/**
 * UP client
 *
 * Used to sending requests to UP
 */
 
public class UpClientTS 
{
	/**
	 * Shared by all instances and null until initializeCache runs; while null, checkCachable skips
	 * caching and flushCache cannot be called.
	 */
	static UpCache sCache;
	/**
	 * Numbers requests across all instances so that matching request and response log lines carry
	 * the same id.
	 */
	static AtomicInteger sTid = new AtomicInteger(0);

	public static final String HEADER_ACCEPT_NAME = "Accept";
	public static final String HEADER_ACCEPT_VALUE = "application/json,text/plain";
	public static final String HEADER_CONNECTION_NAME = "Connection";
	public static final String HEADER_CONNECTION_VALUE_CLOSE = "close";
	public static final String HEADER_CONTENTLENGTH_NAME = "Content-Length";
	public static final String HEADER_CONTENTTYPE_NAME = "Content-Type";
	public static final String HEADER_CONTENTTYPE_VALUE = "application/x-www-form-urlencoded; charset=utf-8";
	public static final String HEADER_ETAG_NAME = "Etag";
	public static final String HEADER_IFNONEMATCH_NAME = "If-None-Match";
	
	public static final String EXP_URI_NOT_ABSOLUTE = "Uri must be absolute!";
	public static final String DEFAULT_URI = "http://0.0.0.0";

	private static final String TAG = "UpClientTS";
	
	/**
	 * Name of the one parameter that carries the JSON params, as "?_=..." in the URL or as the
	 * form field "_".
	 */
	static final String URLARG_REQPARAMS = "_";

	// log and JSON strings
	public static final String CONST_REQUEST_TEXT = "[HTTP] REQUEST ";
	public static final String CONST_REQUEST_APPENDER1 = ">: ";
	/**
	 * JSON fragment for a jsWrapper value of "*"; prepareJsonParams swaps it for the empty-string
	 * form.
	 */
	public static final String CONST_JS_WRAPPER = "\"jsWrapper\":\"*\"";
	public static final String CONST_JS_WRAPPER_REPLACER = "\"jsWrapper\":\"\"";


	/**
	 * Copied onto every request in sendRequest; init seeds Content-Type and Accept.
	 */
	List<BasicHeader> mHeaders = new ArrayList<BasicHeader>();
	/**
	 * True when the current GET may be read from or stored into the cache; sendRequest resets it
	 * per call.
	 */
	private boolean mCacheable;
	private boolean mUseCache = false;
	/**
	 * Value sent as If-None-Match: the caller's ETag, else the cached entry's, and after the
	 * response it is replaced by any Etag header received.
	 */
	private String mEtag = null;
	
	/**
	 * Cache entry found for the current GET's URL, or null when none exists or the call is not
	 * cacheable.
	 */
	private UpResponse mCacheResponse = null;
	private UpResponse mResponse = null;

	HttpClient mHttpClient = null;
	Uri mBaseUri = null;
	int mTimeout = 0;
	
/*----------------------------------------------------------------------------*/
	public UpClientTS()
	{
		init(Uri.parse(DEFAULT_URI), 0);
	}

	public UpClientTS( Uri uri )
	{
		// A null base is accepted; a non-null opaque or relative Uri, such as "mailto:x" or
		// "api/items", is rejected.
		if ( uri != null && ( uri.isOpaque() || uri.isRelative() ) )
		{
			throw new IllegalArgumentException( EXP_URI_NOT_ABSOLUTE );
		}
		init( uri, 0 );
	}

	public UpClientTS( Uri uri, int timeout )
	{
		if ( uri != null && ( uri.isOpaque() || uri.isRelative() ) )
		{
			throw new IllegalArgumentException( EXP_URI_NOT_ABSOLUTE );
		}
		init( uri, timeout );
	}
	
/*----------------------------------------------------------------------------*/
	public synchronized void initializeCache(Context context, String appName) 
	{
		if (sCache == null) 
			sCache = new UpCache(context, appName);
		mUseCache = true;
	}

	public void flushCache() 
	{
		sCache.delete();
	}

	/**
	 * Turning caching on has no effect until sCache exists.
	 */
	public void useCache(boolean useCache) 
	{
		mUseCache = useCache;
	}
	
	public void addHeader( String name, String value ) 
	{
		// Replaces at most one header with the same case-sensitive name; the break after remove
		// stops the loop before the modified list is iterated again.
		for ( BasicHeader bh : mHeaders )
		{
			if ((null != bh) && (null != bh.getName()))
			{
				if (bh.getName().equals(name))
				{
					mHeaders.remove(bh);
					break;
				}
			}
		}
		mHeaders.add(new BasicHeader(name, value));
	}
	
	/**
	 * Appends without checking for an existing Connection header, so repeated calls add it again.
	 */
	public void disablePersistence() 
	{
		mHeaders.add(new BasicHeader(HEADER_CONNECTION_NAME, HEADER_CONNECTION_VALUE_CLOSE));
	}
	
/*----------------------------------------------------------------------------*/
	private void init( Uri baseUri, int timeout )
	{
		mHttpClient = new DefaultHttpClient();
		mBaseUri = baseUri;
		mHeaders.add(new BasicHeader(HEADER_CONTENTTYPE_NAME, HEADER_CONTENTTYPE_VALUE));
		mHeaders.add(new BasicHeader(HEADER_ACCEPT_NAME, HEADER_ACCEPT_VALUE));
		mTimeout = timeout;
	}

	/**
	 * The match is case-sensitive, so any other verb, including "post" or "PATCH", becomes a GET.
	 */
	private HttpRequestBase newRequest( String verb )
	{
		if (verb != null) 
		{
			if (verb.equals("PUT")) 
			{
				return new HttpPut();
			} 
			else if (verb.equals("POST")) 
			{
				return new HttpPost();
			} 
			else if (verb.equals("DELETE")) 
			{
				return new HttpDelete();
			} 
			else if (verb.equals("HEAD")) 
			{
				return new HttpHead();
			} 
			else if (verb.equals("OPTIONS")) 
			{
				return new HttpOptions();
			} 
			else 
			{
				return new HttpGet();
			}
		}
		return new HttpGet();
	}

	/**
	 * PUT and POST requests are entity-enclosing, so their params go into the form body and the
	 * URL stays unchanged. Other verbs get "?_=" plus the URL-encoded JSON appended, e.g. {"a":1}
	 * becomes "?_=%7B%22a%22%3A1%7D".
	 */
	private StringBuilder buildUri(HttpRequestBase request, String params, StringBuilder sb) 
	{
		if (sb == null) 
			return sb;

		if (params != null && params.length() > 0) {
			String encParams = toUrlEncoded(params);
			if (request instanceof HttpEntityEnclosingRequestBase) 
			{
				setParamsEntity((HttpEntityEnclosingRequestBase) request, params);
			} 
			else 
			{
				sb.append('?');
				sb.append(URLARG_REQPARAMS);
				sb.append('=');
				sb.append(encParams);
			}
		}

		return sb;
	}

	/**
	 * Returns null for null params, which leaves the request without any parameter.
	 */
	private String prepareJsonParams( DataTypeBase params )
	{
		String ret = null;
		if ( params != null )
		{
			ret = JsonSupport.convertToJsonString( params );
		}

		// Blank out a literal "*" value of the JS wrapper parameter
		if ( ret != null && ret.contains( CONST_JS_WRAPPER ) )
		{
			ret = ret.replace( CONST_JS_WRAPPER, CONST_JS_WRAPPER_REPLACER );
		}
		
		return ret;
	}
	
	/**
	 * Builds the body "_=<url-encoded json>" in UTF-8; if the entity cannot be created, the
	 * request goes out without a body.
	 */
	private static void setParamsEntity( HttpEntityEnclosingRequestBase request, String params ) 
	{
		BasicNameValuePair nvp = new BasicNameValuePair(URLARG_REQPARAMS, params);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(nvp);

		HttpEntity entity = null;
		try 
		{
			entity = new UrlEncodedFormEntity(nvps, "UTF-8");
		} 
		catch (UnsupportedEncodingException uee) 
		{
			XLog.e(TAG, "Failed to create UrlEncodedFormEntity: ", uee.toString());
		}

		if ((request != null) && (entity != null))
		{
			request.setEntity(entity);
		}
	}

	/**
	 * Returns "" for null or empty input, or when encoding fails.
	 */
	private static String toUrlEncoded( String data )
	{
		String ret = "";
		if ( data != null && data.length() > 0 )
		{
			try 
			{
				ret = URLEncoder.encode( data, "UTF-8" );
			}
			catch( UnsupportedEncodingException uee )
			{
				XLog.e( TAG, "Failed to convert a string to UrlEncoded: ", uee.toString() );
			}
		}
		return ret;
	}

/*----------------------------------------------------------------------------*/
	public final ByteArrayBuffer readStream(InputStream in) 
	{
		BufferedInputStream buf = new BufferedInputStream(in);
		ByteArrayBuffer ret = new ByteArrayBuffer(2048);
		byte[] buffer = new byte[1024];

		int lenRead;
		try 
		{
			while ((lenRead = buf.read(buffer)) != -1) 
			{
				ret.append(buffer, 0, lenRead);
			}
		} 
		catch (IOException e) 
		{
			XLog.e(TAG, "Failed to read stream: ", e.toString());
			throw UpClientTS.<RuntimeException>sneakyThrow(e);
		} 
		finally 
		{
			try 
			{
				buf.close();
			} 
			catch (IOException e) 
			{
				// A failed close is passed on to the caller
				throw UpClientTS.<RuntimeException>sneakyThrow(e);
			}
		}

		return ret;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
	
/*----------------------------------------------------------------------------*/
	private HttpResponse execute(HttpRequestBase request) throws IOException
	{
		HttpResponse response = null;
		if (request != null) 
		{
			int tId = sTid.incrementAndGet();

			// Debug logging of the request
			long startTime = 0;
			if ( Log.isLoggable( TAG, Log.INFO ) )
			{
				StringBuilder sb = new StringBuilder( 192 );
				{
					String requestLine = request.getRequestLine().toString();
					if ( requestLine != null )
					{	
						// Request lines over 128 characters are shortened for the request log and
						// those over 64 for the response log.
						if (requestLine.length() > 128)
						{
							requestLine = UpClientUtil.shortenRequestLine(requestLine, 128);
						}

						sb.append( CONST_REQUEST_TEXT );
						sb.append( '<' );
						sb.append( tId );
						sb.append( CONST_REQUEST_APPENDER1 );
						sb.append(requestLine);
					}

					XLog.i( TAG, sb.toString() );
				}
				startTime = System.nanoTime();
			}

			XLog.cp("[HTTP.REQUEST]");
			response = FirebasePerfHttpClient.execute(mHttpClient, request);
			XLog.cp("[HTTP.RESPONSE]");

			// Debug logging of the response
			if (Log.isLoggable(TAG, Log.INFO) && (response != null))
			{
				{
					long duration;
					String length = "0";
					duration = System.nanoTime() - startTime;
					// E.g. 1,999,999 ns elapsed is logged as 1 ms.
					duration /= 1000000L; // to millisec (Note: no ROUNDING)

					Header msgHeader = response.getLastHeader(HEADER_CONTENTLENGTH_NAME);
					if (msgHeader != null)
					{
						length = msgHeader.getValue();
					}

					String requestLine = request.getRequestLine().toString();
					if (requestLine != null)
					{	
						if (requestLine.length() > 64) 
						{
							requestLine = UpClientUtil.shortenRequestLine(requestLine, 64);
						}

						XLog.i( TAG, 
								"[HTTP] RESPONSE",
								"<",
								tId,
								">: ",
								response.getStatusLine(),
								",",
								length,
								" bytes/",
								duration,
								"ms, ",
								requestLine);
					}
				}
			}
		}
		return response;
	}
	
	/**
	 * Only GET requests with caching on and an existing sCache qualify. A caller-supplied ETag
	 * takes precedence over the cached one, because mEtag is set before this runs.
	 */
	private boolean checkCachable(String verb, URL url) 
	{
		if ((verb != null) && verb.equals("GET") && mUseCache && (sCache != null))
		{
			mCacheable = true;

			mCacheResponse = sCache.getUpResponseByURL(url);

			if (mCacheResponse != null && mEtag == null) 
			{
				mEtag = mCacheResponse.mETag;
			}
		}
		return mCacheable;
	}

	/**
	 * On 200 with an existing entry the entry is updated; on 304 the cached response replaces the
	 * bodiless one. With no entry, the response is inserted whatever its status.
	 */
	private void manageCache(int statusCode, URL url) 
	{
		if (mCacheable) 
		{
			if (mCacheResponse != null) 
			{
				if (statusCode == HttpStatus.SC_OK) 
				{
					sCache.update(url, mResponse);
				} 
				else if (statusCode == HttpStatus.SC_NOT_MODIFIED) 
				{
					mResponse = mCacheResponse;
				}
			} 
			else 
			{
				sCache.insert(url, mResponse);
			}
		}
	}

	/**
	 * Failures reading the body are logged and leave the content null. A missing status line gives
	 * status 0 and a null message. If no Etag header arrives, the ETag that was sent is kept.
	 */
	private void processResponse(HttpResponse response) 
	{
		if (response != null) 
		{
			ByteArrayBuffer buffer = null;
			HttpEntity entity = response.getEntity();
			if (entity != null) 
			{
				try 
				{
					InputStream is = entity.getContent();
					buffer = readStream(is);
					// Finishes the entity so the connection can be released after the body has
					// been copied.
					entity.consumeContent();
				} 
				catch (IllegalStateException ise) 
				{
					XLog.e(TAG, "IllegalStateException in reading respononse entity", ise);
				} 
				catch (IOException ioe) 
				{
					XLog.e(TAG, "IOException in reading respononse entity", ioe);
					// Keeps a partially read body out of the cache.
					mCacheable = false;
				}
			}

			int httpStatus = 0;
			String statusMsg = null;
			StatusLine sl = response.getStatusLine();
			if (sl != null) 
			{
				httpStatus = sl.getStatusCode();
				statusMsg = sl.getReasonPhrase();
			}

			String contentType = null;
			Header h = response.getLastHeader(HEADER_CONTENTTYPE_NAME);
			if (h != null) 
			{
				contentType = h.getValue();
			}

			Header eTagHeader = response.getLastHeader(HEADER_ETAG_NAME);
			if (eTagHeader != null) 
			{
				mEtag = eTagHeader.getValue();
			}
			XLog.i(TAG, "ETAG5", mEtag);

			mResponse = new UpResponse(httpStatus, statusMsg, buffer, contentType, mEtag);
		} 
		else 
		{
			XLog.e(TAG, "Response is null");
		}
	}
	
/*----------------------------------------------------------------------------*/
	public UpResponse sendRequest(
			String verb, 
			Uri uri, 
			DataTypeBase params, 
			String eTag) 
	{
		if ((verb == null) || verb.isEmpty())
		{
			verb = "GET";
		}

		HttpRequestBase request = newRequest(verb);
		if (request == null) 
		{
			return null;
		}

		if (uri == null)
		{
			// A missing Uri becomes an empty relative one and so resolves to the base Uri itself.
			uri = Uri.parse("");	
		}

		for (BasicHeader bh : mHeaders) 
		{
			request.addHeader(bh);
		}

		StringBuilder sb = new StringBuilder(1024);
		{
			String lucomp = prepareJsonParams( params );

			if (uri != null)
			{
				if (uri.isRelative()) 
				{
					uri = Uri.withAppendedPath( mBaseUri, uri.toString() );
				}
				sb.append( uri );
			}
			sb = buildUri( request, lucomp, sb );
		}

		if (sb != null) 
		{
			try 
			{
				request.setURI(new URI(sb.toString()));
			} 
			catch (URISyntaxException e) 
			{
				XLog.w(TAG, "Exception: ", e);
				return null;
			}
		} 
		else 
		{
			return null;
		}

		// ok, reset the cache stuff
		mCacheResponse = null;
		mResponse = null;

		URL url = null;
		try 
		{
			// Serves as the cache key; it stays null when java.net.URL rejects the string.
			url = new URL(sb.toString());
		} 
		catch (MalformedURLException e) 
		{
			XLog.e(TAG, "Exception: ", e);
		}

		mEtag = eTag;
		// Reset because checkCachable only ever sets the flag to true.
		mCacheable = false;
		mCacheable = checkCachable(verb, url);
		if (mEtag != null) 
		{
			// Makes the GET conditional; a 304 reply is then resolved from the cache in
			// manageCache.
			request.addHeader(HEADER_IFNONEMATCH_NAME, mEtag);
		}

		try 
		{
			HttpResponse response = execute(request);

			if (response == null) 
			{
				XLog.e(TAG, "Response is null");
				return null;
			}

			processResponse(response);

			StatusLine sl = response.getStatusLine();
			// Status 0 without a status line, which manageCache treats as neither 200 nor 304.
			int httpStatus = 0;
			if (sl != null) 
			{
				httpStatus = sl.getStatusCode();
			}

			manageCache(httpStatus, url);

		} 
		catch (ConnectTimeoutException e) 
		{
			XLog.w(TAG, "Exception: ",e.toString());
		} 
		catch (SocketTimeoutException et) 
		{
			XLog.w(TAG, "Exception: ",et.toString());
		} 
		catch (ClientProtocolException cpe) 
		{
			XLog.w(TAG, "Exception: ",cpe.toString());
		} 
		catch (IOException ie) 
		{
			XLog.w(TAG, "Exception: ",ie.toString());
		}

		return mResponse;
	}
}
