package com.sec.android.ngen.common.alib.systemcommon.util;

import android.content.Context;

import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.PrinterInfo;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.helper.LSMContentProviderHelper;
import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;

import net.obsalio.ui.local.android.lib.common.log.XLog;

/**
 * UpClientUtil is a utility class created for various helper methods to
 * aid in working with UPClient.
 * 
 *
 */
public class UpClientUtil {

	protected static final String TAG = "UpClientUtil";
	
	private static final char AND = '&';
	private static final String AUTHORIZATION = "Authorization";
	@SuppressWarnings("nls")
	private static final String PASSWORD_STR = "Password";
	private static final char SLASH = '"';
	private static final String KEY_SEPERATOR = "\",";
	@SuppressWarnings("nls")
	private static final String OAUTH = "OAuth ";
	@SuppressWarnings("nls")
	private static final String OAUTH_CONSUMER_KEY = "oauth_consumer_key=\"";
	@SuppressWarnings("nls")
	private static final String OAUTH_SIGN = "oauth_signature=\"";
	@SuppressWarnings("nls")
	private static final String OAUTH_SIGN_METHOD = "oauth_signature_method=\"";
	@SuppressWarnings("nls")
	private static final String OAUTH_TOKEN = "oauth_token=\"";

	@SuppressWarnings("nls")
	private static final String PLAINTEXT = "PLAINTEXT";

	@SuppressWarnings("nls")
	private static final String LOG_TAG = "UpHelper";
	
	public static final boolean STUB = false;
	
    /**
     * Returns an instance of UpClient pointing to printer's base URL with appropriate
     * Authorization header
     *
     * @return UpClient
     */
	public static UpClient getUpClientInstance(Context context, PrinterInfo printer) {
		
        if (printer != null) {
			XLog.i(LOG_TAG, "Printer base uri : ", printer.mBaseUri);
            // This header holds only the consumer key and secret, with no user token.
            final UpClient client = new UpClient(printer.mBaseUri);
            client.addHeader(AUTHORIZATION, makeAuthHeaderValue(printer.mConsumerKey,
                    printer.mConsumerSecret, null, null));
            client.disablePersistence();
            return client;
        } else {
        	XLog.e(LOG_TAG, "The argument PrinterInfo is null");
        	return null;
        }
	}

    /**
     * Returns an instance of UpClient pointing to printer's base URL with appropriate
     * Authorization header
     *
     * @return UpClient
     */
	public static UpClient getUpClientWithAuthHeader(Context context) {
		
		PrinterInfo printer = LSMContentProviderHelper.getPrinter(context);
		
		if (printer != null) {
			XLog.d(LOG_TAG, "Printer info received, uri : ", printer.mBaseUri);
            final UpClient client = new UpClient(printer.mBaseUri);
        	String token = null;
        	String secret = null;
    		boolean isAAInitialized = false;
    		
    		// The null check stops a null result from being unboxed into the primitive, which
    		// would throw NullPointerException.
    		if (null != UserDetails.isAAInitilized(context)) {
    			isAAInitialized = UserDetails.isAAInitilized(context);
    		}
			if (isAAInitialized) {
				token = UserDetails.getUserToken(context);
				secret = UserDetails.getUserSecret(context);
			}

            // The user token goes into the header only when AA is initialized and both token and
            // secret are non-null. Otherwise the consumer-only header is used.
            client.addHeader(AUTHORIZATION,
                    (null == token || null == secret) ? makeAuthHeaderValue(printer.mConsumerKey,
                            printer.mConsumerSecret, null, null) : makeAuthHeaderValue(printer.mConsumerKey,
                                    printer.mConsumerSecret, token, secret));
            client.disablePersistence();
            return client;
		} else {
			XLog.e(LOG_TAG, "Unable to get the registered printer from LSM");
			return null;
		}
	}
	
	
    /**
     * Logs an unhandled UP error.
     *
     * @param callPoint - Call point name, ex : "Faas.submit"
     * @param restResponse - Response returned from the UPClient.
     */
    public static void log(String callPoint, UpResponse restResponse) {
        // A null restResponse throws NullPointerException.
        XLog.e(callPoint, "Unhandled UP error: ",
				restResponse.mHttpStatus, "/", restResponse.mMsg);
    }

	/**
	 * Prepares the UP Authorization header
	 *
	 * @param consumerKey - consumer key.
	 * @param signatureToken - consumer secret used for the signature.
	 * @param tokenId - AA token value.
	 * @param tokenSecret - AA token secret.
	 *
	 * @return returns the overall authorization header value
	 */
    @SuppressWarnings("nls")
    public static String makeAuthHeaderValue(CharSequence consumerKey,
            CharSequence signatureToken,
            String tokenId, String tokenSecret) {
        // Builds an OAuth PLAINTEXT header whose signature is the consumer secret and the token
        // secret joined by '&'. Example: key "k", secret "s" and no token give OAuth
        // oauth_consumer_key="k",oauth_signature_method="PLAINTEXT",oauth_signature="s&". Token
        // "t" with secret "ts" adds oauth_token="t", and the signature becomes "s&ts".
        StringBuilder sb = new StringBuilder(180);
        sb.append(OAUTH);
        sb.append(OAUTH_CONSUMER_KEY).append(consumerKey).append(KEY_SEPERATOR);
        sb.append(OAUTH_SIGN_METHOD).append(PLAINTEXT).append(KEY_SEPERATOR);
        // The token and its secret are used only as a pair: if either is null both are left out,
        // though the '&' is always written.
        if (null != tokenId && null != tokenSecret) {
            sb.append(OAUTH_TOKEN).append(tokenId).append(KEY_SEPERATOR);
        }
        sb.append(OAUTH_SIGN).append(signatureToken).append(AND);
        if (null != tokenId && null != tokenSecret) {
            sb.append(tokenSecret);
        }
        // Closes the quote opened by OAUTH_SIGN.
        sb.append(SLASH);
        return sb.toString();
    }

	/**
	 * Helper method to print the logs for JSON response.
	 *
	 * This is for debugging purposes.
	 *
     * @param response : A String that needs to be written as log.
	 */
	public static void printUpResponseLog(String response) {
		// Not printing the following logs for security purposes
		if(null != response && !response.contains(PASSWORD_STR)) {
			// Text containing "Password" (case-sensitive) is not logged at all. Otherwise it is
			// split into 2000-character pieces: 4500 characters log as three lines numbered 1 to
			// 3, holding 2000, 2000 and 500 characters.
			int length = response.length();
			int chunkSize = 2000;
			int j = 1;
			for(int i = 0; i < length; i += chunkSize) {
			    XLog.d(TAG, "[UP Response ", j, "]: ", response.substring(i, Math.min(response.length(), i + chunkSize)));
			    j++;
			}
		}
		
		
	}	
    
	public static String trimParams(String name){
		// Keeps only the part before the first '?': "a/b?x=1" becomes "a/b". A name without '?' is
		// returned unchanged, and null throws NullPointerException.
		String res = name;
				
		int paramsIndex = name.indexOf('?');
		if(paramsIndex >= 0){
			res = name.substring(0 , paramsIndex);
		}
		
		return res;
		
	}

	/**
	 * Shortens a request line to max characters, starting at the first "ws" when it lies before
	 * max and at 0 otherwise.
	 */
	public static String shortenRequestLine(String line, int max) {
		int start = line.indexOf("ws");
		if (start < 0 || start >= max) {
			start = 0;
		}
		return line.substring(start, max);
	}

}
