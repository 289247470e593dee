package com.sec.android.ngen.common.alib.systemcommon.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import net.obsalio.ui.local.android.lib.common.log.XLog;

/**
 * Provides utility methods to File operation
 */
public class FileUtil {

    public static final String URL_ENCODE_SCHEME = "UTF-8"; //$NON-NLS-1$
    public static final String URL_ENCODE_BLANKSPACE_OLD = "%20"; //$NON-NLS-1$
    public static final String URL_ENCODE_BLANKSPACE_NEW = "+"; //$NON-NLS-1$

    @SuppressWarnings("nls")
    private static final String PREFIX_AUTH_INFO = "Basic ";

    @SuppressWarnings("nls")
    private static final String LOG_TAG = "File Util";

    /**
     * URL-encodes the given string, encoding blank spaces as %20.
     * 
     * @param string the string to be encode
     * 
     * @return encoded string
     */
    @SuppressWarnings("boxing")
    public static String encode(final String string) {
        // Null, empty or whitespace-only input, and any caught exception, yield an empty string
        // rather than null.
        String encodeString = "";
        try {
            if (null != string && string.trim().length() != 0) {
                encodeString = URLEncoder.encode(string, URL_ENCODE_SCHEME);
            } else {
                XLog.e(LOG_TAG, "encode >> string is null or empty..."); //$NON-NLS-1$
            }
            if(null != encodeString){
                // URLEncoder writes spaces as '+' while a literal '+' is already "%2B", so this
                // swap only touches spaces: "a b+c" becomes "a%20b%2Bc".
                encodeString = encodeString.replace(URL_ENCODE_BLANKSPACE_NEW,
                        URL_ENCODE_BLANKSPACE_OLD);
            }else{
                XLog.e(LOG_TAG, "encode >> encodeString is null..."); //$NON-NLS-1$
            }
        } catch (UnsupportedEncodingException e) {
            XLog.e(LOG_TAG, "encode >> UnsupportedEncodingException thrown...", e.getMessage());
        } catch (IllegalArgumentException e) {
            XLog.e(LOG_TAG, "encode >> IllegalArgumentException thrown...", e.getMessage());
        } catch (Exception e) {
            XLog.e(LOG_TAG, "encode >> Exception thrown...", e.getMessage());
        }
        return encodeString;
    }

    /**
     * Decodes the string.
     * 
     * @param string the string to be decode
     * 
     * @return decoded string
     */
    @SuppressWarnings("boxing")
    public static String decode(final String string) {
        String decodeString = "";
        try {
            if (null != string && string.trim().length() != 0) {
                // '+' decodes to a space. A malformed escape such as "%G1" throws
                // IllegalArgumentException, and the result is an empty string.
                decodeString = URLDecoder.decode(string, URL_ENCODE_SCHEME);
            } else {
                XLog.e(LOG_TAG, "decode >> string is null or empty..."); //$NON-NLS-1$
            }
        } catch (UnsupportedEncodingException e) {
            XLog.e(LOG_TAG, "decode >> UnsupportedEncodingException thrown...", e.getMessage());
        } catch (IllegalArgumentException e) {
            XLog.e(LOG_TAG, "decode >> IllegalArgumentException thrown...", e.getMessage());
        } catch (Exception e) {
            XLog.e(LOG_TAG, "decode >> Exception thrown...", e.getMessage());
        }
        return decodeString;
    }

    /**
     * Returns an AuthorizationHeader with Basic Authentication
     *
     * @param name - name to be encoded
     * @param password - password to be encoded
     *
     * @return a AuthorizationHeader with encoded username and password or null if credentials
     *         are null
     */
    public static String getB64Auth(final String name, final String password) {

        if (null == name || null == password) {
            XLog.e(LOG_TAG, "Id or password is null");
            return null;
        }

        // getBytes uses the platform default charset.
        final String source = name + ':' + password;
        // NO_WRAP keeps the value on one line for the header, and URL_SAFE writes '-' and '_'
        // instead of '+' and '/'. Example: "u" and "p" give "Basic dTpw".
        final int type = Base64.NO_WRAP | Base64.URL_SAFE;
        return PREFIX_AUTH_INFO + Base64.encodeToString(source.getBytes(), type);
    }

    /**
     * The public method to decode the Base64 encoded strings.
     * @param encodedString Is the base64 encoded string need to be decoded.
     * @return The decoded string or null in case of failure.
     */
    public static String getBase64Decode(final String encodedString) {
        String str = null;

        if (null != encodedString) {
            // Only null input returns null. Malformed Base64 makes Base64.decode throw
            // IllegalArgumentException, which reaches the caller.
            str = new String(Base64.decode(encodedString, Base64.DEFAULT));
        }
        return str;
    }

    /**
     * The public method to encode to Base64 string.
     * @param str Is the string to be encoded to Base64
     * @return The encoded string or null in case of failure.
     */
    public static String getBase64Encode(final String str) {
        String encodedString = null;

        if (null != str) {
            // DEFAULT wraps output at 76 characters and ends it with a newline, unlike the NO_WRAP
            // header value above.
            encodedString = Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
        }

        return encodedString;
    }

}
