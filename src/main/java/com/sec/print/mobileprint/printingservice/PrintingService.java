/*
 * Bound service that exposes printing through the ISamsungPrintingService binder. print builds a
 * PrintJob whose monitor broadcasts each status change to all registered callbacks, stores it as
 * the current job under the service lock, and refuses a second job while one is stored. cancel
 * reads the current job under the same lock and cancels it outside the lock. The USB SDK lives
 * from onCreate to onDestroy, and onDestroy also kills the callback list.
 */
package com.sec.print.mobileprint.printingservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.sec.print.mobileprint.IPrintStatusCallback;
import com.sec.print.mobileprint.ISamsungPrintingService;
import com.sec.print.mobileprint.MPLogger;
import com.sec.print.mobileprint.PrintJob;
import com.sec.print.mobileprint.PrintingStatusMonitor;
import com.sec.print.mobileprint.pagedata.DocSetInterface;
import com.sec.print.mobileprint.printerinfo.PrinterInfo;
import com.sec.print.mobileprint.printoptionattribute.PrintOptionAttributeSet;
import com.sec.print.sf.usbsdk.SUSB;

/**
 * The in-app printing service behind ISamsungPrintingService. print() runs one job at a time on the
 * caller's thread and returns when it has ended; every status goes to the registered callbacks.
 */
public class PrintingService extends Service {
    /**
     * RemoteCallbackList drops a callback by itself when its client process dies.
     */
    private final RemoteCallbackList<IPrintStatusCallback> mCallbacks = new RemoteCallbackList<IPrintStatusCallback>();
    /**
     * Read and written only while synchronized on PrintingService.this; null whenever no job is
     * running.
     */
    private PrintJob mCurrentJob;

    /**
     * Forwards each status change of the running job to every registered callback.
     */
    private final PrintingStatusMonitor mMonitor = new PrintingStatusMonitor() {
        @Override
        public void statusChanged(int statusType, int value) {
            broadcastStatus(statusType, value);
        }
    };

    private final ISamsungPrintingService.Stub mBinder = new ISamsungPrintingService.Stub() {
        @Override
        public boolean print(PrintOptionAttributeSet listPrintOptionAttribute, DocSetInterface docSet,
                             PrinterInfo printerInfo) throws RemoteException {
            PrintJob job;
            synchronized (PrintingService.this) {
                // A running job makes the new request fail at once with an error status sent to
                // every callback; the new request is not queued.
                if (mCurrentJob != null) {
                    broadcastStatus(PrintJob.STATUS_ERROR, PrintJob.ERROR_STILL_RUNNING);
                    return false;
                }
                job = new PrintJob(listPrintOptionAttribute, docSet, printerInfo, mMonitor);
                mCurrentJob = job;
            }
            // The job runs outside the lock so cancel can take the lock and reach it meanwhile.
            // The finally clears the slot even if run throws, so a failed job does not block later
            // ones.
            try {
                return job.run();
            } finally {
                synchronized (PrintingService.this) {
                    mCurrentJob = null;
                }
            }
        }

        @Override
        public void cancel() throws RemoteException {
            PrintJob job;
            synchronized (PrintingService.this) {
                job = mCurrentJob;
            }
            // Only the job current at the moment of the check is cancelled; with no job running,
            // cancel does nothing.
            if (job != null) {
                job.cancel();
            }
        }

        @Override
        public void registerCallback(IPrintStatusCallback callbackStatus) throws RemoteException {
            // Null callbacks are ignored here, and likewise in unregisterCallback.
            if (callbackStatus != null) {
                mCallbacks.register(callbackStatus);
            }
        }

        @Override
        public void unregisterCallback(IPrintStatusCallback callbackStatus) throws RemoteException {
            if (callbackStatus != null) {
                mCallbacks.unregister(callbackStatus);
            }
        }
    };

    /**
     * USB output needs the USB SDK; on a device without USB host it stays off.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        SUSB.Initialize(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Deinitializes the SDK and kills the callback list, which unregisters every callback,
        // before the base onDestroy.
        SUSB.Deinitialize();
        mCallbacks.kill();
        super.onDestroy();
    }

    private void broadcastStatus(int statusType, int value) {
        // beginBroadcast and finishBroadcast must be paired and not nested. Locking mCallbacks
        // serialises broadcasts from different threads, and the finally always closes the pair.
        synchronized (mCallbacks) {
            int count = mCallbacks.beginBroadcast();
            try {
                for (int i = 0; i < count; i++) {
                    try {
                        mCallbacks.getBroadcastItem(i).statusChanged(statusType, value);
                    } catch (RemoteException e) {
                        MPLogger.printStackTrace(e);
                    }
                }
            } finally {
                mCallbacks.finishBroadcast();
            }
        }
    }
}
