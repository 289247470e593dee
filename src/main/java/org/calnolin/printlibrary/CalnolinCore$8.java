/*
 * Takes accounting details for a print job and restarts printing, or cancels the job when the
 * prompt is cancelled. A null or empty id or user leaves the job's existing value in place, but
 * accounting is marked selected either way before CalnolinCore.print runs again.
 */
package org.calnolin.printlibrary;

import android.text.TextUtils;

class CalnolinCore$8 implements PrinterAccountingListener {
    final CalnolinCore this$0;
    final CalnolinJobResult.Builder val$resultBuilder;
    final CalnolinCore.CalnolinPrintJob val$calnolinPrintJob;

    CalnolinCore$8(CalnolinCore this$0, CalnolinCore.CalnolinPrintJob calnolinPrintJob, CalnolinJobResult.Builder resultBuilder) {
        this.this$0 = this$0;
        this.val$calnolinPrintJob = calnolinPrintJob;
        this.val$resultBuilder = resultBuilder;
    }

    @Override
    public void onAccountInfo(String id, String user) {
        if (!TextUtils.isEmpty(id)) {
            val$calnolinPrintJob.jobOptions.setAccountingId(id);
        }
        if (!TextUtils.isEmpty(user)) {
            val$calnolinPrintJob.jobOptions.setAccountingUser(user);
        }

        val$calnolinPrintJob.jobOptions.getAccounting().setSelection(true);

        CalnolinCore.print(this$0, val$calnolinPrintJob);
    }

    @Override
    public void onCancelled() {
        val$calnolinPrintJob.cancel(val$resultBuilder.build());
    }
}
