/*
 * The print SDK service holds a Proxy of this listener and calls its four methods. The Proxy
 * routes the three printer events through sendPrinter, since they differ only in transaction code.
 * On the app side, Stub.onTransact reads the same parcel layout and dispatches by code to the
 * implementing subclass. Both sides must agree on the codes and on the order of the fields.
 */
package com.sec.mobileprint.print.apisdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback through which the print SDK service reports discovered printers, their capabilities,
 * their status and errors, in the form AIDL generates.
 */
public interface IOnDeviceInfoChangedListener extends IInterface {

    void onDeviceDiscovered(PrinterInfo printer) throws RemoteException;

    void onDeviceCapabilityUpdate(PrinterInfo printer) throws RemoteException;

    void onDeviceStatusUpdate(PrinterInfo printer) throws RemoteException;

    void onError(int error) throws RemoteException;

    abstract class Stub extends Binder implements IOnDeviceInfoChangedListener {
        /**
         * This string is the interface token that enforceInterface checks and the key for
         * queryLocalInterface. Both processes must use the same value.
         */
        private static final String DESCRIPTOR = "com.sec.mobileprint.print.apisdk.IOnDeviceInfoChangedListener";
        /**
         * The codes count up from FIRST_CALL_TRANSACTION in method order. Changing the order on
         * one side alone sends events to the wrong method.
         */
        static final int TRANSACTION_onDeviceDiscovered = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onDeviceCapabilityUpdate = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onDeviceStatusUpdate = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A local Stub is returned directly, so no parceling happens. A remote binder is wrapped
         * in a Proxy, and null gives null.
         */
        public static IOnDeviceInfoChangedListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IOnDeviceInfoChangedListener) {
                return (IOnDeviceInfoChangedListener) iin;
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
            case TRANSACTION_onDeviceDiscovered:
            // All three printer events share one layout: a presence int, then a PrinterInfo. They
            // share the read and split only on which method is called.
            case TRANSACTION_onDeviceCapabilityUpdate:
            case TRANSACTION_onDeviceStatusUpdate: {
                data.enforceInterface(DESCRIPTOR);
                // A 0 flag yields a null printer, which reaches the listener unchanged. The flag
                // mirrors what sendPrinter writes.
                PrinterInfo printer = data.readInt() != 0 ? PrinterInfo.CREATOR.createFromParcel(data) : null;
                if (code == TRANSACTION_onDeviceDiscovered) {
                    onDeviceDiscovered(printer);
                } else if (code == TRANSACTION_onDeviceCapabilityUpdate) {
                    onDeviceCapabilityUpdate(printer);
                } else {
                    onDeviceStatusUpdate(printer);
                }
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onError: {
                data.enforceInterface(DESCRIPTOR);
                // The error arrives as a bare int, and nothing here maps it to a meaning.
                onError(data.readInt());
                reply.writeNoException();
                return true;
            }
            // Unknown codes go to Binder.onTransact, which handles the codes Binder defines
            // itself.
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IOnDeviceInfoChangedListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onDeviceDiscovered(PrinterInfo printer) throws RemoteException {
                sendPrinter(TRANSACTION_onDeviceDiscovered, printer);
            }

            @Override
            public void onDeviceCapabilityUpdate(PrinterInfo printer) throws RemoteException {
                sendPrinter(TRANSACTION_onDeviceCapabilityUpdate, printer);
            }

            @Override
            public void onDeviceStatusUpdate(PrinterInfo printer) throws RemoteException {
                sendPrinter(TRANSACTION_onDeviceStatusUpdate, printer);
            }

            @Override
            public void onError(int error) throws RemoteException {
                // Both parcels go back to the pool in finally, even when transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(error);
                    // Flags 0 makes this a blocking two-way call, so readException can rethrow
                    // what the listener side reported.
                    mRemote.transact(TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes the token, then the presence int (1 with the printer's fields, or 0 alone for
             * null), and transacts under the given code. This is the same layout onTransact reads
             * for all three printer events.
             */
            private void sendPrinter(int code, PrinterInfo printer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (printer != null) {
                        data.writeInt(1);
                        printer.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The caller's thread waits here until the listener's onTransact returns.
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
