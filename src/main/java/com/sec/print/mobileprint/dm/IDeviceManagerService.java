/*
 * Carries the device manager calls across processes. Stub runs in the service: onTransact reads
 * each transaction code, unpacks the DeviceInfo, calls the matching method and writes the reply.
 * Proxy runs in the client: each method writes the interface token and the DeviceInfo, sends its
 * code with transact, and reads the reply back. Both sides must agree on the codes and on the
 * order of items in each parcel. That order is the token, then the flag and the DeviceInfo, and in
 * the reply the exception header, then the result.
 */
package com.sec.print.mobileprint.dm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the device manager service. Each call takes the device (an int flag, then
 * the DeviceInfo when the flag is not 0) and answers with one value. Integer answers are 1 for yes
 * and 0 for no.
 */
public interface IDeviceManagerService extends IInterface {
	public static abstract class Stub extends Binder implements IDeviceManagerService {
		/**
		 * Proxy writes this string as the interface token and Stub checks it with
		 * enforceInterface; it is also the key that attachInterface and queryLocalInterface use.
		 */
		private static final String DESCRIPTOR = "com.sec.print.mobileprint.dm.IDeviceManagerService";
		/**
		 * Codes 1 to 7 start at IBinder.FIRST_CALL_TRANSACTION; Stub and Proxy read the same
		 * constants, and a client that sends other numbers reaches the wrong method or the default
		 * branch.
		 */
		static final int TRANSACTION_isSupportedPrinter = 1;
		static final int TRANSACTION_getLanguages = 2;
		static final int TRANSACTION_getMediaTypes = 3;
		static final int TRANSACTION_getMediaSizes = 4;
		static final int TRANSACTION_isPrinterColorModel = 5;
		static final int TRANSACTION_isSupportDuplex = 6;
		static final int TRANSACTION_isPrinterAlive = 7;

		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
			// asInterface in the same process returns it without a Proxy.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * In the same process this returns the local object, otherwise a Proxy; a null binder
		 * gives null.
		 */
		public static IDeviceManagerService asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			}
			IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
			// A local object that does not implement this interface falls through to a Proxy, like
			// a remote binder.
			if (iInterface instanceof IDeviceManagerService) {
				return (IDeviceManagerService) iInterface;
			}
			return new Proxy(iBinder);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
			switch (code) {
			// The descriptor query is answered before any enforceInterface, since that transaction
			// carries no interface token.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_isSupportedPrinter: {
				// enforceInterface rejects a parcel whose token is not DESCRIPTOR before any
				// argument is read.
				data.enforceInterface(DESCRIPTOR);
				// The flag int is read first, mirroring Proxy.writeDeviceInfo: 0 means the client
				// passed null, any other value means a DeviceInfo follows.
				DeviceInfo info = data.readInt() != 0 ? DeviceInfo.CREATOR.createFromParcel(data) : null;
				int result = this.isSupportedPrinter(info);
				// The exception header must come before the result, because Proxy calls
				// readException before it reads the value.
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_getLanguages: {
				data.enforceInterface(DESCRIPTOR);
				DeviceInfo info = data.readInt() != 0 ? DeviceInfo.CREATOR.createFromParcel(data) : null;
				List<String> result = this.getLanguages(info);
				reply.writeNoException();
				// The string list is read back on the client by createStringArrayList.
				reply.writeStringList(result);
				return true;
			}
			case TRANSACTION_getMediaTypes: {
				data.enforceInterface(DESCRIPTOR);
				DeviceInfo info = data.readInt() != 0 ? DeviceInfo.CREATOR.createFromParcel(data) : null;
				List<String> result = this.getMediaTypes(info);
				reply.writeNoException();
				reply.writeStringList(result);
				return true;
			}
			case TRANSACTION_getMediaSizes: {
				data.enforceInterface(DESCRIPTOR);
				DeviceInfo info = data.readInt() != 0 ? DeviceInfo.CREATOR.createFromParcel(data) : null;
				List<MediaSizeInfo> result = this.getMediaSizes(info);
				reply.writeNoException();
				// Each MediaSizeInfo is written with its writeToParcel and read back on the client
				// with MediaSizeInfo.CREATOR, so both must keep the same field order.
				reply.writeTypedList(result);
				return true;
			}
			case TRANSACTION_isPrinterColorModel: {
				data.enforceInterface(DESCRIPTOR);
				DeviceInfo info = data.readInt() != 0 ? DeviceInfo.CREATOR.createFromParcel(data) : null;
				int result = this.isPrinterColorModel(info);
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_isSupportDuplex: {
				data.enforceInterface(DESCRIPTOR);
				DeviceInfo info = data.readInt() != 0 ? DeviceInfo.CREATOR.createFromParcel(data) : null;
				int result = this.isSupportDuplex(info);
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_isPrinterAlive: {
				data.enforceInterface(DESCRIPTOR);
				DeviceInfo info = data.readInt() != 0 ? DeviceInfo.CREATOR.createFromParcel(data) : null;
				int result = this.isPrinterAlive(info);
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			default:
				// Codes this Stub does not know go to Binder, which returns false for them.
				return super.onTransact(code, data, reply, flag);
			}
		}

		private static class Proxy implements IDeviceManagerService {
			private IBinder mRemote;

			Proxy(IBinder iBinder) {
				this.mRemote = iBinder;
			}

			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			/**
			 * Writes the counterpart of the Stub's read: 1 followed by the DeviceInfo, or 0 alone
			 * for null.
			 */
			private static void writeDeviceInfo(Parcel data, DeviceInfo info) {
				if (info != null) {
					data.writeInt(1);
					info.writeToParcel(data, 0);
				} else {
					data.writeInt(0);
				}
			}

			public int isSupportedPrinter(DeviceInfo info) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					writeDeviceInfo(data, info);
					// Flag 0 makes a two-way call: transact blocks until the service has written
					// the reply.
					mRemote.transact(TRANSACTION_isSupportedPrinter, data, reply, 0);
					// Rethrows an exception that the service wrote into the reply; it also
					// consumes the header so that readInt gets the result.
					reply.readException();
					return reply.readInt();
				} finally {
					// The finally block returns both parcels to the pool even when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
			}

			public List<String> getLanguages(DeviceInfo info) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					writeDeviceInfo(data, info);
					mRemote.transact(TRANSACTION_getLanguages, data, reply, 0);
					reply.readException();
					// Reads the list written by writeStringList on the service side.
					return reply.createStringArrayList();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public List<String> getMediaTypes(DeviceInfo info) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					writeDeviceInfo(data, info);
					mRemote.transact(TRANSACTION_getMediaTypes, data, reply, 0);
					reply.readException();
					return reply.createStringArrayList();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public List<MediaSizeInfo> getMediaSizes(DeviceInfo info) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					writeDeviceInfo(data, info);
					mRemote.transact(TRANSACTION_getMediaSizes, data, reply, 0);
					reply.readException();
					// The CREATOR rebuilds each entry through the private Parcel constructor of
					// MediaSizeInfo.
					return reply.createTypedArrayList(MediaSizeInfo.CREATOR);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public int isPrinterColorModel(DeviceInfo info) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					writeDeviceInfo(data, info);
					mRemote.transact(TRANSACTION_isPrinterColorModel, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public int isSupportDuplex(DeviceInfo info) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					writeDeviceInfo(data, info);
					mRemote.transact(TRANSACTION_isSupportDuplex, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public int isPrinterAlive(DeviceInfo info) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					writeDeviceInfo(data, info);
					mRemote.transact(TRANSACTION_isPrinterAlive, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	public int isSupportedPrinter(DeviceInfo info) throws RemoteException;

	public List<String> getLanguages(DeviceInfo info) throws RemoteException;

	public List<String> getMediaTypes(DeviceInfo info) throws RemoteException;

	public List<MediaSizeInfo> getMediaSizes(DeviceInfo info) throws RemoteException;

	public int isPrinterColorModel(DeviceInfo info) throws RemoteException;

	public int isSupportDuplex(DeviceInfo info) throws RemoteException;

	public int isPrinterAlive(DeviceInfo info) throws RemoteException;
}
