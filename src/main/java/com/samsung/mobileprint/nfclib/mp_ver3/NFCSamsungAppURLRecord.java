/*
 * Record of type SAMSUNGAPPS_URI holding a URI as raw bytes; setSamsungAppUri keeps a reference to
 * the caller's array rather than a copy.
 */
package com.samsung.mobileprint.nfclib.mp_ver3;

import com.samsung.mobileprint.nfclib.INFCRecord;
import com.samsung.mobileprint.nfclib.RecordType;

public class NFCSamsungAppURLRecord implements INFCRecord{

    private byte[] mSamsungAppUri;

    public RecordType getRecordtype() {
        return RecordType.SAMSUNGAPPS_URI;
    }

    public void setSamsungAppUri(byte[] m_samsungapp_uri) {
        this.mSamsungAppUri = new byte[m_samsungapp_uri.length];
        this.mSamsungAppUri = m_samsungapp_uri;
    }
}
