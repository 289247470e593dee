/*
 * Declares a one-way Binder callback that delivers a result code and an optional Capabilities
 * object. asInterface returns the local object when one is registered under the descriptor string.
 * Otherwise it wraps the binder in Proxy, which flattens the arguments into a Parcel and sends
 * transaction code 1.
 */
package com.sec.android.app.mobileprint.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface ICapabilitiesCallback extends IInterface {

	public abstract void responseCapabilities(int result, Capabilities capabilities) throws RemoteException;
	
	public static abstract class Stub extends Binder implements ICapabilitiesCallback {

		public static ICapabilitiesCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			
			IInterface iInterface = obj.queryLocalInterface("com.sec.android.app.mobileprint.service.ICapabilitiesCallback");
			if ((iInterface != null) && (iInterface instanceof ICapabilitiesCallback)) {
				return (ICapabilitiesCallback) iInterface;
			}
			
			return new Proxy(obj);
		}

		private static class Proxy implements ICapabilitiesCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}
			
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void responseCapabilities(int result, Capabilities capabilities) throws RemoteException {
				Parcel data = Parcel.obtain();
				
				try {
					data.writeInterfaceToken("com.sec.android.app.mobileprint.service.ICapabilitiesCallback");
					data.writeInt(result);

					// A leading 1 or 0 marks whether a Capabilities follows, so the receiver can
					// tell null from an object before reading further.
					if (capabilities != null) {
						data.writeInt(1);
						capabilities.writeToParcel(data, 0);
					}
					else {
						data.writeInt(0);
					}
					
					// FLAG_ONEWAY with a null reply Parcel lets the call return without waiting
					// for the remote side.
					mRemote.transact(1, data, null, IBinder.FLAG_ONEWAY);
				}
				finally {
					data.recycle();
				}
			}
		}
	}
}
