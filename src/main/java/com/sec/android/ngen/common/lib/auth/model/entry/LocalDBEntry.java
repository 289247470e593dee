/*
 * Pairs a local authentication provider record with its etag and reads password rules from it,
 * falling back to defaults when the record or a field is absent.
 */
package com.sec.android.ngen.common.lib.auth.model.entry;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.authc.providers.local.Local;
import net.obsalio.ws.v1.authc.providers.local.PwdKind;

public class LocalDBEntry {

    private static final String TAG = "XAF.AAMgr";
    
    private Local mLocal;
    private String mEtag;
    
    public LocalDBEntry(Local local, String etag) {
        mLocal = local;
        mEtag = etag;
    }
    
    public Local get() {
        return mLocal;
    }
    
    public String getEtag() {
        return mEtag;
    }
    
    /**
     * Unboxes the Integer field. A missing record yields 0 without logging, while a record lacking
     * the length yields 0 and logs an error.
     */
    public int getMinPwdLength(){
        int temp = 0;
        if(mLocal != null){
            if(mLocal.localPwdMinLength != null){
               temp = mLocal.localPwdMinLength;
            } else {
                XLog.e(TAG, "getLocalPwdMinLength() is null"); 
            }
        }
        return temp;
    }
   
    /**
     * Returns null when there is no record, so callers must handle a null password kind.
     */
    public PwdKind getLoginPwdKind(){
        PwdKind temp = null;
        if(mLocal != null){
              temp = mLocal.localPwdKind;
        }
        return temp;
    }
}
