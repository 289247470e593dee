package org.calnolin.printlibrary;

import android.content.Intent;

import org.calnolin.printservice.Wprint;

public class CalnolinTestJob$2 implements Wprint.OnResponseListener {
        public CalnolinTestJob$2(final CalnolinTestJob job) {
            this.job = job;
        }

        @Override
        public void onFailure(final Intent response) {
            if (response != null) {
                job.printFormat = response.getStringExtra("print-format");
            }
            // A null response is reported as a disconnected native layer. Any other failure is an
            // internal error.
            job.fail(new CalnolinJobResult.Builder(response == null ? "failed-jni-disconnected" : "failed-internal-error", job.jobId).build());
        }

        @Override
        public boolean onResponse(final Intent response) {
            // Only records the format, so later result callbacks can attach it.
            job.printFormat = response.getStringExtra("print-format");
            return true;
        }

        public final CalnolinTestJob job;
    }
