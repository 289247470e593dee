/*
 * Claims one bulk interface of an opened SUSBDevice and moves data over its endpoints. Open takes
 * either the numbered interface or one chosen through SUSBHelper.getPrinterDetails, and stores
 * that interface's default bulk in and out endpoints. It then claims the interface with force set,
 * which detaches a bound kernel driver, and sets the device's interface flag. Close releases the
 * interface and clears both flags. bulkRead and bulkWrite use the stored endpoints, while
 * bulkTransfer looks up any endpoint of the claimed interface by address.
 */
package com.sec.print.sf.usbsdk;

import android.annotation.SuppressLint;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class used to manage USB device interface
 */
@SuppressLint("NewApi")
class SUSBDeviceDataTransfer {
	
	private SUSBDevice device;
	private UsbInterface usbInterface;
	private UsbEndpoint inEndpoint;
	private UsbEndpoint outEndpoint;
	private AtomicBoolean isOpened = new AtomicBoolean();
	
	/**
	 * Passing this to open leaves the interface choice to SUSBHelper instead of reading a fixed
	 * interface index.
	 */
	private static final int INTERFACE_AUTODETECT = -1; 
	
	SUSBDeviceDataTransfer(SUSBDevice dev) {
		device = dev;
	}
	
	/**
	 * interfaceNumber is an index into the device's interface list, or INTERFACE_AUTODETECT.
	 * Returns MISUSE when the device is not open or an interface is already held. Returns
	 * ACCESS_ERROR when no suitable interface is found or the claim fails.
	 */
	int open(int interfaceNumber) {
		SUSBLogger.logDebug("SUSBDeviceDataTransfer::open");

		if (device == null || !device.isOpened() || isOpened()) {
			SUSBLogger.logDebug(
					"SUSBDeviceDataTransfer::open: Device interface can't be opened because it's already opened "
					+ "or device is not opened or empty");
			return SUSBErrCode.MISUSE;
		}
		
		if (device.isInterfaceOpened()) {
			SUSBLogger.logDebug("SUSBDeviceDataTransfer::open: Device interface is already opened for this device");
			return SUSBErrCode.MISUSE;
		}
		
		UsbInterface deviceInterface = null;

		if (interfaceNumber != INTERFACE_AUTODETECT) {
			deviceInterface = device.getDeviceImpl().getInterface(interfaceNumber);
		}

		// A null interface is passed when autodetecting. A null result is treated as no suitable
		// interface.
		SUSBHelper.PrinterDetails details = SUSBHelper.getPrinterDetails(device.getDeviceImpl(), deviceInterface);
		if (details == null) {
			SUSBLogger.logDebug("SUSBDeviceDataTransfer::open: Suitable interface was not found!");
			return SUSBErrCode.ACCESS_ERROR;
		} else {
			SUSBLogger.logDebug("SUSBDeviceDataTransfer::open: Selected interface " + details.usbInterface);
		}
		
		usbInterface = details.usbInterface;
		inEndpoint = details.endpoints.defBulkInEndpoint;
		outEndpoint = details.endpoints.defBulkOutEndpoint;
		
		if (!device.getConnectionImpl().claimInterface(usbInterface, true)) {
			SUSBLogger.logDebug("SUSBDeviceDataTransfer::open: Cannot claim connection!");
			// The endpoints and interface are reset so a failed open leaves no half-set state
			// behind.
			inEndpoint = null;
			outEndpoint = null;
			usbInterface = null;
			return SUSBErrCode.ACCESS_ERROR;
		}
		
		isOpened.set(true);
		device.openInterface();
		
		return SUSBErrCode.SUCCESS;
	}

	int open() {
		return open(INTERFACE_AUTODETECT);
	}
	
	boolean isOpened() {
		return isOpened.get();
	}
	
	void close() {
		SUSBLogger.logDebug("SUSBDeviceDataTransfer::close");
		if (isOpened()) {
			// Clearing the device flag after the release allows a new SUSBDeviceDataTransfer to
			// open on the same device.
			device.getConnectionImpl().releaseInterface(usbInterface);
			device.closeInterface();
			isOpened.set(false);
		} else {
			SUSBLogger.logDebug("SUSBDeviceDataTransfer::close: Can't close (closed already)");
			return;
		}
	}
	
	/**
	 * Reads up to dataSizeForRead bytes from the default bulk-in endpoint into buffer, starting at
	 * offset zero, and returns the count read. A negative platform result becomes IO_ERROR, and a
	 * runtime exception becomes UNKNOWN.
	 */
	int bulkRead(byte[] buffer, int dataSizeForRead, int timeout) {
		SUSBLogger.logDebug("SUSBDeviceDataTransfer::bulkRead");
		int retValue = SUSBErrCode.MISUSE;
		
		if (!isOpened()) {
			SUSBLogger.logDebug("SUSBDeviceDataTransfer::bulkRead: Interface is not opened");
			return SUSBErrCode.MISUSE;
		}
		
		if (inEndpoint == null) {
			SUSBLogger.logDebug("SUSBDeviceDataTransfer::bulkRead: Interface is not opened for bulk read");
			return SUSBErrCode.MISUSE;
		}
		
		try {
			retValue = device.getConnectionImpl().bulkTransfer(inEndpoint, buffer,
					0, dataSizeForRead, timeout);
			if (retValue >= 0) {
				SUSBLogger.logDebug("SUSBDeviceDataTransfer::bulkRead: Data was read from interface, buffer len = "
						+ buffer.length + " required size="
						+ dataSizeForRead + " processed size="
						+ retValue);
			} else {
				SUSBLogger.logError("SUSBDeviceDataTransfer::bulkRead: Cannot read data from USB, err="
						+ retValue);
				retValue = SUSBErrCode.IO_ERROR;
			}
			
		} catch (RuntimeException e) {
			e.printStackTrace();
			SUSBLogger.logError("SUSBDeviceDataTransfer::bulkRead: RuntimeException was thrown: " + e.getMessage());
			return SUSBErrCode.UNKNOWN;
		}
		
		return retValue;
	}

