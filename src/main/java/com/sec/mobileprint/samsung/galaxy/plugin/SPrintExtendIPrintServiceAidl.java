/*
 * Exposes the printing service to other processes through the IPrintService binder stub. Each
 * method passes its arguments unchanged to the SPrintPrintingService given at construction and
 * returns that service's result. The binder keeps no state of its own, so printer handles, job
 * handles and callbacks all live in the service.
 */
package com.sec.mobileprint.samsung.galaxy.plugin;

import android.os.RemoteException;

import com.sec.android.app.mobileprint.service.ICapabilitiesCallback;
import com.sec.android.app.mobileprint.service.IPrintCallback;
import com.sec.android.app.mobileprint.service.IPrintService;
import com.sec.android.app.mobileprint.service.PaperSizeList;
import com.sec.android.app.mobileprint.service.PaperTypeList;
import com.sec.android.app.mobileprint.service.PrintSettings;

public class SPrintExtendIPrintServiceAidl extends IPrintService.Stub {
    /**
     * The owning service, set once by the constructor; every method uses it, so it must not be
     * null.
     */
    SPrintPrintingService mService;

    SPrintExtendIPrintServiceAidl(SPrintPrintingService svc) {
        mService = svc;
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
    public boolean isSupportedPrinter(int con_type, String destination, String name) throws RemoteException {
        return mService.isSupportedPrinter(con_type, destination, name);
    }

    @Override
    public int createPrinterInstance(int con_type, String destination, String name) throws RemoteException {
        return mService.createPrinterInstance(con_type, destination, name);
    }

    @Override
    public void getCapabilities(int printerHandle, ICapabilitiesCallback cb_set) throws RemoteException {
        // Returns nothing directly. The service answers through cb_set, with null capabilities
        // when the handle is unknown.
        mService.getCapabilities(printerHandle, cb_set);
    }

    @Override
    public int getPrinterStatus(int printerHandle) throws RemoteException {
        return mService.getPrinterStatus(printerHandle);
    }

    @Override
    public int print(int printerHandle, PrintSettings settings, IPrintCallback cb_set) throws RemoteException {
        // The returned value is the service's 16-bit job handle, or 0 when the printer handle is
        // unknown.
        return mService.print(printerHandle, settings, cb_set);
    }

    @Override
    public int cancel(int printerHandle, int jobId) throws RemoteException {
        // jobId is the handle that print returned, not the job manager's id; the service
        // translates it.
        return mService.cancel(printerHandle, jobId);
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
