/*
 * Defines the Binder contract for a remote print service: finding printers, reading printer
 * capabilities, tracking printer status, and submitting, cancelling and listing print jobs. Stub
 * is the service side. Its onTransact reads each call's arguments from the incoming Parcel in the
 * order Proxy writes them, runs the matching method and writes the reply. Proxy is the client
 * side. asInterface wraps a remote IBinder in it, and each Proxy method packs its arguments, sends
 * one blocking transaction and rethrows any exception the service reported. Results come back
 * either as the returned value or later through the listener binders sent along with the call.
 */
package com.sec.mobileprint.print.apisdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Interface of the print SDK service (action com.sec.print.mobileprint.plugin.sdk): printer
 * discovery, capabilities, status tracking and print jobs, in the form AIDL generates.
 */
public interface ISamsungPrintSDKService extends IInterface {

    /**
     * Nothing is returned here, so whatever the service finds can reach the caller only through
     * the listener, which crosses the process as a binder.
     */
    void discoverPrinters(IOnDeviceInfoChangedListener listener) throws RemoteException;

    void stopPrinterDiscovery() throws RemoteException;

    void getPrinterCapability(String devName, String ipAddress, IOnDeviceInfoChangedListener listener) throws RemoteException;

    void startTrackingPrinterStatus(PrinterInfo printer, IOnDeviceInfoChangedListener listener) throws RemoteException;

    void stopTrackingPrinterStatus() throws RemoteException;

    /**
     * The int comes back in the reply after the exception marker, and Proxy reads the two in that
     * order.
     */
    int submitPrintJob(PrintJob printjob, IOnPrintJobStatusUpdateListener listener) throws RemoteException;

    void cancelPrintJob(int jobID) throws RemoteException;

    List<PrintJob> getAllJobList() throws RemoteException;

    PrintJob getJobStatus(int jobId) throws RemoteException;

    /**
     * Service-side base class: an implementation extends it, and onTransact turns incoming
     * transactions into calls of the interface methods.
     */
    abstract class Stub extends Binder implements ISamsungPrintSDKService {
        /**
         * Interface token written first in every request and checked by enforceInterface on
         * arrival. Both sides must use the same string, or the request is refused before any
         * argument is read.
         */
        private static final String DESCRIPTOR = "com.sec.mobileprint.print.apisdk.ISamsungPrintSDKService";
        /**
         * Transaction codes are positional: each method's code is FIRST_CALL_TRANSACTION plus its
         * index. Proxy and Stub must agree, so inserting or reordering a method shifts every later
         * code and breaks any peer that numbers them differently.
         */
        static final int TRANSACTION_discoverPrinters = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_stopPrinterDiscovery = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getPrinterCapability = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_startTrackingPrinterStatus = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_stopTrackingPrinterStatus = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_submitPrintJob = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_cancelPrintJob = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getAllJobList = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getJobStatus = IBinder.FIRST_CALL_TRANSACTION + 8;

