/*
 * Wraps one USB printer connection on Android. open finds the device through SUSBMngr by vendor
 * and product ID and waits for the user's permission. It then picks the first interface that has
 * both a bulk IN and a bulk OUT endpoint, opens the device and claims that interface. write sends
 * bulk data and requestOnEndpointZero issues control transfers, and each works only if the
 * matching option was passed to open. open, write, requestOnEndpointZero and close all lock the
 * port instance, and clear returns every field to the closed state.
 */
package com.sec.print.sf.usbsdk;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

public class SAndroidUSBDevicePort {

    private UsbDeviceConnection usbConnection;
    private UsbInterface usbInterface;
    /**
     * Set only when open is called with selectEndpoints true. Otherwise the port opens with both
     * endpoints null and write is refused.
     */
    private UsbEndpoint endpointIn;
    private UsbEndpoint endpointOut;
    /**
     * Gate for control transfers. open sets it only when isEpz is true.
     */
    private boolean supportEPZ;

    /**
     * Releases the claimed interface before closing the connection. It then resets every field
     * even if the release or the close threw, so isOpened is false afterwards.
     */
    private void clear() {
        try {
            if (usbConnection != null) {
                if (usbInterface != null) {
                    usbConnection.releaseInterface(usbInterface);
                }

                usbConnection.close();
            }
        } catch (RuntimeException re) {
            SUSBLogger.logError(re.getMessage());
        }

        usbConnection = null;
        usbInterface = null;
        endpointIn = null;
        endpointOut = null;
        supportEPZ = false;

        SUSBLogger.logDebug("Clear USB port");
    }

    /**
     * Returns SUSBErrCode.SUCCESS or an error code. The permission request blocks until the user
     * answers, and this port's monitor stays held meanwhile, so write and close on the same port
     * wait too.
     */
    public synchronized int open(int vid, int pid, boolean selectEndpoints, boolean isEpz) {
        if (isOpened()) {
            SUSBLogger.logDebug("Port is opened alread");
            return SUSBErrCode.MISUSE;
        }

        if (!SUSBMngr.instance().isInited()) {
            SUSBLogger.logDebug("USBSDK is not initialized");
            return SUSBErrCode.MISUSE;
        }

        UsbDevice usbDevice = SUSBMngr.instance().findDevice(vid, pid);

        if (usbDevice == null) {
            SUSBLogger.logDebug("Cannot find device with vid=" + vid + " pid=" + pid);
            return SUSBErrCode.ACCESS_ERROR;
        }

        if (!SUSBMngr.instance().requestPermissionForDevice(usbDevice)) {
            SUSBLogger.logDebug("No permissions to access device with vid=" + vid + " pid=" + pid);
            return SUSBErrCode.ACCESS_ERROR;
        }

        UsbEndpoint epIn = null;
        UsbEndpoint epOut = null;

        int interfaceCount = usbDevice.getInterfaceCount();
        int interfaceIndex = 0;
        while (interfaceIndex < interfaceCount) {
            UsbInterface usbI = usbDevice.getInterface(interfaceIndex);

            SUSBLogger.logDebug("Check interface " + usbI);

            int epIndex;
            // The endpoint variables are reset for each interface, so the IN and OUT pair always
            // comes from a single interface.
            epIn = null;
            epOut = null;

            // Look for a pair of bulk endpoints, one in each direction
            for (epIndex = 0; epIndex < usbI.getEndpointCount(); ++epIndex) {
                UsbEndpoint usbEP = usbI.getEndpoint(epIndex);

                SUSBLogger.logDebug("Check endpoint " + usbEP);

                // Only bulk endpoints are kept, so control, isochronous and interrupt endpoints are
                // skipped.
                if (usbEP.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }

                // When an interface has several bulk endpoints in one direction, the last one is
                // kept.
                if (usbEP.getDirection() == UsbConstants.USB_DIR_OUT) {
                    epOut = usbEP;
                }
                else if (usbEP.getDirection() == UsbConstants.USB_DIR_IN) {
                    epIn = usbEP;
                }
            }

            // An interface with bulk endpoints in only one direction is skipped. Example: if
            // interface 0 has just a bulk IN endpoint and interface 1 has both, the port is opened
            // on interface 1.
            if (epIn != null && epOut != null) {
                if (selectEndpoints) {
                    endpointIn = epIn;
                    endpointOut = epOut;
                }

                if (isEpz) {
                    supportEPZ = true;
                }

                usbInterface = usbI;
                SUSBLogger.logDebug("Select interface " + usbI);
                break;
            }
            else {
                ++interfaceIndex;
            }
        }

        // No field has been set on this path, so returning without clear still leaves the port
        // closed.
        if (usbInterface == null) {
            SUSBLogger.logDebug("Suitable interface was not found!");
            return SUSBErrCode.ACCESS_ERROR;
        }

        usbConnection = SUSBMngr.instance().openDevice(usbDevice);

        if (usbConnection == null) {
            SUSBLogger.logDebug("Cannot create connection!");
            clear();
            return SUSBErrCode.ACCESS_ERROR;
        }

        // Passing true forces the claim, which detaches any kernel driver bound to the interface.
        // If the claim fails, clear closes the new connection again.
        if (!usbConnection.claimInterface(usbInterface, true)) {
            SUSBLogger.logDebug("Cannot claim connection!");
            clear();
            return SUSBErrCode.ACCESS_ERROR;
        }

        return SUSBErrCode.SUCCESS;
    }

