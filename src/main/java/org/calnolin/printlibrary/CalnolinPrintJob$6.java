package org.calnolin.printlibrary;

import android.content.Intent;

import org.calnolin.printservice.Wprint;

/**
 * Listener for the authentication response that stores the user credentials and starts the job.
 */
class CalnolinPrintJob$6 implements Wprint.OnResponseListener {
    public final CalnolinPrintJob job;

    public CalnolinPrintJob$6(CalnolinPrintJob job) {
        this.job = job;
    }

    @Override
    public void onFailure(Intent intent) {
        // A null intent is reported as the JNI side being disconnected. Any other failure is
        // reported as an internal error.
        final CalnolinJobResult.Builder builder = new CalnolinJobResult.Builder(intent == null ? "failed-jni-disconnected" : "failed-internal-error", job.jobId);
        job.finishFailed(builder.build());
    }

    @Override
    public boolean onResponse(Intent intent) {
        // got the authenticated user name and password, start the job
        job.authUser = intent.getStringExtra("authentication-userpass");
        job.startJob();
        return true;
    }
}
