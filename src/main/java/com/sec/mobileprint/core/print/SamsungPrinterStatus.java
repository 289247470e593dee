package com.sec.mobileprint.core.print;

import android.os.AsyncTask;

import com.sec.mobileprint.core.utils.SPSThreadPoolExceutor;
import com.sec.print.mobileprint.dm.DMPrinterDevice;
import com.sec.print.mobileprint.dm.DMPrinterStatus;
import com.sec.print.mobileprint.dm.api.DMDeviceInfo;
import com.sec.print.mobileprint.dm.exceptions.DMException;

import java.io.IOException;

import timber.log.Timber;

/**
 * AsyncTask that polls the printer status and reports each result to the listener.
 */
public class SamsungPrinterStatus extends AsyncTask<Void, DMPrinterStatus, Void> {

    private static final long STATUS_POLL_DELAY = 3000L;
    private ISpsStatusListener mListener;
    private DMPrinterDevice mPrinterDevice;
    private volatile boolean mStopMonitoring;
    private Throwable mError;

    public SamsungPrinterStatus(DMDeviceInfo deviceDescription, ISpsStatusListener statusListener) {
        mListener = statusListener;
        // Opens the device up front so that a device info that can't provide a printer device
        // fails at construction rather than in the background loop.
        mPrinterDevice = deviceDescription.openPrinterDevice();
        if (mPrinterDevice == null) {
            throw new IllegalArgumentException("Device description does not support openPrinterDevice()");
        }
    }

    /**
     * Starts polling the printer status in the background.
     */
    public void startMonitoring() {
        Timber.d("startMonitoring()");
        executeOnExecutor(SPSThreadPoolExceutor.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stops polling the printer status.
     */
    public void stopMonitoring() {
        Timber.d("stopMonitoring()");
        mStopMonitoring = true;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // mStopMonitoring is a volatile field written from another thread; the loop checks it only
        // once per poll, so stopping can take up to one poll plus the 3 s delay.
        while (!mStopMonitoring) {
            DMPrinterStatus status = null;
            try {
                status = mPrinterDevice.getStatus();
            } catch (DMException e) {
                Timber.e(e);
                // The last error is kept so onProgressUpdate can report it with the null status
                // published just below. A later successful poll does not clear it.
                mError = e;
            }
            // A null status is still published so the listener hears about each failed poll.
            publishProgress(status);
            try {
                Thread.sleep(STATUS_POLL_DELAY);
            } catch (InterruptedException e) {
                // Interruption is only logged; the loop keeps running until stopMonitoring is
                // called.
                Timber.e(e);
            }
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(DMPrinterStatus... values) {
        super.onProgressUpdate(values);

        DMPrinterStatus statusResult = values[0];
        if (statusResult != null) {
            mListener.onDeviceStatus(statusResult);
        } else {
            // Falls back to a generic IOException when the poll failed without a recorded
            // DMException.
            mListener.onDeviceStatusFailed(mError == null ? new IOException("Can't get status") : mError);
        }
    }
}
