/*
 * Binder interface through which one side reports a print status change, as a status type and a
 * job ID, to a listener. The receiving side extends Stub, and asInterface hands callers either
 * that local object or a Proxy that packs the two ints into a Parcel under transaction code 1;
 * Stub.onTransact unpacks them in the same order and calls statusChanged.
 */
package com.sec.print.mobileprint;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPrintStatusCallback extends IInterface {
	public static abstract class Stub extends Binder implements
			IPrintStatusCallback {
		private static final String DESCRIPTOR = "com.sec.print.mobileprint.IPrintStatusCallback";
		static final int TRANSACTION_statusChanged = 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPrintStatusCallback asInterface(IBinder iBinder) {
			IPrintStatusCallback iPrintStatusCallback = null;
			if (iBinder == null) {
				iPrintStatusCallback = null;
			} else {
				// Returns the local object when the binder lives in this process, so calls skip
				// parceling entirely.
				IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
				if (iInterface != null
						&& iInterface instanceof IPrintStatusCallback) {
					iPrintStatusCallback = (IPrintStatusCallback) iInterface;
				} else {
					iPrintStatusCallback = new Proxy(iBinder);
				}
			}
			return iPrintStatusCallback;
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flag) throws RemoteException {
			boolean result = true;
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				break;
			case TRANSACTION_statusChanged: {
				data.enforceInterface(DESCRIPTOR);
				// Reads must follow the Proxy's write order: status type first, then job ID.
				int statusType = data.readInt();
				int jobId = data.readInt();
				this.statusChanged(statusType, jobId);
				reply.writeNoException();
			}
				break;
			default:
				result = super.onTransact(code, data, reply, flag);
			}
			return result;
		}

		private static class Proxy implements IPrintStatusCallback {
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

			public void statusChanged(int iStatusType, int iJobID)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(iStatusType);
					data.writeInt(iJobID);
					mRemote.transact(TRANSACTION_statusChanged, data, reply, 0);
					// Rethrows any exception the remote side wrote into the reply instead of the
					// no-exception marker.
					reply.readException();
				} finally {
					// Parcels come from a pool, so both are returned in finally even when transact
					// throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	public abstract void statusChanged(int iStatusType, int jobId)
			throws RemoteException;
}
