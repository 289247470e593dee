package com.sec.android.ngen.common.alib.systemcommon.util;

/**
 * Utility to build OAuth authorization headers with PLAINTEXT signatures.
 */
public class AuthHeader {

    private static final String OAUTH = "OAuth ";
    private static final String METHOD_PLAINTEXT = "PLAINTEXT";
    private static final String OAUTH_CONSUMER_KEY = "oauth_consumer_key=\"";
    private static final String OAUTH_TOKEN = "oauth_token=\"";
    private static final String OAUTH_SIGN_METHOD = "oauth_signature_method=\"";
    private static final String OAUTH_SIGN = "oauth_signature=\"";

    public static final String HTTP_AUTH_HEADER = "Authorization";

    /**
     * Creates signed auth header
     *
     * @param consKey
     *            Consumer Key
     * @param consSecret
     *            Consumer secret
     * @param token
     *            Token
     * @param tokenSec
     *            token secret
     * @return returns signed auth header
     */
    public static String makeSigned(String consKey, String consSecret, String token, String tokenSec) {

        // 180 is only the starting capacity, and the builder grows past it. Values are appended
        // without encoding, and a null key or secret appends "null".
        final StringBuilder authentication = new StringBuilder(180);
        authentication.append(OAUTH);
        authentication.append(OAUTH_CONSUMER_KEY).append(consKey).append("\",");
        authentication.append(OAUTH_SIGN_METHOD).append(METHOD_PLAINTEXT).append("\",");

        // With a token: OAuth
        // oauth_consumer_key="ck",oauth_signature_method="PLAINTEXT",oauth_token="tk",oauth_signature="cs&ts".
        // Without a token, the oauth_token field is left out.
        if (token != null) {
            authentication.append(OAUTH_TOKEN).append(token).append("\",");
        }

        // The PLAINTEXT signature is the consumer secret, then '&', then the token secret. The '&'
        // is always present, so a null token secret gives "cs&".
        authentication.append(OAUTH_SIGN).append(consSecret).append('&');

        if (tokenSec != null) {
            authentication.append(tokenSec);
        }

        authentication.append('"');
        return authentication.toString();
    }

    /**
     * Creates unsigned auth header
     *
     * @param consKey consumer key
     * @param consSecret consumer secret
     * @return returns unsigned auth header
     */
    public static String makeUnsigned(String consKey, String consSecret) {

        final StringBuilder buf = new StringBuilder(180);
        buf.append(OAUTH);
        buf.append(OAUTH_CONSUMER_KEY).append(consKey).append("\",");
        buf.append(OAUTH_SIGN_METHOD).append(METHOD_PLAINTEXT).append("\",");
        // There is no token here, so the signature is always the consumer secret followed by a
        // bare '&', as in oauth_signature="cs&".
        buf.append(OAUTH_SIGN).append(consSecret).append('&');

        buf.append('"');
        return buf.toString();
    }

}
