/*
 * Cancels all jobs through the service's job handler and replies with the cancel-all action. The
 * reply is a communication error when the handler is gone or cancelAll returns a negative value.
 */
package org.calnolin.printservice.tasks;

import android.content.Intent;

import org.calnolin.common.ServiceMessage;
import org.calnolin.printservice.WprintService;

public class CancelAllTask extends AbstractMessageTask {

    public CancelAllTask(ServiceMessage serviceMessage, WprintService wprintService) {
        super(serviceMessage, wprintService);
    }

    @Override
    public Intent doInBackground(Void... voidArr) {
        WprintService.JobHandler jobHandler = getJobHandler();
        if (jobHandler != null) {
            return jobHandler.cancelAll() < 0 ? createErrorReturnIntent("failed-communication-error") : new Intent().setAction("org.androidprinting.intent.ACTION_RETURN_CANCEL_ALL_JOBS");
        }
        return createErrorReturnIntent("failed-communication-error");
    }
}
