/*
 * Record of type AAR holding a package name as raw bytes; setPackageName keeps a reference to the
 * caller's array rather than a copy.
 */
package com.samsung.mobileprint.nfclib.mp_ver3;

import com.samsung.mobileprint.nfclib.INFCRecord;
import com.samsung.mobileprint.nfclib.RecordType;

public class NFCSamsungAppRecord implements INFCRecord{

    private byte[] mPackageName;

    public RecordType getRecordtype() {
        return RecordType.AAR;
    }

    public void setPackageName(byte[] m_samsung_app_wrapper_uri) {
        this.mPackageName = new byte[m_samsung_app_wrapper_uri.length];
        this.mPackageName = m_samsung_app_wrapper_uri;
    }
}
