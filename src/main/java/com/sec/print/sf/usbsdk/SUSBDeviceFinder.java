/*
 * Lists the attached USB devices that SUSBHelper classes as printers and describes each one as an
 * SUSBDeviceInfo. Each printer is briefly opened to read its serial number and device ID, then
 * closed. A device that can't be opened is still listed, marked not operable, with those fields
 * left null.
 */
package com.sec.print.sf.usbsdk;

import android.annotation.SuppressLint;
import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finder of USB printer devices.
 * 
 */
@SuppressLint("NewApi")
class SUSBDeviceFinder {
	
	/**
	 * Returns null both when the SDK is not initialized and when no printer is attached, never an
	 * empty array.
	 */
	static synchronized SUSBDeviceInfo[] findAllDevices() {
		SUSBLogger.logDebug("SUSBDeviceFinder::findAllDevices");
		
		List<SUSBDeviceInfo> array = new ArrayList<SUSBDeviceInfo>();
		
		if (!SUSBMngr.instance().isInited()) {
			SUSBLogger.logError("SUSBDeviceFinder::findAllDevices: USBSDK is not initialized");
			return null;
		}
		
		HashMap<String, UsbDevice> devicesMap
			= SUSBMngr.instance().usbManager().getDeviceList();
		
		if (devicesMap != null) {
			for (Map.Entry<String, UsbDevice> entry : devicesMap.entrySet()) {
				SUSBLogger.logDebug("SUSBDeviceFinder::findAllDevices: Checking device " + entry.getKey());
				
				if (SUSBHelper.isDeviceClassPrinter(entry.getValue())) {
					SUSBLogger.logDebug("SUSBDeviceFinder::findAllDevices: FindAllDevices: device is printer!");
					
					String deviceName = entry.getKey();
					boolean bOperable = false;
					// Model and vendor names are not filled in here, so every returned info has
					// them null.
					String modelNumber = null;
					String deviceID = null;
					String serialNumber = null;
					String vendorName = null;
					
					int numConfigurations = 0;
					int productID = entry.getValue().getProductId();
					int vendorID = entry.getValue().getVendorId();
					
					SUSBDevice dev = new SUSBDevice(deviceName);
					
					if (dev.open() == SUSBErrCode.SUCCESS) {
						bOperable = true;
						numConfigurations = 0;
						
						serialNumber = dev.getConnectionImpl().getSerial();
						
						// This runs while the connection is open. Close follows right after, so
						// the returned info holds no open handle.
						deviceID = SUSBHelper.getDeviceId(dev, (byte)0, (byte)0, (byte)0);
						
						dev.close();
					} else {
						SUSBLogger.logDebug("SUSBDeviceFinder::findAllDevices: FindAllDevices: device is not operable!");
						// Such a device is still added to the list, with bOperable == false
					}
					
					SUSBDeviceInfo info = new SUSBDeviceInfo(deviceName, vendorID, productID, deviceID,
							serialNumber, modelNumber, vendorName, numConfigurations, bOperable);
					
					array.add(info);
				}
			}
		}
		
		if (array.isEmpty()) {
			return null;
		}
		
		SUSBDeviceInfo[] infoArray = new SUSBDeviceInfo[array.size()];
		// toArray fills the presized array, so the result has exactly one slot per printer found.
		infoArray = array.toArray(infoArray);
		
		return infoArray;
	}
}
