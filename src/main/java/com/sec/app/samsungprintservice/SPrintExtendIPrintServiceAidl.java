/*
 * Exposes the print service to binder clients through the IPrintService stub. Each method forwards
 * its arguments unchanged to the SPrintPrintingService given at construction and returns that
 * service's result. The stub adds no checks or state of its own, so handles, job ids and return
 * codes mean only what the service makes of them.
 */
package com.sec.app.samsungprintservice;

import android.os.RemoteException;

import com.sec.android.app.mobileprint.service.ICapabilitiesCallback;
import com.sec.android.app.mobileprint.service.IPrintCallback;
import com.sec.android.app.mobileprint.service.IPrintService;
import com.sec.android.app.mobileprint.service.PaperSizeList;
import com.sec.android.app.mobileprint.service.PaperTypeList;
import com.sec.android.app.mobileprint.service.PrintSettings;

/**
 * AIDL implement (SamsungPrintService)
 * 
 */
public class SPrintExtendIPrintServiceAidl extends IPrintService.Stub {
	/**
	 * Set only by the constructor, and read by every forwarding method; a null service makes each
	 * call throw NullPointerException.
	 */
	SPrintPrintingService mService;

	/**
	 * Package-private, so only code in this package can wrap a service in this stub.
	 */
	SPrintExtendIPrintServiceAidl(SPrintPrintingService service) {
		mService = service;
	}

	@Override
	public int getAPILevel() throws RemoteException {
		return mService.getAPILevel();
	}

	@Override
	public String getVendorName() throws RemoteException {
		return mService.getVendorName();
	}

	@Override
	public boolean isUsbPrintingSupport() throws RemoteException {
		return mService.isUsbPrintingSupport();
	}
	
	@Override
	public boolean isSupportedPrinter(int iConnectedType, String strIPAddr,
			String strModelName) throws RemoteException {
		return mService.isSupportedPrinter(iConnectedType, strIPAddr, strModelName);
	}
	
	@Override
	public int createPrinterInstance(int iConnectedType, String strIPAddr,
			String strModelName) throws RemoteException {
		return mService.createPrinterInstance(iConnectedType, strIPAddr, strModelName);
	}
	
	@Override
	public void getCapabilities(int handle, ICapabilitiesCallback callback)
			throws RemoteException {
		// Returns nothing itself; any capability result can reach the client only through the
		// callback passed on to the service.
		mService.getCapabilities(handle, callback);
	}
	

	@Override
	public int getPrinterStatus(int handle) throws RemoteException {
		return mService.getPrinterStatus(handle);
	}
	
	@Override
	public int print(int handle, PrintSettings settings,
			IPrintCallback callback) throws RemoteException {

		// The callback is handed to the service as is; this layer neither waits for it nor checks
		// the returned value.
		return mService.print(handle, settings, callback);
	}
	
	@Override
	public int cancel(int handle, int jobID) throws RemoteException {
		return mService.cancel(handle, jobID);
	}
	
	@Override
	public PaperSizeList getReferencePaperSizeList() throws RemoteException {
		return mService.getReferencePaperSizeList();
	}
	
	@Override
	public PaperTypeList getReferencePaperTypeList() throws RemoteException {
		return mService.getReferencePaperTypeList();
	}
}
