/*
 * Fans out every event from the SCP app to each callback that was added, in the order they were
 * added. Callbacks are added and removed while events may be arriving. A RemoteException from one
 * callback stops that event's loop, so later callbacks miss the event, and the exception goes back
 * to the caller.
 */
package com.sec.print.mobileprint.dm.scp;

import android.os.RemoteException;

import com.sec.cloudprint.extrarequest.plugin.ErrorCode;
import com.sec.cloudprint.extrarequest.plugin.ISCPCallback;
import com.sec.cloudprint.extrarequest.plugin.SCPPrinter;
import com.sec.cloudprint.extrarequest.plugin.SCPPrinterCapability;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one callback handed to the SCP app: it passes every event on to each callback added, so
 * several jobs and requests can share it.
 */
public class ScpCallbackAggregator extends ISCPCallback.Stub {
    /**
     * The copy-on-write list lets callbacks be added or removed during a dispatch; each loop walks
     * the snapshot that was current when it began.
     */
    private final CopyOnWriteArrayList<ISCPCallback> mCallbacks = new CopyOnWriteArrayList<ISCPCallback>();

    public void addCallback(ISCPCallback callback) {
        // addIfAbsent keeps a callback from being registered twice, so it never gets an event
        // twice.
        mCallbacks.addIfAbsent(callback);
    }

    public void removeCallback(ISCPCallback callback) {
        // Removing a callback that was never added changes nothing.
        mCallbacks.remove(callback);
    }

    @Override
    public void onPrinterListReceived(List<SCPPrinter> printerList) throws RemoteException {
        for (ISCPCallback callback : mCallbacks) {
            // The same list object is passed to every callback, so a change made by one callback
            // is seen by those after it.
            callback.onPrinterListReceived(printerList);
        }
    }

    @Override
    public void onPrinterCapabilityReceived(SCPPrinterCapability capabilityList) throws RemoteException {
        for (ISCPCallback callback : mCallbacks) {
            callback.onPrinterCapabilityReceived(capabilityList);
        }
    }

    @Override
    public void onJobSubmitionStart() throws RemoteException {
        for (ISCPCallback callback : mCallbacks) {
            callback.onJobSubmitionStart();
        }
    }

    @Override
    public void onError(ErrorCode errorType, String errorMessage) throws RemoteException {
        for (ISCPCallback callback : mCallbacks) {
            callback.onError(errorType, errorMessage);
        }
    }

    @Override
    public void onJobSubmitionComplete() throws RemoteException {
        for (ISCPCallback callback : mCallbacks) {
            callback.onJobSubmitionComplete();
        }
    }
}
