/*
 * Holds one HTTP result (status code and reason, raw body bytes or null, content type and ETag),
 * as built by UpClientTS or taken from its cache.
 */
package com.sec.android.ngen.common.alib.systemcommon.up;

import org.apache.http.util.ByteArrayBuffer;

public class UpResponse 
{
	public final String mETag;
	public final int mHttpStatus;
	public final String mMsg;
	public final ByteArrayBuffer mContent;
	public final String mContentType;
	
	public UpResponse( int httpStatus, String msg, ByteArrayBuffer content, String contentType, String eTag ) 
	{
		mETag = eTag;
		mHttpStatus = httpStatus;
		mMsg = msg;
		mContent = content;
		mContentType = contentType;
	}
}
