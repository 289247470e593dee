/*
 * Receives the credential reply for a print job, stores the user-pass extra and resubmits through
 * checkAndSubmit. A failed reply ends the job through fail2.
 */
package org.calnolin.printlibrary;

import android.content.Intent;

import org.calnolin.printservice.Wprint;

public class CalnolinPrintJobClosure6 implements Wprint.OnResponseListener {
    public final CalnolinPrintJob printJob;

    public CalnolinPrintJobClosure6(CalnolinPrintJob printJob) {
        this.printJob = printJob;
    }

    @Override
    public boolean onResponse(Intent result) {
        // If the extra is absent, getStringExtra returns null, and that null is what gets stored
        // before resubmitting.
        printJob.authCredential = result.getStringExtra("authentication-userpass");
        printJob.checkAndSubmit();
        return true;
    }

    @Override
    public void onFailure(Intent error) {
        // A null intent maps to a disconnected native layer and a non-null one to an internal
        // error, the same split the capabilities listener uses.
        CalnolinJobResult.Builder builder = new CalnolinJobResult.Builder(error == null ? "failed-jni-disconnected" : "failed-internal-error", printJob.printJob);
        printJob.fail2(builder.build());
    }
}
