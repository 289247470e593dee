/*
 * Tracks print jobs by PrintJobId from queueing to outcome and sends the matching analytics events
 * through the Application. onJobQueued stores a Tracker, which sends the queue and info events;
 * each success, failure or cancel callback first finishes that Tracker, which writes result,
 * reason and duration into the job's event and sends its attempt event, and then sends its own
 * outcome event. setEvent swaps the job's event while the job is still open.
 */
package com.sec.mobileprint.printservice.plugin.analytics;

import android.app.Application;
import android.print.PrintJobId;

import com.sec.mobileprint.printservice.plugin.analytics.events.PrintBlocked;
import com.sec.mobileprint.printservice.plugin.analytics.events.PrintCancelled;
import com.sec.mobileprint.printservice.plugin.analytics.events.PrintFailed;
import com.sec.mobileprint.printservice.plugin.analytics.events.PrintJobEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.PrintJobEvent.PrintJobResult;
import com.sec.mobileprint.printservice.plugin.analytics.events.PrintSucceed;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PrintJobAnalyticsTracker {
    /**
     * Entries leave the map once their attempt event has been sent.
     */
    private Map<PrintJobId, Tracker> mJobsMap = new HashMap<>();
    private Application mApplication;

    public PrintJobAnalyticsTracker(Application application) {
        mApplication = application;
    }

    public void onJobQueued(PrintJobId printJobId, PrintJobEvent event) {
        // Queuing an id already in the map replaces its tracker.
        Tracker tracker = new Tracker(event);
        mJobsMap.put(printJobId, tracker);
        tracker.start();
    }

    public Tracker getTracker(PrintJobId printJobId) {
        return mJobsMap.get(printJobId);
    }

    private void finishTracker(PrintJobId printJobId, PrintJobResult result, String reason) {
        Tracker tracker = mJobsMap.get(printJobId);
        // Every caller passes a non-null result, so a found tracker sends its attempt event and is
        // removed; with no tracker nothing is sent here, but the caller's outcome event still goes
        // out.
        if (tracker != null && tracker.stop(result, reason)) {
            mJobsMap.remove(printJobId);
        }
    }

    public void setEvent(PrintJobId printJobId, PrintJobEvent event) {
        Tracker tracker = mJobsMap.get(printJobId);
        // The new event replaces the old one; it is sent and removed only if a result was already
        // recorded.
        if (tracker != null && tracker.setEvent(event)) {
            mJobsMap.remove(printJobId);
        }
    }

    public void onJobSucceed(PrintJobId printJobId) {
        finishTracker(printJobId, PrintJobResult.RESULT_SUCCESS, null);
        new PrintSucceed(PrintJobEvent.extractJobId(printJobId)).send(mApplication);
    }

    public void onJobSucceed(PrintJobId printJobId, int copies, long size) {
        finishTracker(printJobId, PrintJobResult.RESULT_SUCCESS, null);
        new PrintSucceed(PrintJobEvent.extractJobId(printJobId), copies, size).send(mApplication);
    }

    public void onJobSucceed(PrintJobId printJobId, int pages) {
        finishTracker(printJobId, PrintJobResult.RESULT_SUCCESS, null);
        new PrintSucceed(PrintJobEvent.extractJobId(printJobId), pages).send(mApplication);
    }

    public void onJobFailed(PrintJobId printJobId, int errorCode, int copies, long size) {
        // The error code goes through PrintFailed.translateError to give the reason stored on the
        // attempt event.
        finishTracker(printJobId, PrintJobResult.RESULT_FAILED, PrintFailed.translateError(errorCode));
        new PrintFailed(PrintJobEvent.extractJobId(printJobId), errorCode, copies, size).send(mApplication);
    }

    public void onJobBlocked(PrintJobId printJobId, String reason) {
        // A blocked job keeps its tracker, so a later outcome still finishes it.
        new PrintBlocked(PrintJobEvent.extractJobId(printJobId), reason).send(mApplication);
    }

    public void onJobFailed(PrintJobId printJobId, String reason, int copies, long size) {
        finishTracker(printJobId, PrintJobResult.RESULT_FAILED, reason);
        new PrintFailed(PrintJobEvent.extractJobId(printJobId), reason, copies, size).send(mApplication);
    }

    public void onJobFailed(PrintJobId printJobId, String reason, int copies) {
        finishTracker(printJobId, PrintJobResult.RESULT_FAILED, reason);
        new PrintFailed(PrintJobEvent.extractJobId(printJobId), reason, copies).send(mApplication);
    }

    public void onJobCancelled(PrintJobId printJobId, int copies, long size) {
        finishTracker(printJobId, PrintJobResult.RESULT_CANCELED, null);
        new PrintCancelled(PrintJobEvent.extractJobId(printJobId), copies, size).send(mApplication);
    }

    public void onJobCancelled(PrintJobId printJobId, int copies) {
        finishTracker(printJobId, PrintJobResult.RESULT_CANCELED, null);
        new PrintCancelled(PrintJobEvent.extractJobId(printJobId), copies).send(mApplication);
    }

    /**
     * Holds one job's event and timing until a result arrives; its state-changing methods lock on
     * the tracker itself.
     */
    public class Tracker {
        PrintJobEvent mEvent;
        /**
         * Null until start runs; stop then reports a duration of 0.
         */
        Long mStartTime;
        private long mDuration;
        private PrintJobResult mResult;
        private String mReason;

        private Tracker(PrintJobEvent event) {
            mEvent = event;
        }

        void start() {
            mStartTime = new Date().getTime();
            mEvent.getQueueEvent().send(mApplication);
            mEvent.getInfoEvent().send(mApplication);
        }

        synchronized boolean setEvent(PrintJobEvent event) {
            mEvent = event;
            return checkSend();
        }

        synchronized public PrintJobEvent getEvent() {
            return mEvent;
        }

        synchronized boolean stop(PrintJobResult result, String reason) {
            mDuration = 0;
            if (mStartTime != null) {
                mDuration = new Date().getTime() - mStartTime;
            }
            mResult = result;
            mReason = reason;
            return checkSend();
        }

        /**
         * Without a result nothing is sent. A null reason leaves any reason already on the event.
         * For example, a job queued at 10000 ms and failed at 13500 ms sends an attempt with
         * duration 3500 and the failure reason.
         */
        private boolean checkSend() {
            if (mResult == null) {
                return false;
            }
            if (mReason != null) {
                mEvent.setReason(mReason);
            }
            mEvent.setDuration(mDuration);
            mEvent.setResult(mResult);
            mEvent.getAttemptEvent().send(mApplication);
            return true;
        }
    }
}
