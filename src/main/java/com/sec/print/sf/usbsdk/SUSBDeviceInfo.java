/*
 * Record of one USB device's identity and capability as reported by the finder. Values are set
 * through a constructor, and the class offers only getters afterwards.
 */
package com.sec.print.sf.usbsdk;

/**
 * Container for USB device information
 *
 */
class SUSBDeviceInfo {
	private String name;
	private int vendorId;
	private int productId;
	private String deviceId;
	private String serialNumber;
	private String vendorName;
	private String modelName;
	private int numConfigurations;
	private boolean operable;
	
	/**
	 * Name-only form used when opening a device by name. All other fields keep their defaults of
	 * zero, null and false.
	 */
	SUSBDeviceInfo(String devName) {
		name = devName;
	}
	
	SUSBDeviceInfo(String devName, int vID, int pID, String devID,
			String serial, String modelName, String vendor,
			int numConfigs, boolean op) {
		name = devName;
		vendorId = vID;
		productId = pID;
		deviceId = devID;
		serialNumber = serial;
		this.modelName = modelName;
		vendorName = vendor;
		numConfigurations = numConfigs;
		operable = op;
	}
	
	String getDeviceName() {
		return name;
	}
	
	int getVendorID() {
		return vendorId;
	}
	
	int getProductID() {
		return productId;
	}
	
	String getDeviceID() {
		return deviceId;
	}
	
	String getSerialNumber() {
		return serialNumber;
	}
	
	String getModelName() {
		return modelName;
	}
	
	String getVendorName() {
		return vendorName;
	}
	
	int getNumConfigurations() {
		return numConfigurations;
	}
	
	boolean isOperable() {
		return operable;
	}
	
}
