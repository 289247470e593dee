package org.calnolin.common;

import android.os.Bundle;

import org.calnolin.jni.WprintJni;

/**
 * A job started in the native engine, known by its native handle and by the client's job uuid
 * ("print-job-handle" in the start extras).
 */
public class PrintJob {
    private final int jobHandle;
    private final Bundle settings;
    private final WprintJni jni;
    private boolean jobCanceled;
    private StatusParams jobStatus;

    public PrintJob(int jobHandle, Bundle settings, WprintJni jni) {
        this.jobHandle = jobHandle;
        this.settings = settings != null ? new Bundle(settings) : new Bundle();
        this.jni = jni;
    }

    public int getJobHandle() {
        return jobHandle;
    }

    public String getJobUUID() {
        return settings.getString("print-job-handle");
    }

    public String getJobID() {
        return String.valueOf(jobHandle);
    }

    public Bundle getSettings() {
        return settings;
    }

    public synchronized boolean getIsJobCanceled() {
        return jobCanceled;
    }

    /**
     * Returns the native result; a negative value means the cancel failed.
     */
    public synchronized int cancelJob() {
        int result = jni.callNativeCancelJob(jobHandle);
        if (result >= 0) {
            jobCanceled = true;
        }
        return result;
    }

    public int resumeJob() {
        return jni.callNativeResumeJob(jobHandle);
    }

    public void endJob() {
        jni.callNativeEndJob(jobHandle);
    }

    public synchronized StatusParams getJobStatus() {
        return jobStatus;
    }

    public synchronized void setJobStatus(StatusParams jobStatus) {
        this.jobStatus = jobStatus;
    }
}
