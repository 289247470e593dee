/*
 * Gives exclusive access to endpoint zero of an already opened SUSBDevice for USB control
 * transfers. Open succeeds only when the device is open and no other control object holds it, and
 * it then sets the device's control flag. Close clears both this object's flag and the device's
 * flag. Reset and configuration changes are answered with NOT_SUPPORTED.
 */
package com.sec.print.sf.usbsdk;

import android.annotation.SuppressLint;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("NewApi")
class SUSBDeviceControl {
	
	private SUSBDevice device;
	private AtomicBoolean isOpened = new AtomicBoolean();
	
	SUSBDeviceControl(SUSBDevice dev) {
		device = dev;
	}
	
	int open() {
		SUSBLogger.logDebug("SUSBDeviceControl::open");

		if (device == null || !device.isOpened() || isOpened()) {
			SUSBLogger.logDebug(
					"SUSBDeviceControl::open: Device control can't be opened because it's already opened "
					+ "or device is not opened or empty");
			return SUSBErrCode.MISUSE;
		}
		
		// The per-device flag blocks a second SUSBDeviceControl on the same device. The check
		// above only covers this object.
		if (device.isControlOpened()) {
			SUSBLogger.logDebug("SUSBDeviceControl::open: Device control is already opened for this device");
			return SUSBErrCode.MISUSE;
		}
		
		isOpened.set(true);
		device.openControl();
		
		return SUSBErrCode.SUCCESS;
	}
	
	boolean isOpened() {
		return isOpened.get();
	}
	
	int close() {
		SUSBLogger.logDebug("SUSBDeviceControl::close");
		// Closing an object that was never opened returns MISUSE and leaves the device's flag
		// untouched.
		if (isOpened()) {
			device.closeControl();
			isOpened.set(false);
		} else {
			return SUSBErrCode.MISUSE;
		}
		return SUSBErrCode.SUCCESS;
	}
	
	int reset() {
		SUSBLogger.logError("SUSBDeviceControl::reset: Device reset not supported");
		return SUSBErrCode.NOT_SUPPORTED;
	}
	
	int setActiveConfiguration(byte configurationValue) {
		SUSBLogger.logError("SUSBDeviceControl::setActiveConfiguration: "
				+ "Device setActiveConfiguration not supported");
		return SUSBErrCode.NOT_SUPPORTED;
	}
	
	// Bit 7 of the request type set means device-to-host (read)
	static boolean isRequestWrite(int requestType) {
		return (requestType & 0x80) == 0;
	}
	
	
	/**
	 * Returns the byte count reported by the connection, or a negative SUSBErrCode. That is MISUSE
	 * when not opened, IO_ERROR when the platform call fails, and UNKNOWN on a runtime exception.
	 * On a read, the caller's buffer receives the data in place.
	 */
	int controlTransfer(int requestType, int request, int value, int index, byte data[], 
			int dataSizeForRead, int timeout) {
		
		SUSBLogger.logDebug("SUSBDeviceControl::controlTransfer");
		
		int retValue = SUSBErrCode.UNKNOWN;
		
		if (!isOpened()) {
			SUSBLogger.logDebug("SUSBDeviceControl::controlTransfer: Device control is not opened");
			return SUSBErrCode.MISUSE;
		}
		
		// A zero length sends the request with no data stage.
		if (dataSizeForRead == 0 && data == null) {
			data = new byte[0];
		}
		
		try {
			retValue = device.getConnectionImpl().controlTransfer(requestType, request, value, index, data, dataSizeForRead, timeout);
			if (retValue >= 0) {
				SUSBLogger.logDebug("SUSBDeviceControl::controlTransfer: Data was read from port via EP0, buffer len = "
						+ data.length + " required size="
						+ dataSizeForRead + " processed size="
						+ retValue);
			} else {
				SUSBLogger.logDebug("SUSBDeviceControl::controlTransfer: Cannot read data from USB via EP0, err="
						+ retValue);
				// Platform error numbers are folded into IO_ERROR, so callers never see the raw
				// negative value.
				retValue = SUSBErrCode.IO_ERROR;
			}
			
		} catch (RuntimeException e) {
			e.printStackTrace();
			SUSBLogger.logError("SUSBDeviceControl::controlTransfer: RuntimeException was thrown: " + e.getMessage());
			return SUSBErrCode.UNKNOWN;
		}
		
		return retValue;

	}
}
