/*
 * Cancels the job named by the request's "print-job-handle" and echoes that handle in the reply,
 * whether the reply is a success or an error.
 */
package org.calnolin.printservice.tasks;

import android.content.Intent;

import org.calnolin.common.PrintJob;
import org.calnolin.common.ServiceMessage;
import org.calnolin.jni.WprintJni;
import org.calnolin.printservice.WprintService;

public class CancelJobTask extends AbstractPrinterInfoTask {

    public CancelJobTask(ServiceMessage serviceMessage, WprintService wprintService, WprintJni wprintJni) {
        super(serviceMessage, wprintService, wprintJni);
    }

    @Override
    public Intent doInBackground(Void... voidArr) {
        String findJobUuid = findJobUuid();
        WprintService.JobHandler jobHandler = getJobHandler();
        int cancelJob = -1;
        // A missing job handler or an unmatched handle leaves cancelJob at -1, which produces the
        // error reply.
        PrintJob findJob = (jobHandler != null) ? jobHandler.findJob(null, findJobUuid) : null;
        if (findJob != null) {
            // A job that is already canceled counts as success (0) and is not canceled again.
            cancelJob = !findJob.getIsJobCanceled() ? findJob.cancelJob() : 0;
        }

        Intent createErrorReturnIntent = cancelJob < 0 ? createErrorReturnIntent("failed-communication-error") : new Intent().setAction("org.androidprinting.intent.ACTION_RETURN_CANCEL_JOB");
        putExtraData(createErrorReturnIntent, "print-job-handle", findJobUuid);
        return createErrorReturnIntent;
    }
}
