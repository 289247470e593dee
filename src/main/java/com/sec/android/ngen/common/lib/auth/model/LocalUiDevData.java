/*
 * Holds the most recent LocalUiDev together with the etag it came with.
 */
package com.sec.android.ngen.common.lib.auth.model;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.device.localuidev.LocalUiDev;

public class LocalUiDevData {

    private static final String TAG       = "XAF.AAMgr";

    private String              mLastEtag = null;

    private LocalUiDev          mLocalLui = null;

    public LocalUiDev get() {
        return mLocalLui;
    }

    public String getLastEtag() {
        return mLastEtag;
    }

    public void put(LocalUiDev localLui, String lastEtag) {

        // A null value is logged and ignored, leaving both previous values unchanged; the etag is
        // stored only alongside a non-null value and may itself be null.
        if (localLui == null) {
            XLog.e(TAG, "LocalUiDev is null");
            return;
        }
        mLocalLui = localLui;
        mLastEtag = lastEtag;
    }
}
