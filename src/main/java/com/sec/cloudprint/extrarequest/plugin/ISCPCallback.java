/*
 * Carries results of a print request back over Binder: the printer list, one printer's
 * capabilities, the start and end of a job submission, and errors. The receiving object extends
 * Stub. Its onTransact reads each incoming call by code and invokes the matching method on itself.
 * For a remote binder, asInterface returns a Proxy, which writes the same arguments in the same
 * order. Every Proxy call is one-way and passes no reply parcel, so it returns without waiting,
 * and the reply data Stub writes for two codes is not read by Proxy.
 */
package com.sec.cloudprint.extrarequest.plugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ISCPCallback extends IInterface {
	public abstract static class Stub extends Binder implements ISCPCallback {
		/**
		 * Every Proxy call writes this as the interface token, and enforceInterface checks it
		 * before any argument is read. Both sides must use the identical string, or the call is
		 * rejected with an exception.
		 */
		private static final String DESCRIPTOR = "com.sec.cloudprint.extrarequest.plugin.ISCPCallback";
		/**
		 * Each Proxy method sends one of these codes and onTransact dispatches on it, so
		 * renumbering on only one side would route calls to the wrong method.
		 */
		static final int TRANSACTION_onPrinterListReceived = 1;
		static final int TRANSACTION_onPrinterCapabilityReceived = 2;
		static final int TRANSACTION_onJobSubmitionStart = 3;
		static final int TRANSACTION_onError = 4;
		static final int TRANSACTION_onJobSubmitionComplete = 5;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * For a local Stub, returns the object itself, so calls stay direct with no parceling; for
		 * a remote binder, returns a Proxy.
		 */
		public static ISCPCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof ISCPCallback) {
				return (ISCPCallback) iin;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onPrinterListReceived: {
				data.enforceInterface(DESCRIPTOR);
				List<SCPPrinter> _arg0;
				_arg0 = data.createTypedArrayList(SCPPrinter.CREATOR);
				this.onPrinterListReceived(_arg0);
				reply.writeTypedList(_arg0);
				return true;
			}
			case TRANSACTION_onPrinterCapabilityReceived: {
				data.enforceInterface(DESCRIPTOR);
				SCPPrinterCapability _arg0;
				// A leading int marks presence: 0 means null, and anything else means the
				// capability's fields follow, matching the 1 or 0 that Proxy writes.
				if (0 != data.readInt()) {
					_arg0 = SCPPrinterCapability.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				this.onPrinterCapabilityReceived(_arg0);
				if (_arg0 != null) {
					reply.writeInt(1);
					_arg0.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACTION_onJobSubmitionStart: {
				data.enforceInterface(DESCRIPTOR);
				this.onJobSubmitionStart();
				return true;
			}
			case TRANSACTION_onError: {
				data.enforceInterface(DESCRIPTOR);
				ErrorCode _arg0;
				if (0 != data.readInt()) {
					_arg0 = ErrorCode.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				String _arg1;
				// The message is read after the optional error code because Proxy writes them in
				// that order; changing the order on one side would misread both values.
				_arg1 = data.readString();
				this.onError(_arg0, _arg1);
				return true;
			}
			case TRANSACTION_onJobSubmitionComplete: {
				data.enforceInterface(DESCRIPTOR);
				this.onJobSubmitionComplete();
				return true;
			}
		}
		return super.onTransact(code, data, reply, flags);
	}

	private static class Proxy implements ISCPCallback {
		private IBinder mRemote;

		Proxy(IBinder remote) {
			mRemote = remote;
		}

		public IBinder asBinder() {
			return mRemote;
		}

		public String getInterfaceDescriptor() {
			return DESCRIPTOR;
		}

		public void onPrinterListReceived(List<SCPPrinter> printerList)
				throws RemoteException {
			// The parcel is taken from a shared pool and recycled in finally, so it is returned
			// even when transact throws RemoteException.
			Parcel _data = Parcel.obtain();
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeTypedList(printerList);
				mRemote.transact(Stub.TRANSACTION_onPrinterListReceived, _data,
						null, FLAG_ONEWAY);
			} finally {
				_data.recycle();
			}
		}

			public void onPrinterCapabilityReceived(
					SCPPrinterCapability capabilityList)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
						if (capabilityList != null) {
							_data.writeInt(1);
							capabilityList
									.writeToParcel(_data, 0);
						} else {
							_data.writeInt(0);
						}
						mRemote.transact(
								Stub.TRANSACTION_onPrinterCapabilityReceived,
								_data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

		public void onJobSubmitionStart() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(
							Stub.TRANSACTION_onJobSubmitionStart, _data,
							null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

		public void onError(ErrorCode errorType, String errorMessage)
				throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
						if (errorType != null) {
							_data.writeInt(1);
							errorType
									.writeToParcel(_data, 0);
						} else {
							_data.writeInt(0);
						}
						_data.writeString(errorMessage);
						mRemote.transact(Stub.TRANSACTION_onError, _data,
								null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

		public void onJobSubmitionComplete() throws RemoteException {
			Parcel _data = Parcel.obtain();
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				mRemote.transact(Stub.TRANSACTION_onJobSubmitionComplete, _data,
						null, FLAG_ONEWAY);
			} finally {
				_data.recycle();
			}
		}

	}
}

public void onPrinterListReceived(List<SCPPrinter> printerList)
			throws RemoteException;

	public void onPrinterCapabilityReceived(
			SCPPrinterCapability capabilityList) throws RemoteException;

	public void onJobSubmitionStart() throws RemoteException;

	public void onError(ErrorCode errorType, String errorMessage)
			throws RemoteException;

	public void onJobSubmitionComplete() throws RemoteException;
}
