/*
 * Holds the standard-accounting response last stored and derives the password kind from it. When
 * the response, its body or its pwdKind is null, it falls back to SAPK_ID_AND_PWD and logs which
 * level was missing.
 */
package com.sec.android.ngen.common.lib.auth.model;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.authc.providers.standardaccounting.StandardAccounting;
import net.obsalio.ws.v1.authc.providers.standardaccounting.StandardAccountingGetWSReturn;
import net.obsalio.ws.v1.authc.providers.standardaccounting.StdAcctPwdKind;

public class BillingCodeData {
    
    protected static final String TAG             = "AA.model";

    /**
     * Null until setBillingCodeGetWSReturn is called.
     */
    private StandardAccountingGetWSReturn mBillingCodeGetWSReturn = null;
    
    
    public  StandardAccountingGetWSReturn getBillingCodeGetWSReturn() { return mBillingCodeGetWSReturn; }
    
    /**
     * Example: with nothing stored it returns "SAPK_ID_AND_PWD"; with a body whose pwdKind is set,
     * it returns that constant's name. The result is always an enum name and never null.
     */
    public String getPwdKind ()
    {
        /*
         * AA uses SAPK_ID_AND_PWD as default StdAcctPwdKind
         */
        String pwdKind = StdAcctPwdKind.SAPK_ID_AND_PWD.name();
        if (mBillingCodeGetWSReturn != null)
        {
            StandardAccounting bc = mBillingCodeGetWSReturn.body;
            if ( bc != null)
            {
                
                if (bc.pwdKind != null)
                {
                    pwdKind = bc.pwdKind.name();
                }
                else
                {
                    XLog.e(TAG, "bc.getPwdKind() is null");
                }
            }
            else
            {
                XLog.e(TAG, "BillingCodeData is null");
            }
            
        }
        else
        {
            XLog.e(TAG, "mBillingCodeGetWSReturn is null");
        }
        
        return pwdKind;        
    }

    public void print()
    {

        StandardAccountingGetWSReturn wsreturn = getBillingCodeGetWSReturn();
        
        XLog.d(TAG, "+----- [BillingCodeData] ---------------------------------");

        if (wsreturn == null)  
        {
            XLog.e(TAG, "| BillingCodeData Data is null.");
        }  
        else
        {
            // getPwdKind may log its own error here when the body or its pwdKind is null, and the
            // default name is printed in that case.
            XLog.d(TAG, "| pwdkind : ", getPwdKind()); 
        }

        XLog.d(TAG, "+--------------------------------------------------------");
    }

    
    /**
     * Null is accepted. A warning is logged and null is still stored, which sends getPwdKind back
     * to the default.
     */
    public void setBillingCodeGetWSReturn(StandardAccountingGetWSReturn mBillingCodeGetWSReturn)
    {
        if(mBillingCodeGetWSReturn!= null){
            XLog.i(TAG, "Setting BillingCodeData");
        }else{
            XLog.w(TAG, "BillingCodeData is null");
        }
        this.mBillingCodeGetWSReturn = mBillingCodeGetWSReturn;
    }
}
