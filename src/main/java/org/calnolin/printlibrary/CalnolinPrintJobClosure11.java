/*
 * Turns an async task's string result into a job result that carries the print job's caps elapsed
 * time, then ends the job through abort on success or fail2 on failure.
 */
package org.calnolin.printlibrary;

import android.text.TextUtils;

import org.calnolin.common.AbstractAsyncTask;

public class CalnolinPrintJobClosure11 implements AbstractAsyncTask.AsyncTaskCompleteCallback<String> {
    public final CalnolinPrintJob printJob;

    public CalnolinPrintJobClosure11(CalnolinPrintJob printJob) {
        this.printJob = printJob;
    }

    @Override
    public void onReceiveTaskResult(AbstractAsyncTask<?, ?, ?> task, String message, boolean success) {
        CalnolinJobResult.Builder builder2 = new CalnolinJobResult.Builder(message, printJob.printJob);
        builder2.setCapsElapsedTime(printJob.capsElapsedTime);
        if (success) {
            printJob.abort(builder2.build());
        } else if (!TextUtils.isEmpty(message)) {
            printJob.fail2(builder2.build());
        }
    }
}
