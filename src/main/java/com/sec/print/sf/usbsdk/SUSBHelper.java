/*
 * Finds a USB printer's bulk endpoints and reads its device ID string. getPrinterDetails first
 * checks the device class with isDeviceClassPrinter, then asks getPrinterInterfaceEndpoints for
 * one bulk IN and one bulk OUT endpoint, either on the interface it was given or on each interface
 * in turn. The package-level getDeviceId calls a private overload that opens a SUSBDeviceControl,
 * sends a class-specific IN control request into a 256-byte buffer, and closes the control again.
 * The wrapper then decodes a length-prefixed UTF-8 string from that buffer. The only shared static
 * state is the constant timeout.
 */
package com.sec.print.sf.usbsdk;

import android.annotation.SuppressLint;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

@SuppressLint("NewApi")
final class SUSBHelper {
    /**
     * Holds the first bulk IN and the first bulk OUT endpoint of one interface.
     * getPrinterInterfaceEndpoints only returns instances with both fields set.
     */
    static class PrinterEndpoints {
        public UsbEndpoint defBulkInEndpoint;
        public UsbEndpoint defBulkOutEndpoint;
    }

    /**
     * Pairs the chosen interface with its endpoints. getPrinterDetails only returns an instance
     * whose endpoints field is non-null.
     */
    static class PrinterDetails {
        public UsbInterface usbInterface;
        PrinterEndpoints endpoints;
    }

    /**
     * Timeout in milliseconds passed to the device ID control transfer.
     */
    private static final int CFG_WAIT_TIMEOUT = 1000;

    /**
     * Any device class other than the two handled cases skips the switch, so the result stays
     * false.
     */
    static boolean isDeviceClassPrinter(UsbDevice device) {
        boolean result = false;

        switch (device.getDeviceClass()) {
            case UsbConstants.USB_CLASS_PRINTER:
                result = true;
                break;

            // The class is declared per interface, so any printer-class interface qualifies the
            // device.
            case UsbConstants.USB_CLASS_PER_INTERFACE:
                int numInterfaces = device.getInterfaceCount();
                for (int i = 0; i < numInterfaces; ++i) {
                    UsbInterface iface = device.getInterface(i);
                    if (iface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                        result = true;
                        break;
                    }
                }

                break;
        }

        return result;
    }

    static PrinterDetails getPrinterDetails(UsbDevice device, UsbInterface printerInterface) {
        PrinterDetails res = null;
        if (device == null) {
            return res;
        }

        // The class check runs before any interface is examined, so a non-printer device yields
        // null even if it has bulk endpoints.
        if (!isDeviceClassPrinter(device)) {
            SUSBLogger.logDebug("SUSBHelper::getPrinterDetails: device is not a printer");
            return res;
        }

        res = new PrinterDetails();

        // A caller-supplied interface is the only candidate. If it lacks a bulk pair, the method
        // drops to the final null return and does not scan the device's other interfaces.
        if (printerInterface != null) {
            res.usbInterface = printerInterface;
            res.endpoints = getPrinterInterfaceEndpoints(printerInterface);

            if (res.endpoints != null) {
                return res;
            }
        } else {
            int cntIface = device.getInterfaceCount();

            // Interfaces are tried in index order, and the first one with both bulk directions
            // wins, even if it is not printer class. The same res object is reused on each pass
            // and overwritten.
            for (int interfaceIndex = 0; interfaceIndex < cntIface; ++interfaceIndex) {
                res.usbInterface = device.getInterface(interfaceIndex);
                if (res.usbInterface != null) {
                    res.endpoints = getPrinterInterfaceEndpoints(res.usbInterface);

                    if (res.endpoints != null) {
                        return res;
                    }
                }
            }
        }

        // Reached when no candidate gave a bulk pair, so the partly filled res is discarded.
        return null;
    }