	/**
	 * Writes the first dataSizeToWrite bytes of buffer to the default bulk-out endpoint. Unlike
	 * bulkRead, a missing endpoint gives NOT_SUPPORTED rather than MISUSE.
	 */
	int bulkWrite(byte[] buffer, int dataSizeToWrite, int timeout) {
		SUSBLogger.logDebug("SUSBDeviceDataTransfer::bulkWrite");
		int retValue = SUSBErrCode.UNKNOWN;
		
		if (!isOpened()) {
			SUSBLogger.logDebug("SUSBDeviceDataTransfer::bulkWrite: Interface is not opened");
			return SUSBErrCode.MISUSE;
		}
		
		if (outEndpoint == null) {
			SUSBLogger.logDebug("SUSBDeviceDataTransfer::bulkWrite: Interface is not opened for bulk write");
			return SUSBErrCode.NOT_SUPPORTED;
		}

		try {
			retValue = device.getConnectionImpl().bulkTransfer(outEndpoint, buffer, dataSizeToWrite, timeout);
			if (retValue >= 0) {
				SUSBLogger.logDebug("SUSBDeviceDataTransfer::bulkWrite: Data was written to port, buffer len = "
						+ buffer.length + " required size="
						+ dataSizeToWrite + " processed size="
						+ retValue);
			} else {
				SUSBLogger.logError("SUSBDeviceDataTransfer::bulkWrite: Cannot write data to USB, err="
						+ retValue);
				retValue = SUSBErrCode.IO_ERROR;
			}
			
		} catch (RuntimeException e) {
			e.printStackTrace();
			SUSBLogger.logError("SUSBDeviceDataTransfer::bulkWrite: RuntimeException was thrown: " + e.getMessage());
			return SUSBErrCode.UNKNOWN;
		}
		
		return retValue;
	}
	
	/**
	 * Transfers over whichever endpoint of the claimed interface has address endpignt; that
	 * endpoint's direction decides whether data is read or written. This method is synchronized,
	 * unlike bulkRead and bulkWrite.
	 */
	synchronized int bulkTransfer(byte endpignt, byte[] data, int dataForRead, int timeout) {
		SUSBLogger.logDebug("SUSBDeviceDataTransfer::bulkTransfer");
		if (!isOpened()) {
			SUSBLogger.logDebug("SUSBDeviceDataTransfer::bulkTransfer: Interface is not opened");
			return SUSBErrCode.MISUSE;
		}

		UsbEndpoint curEndpoint = null;
		
		int numEPs = usbInterface.getEndpointCount();
		for (int i = 0; i < numEPs; i++) {
			UsbEndpoint ep = usbInterface.getEndpoint(i);
			// The mask widens the signed byte without sign extension. For example, IN address 0x81
			// arrives as byte -127, and -127 & 0xFF gives 129, which matches getAddress().
			if (ep.getAddress() == (endpignt & 0xFF)) {
				curEndpoint = ep;
				break;
			}
		}
		
		if (curEndpoint == null) {
			SUSBLogger.logError("SUSBDeviceDataTransfer::bulkTransfer: Endpoint with address "
					+ endpignt + " not found");
			return SUSBErrCode.ACCESS_ERROR;
		}
		
		try {
			int retValue = device.getConnectionImpl().bulkTransfer(curEndpoint, data, dataForRead, timeout);
			if (retValue >= 0) {
				SUSBLogger.logDebug("SUSBDeviceDataTransfer::bulkTransfer: Data transferred using EP "
						+ endpignt + ", buffer len = " + data.length + " required size="
						+ dataForRead + " processed size="
						+ retValue);
			} else {
				SUSBLogger.logError("SUSBDeviceDataTransfer::bulkTransfer: Cannot "
						+ "transfer data to/from USB, err=" + retValue);
				return SUSBErrCode.IO_ERROR;
			}
			
			return retValue;
		} catch (RuntimeException e) {
			e.printStackTrace();
			SUSBLogger.logError("SUSBDeviceDataTransfer::bulkTransfer: RuntimeException was thrown: "
					+ e.getMessage());
			return SUSBErrCode.UNKNOWN;
		}

	}
	
	int setAltSettings(byte settings) {
		return SUSBErrCode.NOT_SUPPORTED;
	}
	
	@SuppressLint("InlinedApi")
	boolean isEndpointDirectionWrite(byte endpoint) {
		boolean res = false;
		
		if (!isOpened()) {
			SUSBLogger.logDebug("SUSBDeviceDataTransfer::isEndpointDirectionWrite: Interface is not opened");
		} else {
			// Here the byte selects an endpoint by its index within the interface.
			UsbEndpoint ep = usbInterface.getEndpoint(endpoint);
			
			if (ep != null) {
				if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
					res = true;
				}
			} else {
				SUSBLogger.logDebug("SUSBDeviceDataTransfer::isEndpointDirectionWrite: Endpoint num."
						+ endpoint + " can't be opened");
			}
		}
		
		return res;
	}
	
}
