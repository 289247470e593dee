package org.calnolin.printlibrary;

import android.text.TextUtils;

/**
 * A set of results for a Calnolin print job.
 */
public class CalnolinJobResult {
    /**
     * A builder class for a {@link CalnolinJobResult}.
     */
    public static class Builder {
        /**
         * Setters mutate this instance; build() hands out a copy, so later setter calls never
         * change a result that was already built.
         */
        public final CalnolinJobResult result;

        /**
         * Create a builder for a {@link CalnolinJobResult} initialized to the given parameters.
         *
         * @param failureReason the reason i.e. what caused a job to fail.
         * @param jobId a Calnolin job identifier.
         */
        public Builder(String failureReason, String jobId) {
            result = new CalnolinJobResult(failureReason, jobId);
        }

        /**
         * Create a new {@link CalnolinJobResult}.
         * @return a newly created result.
         */
        public CalnolinJobResult build() {
            // Returns a copy, so the builder can keep being used without altering it.
            return new CalnolinJobResult(result);
        }


        /**
         * Record how long it took to get the printer capabilities before job submission.
         * @param time the delay in milliseconds.
         * @return this object.
         */
        public Builder setCapsElapsedTime(long time) {
            result.capsElapsedTime = time;
            return this;
        }

        /**
         * Record how long it took to deliver the job data after it was submitted.
         * @param time the delay in milliseconds.
         * @return this object.
         */
        public Builder setDataDeliveryElapsedTime(long time) {
            result.dataDeliveryElapsedTime = time;
            return this;
        }

        /**
         * Record how long it took to render the PDF.
         * @param time the delay in milliseconds.
         * @return this object.
         */
        public Builder setPdfRenderedElapsedTime(long time) {
            result.pdfRenderedElapsedTime = time;
            return this;
        }

        /**
         * Record the last format that a job was sent in.
         * @param format the last format that was sent as part of the job.
         * @return this object.
         */
        public Builder setPrintFormat(String format) {
            result.printFormat = format;
            return this;
        }

        /**
         * Set the number of printed pages.
         * @param pageCount the number of pages.
         * @return this object
         */
        public Builder setPrintedPageCount(int pageCount) {
            result.printedPageCount = pageCount;
            return this;
        }

        /**
         * Record how long it took to validate the job before job submission.
         * @param time the delay in milliseconds.
         * @return this object.
         */
        public Builder setValidateJobElapsedTime(long time) {
            result.validateJobElapsedTime = time;
            return this;
        }

        /**
         * Create a builder for a {@link CalnolinJobResult} initialized to the given
         * parameters.  Copies values of all fields.
         *
         * @param source a {@link CalnolinJobResult} object to copy.
         */
        public Builder(CalnolinJobResult source) {
            // Copies the source, so builder edits never reach it.
            this.result = new CalnolinJobResult(source);
        }

        public Builder() {
            // Leaves the failure reason and job id null; timings stay 0 and the format and scheme
            // stay null.
            this(null, null);
        }
    }

    public final String failureReason;
    public int printedPageCount;
    public String printFormat;
    public final String jobId;
    public String uriScheme;
    public long capsElapsedTime;
    public long dataDeliveryElapsedTime;
    public long validateJobElapsedTime;
    public long pdfRenderedElapsedTime;

    /**
     * Create the initial job result holding only the failure reason and job id.
     * @param failureReason the failure reason for the job.
     * @param jobId the Calnolin job identifier provided by the system.
     */
    public CalnolinJobResult(String failureReason, String jobId) {
        // uriScheme and all elapsed times keep their defaults of null and 0.
        this.failureReason = failureReason;
        printedPageCount = 0;
        printFormat = null;
        this.jobId = jobId;
    }

    public final CalnolinJobResult withFormatSchemeAndCaps(String printFormat, String uriScheme, long capsTime) {
        // The && chain binds tighter than ?:, so all three checks form one condition.
        // TextUtils.equals compares null safely. When all three values match, this same mutable
        // object is returned rather than a copy. Otherwise every other field is carried over
        // unchanged.
        return TextUtils.equals(this.printFormat, printFormat) &&
                TextUtils.equals(this.uriScheme, uriScheme) &&
                capsTime == this.capsElapsedTime ? this :
                new CalnolinJobResult(failureReason,
                        printedPageCount,
                        printFormat,
                        jobId,
                        uriScheme,
                        validateJobElapsedTime,
                        capsTime,
                        pdfRenderedElapsedTime,
                        dataDeliveryElapsedTime);
    }

    public long getCapsElapsedTime() {
        return capsElapsedTime;
    }

    public long getDataDeliveryElapsedTime() {
        return dataDeliveryElapsedTime;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public String getJobId() {
        return jobId;
    }

    public long getPdfRenderedElapsedTime() {
        return pdfRenderedElapsedTime;
    }

    public String getPrintFormat() {
        return printFormat;
    }

    public int getPrintedPageCount() {
        return printedPageCount;
    }

    public String getUriScheme() {
        return uriScheme;
    }

    public long getValidateJobElapsedTime() {
        return validateJobElapsedTime;
    }

    /**
     * Create a new job result from an existing one.
     * @param oldValue the prior result.
     */
    public CalnolinJobResult(CalnolinJobResult oldValue) {
        // Copies field by field; a new field must be added here and to the full constructor, or
        // copies lose it.
        this(oldValue.failureReason,
                oldValue.printedPageCount,
                oldValue.printFormat,
                oldValue.jobId,
                oldValue.uriScheme,
                oldValue.validateJobElapsedTime,
                oldValue.capsElapsedTime,
                oldValue.pdfRenderedElapsedTime,
                oldValue.dataDeliveryElapsedTime);
    }

    /**
     * Create a job result from all of its values.
     * @param failureReason the failure reason for the job.
     * @param printedPageCount print page count.
     * @param printFormat format that job was sent in
     * @param jobId the Calnolin job identifier provided by the system.
     * @param uriScheme the URI scheme used for the job.
     * @param validateJobElapsedTime milliseconds to re-validate job.
     * @param capsElapsedTime getting caps before job
     * @param pdfRenderedElapsedTime milliseconds to render PDF.
     * @param dataDeliveryElapsedTime milliseconds to deliver all the data.
     */
    public CalnolinJobResult
    (String failureReason,
            int printedPageCount,
            String printFormat,
            String jobId,
            String uriScheme,
            long validateJobElapsedTime,
            long capsElapsedTime,
            long pdfRenderedElapsedTime,
            long dataDeliveryElapsedTime) {
        // Parameter order puts validateJobElapsedTime before capsElapsedTime. Positional callers
        // passing several longs must follow this order, not the order of the assignments below.
        this.failureReason = failureReason;
        this.printedPageCount = printedPageCount;
        this.printFormat = printFormat;
        this.jobId = jobId;
        this.uriScheme = uriScheme;
        this.capsElapsedTime = capsElapsedTime;
        this.validateJobElapsedTime = validateJobElapsedTime;
        this.pdfRenderedElapsedTime = pdfRenderedElapsedTime;
        this.dataDeliveryElapsedTime = dataDeliveryElapsedTime;
    }

}