    public boolean isOpened() {
        return usbConnection != null;
    }

    /**
     * Returns the byte count that bulkTransfer reports, which may be less than length. Otherwise
     * it returns an SUSBErrCode value: when the port is closed, has no OUT endpoint, the transfer
     * fails or the platform throws.
     */
    public int write(byte[] buffer, int length, int timeout) {
        synchronized (this) {
            if (isOpened()) {
                if(endpointOut==null) {
                    SUSBLogger.logDebug("Port is not opened for bulk write");
                    return SUSBErrCode.NOT_SUPPORTED;
                }
                try {
                    int processedSize = usbConnection.bulkTransfer(endpointOut, buffer, length, timeout);
                    // bulkTransfer reports a failure, including a timeout, with a negative result.
                    if (processedSize < 0) {
                        SUSBLogger.logDebug("Cannot write data to USB, err=" + processedSize);
                        return SUSBErrCode.IO_ERROR;
                    }

                    SUSBLogger.logDebug("Data was written to port, buffer len = " + buffer.length + " required size=" + length + " processed size=" + processedSize);
                    return processedSize;
                }
                catch (RuntimeException re) {
                    SUSBLogger.logError(re.getMessage());
                    return SUSBErrCode.UNKNOWN;
                }
            }
            SUSBLogger.logDebug("Port is not opened");
            return SUSBErrCode.MISUSE;
        }
    }

    /**
     * Sends a control request on endpoint zero. The direction comes from requestType, so buffer is
     * either filled or sent. The result is the transferred length or an SUSBErrCode value.
     */
    public int requestOnEndpointZero(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        synchronized (this) {
            if (isOpened()) {
                if(!supportEPZ) {
                    SUSBLogger.logDebug("Port is not opened for EP0 read");
                    return SUSBErrCode.MISUSE;
                }
                try {
                    int processedSize = usbConnection.controlTransfer(requestType, request, value, index, buffer, length, timeout);
                    if (processedSize < 0) {
                        SUSBLogger.logDebug("Cannot read data from USB via EP0, err=" + processedSize);
                        return SUSBErrCode.IO_ERROR;
                    }

                    SUSBLogger.logDebug("Data was read from port via EP0, buffer len = " + buffer.length + " required size=" + length + " processed size=" + processedSize);
                    return processedSize;
                }
                catch (RuntimeException re) {
                    SUSBLogger.logError(re.getMessage());
                    return SUSBErrCode.UNKNOWN;
                }
            }
            SUSBLogger.logDebug("Port is not opened");
            return SUSBErrCode.MISUSE;
        }
    }

    /**
     * Reports success even when the port was not open, because clear accepts null fields.
     */
    public int close() {
        synchronized (this) {
            clear();

            SUSBLogger.logDebug("Close USB port");

            return SUSBErrCode.SUCCESS;
        }
    }
}