    private static PrinterEndpoints getPrinterInterfaceEndpoints(UsbInterface usbInterface) {
        if (usbInterface != null) {
            UsbEndpoint epIn = null;
            UsbEndpoint epOut = null;

            int cntEp = usbInterface.getEndpointCount();
            for (int epIndex = 0; epIndex < cntEp; ++epIndex) {
                UsbEndpoint ep = usbInterface.getEndpoint(epIndex);
                // Only bulk endpoints are considered; interrupt, control and isochronous endpoints
                // are ignored.
                if (ep != null && ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    final boolean isEPInputDirection = ep.getDirection() == UsbConstants.USB_DIR_IN;
                    if (isEPInputDirection) {
                        // Only the first endpoint in each direction is kept. For example, with
                        // bulk OUT, bulk IN and bulk IN, the first IN is used and the second is
                        // skipped.
                        if (epIn == null) {
                            epIn = ep;
                        } else {
                            continue;
                        }
                    } else {
                        if (epOut == null) {
                            epOut = ep;
                        } else {
                            continue;
                        }
                    }
                }
            }

            if (epIn != null && epOut != null) {
                PrinterEndpoints pi = new PrinterEndpoints();
                pi.defBulkInEndpoint = epIn;
                pi.defBulkOutEndpoint = epOut;

                return pi;
            }
        }

        return null;
    }

    static String getDeviceId(SUSBDevice dev,
                              byte configurationValue,
                              byte interfaceNumber,
                              byte alternateSetting) {
        // The buffer length is also the requested transfer length.
        byte[] buf = new byte[256];
        int res = getDeviceId(dev, configurationValue, interfaceNumber, alternateSetting, buf, buf.length);
        String result = null;
        if (res == SUSBErrCode.SUCCESS) {
            short length = (short) (((buf[0] & 0xFF) << 8) | (buf[1] & 0xFF));
            // The first two buffer bytes are a big-endian length. For example, bytes 0x00 0x10
            // give a length of 16, so end is 16 and bytes 2 to 15 are decoded. A length above
            // 0x7FFF turns negative through the short cast and is rejected below. Min keeps end
            // within the 256-byte buffer.
            int end = Math.min(length, buf.length);
            // Lengths under 3 leave no text bytes to copy, so null is returned instead of an empty
            // string.
            if (end <= 2) {
                SUSBLogger.logError("SUSBHelper::getDeviceId: GetDeviceId: invalid length " + length);
                return null;
            }
            try {
                // Decodes from byte 2 up to end, exclusive. If UTF-8 is unavailable, the exception
                // leaves result null.
                result = new String(Arrays.copyOfRange(buf, 2, end), "UTF-8");
                SUSBLogger.logDebug("SUSBHelper::getDeviceId: GetDeviceId succeed: " + result);
            } catch (UnsupportedEncodingException ex) {
                SUSBLogger.logError("SUSBHelper::getDeviceId: UTF-8 encoding is not supported on device");
                ex.printStackTrace();
            }
        } else {
            // A failed transfer also returns null.
            SUSBLogger.logError("SUSBHelper::getPrinterDetails: GetDeviceId: failed " + res);
        }

        return result;
    }

    private static int getDeviceId(SUSBDevice dev, byte configurationValue, byte interfaceNumber, byte alternateSetting, byte[] data, int size) {
        // A failure to open is always reported as IO_ERROR, not as the open call's own code. A
        // transfer failure returns its own negative value instead.
        int RET_ERR_CODE = SUSBErrCode.IO_ERROR;

        SUSBDeviceControl deviceControl = new SUSBDeviceControl(dev);
        int res = deviceControl.open();
        if (res != SUSBErrCode.SUCCESS) {
            SUSBLogger.logError("SUSBHelper::getDeviceId: GetDeviceId: can't open device control" + res);
            return RET_ERR_CODE;
        }

        // class request, device-to-host, recipient: interface (0x01)
        res = deviceControl.controlTransfer(UsbConstants.USB_TYPE_CLASS | UsbConstants.USB_DIR_IN | 0x01, 0, configurationValue - 1, (interfaceNumber << 8) | alternateSetting, data, size, CFG_WAIT_TIMEOUT);
        // The control is closed before the result is checked, so it is released on both the
        // success and the failure path.
        deviceControl.close();

        // Any non-negative byte count counts as success. The caller relies on the length prefix
        // inside the buffer, not on this count.
        if (res < 0) {
            SUSBLogger.logError("SUSBHelper::getDeviceId: GetDeviceId: controlTransfer failed with code " + res);
            return res;
        }

        return SUSBErrCode.SUCCESS;
    }
}
