/*
 * Writes the user's accounting entry into the job's options, turns accounting on and restarts the
 * job. A cancel finishes the job with the result from the builder captured at construction.
 */
package org.calnolin.printlibrary;

import android.text.TextUtils;

/**
 * Listener that tells us that the user has entered his accounting account name.
 */
class CalnolinPrintJob$8 implements PrinterAccountingListener {
    public final CalnolinPrintJob job;
    public final CalnolinJobResult.Builder builder;


    public CalnolinPrintJob$8(CalnolinPrintJob job, CalnolinJobResult.Builder builder) {
        this.job = job;
        this.builder = builder;
    }

    @Override
    public void onAccountInfo(String accountingId, String user) {
        // Null or empty values keep the accounting id or user the options already held.
        if (!TextUtils.isEmpty(accountingId)) {
            job.jobOptions.setAccountingId(accountingId);
        }
        if (!TextUtils.isEmpty(user)) {
            job.jobOptions.setAccountingUser(user);
        }
        // Accounting is enabled even when both values were empty.
        job.jobOptions.getAccounting().setSelection(true);
        job.startJob();
    }

    @Override
    public void onCancelled() {
        job.finishCancelled(builder.build());
    }
}
