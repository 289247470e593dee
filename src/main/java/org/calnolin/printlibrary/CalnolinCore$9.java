package org.calnolin.printlibrary;

import android.text.TextUtils;

import org.calnolin.common.AbstractAsyncTask;

/**
 * When the background task finishes, cancel the job if the task was cancelled,
 * or fail it if the task returned an error result.
 */
class CalnolinCore$9 implements AbstractAsyncTask.AsyncTaskCompleteCallback<String> {
    final CalnolinCore this$0;
    final CalnolinCore.CalnolinPrintJob val$mprintJob;

    CalnolinCore$9(CalnolinCore this$0, CalnolinCore.CalnolinPrintJob mprintJob) {
        this.this$0 = this$0;
        this.val$mprintJob = mprintJob;
    }

    /**
     * Cancellation is checked first, so a cancelled task is never reported as failed. A null or
     * empty result without cancellation leaves the job unchanged.
     */
    @Override
    public void onReceiveTaskResult(AbstractAsyncTask<?, ?, ?> task, String result, boolean isCancelled) {
        CalnolinJobResult.Builder resultBuilder = new CalnolinJobResult.Builder(result);
        if (isCancelled) {
            val$mprintJob.cancel(resultBuilder.build());
        } else if (!TextUtils.isEmpty(result)) {
            val$mprintJob.fail(resultBuilder.build());
        }
    }
}
