/*
 * Wraps one Android USB device that is found by its device name. Open looks the name up in the
 * system device list, asks for permission and opens a connection, and close releases that
 * connection. A non-null connection is what counts as the opened state. Two atomic flags record
 * whether a control channel or a data interface is held on the device, so SUSBDeviceControl and
 * SUSBDeviceDataTransfer can refuse a second open. Open needs the SDK manager to be initialized
 * first.
 */
package com.sec.print.sf.usbsdk;

import android.annotation.SuppressLint;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class that represents USB device
 *
 */
@SuppressLint("NewApi")
class SUSBDevice {
	
	private SUSBDeviceInfo deviceInfo;
	private UsbDevice device;
	private UsbDeviceConnection connection;
	/**
	 * These flags are set and cleared by the control and data-transfer helpers. AtomicBoolean
	 * makes their reads and writes visible across threads.
	 */
	private AtomicBoolean controlOpened = new AtomicBoolean();
	private AtomicBoolean interfaceOpened = new AtomicBoolean();
	
	SUSBDevice(SUSBDeviceInfo devInfo) {
		deviceInfo = devInfo;
	}
	
	SUSBDevice(String devName) {
		deviceInfo = new SUSBDeviceInfo(devName);
	}
	
	UsbDeviceConnection getConnectionImpl() {
		return connection;
	}
	
	UsbDevice getDeviceImpl() {
		return device;
	}
	
	/**
	 * Returns SUCCESS only after the name resolves to an attached device, permission is granted
	 * and a connection opens. A call on an already open device returns MISUSE. Failures in lookup,
	 * permission or connection return ACCESS_ERROR.
	 */
	int open() {
		SUSBLogger.logDebug("SUSBDevice::open");
		
		if (isOpened()) {
			SUSBLogger.logDebug("SUSBDevice::open: Device is already opened");
			return SUSBErrCode.MISUSE;
		}
		
		if (!SUSBMngr.instance().isInited()) {
			SUSBLogger.logDebug("SUSBDevice::open: USBSDK is not initialized");
			return SUSBErrCode.MISUSE;
		}
		
		// Open is refused when deviceInfo is null, so getDeviceName below is only reached with a
		// deviceInfo.
		if (deviceInfo == null) {
			SUSBLogger.logDebug("SUSBDevice::open: Device info is empty");
			return SUSBErrCode.MISUSE;
		}
		
		HashMap<String, UsbDevice> devList = SUSBMngr.instance().usbManager().getDeviceList();
		
		device = devList.get(deviceInfo.getDeviceName());
		
		if (device == null) {
			SUSBLogger.logDebug("SUSBDevice::open: Cannot find device with name="
							+ deviceInfo.getDeviceName());
			return SUSBErrCode.ACCESS_ERROR;
		}
		if (!SUSBMngr.instance().requestPermissionForDevice(device)) {
			SUSBLogger.logDebug("SUSBDevice::open: No permissions to access device with name="
							+ deviceInfo.getDeviceName());
			return SUSBErrCode.ACCESS_ERROR;
		}

		connection = SUSBMngr.instance().openDevice(device);
		
		if (connection == null) {
			// Can't make connection to the device
			SUSBLogger.logDebug("SUSBDevice::open: Cannot create connection!");
			// Clearing device on failure leaves the object fully closed, so a later open can retry
			// from the start.
			device = null;
			return SUSBErrCode.ACCESS_ERROR;
		}
		
		return SUSBErrCode.SUCCESS;
	}

	boolean isOpened() {
		return connection != null;
	}
	
	void openControl() {
		controlOpened.set(true);
	}
	
	void closeControl() {
		controlOpened.set(false);
	}
	
	public boolean isControlOpened() {
		return controlOpened.get();
	}
	
	void openInterface() {
		interfaceOpened.set(true);
	}
	
	void closeInterface() {
		interfaceOpened.set(false);
	}
	
	boolean isInterfaceOpened() {
		return interfaceOpened.get();
	}
	
	int close() {
		SUSBLogger.logDebug("SUSBDevice::close");
		
		if (!isOpened()) {
			SUSBLogger.logDebug(
					"SUSBDevice::close: Can't close device: closed already");
			return SUSBErrCode.MISUSE;
		}
		
		if (isInterfaceOpened() || isControlOpened()) {
			SUSBLogger.logDebug(
					"SUSBDevice::close: Can't close device: interface or control is opened");
		}
		
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			SUSBLogger.logDebug("SUSBDevice::close: RuntimeException was thrown: " + e.getMessage());
			return SUSBErrCode.UNKNOWN;
		}
		
		// Nulling connection makes isOpened false, which lets open run again on this object.
		connection = null;
		device = null;
		return SUSBErrCode.SUCCESS;
	}
	
}
