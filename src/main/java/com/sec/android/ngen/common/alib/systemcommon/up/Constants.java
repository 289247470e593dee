/*
 * Holds the shared string constants for HTTP requests: a default URI, exception message texts,
 * request log prefixes, a JSON fragment pair and header names with their fixed values.
 */
package com.sec.android.ngen.common.alib.systemcommon.up;

public class Constants {
	public static final String DEFAULT_URI = "http://0.0.0.0";

	public static final String EXP_URI_NOT_ABSOLUTE = "Uri must be absolute!";
	public static final String EXP_INSERT_FAILED = "Failed to insert row into ";

	public static final String CONST_REQUEST_TEXT = "[HTTP] REQUEST ";
	public static final String CONST_REQUEST_APPENDER1 = ">: ";


	/**
	 * JSON key-value fragment whose value is a single asterisk; the constant below is the same
	 * fragment with an empty value.
	 */
	public static final String CONST_JS_WRAPPER = "\"jsWrapper\":\"*\"";
	public static final String CONST_JS_WRAPPER_REPLACER = "\"jsWrapper\":\"\"";

	// Build of Request
	public static final String HEADER_CONTENTTYPE_NAME = "Content-Type";
	/**
	 * Declares a form-urlencoded request body in UTF-8.
	 */
	public static final String HEADER_CONTENTTYPE_VALUE = "application/x-www-form-urlencoded; charset=utf-8";
	public static final String HEADER_ACCEPT_NAME = "Accept";
	/**
	 * Accept lists JSON first, then plain text.
	 */
	public static final String HEADER_ACCEPT_VALUE = "application/json,text/plain";
	public static final String HEADER_CONTENTLENGTH_NAME = "Content-Length";

	public static final String HEADER_AUTHORIZATION_NAME = "Authorization";

	public static final String HEADER_ETAG_NAME = "Etag";

	public static final String HEADER_IFNONEMATCH_NAME = "If-None-Match";

	public static final String HEADER_CONNECTION_NAME = "Connection";
	/**
	 * Value meant for the Connection header named just above.
	 */
	public static final String HEADER_CONNECTION_VALUE_CLOSE = "close";

}
