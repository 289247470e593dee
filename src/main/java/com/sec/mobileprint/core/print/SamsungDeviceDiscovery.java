/*
 * Runs a printer discovery session on a pooled worker thread and relays each found device to a
 * listener on the main thread. startDeviceDiscovery stores the masks, arms a timer if a timeout is
 * given, and submits a DiscoveryTask. The task starts the session, then waits until mStopDiscovery
 * is set. stopDeviceDiscovery, called directly or by the timer, sets that flag under the task's
 * monitor, wakes the worker, cancels its future and stops the session. stopDeviceDiscovery needs a
 * prior start because it locks on mDiscoveryTask.
 */
package com.sec.mobileprint.core.print;

import android.os.Handler;
import android.os.Looper;

import com.sec.mobileprint.core.utils.SPSThreadPoolExceutor;
import com.sec.mobileprint.log.utils.FirebaseUtils;
import com.sec.print.mobileprint.dm.DMDiscovery;
import com.sec.print.mobileprint.dm.DMFoundDevice;
import com.sec.print.mobileprint.dm.IDMDiscoveryListener;
import com.sec.print.mobileprint.dm.IDMDiscoverySession;
import com.sec.print.mobileprint.dm.api.DMNetworkDeviceInfo;
import com.sec.print.mobileprint.dm.exceptions.DMException;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import timber.log.Timber;

public class SamsungDeviceDiscovery implements IDMDiscoveryListener {
    private int mDeviceTypesMask;
    private DMDiscovery mDiscovery;
    private IDMDiscoverySession mDiscoverySession;
    private DiscoveryTask mDiscoveryTask = null;
    private Future mDiscoveryTaskFuture;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ISpsDiscoveryListener mListener;
    private int mProtocolTypesMask;
    /**
     * Written by stopDeviceDiscovery on the caller or timer thread and read by the worker, hence
     * volatile.
     */
    private volatile boolean mStopDiscovery;
    private ExecutorService mThreadPool = null;
    private Timer mTimeoutTimer;

    public SamsungDeviceDiscovery(ISpsDiscoveryListener iSpsDiscoveryListener) {
        this.mListener = iSpsDiscoveryListener;
        this.mDiscovery = new DMDiscovery();
    }

    /**
     * timeoutMs is the timeout in milliseconds. Zero or less means discovery runs until
     * stopDeviceDiscovery.
     */
    public void startDeviceDiscovery(long timeoutMs, int protocolTypesMask, int deviceTypesMask) {
        Timber.d("startDeviceDiscovery()");
        this.mStopDiscovery = false;
        this.mProtocolTypesMask = protocolTypesMask;
        this.mDeviceTypesMask = deviceTypesMask;
        if (timeoutMs > 0) {
            this.mTimeoutTimer = new Timer();
            // Schedules a single stop. For example, 10000 runs stopDeviceDiscovery on the Timer's
            // own thread after ten seconds.
            this.mTimeoutTimer.schedule(new StopDiscoveryOnTimeOut(), timeoutMs);
        }
        this.mDiscoveryTask = new DiscoveryTask();
        // submit is used rather than execute so that stopDeviceDiscovery gets a Future it can
        // cancel.
        ExecutorService executorService = (ExecutorService) SPSThreadPoolExceutor.THREAD_POOL_EXECUTOR;
        this.mThreadPool = executorService;
        this.mDiscoveryTaskFuture = executorService.submit(this.mDiscoveryTask);
    }

    public void stopDeviceDiscovery() throws DMException {
        Timber.d("stopDeviceDiscovery()");
        stopTimeoutTimer();
        // The flag is set and notify is called under the task's monitor, matching the worker's
        // wait loop. This way the wakeup cannot be lost between the worker's flag check and its
        // wait().
        synchronized (this.mDiscoveryTask) {
            this.mStopDiscovery = true;
            this.mDiscoveryTask.notify();
        }
        try {
            if (this.mDiscoveryTaskFuture != null) {
                // cancel(true) interrupts the worker if it is still running. Its wait loop
                // swallows the interrupt and exits only because the flag is already true.
                this.mDiscoveryTaskFuture.cancel(true);
                this.mDiscoveryTaskFuture = null;
            }
        } catch (Exception e) {
            Timber.w(e, "discoveryTask interrupted");
        }
        // Stops the session in case the worker already started it. If the worker starts the
        // session later, its own flag check after the start stops it.
        doStopDeviceDiscovery();
    }

    private void stopTimeoutTimer() {
        if (this.mTimeoutTimer != null) {
            this.mTimeoutTimer.cancel();
            this.mTimeoutTimer = null;
        }
    }

    class DiscoveryTask implements Runnable {
        DiscoveryTask() {
        }

        public void run() {
            try {
                SamsungDeviceDiscovery.this.doStartDeviceDiscovery(SamsungDeviceDiscovery.this.mProtocolTypesMask, SamsungDeviceDiscovery.this.mDeviceTypesMask);
                // Covers a stop that arrived while the session was starting: the stop path may
                // have found no session yet, so the worker stops it here.
                if (SamsungDeviceDiscovery.this.mStopDiscovery) {
                    SamsungDeviceDiscovery.this.doStopDeviceDiscovery();
                }
            } catch (DMException e) {
                e.printStackTrace();
            }
            // Locks the task itself, the same monitor that stopDeviceDiscovery notifies.
            synchronized (this) {
                while (!SamsungDeviceDiscovery.this.mStopDiscovery) {
                    try {
                        Timber.d("waiting for thread to finish discovery");
                        wait();
                    } catch (InterruptedException unused) {
                    }
                }
                Timber.d("thread is finishing");
            }
        }
    }

    private synchronized void doStartDeviceDiscovery(int protocolTypesMask, int deviceTypesMask) throws DMException {
        Timber.d("doStartDeviceDiscovery()");
        // Passes this object as the callback for found devices. The session is kept so
        // doStopDeviceDiscovery can stop it, and both methods are synchronized on this object.
        this.mDiscoverySession = this.mDiscovery.start(this, this.mProtocolTypesMask, this.mDeviceTypesMask);
    }

    private synchronized void doStopDeviceDiscovery() throws DMException {
        Timber.d("doStopDeviceDiscovery()");
        // The null check makes repeated stops harmless, because only the first one stops the
        // session.
        if (this.mDiscoverySession != null) {
            this.mDiscoverySession.stop();
            this.mDiscoverySession = null;
        }
    }

    @Override
    public void onDeviceDiscovered(DMFoundDevice foundDevice) {
        // The cast requires each found device's info to be a DMNetworkDeviceInfo. Any other type
        // throws ClassCastException before the listener is called.
        FirebaseUtils.log("SamsungDeviceDiscovery: onDeviceDiscovered foundDevice[name=" + foundDevice.getName() + ", protocol=" + foundDevice.getProtocol() + ", address=" + ((DMNetworkDeviceInfo) foundDevice.getDeviceInfo()).getAddress() + "]");
        // Posted to the main looper, so the listener runs on the UI thread whichever thread the
        // discovery library reports from.
        this.mHandler.post(() -> this.mListener.onDeviceDiscovered(foundDevice));
    }

    private class StopDiscoveryOnTimeOut extends TimerTask {
        private StopDiscoveryOnTimeOut() {
        }

        @Override
        public void run() {
            try {
                // Runs on the Timer thread. stopDeviceDiscovery cancels this same timer, which
                // Timer allows from inside its own task.
                SamsungDeviceDiscovery.this.stopDeviceDiscovery();
            } catch (DMException e) {
                Timber.e(e, "Can't stop discovery by timeout");
            }
        }
    }
}
