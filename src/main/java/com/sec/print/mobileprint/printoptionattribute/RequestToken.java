/*
 * Holds one request-token string as a print option and carries it across Android process
 * boundaries as a Parcelable. The single field is written and read back in the same order.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A POJO for Request Token
 */
public class RequestToken implements IPrintOptionAttribute, Parcelable {

	private String requestToken;
	
	/**
	 * Android uses this creator to rebuild instances from a parcel. It delegates to the private
	 * constructor, which reads the field back through readFromParcel.
	 */
	public static final Parcelable.Creator<RequestToken> CREATOR = new Parcelable.Creator<RequestToken>() {
		@Override
		public RequestToken createFromParcel(Parcel in) {
			return new RequestToken(in);
		}

		@Override
		public RequestToken[] newArray(int size) {
			return new RequestToken[size];
		}
	};
	
	/**
	 * Constructor
	 * 
	 * @param requestToken
	 *            Request Token
	 */
	public RequestToken(String requestToken) {
		this.requestToken = requestToken;
	}

	private RequestToken(Parcel in) {
		readFromParcel(in);
	}
	
	public String getrequestToken() {
		return this.requestToken;
	}
	
	public void setrequestToken(String requestToken) {
		this.requestToken = requestToken;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This must stay in step with readFromParcel: any field added here has to be read there in
		// the same order.
		dest.writeString(requestToken);
	}

	public void readFromParcel(Parcel in) {
		requestToken = in.readString();
	}
}
