package org.calnolin.common

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

@Suppress("unused")
abstract class CoroutinesAsyncTask<Params, Progress, Result>(
    var dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : CoroutineScope, AutoCloseable {
    /**
     * Everything launched here runs on the main dispatcher under one Job. Cancelling that Job also
     * stops pending publishProgress updates, and nothing new can be launched afterwards.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    var bgResult: Result? = null

    var status: Status = Status.PENDING
    private val _isCancelled: AtomicBoolean = AtomicBoolean(false)
    /**
     * A task that was cancelled before it started returns here silently and stays PENDING.
     */
    private fun executeTask(vararg params: Params) {
        if (isCancelled)
            return

        when (status) {
            Status.PENDING -> {
                //proceed to start the task and set the status to RUNNING
                status = Status.RUNNING
            }

            Status.RUNNING -> {
                throw IllegalStateException("Cannot execute task: the task is already running.")
            }

            Status.FINISHED -> {
                throw IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)")
            }
        }
        launch {
            printLog("onPreExecute started")
            if (!isCancelled) {
                onPreExecute()
            }
            printLog("onPreExecute finished")

            if (!isCancelled) {
                // Only doInBackground moves to dispatcher, and the coroutine resumes on Main
                // afterwards. If the Job is cancelled meanwhile, withContext throws
                // CancellationException and the steps below do not run.
                val result = withContext(dispatcher) {
                    doInBackground(*params)
                }
                bgResult = result
                printLog("doInBackground finished")
            }

            // bgResult is still null if cancellation came before doInBackground ran.
            if (isCancelled) {
                onCancelled(bgResult)
            } else {
                onPostExecute(bgResult)
            }
            status = Status.FINISHED
        }.invokeOnCompletion {
            val e = it
            if (e != null) {
                printLog("failed with an exception: " + e.message + ".")
            }
        }
    }

    private fun printLog(message: String) {
        Timber.d(message)
    }

    /**
     * The argument is ignored. This returns false once the task has finished or was already
     * cancelled.
     */
    fun cancel(
        @Suppress("UNUSED_PARAMETER") mayInterruptIfRunning: Boolean,
    ): Boolean {
        if (status != Status.FINISHED && !isCancelled) {
            _isCancelled.set(true)
            printLog("Task has been cancelled.")
            return true
        }
        return false
    }

    enum class Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,

        /**
         * Indicates that the task is running.
         */
        RUNNING,

        /**
         * Indicates that the task has finished.
         */
        FINISHED
    }

    /**
     * This cancels the Job without setting isCancelled, so isCancelled stays false.
     */
    override fun close() {
        if (this.coroutineContext.isActive) {
            this.coroutineContext.cancel()
        }
    }

    fun execute(vararg params: Params): CoroutinesAsyncTask<Params, Progress, Result> {
        executeTask(*params)
        return this
    }

    val isCancelled: Boolean
        get() = _isCancelled.get()

    //Runs on the UI thread before doInBackground(Params...)
    open fun onPreExecute() {}

    //This method won't be invoked if the task was cancelled.
    abstract fun doInBackground(vararg args: Params): Result

    //This method won't be invoked if the task was cancelled.
    open fun onPostExecute(result: Result?) {}

    //Runs on the UI thread after [cancel(boolean)] is invoked and [doInBackground(Object[])] has finished.
    open fun onCancelled(result: Result?) {}

    //Invoke this method from within [doInBackground(Object[])], to publish updates on the UI thread
    //while the background computation is still running. Each call to this method will trigger the execution of
    //[onProgressUpdate] on the UI thread.
    fun publishProgress(vararg progress: Progress) {
        // The update runs later on Main, not inside the caller. The flag is read at that time, so
        // updates queued before cancel() are dropped.
        launch {
            if (!isCancelled)
                onProgressUpdate(*progress)
        }
    }

    //Runs on the UI thread after [publishProgress] is invoked. The timing of the execution is
    //undefined. This method won't be invoked if the task was cancelled.
    open fun onProgressUpdate(vararg values: Progress) {}
}
