package com.sec.print.mobileprint.dm.exceptions;

/**
 * Failure of a device manager request (no answer from the device, a request that can't be sent).
 * It is unchecked: callers catch it where they can report it.
 */
public class DMException extends RuntimeException {

    public DMException(String message) {
        super(message);
    }

    public DMException(String message, Throwable cause) {
        super(message, cause);
    }
}
