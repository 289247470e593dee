/*
 * Defines the Binder interface to a print service: API level, vendor and USB support queries,
 * printer checks and creation, capability and status requests, printing, cancelling, and reference
 * paper lists. On the service side, Stub.onTransact maps each transaction code to one interface
 * method. It checks the interface token, reads arguments in the order the caller wrote them, and
 * writes the no-exception marker before any result. getCapabilities and print take callback
 * objects, which are rebuilt from strong binders in the incoming Parcel.
 */
package com.sec.android.app.mobileprint.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract interface IPrintService extends IInterface {

	public abstract int getAPILevel() throws RemoteException;
	
	public abstract String getVendorName() throws RemoteException;
	
	public abstract boolean isUsbPrintingSupport() throws RemoteException;
	
	public abstract boolean isSupportedPrinter(int type, String address, String name) throws RemoteException;
	
	public abstract int createPrinterInstance(int type, String address, String name) throws RemoteException;
	
	public abstract void getCapabilities(int cmdId, ICapabilitiesCallback callback) throws RemoteException;
	
	public abstract int getPrinterStatus(int cmdId) throws RemoteException;
	
	public abstract int print(int cmdId, PrintSettings printSettings, IPrintCallback callback) throws RemoteException;
	
	public abstract int cancel(int cmdId, int taskId) throws RemoteException;
	
	public abstract PaperSizeList getReferencePaperSizeList() throws RemoteException;
	
	public abstract PaperTypeList getReferencePaperTypeList() throws RemoteException;
	
	public static abstract class Stub extends Binder implements IPrintService {
		private static final String DESCRIPTOR = "com.sec.android.app.mobileprint.service.IPrintService";
		/**
		 * Codes start at 1 and must match the codes the calling side sends; renumbering one breaks
		 * callers that still use the old value.
		 */
		static final int TRANSACTION_getAPILevel = 1;
		static final int TRANSACTION_getVendorName = 2;
		static final int TRANSACTION_isUsbPrintingSupport = 3;
		static final int TRANSACTION_isSupportedPrinter = 4;
		static final int TRANSACTION_createPrinterInstance = 5;
		static final int TRANSACTION_getCapabilities = 6;
		static final int TRANSACTION_getPrinterStatus = 7;
		static final int TRANSACTION_print = 8;
		static final int TRANSACTION_cancel = 9;
		static final int TRANSACTION_getReferencePaperSizeList = 10;
		static final int TRANSACTION_getReferencePaperTypeList = 11;
		
		/**
		 * attachInterface registers this object under DESCRIPTOR, so queryLocalInterface in
		 * asInterface finds it for callers in the same process.
		 */
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder, the local object when one is registered under
		 * DESCRIPTOR, and otherwise a Proxy around the binder.
		 */
		public static IPrintService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}

			IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
			if ((iInterface != null) && (iInterface instanceof IPrintService)) {
				return (IPrintService) iInterface;
			}

			return new Proxy(obj);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// Answers the framework's descriptor query without checking a token.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;

			case TRANSACTION_getAPILevel: {
				// enforceInterface rejects a Parcel whose token is not DESCRIPTOR before any
				// argument is read; every case below starts the same way.
				data.enforceInterface(DESCRIPTOR);
				int apiLevel = getAPILevel();
				reply.writeNoException();
				reply.writeInt(apiLevel);
				return true;
			}

			case TRANSACTION_getVendorName: {
				data.enforceInterface(DESCRIPTOR);
				String vendorName = getVendorName();
				reply.writeNoException();
				reply.writeString(vendorName);
				return true;
			}

			case TRANSACTION_isUsbPrintingSupport: {
				data.enforceInterface(DESCRIPTOR);
				boolean usbPrintingSupport = isUsbPrintingSupport();
				reply.writeNoException();
				// Booleans travel as ints, 1 for true and 0 for false.
				reply.writeInt(usbPrintingSupport ? 1 : 0);
				return true;
			}

			case TRANSACTION_isSupportedPrinter: {
				data.enforceInterface(DESCRIPTOR);
				// Arguments are read in the order the caller wrote them: type, address, then name.
				int type = data.readInt();
				String address = data.readString();
				String name = data.readString();
				boolean supported = isSupportedPrinter(type, address, name);
				reply.writeNoException();
				reply.writeInt(supported ? 1 : 0);
				return true;
			}

			case TRANSACTION_createPrinterInstance: {
				data.enforceInterface(DESCRIPTOR);
				int type = data.readInt();
				String address = data.readString();
				String name = data.readString();
				int result = createPrinterInstance(type, address, name);
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}

			case TRANSACTION_getCapabilities: {
				data.enforceInterface(DESCRIPTOR);
				int cmdId = data.readInt();
				// The callback arrives as a strong binder and is turned back into an
				// ICapabilitiesCallback; the reply holds only the no-exception marker and no
				// return value.
				ICapabilitiesCallback callback = ICapabilitiesCallback.Stub.asInterface(data.readStrongBinder());
				getCapabilities(cmdId, callback);
				reply.writeNoException();
				return true;
			}

			case TRANSACTION_getPrinterStatus: {
				data.enforceInterface(DESCRIPTOR);
				int status = getPrinterStatus(data.readInt());
				reply.writeNoException();
				reply.writeInt(status);
				return true;
			}

			case TRANSACTION_print: {
				data.enforceInterface(DESCRIPTOR);
				int cmdId = data.readInt();
				PrintSettings printSettings = null;
				// A leading int of 0 means the caller sent null settings. Any other value means a
				// PrintSettings follows, and it is read with its CREATOR.
				if (data.readInt() != 0) {
					printSettings = PrintSettings.CREATOR.createFromParcel(data);
				}
				// The callback binder comes after the settings, so this read must stay after them
				// to match what the caller wrote.
				IPrintCallback callback = IPrintCallback.Stub.asInterface(data.readStrongBinder());
				int result = print(cmdId, printSettings, callback);
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}

			case TRANSACTION_cancel: {
				data.enforceInterface(DESCRIPTOR);
				int cmdId = data.readInt();
				int taskId = data.readInt();
				int result = cancel(cmdId, taskId);
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}

			case TRANSACTION_getReferencePaperSizeList: {
				data.enforceInterface(DESCRIPTOR);
				PaperSizeList paperSizeList = getReferencePaperSizeList();
				reply.writeNoException();
				// The list is preceded by 1, or by 0 when it is null, so the caller can tell the
				// two apart. PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value.
				if (paperSizeList != null) {
					reply.writeInt(1);
					paperSizeList.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				}
				else {
					reply.writeInt(0);
				}
				return true;
			}

			case TRANSACTION_getReferencePaperTypeList: {
				data.enforceInterface(DESCRIPTOR);
				PaperTypeList paperTypeList = getReferencePaperTypeList();
				reply.writeNoException();
				// Uses the same 1-or-0 null marker as the paper size list case.
				if (paperTypeList != null) {
					reply.writeInt(1);
					paperTypeList.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				}
				else {
					reply.writeInt(0);
				}
				return true;
			}

			default:
				// Unknown codes go to Binder's default handling.
				return super.onTransact(code, data, reply, flags);
			}
		}

		/**
		 * On the service side the Stub itself is the binder.
		 */
		public IBinder asBinder() {
			return this;
		}

		private static class Proxy implements IPrintService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}
			
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public int getAPILevel() {
				return 0;
			}

			@Override
			public String getVendorName() {
				return null;
			}

			@Override
			public boolean isUsbPrintingSupport() {
				return false;
			}

			@Override
			public boolean isSupportedPrinter(int type, String address, String name) {
				return false;
			}

			@Override
			public int createPrinterInstance(int type, String address, String name) {
				return 0;
			}

			@Override
			public void getCapabilities(int cmdId, ICapabilitiesCallback callback) {
			}

			@Override
			public int getPrinterStatus(int cmdId) {
				return 0;
			}

			@Override
			public int print(int cmdId, PrintSettings printSettings, IPrintCallback callback) {
				return 0;
			}

			@Override
			public int cancel(int cmdId, int taskId) {
				return 0;
			}

			@Override
			public PaperSizeList getReferencePaperSizeList() {
				return null;
			}

			@Override
			public PaperTypeList getReferencePaperTypeList() {
				return null;
			}
		}
	}
}
