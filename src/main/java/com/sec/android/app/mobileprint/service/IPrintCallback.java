/*
 * Declares a one-way Binder callback that reports a print command's id, a printer status and a
 * task id. asInterface reuses a local implementation found under the descriptor string, or else
 * wraps the binder in Proxy. Proxy's responsePrint writes the token and the three ints, then sends
 * code 1.
 */
package com.sec.android.app.mobileprint.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IPrintCallback extends IInterface {

	public abstract void responsePrint(int cmdId, int printerStatus, int taskId) throws RemoteException;
	
	public static abstract class Stub extends Binder implements IPrintCallback {

		public static IPrintCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			
			IInterface iInterface = obj.queryLocalInterface("com.sec.android.app.mobileprint.service.IPrintCallback");
			if ((iInterface != null) && (iInterface instanceof IPrintCallback)) {
				return (IPrintCallback) iInterface;
			}
			
			return new Proxy(obj);
		}

		private static class Proxy implements IPrintCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}
			
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void responsePrint(int cmdId, int printerStatus, int taskId) throws RemoteException {
				Parcel data = Parcel.obtain();
				
				try {
					// The token goes first so the receiving side can check the descriptor; the
					// three ints must then be read in this same order.
					data.writeInterfaceToken("com.sec.android.app.mobileprint.service.IPrintCallback");
					data.writeInt(cmdId);
					data.writeInt(printerStatus);
					data.writeInt(taskId);
					
					// One-way: there is no reply Parcel, and the caller does not block on the
					// remote side.
					mRemote.transact(1, data, null, IBinder.FLAG_ONEWAY);
				}
				finally {
					data.recycle();
				}
			}
		}
	}
}
