/*
 * The print SDK service reports job progress through a Proxy, which packs the three ints and
 * transacts. Stub.onTransact unpacks them in the same order and calls the implementing subclass.
 * Both sides must keep the same code and field order.
 */
package com.sec.mobileprint.print.apisdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback through which the print SDK service reports the status of a submitted print job
 * (job id, status type, value), in the form AIDL generates.
 */
public interface IOnPrintJobStatusUpdateListener extends IInterface {

    void onPrintJobStatusUpdate(int jobId, int type, int value) throws RemoteException;

    abstract class Stub extends Binder implements IOnPrintJobStatusUpdateListener {
        /**
         * The descriptor serves as both the interface token and the key for queryLocalInterface,
         * so both processes must share it.
         */
        private static final String DESCRIPTOR = "com.sec.mobileprint.print.apisdk.IOnPrintJobStatusUpdateListener";
        /**
         * This is the interface's only method, so it takes the first user transaction code.
         */
        static final int TRANSACTION_onPrintJobStatusUpdate = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A same-process Stub is returned as it is; other binders are wrapped in a Proxy. null
         * gives null.
         */
        public static IOnPrintJobStatusUpdateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IOnPrintJobStatusUpdateListener) {
                return (IOnPrintJobStatusUpdateListener) iin;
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
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onPrintJobStatusUpdate: {
                data.enforceInterface(DESCRIPTOR);
                // The ints are read in the order Proxy writes them: job id, type, value. All three
                // are ints, so a swap on either side would not fail; it would only mix up the
                // values.
                int jobId = data.readInt();
                int type = data.readInt();
                int value = data.readInt();
                onPrintJobStatusUpdate(jobId, type, value);
                reply.writeNoException();
                return true;
            }
            default:
                // Other codes go to Binder.onTransact for the codes Binder defines itself.
                return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IOnPrintJobStatusUpdateListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onPrintJobStatusUpdate(int jobId, int type, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come first, because onTransact's enforceInterface reads it
                    // before the ints.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(jobId);
                    data.writeInt(type);
                    data.writeInt(value);
                    // Flags 0 blocks until the listener has run. readException then rethrows
                    // anything it reported, and finally recycles both parcels.
                    mRemote.transact(TRANSACTION_onPrintJobStatusUpdate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
