package com.sec.mobileprint.print.apisdk;

/**
 * This is the event listener for initialization.
 */
public interface OnInitializationListener {

    /**
     * Initialization is successful callback. This callback is invoked when initialization is completed.
     */
    void onSuccess();

    /**
     * Initialization is unsuccessful callback. This callback is invoked when initialization is unsuccessful.
     *
     * @param errMsg : contains the error message if any.
     */
    void onFaliure(String errMsg);
}
