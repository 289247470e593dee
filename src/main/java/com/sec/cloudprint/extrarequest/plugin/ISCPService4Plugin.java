/*
 * A client wraps the service's IBinder with Stub.asInterface. Calls then go through Proxy, which
 * writes the interface token and the arguments into a Parcel and transacts with a per-method code.
 * On the service side, Stub.onTransact reads the arguments back in the same order and calls the
 * implementing subclass. No result travels in the reply parcel; only the callback binder passed
 * along carries answers back. Argument order and transaction codes must match exactly on both
 * sides.
 */
package com.sec.cloudprint.extrarequest.plugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that the cloud-print app offers to print plugins: list the shared printers, read
 * a printer's capabilities, submit and cancel a job. Results come back on the given ISCPCallback.
 */
public interface ISCPService4Plugin extends IInterface {

	public void getPrinterList(ISCPCallback callback) throws RemoteException;

	public void getPrinterCapability(String agentId, String uuid, ISCPCallback callback) throws RemoteException;

	public void submitJob(String agentId, String uuid, SCPPrintOptions printOptions, String fileName,
			ISCPCallback callback) throws RemoteException;

	public void cancelPrintJob() throws RemoteException;

	public abstract static class Stub extends Binder implements ISCPService4Plugin {
		/**
		 * This string is both the token that enforceInterface checks and the key for
		 * queryLocalInterface, so both processes must use the same value.
		 */
		private static final String DESCRIPTOR = "com.sec.cloudprint.extrarequest.plugin.ISCPService4Plugin";
		/**
		 * The codes count up from FIRST_CALL_TRANSACTION in method order. The remote side must
		 * number them the same way, so inserting a method in the middle shifts every later code.
		 */
		static final int TRANSACTION_getPrinterList = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_getPrinterCapability = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_submitJob = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_cancelPrintJob = IBinder.FIRST_CALL_TRANSACTION + 3;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A Stub in the same process is returned as it is, so calls skip parceling. Any other
		 * binder is wrapped in a Proxy, and null maps to null.
		 */
		public static ISCPService4Plugin asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ISCPService4Plugin) {
				return (ISCPService4Plugin) iin;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// This answers with the descriptor, so a caller can ask which interface the binder
			// implements.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_getPrinterList:
				// This checks the token the Proxy wrote first and moves the read position past it.
				// A mismatch throws SecurityException.
				data.enforceInterface(DESCRIPTOR);
				// The callback arrives as a raw binder and is wrapped again. A null binder yields
				// a null callback.
				getPrinterList(ISCPCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			case TRANSACTION_getPrinterCapability: {
				data.enforceInterface(DESCRIPTOR);
				String agentId = data.readString();
				String uuid = data.readString();
				getPrinterCapability(agentId, uuid, ISCPCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_submitJob: {
				data.enforceInterface(DESCRIPTOR);
				String agentId = data.readString();
				String uuid = data.readString();
				// The int before the options is a presence flag matching the 1 or 0 written in
				// Proxy.submitJob. 0 means null with nothing following; any other value means the
				// options follow in the parcel.
				SCPPrintOptions printOptions = 0 != data.readInt() ? SCPPrintOptions.CREATOR.createFromParcel(data) : null;
				String fileName = data.readString();
				submitJob(agentId, uuid, printOptions, fileName, ISCPCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_cancelPrintJob:
				data.enforceInterface(DESCRIPTOR);
				cancelPrintJob();
				reply.writeNoException();
				return true;
			}
			// Codes not handled above go to Binder.onTransact, which handles the codes Binder
			// defines itself.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * The client-side implementation. Each method writes the token, then the arguments in the
		 * order onTransact reads them, then transacts.
		 */
		private static class Proxy implements ISCPService4Plugin {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void getPrinterList(ISCPCallback callback) throws RemoteException {
				// Both parcels come from the pool and go back in finally, so they are recycled
				// even when transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					// Flags 0 makes this a two-way call: the caller blocks until the service's
					// onTransact has returned.
					mRemote.transact(TRANSACTION_getPrinterList, _data, _reply, 0);
					// This rethrows an exception the service wrote into the reply. After
					// writeNoException it returns normally.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void getPrinterCapability(String agentId, String uuid, ISCPCallback callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(agentId);
					_data.writeString(uuid);
					_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					mRemote.transact(TRANSACTION_getPrinterCapability, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void submitJob(String agentId, String uuid, SCPPrintOptions printOptions, String fileName,
					ISCPCallback callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(agentId);
					_data.writeString(uuid);
					// null options travel as a single 0 int. Otherwise a 1 comes first and the
					// options' fields follow, which the Stub side unpacks through
					// SCPPrintOptions.CREATOR.
					if (printOptions != null) {
						_data.writeInt(1);
						printOptions.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeString(fileName);
					_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					mRemote.transact(TRANSACTION_submitJob, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void cancelPrintJob() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_cancelPrintJob, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
