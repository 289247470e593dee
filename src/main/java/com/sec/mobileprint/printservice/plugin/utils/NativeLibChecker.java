/*
 * Loads three native libraries once and keeps the outcome in two flags, so later calls return the
 * cached result: true after a successful load, and false after a failure, with no retry.
 */
package com.sec.mobileprint.printservice.plugin.utils;

import timber.log.Timber;

public class NativeLibChecker {

    private boolean mAreLibsFailed;
    private boolean mAreLibsLoaded;

    public boolean checkNativeLibraries() {
        boolean retOk = true;
        if(!mAreLibsLoaded) {
            if(mAreLibsFailed) {
                retOk = false;
            } else {
                try {
                    System.loadLibrary("SamsungPDLComposer_MD2");
                    System.loadLibrary("APC");
                    // If an earlier library here loaded before a later one fails, the earlier one
                    // stays loaded while the failure flag is still set.
                    System.loadLibrary("MPS");

                    Timber.d("Native libraries OK");
                    mAreLibsLoaded = true;

                } catch (UnsatisfiedLinkError e) {
                    Timber.e(e, "Native libraries error:");
                    retOk = false;
                    mAreLibsFailed = true;

                } catch (Exception e) {
                    Timber.e(e, "Exception during loading native libraries:");
                    retOk = false;
                    mAreLibsFailed = true;
                }
            }
        }

        return retOk;
    }

}
