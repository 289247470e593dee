/*
 * Finds the job by the request's UUID through the service's job handler, asks it to resume, and
 * answers with ACTION_RETURN_RESUME_JOB or an error intent.
 */
package org.calnolin.printservice.tasks;

import android.content.Intent;

import org.calnolin.common.PrintJob;
import org.calnolin.common.ServiceMessage;
import org.calnolin.jni.WprintJni;
import org.calnolin.printservice.WprintService;

public class ResumeJobTask extends AbstractPrinterInfoTask {
    public ResumeJobTask(ServiceMessage message, WprintService service, WprintJni jni) {
        super(message, service, jni);
    }

    @Override
    public Intent doInBackground(Void... paramParams) {
        Intent returnIntent;

        final String jobUuid = findJobUuid();

        final WprintService.JobHandler jobHandler = getJobHandler();
        final PrintJob job = jobHandler != null ? jobHandler.findJob(null, jobUuid) : null;
        // -1 covers a missing handler, a missing job and a cancelled job. These cases, like any
        // negative resumeJob result, yield "failed-communication-error", and the UUID is attached
        // in both outcomes.
        final int ret = (job == null || job.getIsJobCanceled()) ? -1 : job.resumeJob();
        if (ret < 0) {
            returnIntent = createErrorReturnIntent("failed-communication-error");
        } else {
            returnIntent = new Intent().setAction("org.androidprinting.intent" +
                    ".ACTION_RETURN_RESUME_JOB");
        }
        putExtraData(returnIntent, "printer-address", jobUuid);
        return returnIntent;
    }
}
