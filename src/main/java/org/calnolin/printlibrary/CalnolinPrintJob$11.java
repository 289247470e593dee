/*
 * Turns an async task's outcome into the job's end state: it builds a result from the task's
 * status string and the job id, adds the job's capsElapsedTime, then finishes the job as cancelled
 * or failed.
 */
package org.calnolin.printlibrary;

import android.text.TextUtils;

import org.calnolin.common.AbstractAsyncTask;

/**
 * Callback that ends the job as cancelled or failed from the result of an async task.
 */
class CalnolinPrintJob$11 implements AbstractAsyncTask.AsyncTaskCompleteCallback<String> {
    public final CalnolinPrintJob job;

    public CalnolinPrintJob$11(CalnolinPrintJob job) {
        this.job = job;
    }

    @Override
    public void onReceiveTaskResult(final AbstractAsyncTask<?, ?, ?> task, final String status, final boolean cancelled) {
        final CalnolinJobResult.Builder builder = new CalnolinJobResult.Builder(status, job.jobId);
        builder.setCapsElapsedTime(job.capsElapsedTime);
        if (cancelled) {
            job.finishCancelled(builder.build());
        } else if (!TextUtils.isEmpty(status)) {
            job.finishFailed(builder.build());
        }
    }
}
