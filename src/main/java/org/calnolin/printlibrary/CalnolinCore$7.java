/*
 * Answers a basic-auth confirmation prompt for one print job: yes marks basic auth as confirmed
 * before running CalnolinCore.print on the job again, and no cancels the job with the result from
 * the captured builder.
 */
package org.calnolin.printlibrary;

class CalnolinCore$7 implements ConfirmationListener {
    final CalnolinJobResult.Builder val$resultBuilder;
    final CalnolinCore.CalnolinPrintJob val$calnolinPrintJob;
    final CalnolinCore this$0;

    CalnolinCore$7(CalnolinCore this$0, CalnolinCore.CalnolinPrintJob calnolinPrintJob, CalnolinJobResult.Builder resultBuilder) {
        this.this$0 = this$0;
        this.val$calnolinPrintJob = calnolinPrintJob;
        this.val$resultBuilder = resultBuilder;
    }

    @Override
    public void confirmYes() {
        val$calnolinPrintJob.basicAuthConfirmed = true;
        CalnolinCore.print(this$0, val$calnolinPrintJob);
    }

    @Override
    public void confirmNo() {
        val$calnolinPrintJob.cancel(val$resultBuilder.build());
    }
}
