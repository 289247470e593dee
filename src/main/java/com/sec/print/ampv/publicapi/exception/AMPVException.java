/*
 * Checked exception type for this API that only forwards a message, a cause, or both, to
 * Exception's constructors.
 */
package com.sec.print.ampv.publicapi.exception;

public class AMPVException extends Exception {

	private static final long serialVersionUID = -6086700390834920963L;

	public AMPVException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public AMPVException(String detailMessage) {
		super(detailMessage);
	}

	public AMPVException(Throwable throwable) {
		super(throwable);
	}
}
