package org.calnolin.common;

import android.content.Context;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * A CoroutinesAsyncTask whose progress and result go to callbacks attached from outside. After
 * detach() no callback is called any more, so a task can be dropped and cancelled quietly.
 */
public abstract class AbstractAsyncTask<Params, Progress, Result> extends CoroutinesAsyncTask<Params, Progress, Result> {

    public interface AsyncTaskProgressCallback<Progress> {
        /**
         * Gets the values of one publishProgress call; complete is true for the last call.
         */
        void onReceiveTaskProgress(AbstractAsyncTask<?, ?, ?> task, LinkedList<Progress> progress, boolean complete);
    }

    public interface AsyncTaskCompleteCallback<Result> {
        /**
         * Called once the task ends; isCancelled tells whether it was cancelled.
         */
        void onReceiveTaskResult(AbstractAsyncTask<?, ?, ?> task, Result result, boolean isCancelled);
    }

    public interface AsyncTaskListener<Result> {
        /**
         * Called with the result of a task that ran to its end without being cancelled.
         */
        void onResult(Result result);
    }

    public final Context mContext;
    private AsyncTaskProgressCallback<Progress> progressCallback;
    private AsyncTaskCompleteCallback<Result> completeCallback;
    private AsyncTaskListener<Result> listener;

    public AbstractAsyncTask(Context context) {
        mContext = context;
    }

    public AbstractAsyncTask<Params, Progress, Result> attach(AsyncTaskProgressCallback<Progress> progressCallback,
                                                              AsyncTaskCompleteCallback<Result> completeCallback) {
        this.progressCallback = progressCallback;
        this.completeCallback = completeCallback;
        return this;
    }

    public AbstractAsyncTask<Params, Progress, Result> attach(AsyncTaskCompleteCallback<Result> completeCallback) {
        this.completeCallback = completeCallback;
        return this;
    }

    public AbstractAsyncTask<Params, Progress, Result> attach(AsyncTaskListener<Result> listener) {
        this.listener = listener;
        return this;
    }

    public AbstractAsyncTask<Params, Progress, Result> detach() {
        progressCallback = null;
        completeCallback = null;
        listener = null;
        return this;
    }

    @Override
    public void onProgressUpdate(Progress... values) {
        if (progressCallback != null) {
            progressCallback.onReceiveTaskProgress(this, new LinkedList<>(Arrays.asList(values)), false);
        }
    }

    @Override
    public void onPostExecute(Result result) {
        finish(result, false);
    }

    @Override
    public void onCancelled(Result result) {
        finish(result, true);
    }

    private void finish(Result result, boolean cancelled) {
        if (progressCallback != null) {
            progressCallback.onReceiveTaskProgress(this, new LinkedList<>(), true);
        }
        if (completeCallback != null) {
            completeCallback.onReceiveTaskResult(this, result, cancelled);
        }
        if (listener != null && !cancelled) {
            listener.onResult(result);
        }
    }
}