        /**
         * Registers this object as the local implementation under DESCRIPTOR. That lets
         * asInterface in the same process return it directly instead of wrapping it in a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder owned by this process yields the implementation
         * itself, with no marshalling. Any other binder yields a Proxy that sends transactions.
         */
        public static ISamsungPrintSDKService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISamsungPrintSDKService) {
                return (ISamsungPrintSDKService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // Answers a query for the interface name; no token check is done for this code.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_discoverPrinters:
                // Rejects a request whose token is not DESCRIPTOR before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                // The listener arrives as a binder, and its interface's Stub wraps it so the
                // service can call back into the client.
                discoverPrinters(IOnDeviceInfoChangedListener.Stub.asInterface(data.readStrongBinder()));
                // The success marker written here is what the Proxy's readException consumes
                // before it reads any result.
                reply.writeNoException();
                return true;
            case TRANSACTION_stopPrinterDiscovery:
                data.enforceInterface(DESCRIPTOR);
                stopPrinterDiscovery();
                reply.writeNoException();
                return true;
            case TRANSACTION_getPrinterCapability: {
                data.enforceInterface(DESCRIPTOR);
                String devName = data.readString();
                String ipAddress = data.readString();
                getPrinterCapability(devName, ipAddress,
                        IOnDeviceInfoChangedListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_startTrackingPrinterStatus: {
                data.enforceInterface(DESCRIPTOR);
                // A leading int of 0 means the caller passed null. Otherwise the PrinterInfo
                // fields follow, and CREATOR rebuilds the object from them.
                PrinterInfo printer = data.readInt() != 0 ? PrinterInfo.CREATOR.createFromParcel(data) : null;
                startTrackingPrinterStatus(printer,
                        IOnDeviceInfoChangedListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_stopTrackingPrinterStatus:
                data.enforceInterface(DESCRIPTOR);
                stopTrackingPrinterStatus();
                reply.writeNoException();
                return true;
            case TRANSACTION_submitPrintJob: {
                data.enforceInterface(DESCRIPTOR);
                PrintJob printjob = data.readInt() != 0 ? PrintJob.CREATOR.createFromParcel(data) : null;
                // The listener binder follows the job fields, matching the Proxy's write order.
                int result = submitPrintJob(printjob,
                        IOnPrintJobStatusUpdateListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                // The result goes after the no-exception marker, so Proxy calls readException
                // first and then readInt.
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_cancelPrintJob:
                data.enforceInterface(DESCRIPTOR);
                cancelPrintJob(data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_getAllJobList: {
                data.enforceInterface(DESCRIPTOR);
                List<PrintJob> result = getAllJobList();
                reply.writeNoException();
                // writeTypedList writes a count and then each job, and Proxy's
                // createTypedArrayList reads them back. A null list is written as count -1 and
                // read back as null.
                reply.writeTypedList(result);
                return true;
            }
            case TRANSACTION_getJobStatus: {
                data.enforceInterface(DESCRIPTOR);
                PrintJob result = getJobStatus(data.readInt());
                reply.writeNoException();
                // Uses the same null flag as the arguments: 1 followed by the job, or 0 alone for
                // no job.
                if (result != null) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is a
                    // return value.
                    result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side of the interface. transact runs with flags 0 rather than FLAG_ONEWAY, so
         * each call blocks until the remote method returns.
         */
        private static class Proxy implements ISamsungPrintSDKService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void discoverPrinters(IOnDeviceInfoChangedListener listener) throws RemoteException {
                // Parcels come from a pool and must go back through recycle in the finally block,
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_discoverPrinters, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply, so a remote failure
                    // surfaces here in the caller.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopPrinterDiscovery() throws RemoteException {
                // This call carries nothing beyond the token, so the shared call helper does the
                // whole transaction.
                call(TRANSACTION_stopPrinterDiscovery);
            }

            @Override
            public void getPrinterCapability(String devName, String ipAddress, IOnDeviceInfoChangedListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(devName);
                    data.writeString(ipAddress);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_getPrinterCapability, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startTrackingPrinterStatus(PrinterInfo printer, IOnDeviceInfoChangedListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The 1 or 0 flag lets a null printer cross the process and come back as null
                    // on the service side.
                    if (printer != null) {
                        data.writeInt(1);
                        printer.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_startTrackingPrinterStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopTrackingPrinterStatus() throws RemoteException {
                call(TRANSACTION_stopTrackingPrinterStatus);
            }

            @Override
            public int submitPrintJob(PrintJob printjob, IOnPrintJobStatusUpdateListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (printjob != null) {
                        data.writeInt(1);
                        printjob.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_submitPrintJob, data, reply, 0);
                    reply.readException();
                    // Read only after readException, matching the order in which Stub writes the
                    // reply.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelPrintJob(int jobID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(jobID);
                    mRemote.transact(TRANSACTION_cancelPrintJob, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<PrintJob> getAllJobList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getAllJobList, data, reply, 0);
                    reply.readException();
                    // Builds a new list from the count and jobs that Stub wrote; the result is
                    // null when the service returned no list.
                    return reply.createTypedArrayList(PrintJob.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public PrintJob getJobStatus(int jobId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(jobId);
                    mRemote.transact(TRANSACTION_getJobStatus, data, reply, 0);
                    reply.readException();
                    // A flag of 0 means the service returned null for this id.
                    return reply.readInt() != 0 ? PrintJob.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Shared by the calls that send only the interface token and return nothing; code
             * selects the remote method.
             */
            private void call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
