package com.sec.print.mobileprint.utils;

/**
 * Thrown when the temporary folder is not set up or a folder in it can't be created or cleared.
 */
public class TmpFileMgrException extends Exception {

    public TmpFileMgrException(String message) {
        super(message);
    }
}
