package com.sec.android.ngen.common.alib.systemcommon.constants;

/**
 * Login state shared between the authentication services. The services run on their own worker
 * threads and AuthCredentialInfoUpdator waits on these values, so they are volatile.
 */
public final class AAConstants {

    /** 1 when a web service call of the current login failed. */
    public static volatile int sLOGIN_FAILED_UPCALL;

    /** Login steps still to finish; AuthCredentialInfoUpdator waits while it is above 0. */
    public static volatile int sLOGIN_COUNTER;

    /** 1 when the login ended with a password that must be changed. */
    public static volatile int sIsPasswordChange;

    /** 1 while the login screen must be shown again once the providers are known. */
    public static volatile int sIsRequired;

    /** 1 once the NFC login screen may be dismissed. */
    public static volatile int sIS_DISMISS;

    /** Whether the device prints in colour, as its marker reports. */
    public static volatile boolean sIsColorMachine;

    private AAConstants() {
    }
}
