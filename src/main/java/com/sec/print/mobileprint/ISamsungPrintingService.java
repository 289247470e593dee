/*
 * Binder interface for a print service: start a print job, cancel it, and register or remove an
 * IPrintStatusCallback for status reports. Clients get a Proxy from asInterface, which writes the
 * arguments into a Parcel under one of four transaction codes; the service extends Stub, whose
 * onTransact reads them back in the same order and calls the matching method. Stub and Proxy must
 * agree on each code and on the exact order and form of every value written.
 */
package com.sec.print.mobileprint;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sec.print.mobileprint.pagedata.DocSetInterface;
import com.sec.print.mobileprint.printerinfo.PrinterInfo;
import com.sec.print.mobileprint.printoptionattribute.PrintOptionAttributeSet;

public interface ISamsungPrintingService extends IInterface {
	public static abstract class Stub extends Binder implements
			ISamsungPrintingService {
		private static final String DESCRIPTOR = "com.sec.print.mobileprint.ISamsungPrintingService";
		/**
		 * Codes 1 to 4 are shared by onTransact and Proxy; changing one side alone routes calls to
		 * the wrong method.
		 */
		static final int TRANSACTION_print = 1;
		static final int TRANSACTION_cancel = 2;
		static final int TRANSACTION_registerCallback = 3;
		static final int TRANSACTION_unregisterCallback = 4;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ISamsungPrintingService asInterface(IBinder iBinder) {
			ISamsungPrintingService samsungPrintingService = null;
			if (iBinder == null) {
				samsungPrintingService = null;
			} else {
				android.os.IInterface iInterface = iBinder
						.queryLocalInterface(DESCRIPTOR);
				if (iInterface != null
						&& iInterface instanceof ISamsungPrintingService) {
					samsungPrintingService = (ISamsungPrintingService) iInterface;
				} else {
					samsungPrintingService = new Proxy(iBinder);
				}
			}
			return samsungPrintingService;
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flag)
				throws RemoteException {
			boolean result = true;
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				break;
			case TRANSACTION_print: {
				PrintOptionAttributeSet listPrintOptionAttribute = null;
				// Rejects a parcel whose interface token does not match DESCRIPTOR before any
				// argument is read.
				data.enforceInterface(DESCRIPTOR);
				// Each of the three parcelable arguments is preceded by an int flag, 1 when
				// present and 0 when null; a 0 skips the CREATOR call, so that argument stays
				// null.
				if (data.readInt() != 0) {
					listPrintOptionAttribute = PrintOptionAttributeSet.CREATOR
							.createFromParcel(data);
				} else {
					listPrintOptionAttribute = null;
				}
				DocSetInterface docSet = null;
				if (data.readInt() != 0) {
					docSet = DocSetInterface.CREATOR.createFromParcel(data);
				}

				PrinterInfo printerInfo = null;
				if (data.readInt() != 0) {
					printerInfo = PrinterInfo.CREATOR.createFromParcel(data);
				}
				boolean resultValue = this.print(listPrintOptionAttribute,
						docSet, printerInfo);
				reply.writeNoException();
				// The boolean travels as an int, which the Proxy turns back with != 0.
				reply.writeInt(resultValue ? 1 : 0);
			}
				break;
			case TRANSACTION_cancel: {
				data.enforceInterface(DESCRIPTOR);
				this.cancel();
				reply.writeNoException();
			}
				break;
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				IPrintStatusCallback callbackStatus = IPrintStatusCallback.Stub
						.asInterface(data.readStrongBinder());
				this.registerCallback(callbackStatus);
				reply.writeNoException();
			}
				break;
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				IPrintStatusCallback callbackStatus = IPrintStatusCallback.Stub
						.asInterface(data.readStrongBinder());
				this.unregisterCallback(callbackStatus);
				reply.writeNoException();
			}
				break;
			default:
				result = super.onTransact(code, data, reply, flag);
			}
			return result;
		}

		private static class Proxy implements ISamsungPrintingService {
			private IBinder mRemote;

			Proxy(IBinder iBinder) {
				this.mRemote = iBinder;
			}

			public IBinder asBinder() {
				return this.mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public boolean print(PrintOptionAttributeSet listPrintOptionAttribute,
					DocSetInterface docSet, PrinterInfo printerInfo)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean result = false;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Writes the same presence flags that onTransact reads: with options and
					// printer info set but docSet null, the parcel holds the token, 1, options, 0,
					// 1, printer info.
					if (listPrintOptionAttribute != null) {
						data.writeInt(1);
						listPrintOptionAttribute.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					if (docSet != null) {
						data.writeInt(1);
						docSet.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					if (printerInfo != null) {
						data.writeInt(1);
						printerInfo.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Flag 0 makes this a blocking call: the client waits until the service's
					// print returns and the reply is filled.
					mRemote.transact(TRANSACTION_print, data, reply, 0);
					reply.readException();
					// Any nonzero int means the remote print returned true.
					result = reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			/**
			 * cancel carries no arguments, only the interface token.
			 */
			public void cancel() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_cancel, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void registerCallback(IPrintStatusCallback callbackStatus)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder rather than failing here.
					data.writeStrongBinder((callbackStatus != null) ? callbackStatus
							.asBinder() : null);
					mRemote.transact(TRANSACTION_registerCallback, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void unregisterCallback(IPrintStatusCallback CallbackStatus)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Mirrors registerCallback: only the callback's binder crosses the process
					// boundary, and null is allowed.
					data.writeStrongBinder((CallbackStatus != null) ? CallbackStatus
							.asBinder() : null);
					mRemote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}
		}
	}

	public void cancel() throws RemoteException;

	public void registerCallback(IPrintStatusCallback callbackStatus)
			throws RemoteException;

	public boolean print(PrintOptionAttributeSet listPrintOptionAttribute,
			DocSetInterface docSet, PrinterInfo printerInfo)
			throws RemoteException;

	public void unregisterCallback(IPrintStatusCallback callbackStatus)
			throws RemoteException;

}
