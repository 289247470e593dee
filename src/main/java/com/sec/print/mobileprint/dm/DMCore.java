package com.sec.print.mobileprint.dm;

import com.sec.print.mobileprint.dm.scp.ScpService;

/**
 * Entry of the device manager library. Each service that uses it retains it while it runs and
 * releases it when done; the SCP service lives while at least one user holds the library.
 */
public class DMCore {
    private static final String TAG = "DMCore";
    private static DMCore sInstance;
    private int mRefCount = 0;
    private ScpService mScpService;

    private DMCore() {
    }

    public static synchronized DMCore getInstance() {
        if (sInstance == null) {
            sInstance = new DMCore();
        }
        return sInstance;
    }

    public synchronized void retain(Object owner) {
        mRefCount++;
        DMLog.d(TAG, "retain by " + owner + ", count=" + mRefCount);
    }

    public synchronized void release() {
        if (mRefCount > 0) {
            mRefCount--;
        }
        DMLog.d(TAG, "release, count=" + mRefCount);
        if (mRefCount == 0) {
            mScpService = null;
        }
    }

    public synchronized ScpService getScpService() {
        if (mScpService == null) {
            mScpService = new ScpService();
        }
        return mScpService;
    }
}
