/*
 * Fetches a printer's capabilities off the main thread, making up to three attempts, then reports
 * the result to a listener. The constructor opens the printer device and rejects device info that
 * yields none. start runs the task on the shared SPS thread pool, and doInBackground retries on
 * DMException. onPostExecute runs on the main thread and delivers either the caps or an error.
 */
package com.sec.mobileprint.core.print;

import android.os.AsyncTask;

import com.sec.mobileprint.core.utils.SPSThreadPoolExceutor;
import com.sec.print.mobileprint.dm.DMPrinterCaps;
import com.sec.print.mobileprint.dm.DMPrinterDevice;
import com.sec.print.mobileprint.dm.api.DMDeviceInfo;
import com.sec.print.mobileprint.dm.exceptions.DMException;

import java.io.IOException;

import timber.log.Timber;

public class SamsungDeviceCapability extends AsyncTask<Void, Void, DMPrinterCaps> {
    private static final int NUM_RETRIES = 3;
    private Throwable mError;
    private ISpsCapabilitiesListener mListener;
    private DMPrinterDevice mPrinterDevice;

    public SamsungDeviceCapability(DMDeviceInfo deviceInfo, ISpsCapabilitiesListener listener) {
        this.mPrinterDevice = deviceInfo.openPrinterDevice();
        if (this.mPrinterDevice == null) {
            throw new IllegalArgumentException("Device description does not support openPrinterDevice()");
        }
        this.mListener = listener;
    }

    public void start() {
        Timber.d("start()");
        // An AsyncTask can be executed only once, so each query needs a new instance.
        executeOnExecutor(SPSThreadPoolExceutor.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    protected DMPrinterCaps doInBackground(Void... voidArr) {
        Timber.d("doInBackground()");
        DMPrinterCaps printerCaps = null;
        this.mError = null;
        int i = 0;
        while (true) {
            // After NUM_RETRIES DMExceptions the loop ends with null caps, and the last exception
            // stays in mError.
            if (i >= NUM_RETRIES) {
                break;
            } else if (isCancelled()) {
                // A cancelled AsyncTask does not get onPostExecute, so the listener receives no
                // callback in this case.
                return null;
            } else {
                try {
                    printerCaps = this.mPrinterDevice.getCapabilities();
                    break;
                } catch (DMException e) {
                    Timber.e(e, "Exception during getting capabilities");
                    this.mError = e;
                    i++;
                }
            }
        }
        return printerCaps;
    }

    @Override
    protected void onPostExecute(DMPrinterCaps printerCaps) {
        super.onPostExecute(printerCaps);
        Timber.d("onPostExecute(%s)", printerCaps);
        if (printerCaps != null) {
            this.mListener.onCapabilities(printerCaps);
            return;
        }
        // When caps are null and no DMException was recorded, a generic IOException is reported
        // instead, so onCapabilitiesFailed never receives null.
        Throwable error = this.mError;
        if (error == null) {
            error = new IOException("Can't get device capabilities");
        }
        this.mListener.onCapabilitiesFailed(error);
    }
}
