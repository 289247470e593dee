package org.calnolin.printlibrary;

import android.content.Intent;

import org.calnolin.printservice.Wprint;

/**
 * Listener that cancels the job once a response or failure arrives, if requested.
 */
class CancelOnReplyListener implements Wprint.OnResponseListener {
    public final CalnolinPrintJob job;
    public final boolean cancelOnReply;

    public CancelOnReplyListener(CalnolinPrintJob job, boolean cancelOnReply) {
        this.job = job;
        this.cancelOnReply = cancelOnReply;
    }

    @Override
    public void onFailure(Intent response) {
        // When cancelOnReply is set, both failure and response cancel the job. Otherwise neither does
        // anything.
        if (cancelOnReply) {
            job.cancelJob();
        }
    }

    @Override
    public boolean onResponse(Intent response) {
        if (cancelOnReply) {
            job.cancelJob();
        }
        // The response is always reported as handled, whether or not the job was cancelled.
        return true;
    }
}
