/*
 * Holds what is known about one discovered device: media sizes and types, resolution, color,
 * minimum margin, duplex, status, device type, an Android PrinterCapabilitiesInfo and two extra
 * strings. Host address and name are not stored as fields here. Their getters and setters read and
 * write the wrapped DeviceInfo, so a change made through this class shows up in that object too.
 * toString joins every field into one line for logging.
 */
package com.sec.mobileprint.core.print;

import android.print.PrinterCapabilitiesInfo;

import com.sec.print.mobileprint.dm.DeviceInfo;
import com.sec.print.mobileprint.dm.MediaSizeInfo;

import java.util.List;

public class DeviceInfoWithCaps {
	/**
	 * Lists are kept by reference, not copied, and stay null until their setters run.
	 */
	private List<MediaSizeInfo> mMediaSize;
	private List<String> mMediaType;
	/**
	 * The int capabilities read as 0 until they are set.
	 */
	private int mResolution;
	private int mColor;
	private int mMinMargin;
	private int mDuplex;
	private String mDeviceStatus;
	/**
	 * Backs the host and name accessors, so it must be non-null for them to work.
	 */
	private DeviceInfo mDeviceInfo;
	private String mDeviceType;
	private String mFreindsUUID;
	private PrinterCapabilitiesInfo mPrinterCapabilityInfo;
	private String mAppPackage;

	/**
	 * Starts with a new, empty DeviceInfo, so the host and name accessors work at once.
	 */
	public DeviceInfoWithCaps() {
		mDeviceInfo = new DeviceInfo();
	}
	
	/**
	 * Keeps the caller's DeviceInfo instead of a copy, so host and name changes made through this
	 * object show up through the caller's reference as well.
	 */
	DeviceInfoWithCaps(DeviceInfo DevInfo) {
		mDeviceInfo = DevInfo;
	}

	public List<MediaSizeInfo> getMediaSize() {
		return mMediaSize;
	}

	public void setMediaSize(List<MediaSizeInfo> mediaSize) {
		this.mMediaSize = mediaSize;
	}

	public List<String> getMediaType() {
		return mMediaType;
	}

	public void setMediaType(List<String> mediaType) {
		this.mMediaType = mediaType;
	}

	public int getResolution() {
		return mResolution;
	}

	public void setResolution(int resolution) {
		this.mResolution = resolution;
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		this.mColor = color;
	}

	public int getMinMargin() {
		return mMinMargin;
	}

	public void setMinMargin(int minMargin) {
		this.mMinMargin = minMargin;
	}

	public int getDuplex() {
		return mDuplex;
	}

	public void setDuplex(int duplex) {
		this.mDuplex = duplex;
	}

	public String getDeviceStatus() {
		return mDeviceStatus;
	}

	public void setDeviceStatus(String deviceStatus) {
		this.mDeviceStatus = deviceStatus;
	}

	/**
	 * Reads the host from the wrapped DeviceInfo.
	 */
	public String getDeviceIpAddress() {
		return mDeviceInfo.getHost();
	}

	public void setDeviceIpAddress(String deviceIpAddress) {
		mDeviceInfo.setHost(deviceIpAddress);
	}

	public String getDeviceName() {
		return mDeviceInfo.getName();
	}

	public void setDeviceName(String deviceName) {
		mDeviceInfo.setName(deviceName);
	}

	/**
	 * Returns the live wrapped object, which reflects every earlier setDeviceName and
	 * setDeviceIpAddress call.
	 */
	public DeviceInfo getDeviceInfo() {
		return mDeviceInfo;
	}

	public String getDeviceType() {
		return mDeviceType;
	}

	public void setDeviceType(String deviceType) {
		this.mDeviceType = deviceType;
	}

	public String getSCPFreindsUUID() {
		return mFreindsUUID;
	}

	public void setSCPFreindsUUID(String friendsUserId) {
		mFreindsUUID = friendsUserId;
	}

	public PrinterCapabilitiesInfo getPrinterCapabilityInfo() {
		return mPrinterCapabilityInfo;
	}

	public void setPrinterCapabilityInfo(
			PrinterCapabilitiesInfo printerCapabilityInfo) {
		this.mPrinterCapabilityInfo = printerCapabilityInfo;
	}

	public String getSCPAppPackage() {
		return mAppPackage;
	}

	public void setSCPAppPackage(String appPackage) {
		this.mAppPackage = appPackage;
	}
	
	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder();
		// The DeviceInfo goes inside braces using its own toString. Null fields print as "null".
		builder.append("Dev. info: {").append(mDeviceInfo)
			.append("}, Media size: ").append(mMediaSize)
			.append(", Media type: ").append(mMediaType)
			.append(", Resolution: ").append(mResolution)
			.append(", Color: ").append(mColor)
			.append(", Min. margin: ").append(mMinMargin)
			.append(", Duplex: ").append(mDuplex)
			.append(", Dev. type: ").append(mDeviceType)
			.append(", Dev. status: ").append(mDeviceStatus)
			.append(", Friend UUID: ").append(mFreindsUUID)
			.append(", SCP Package: ").append(mAppPackage)
			.append(", SCP Caps: ").append(mPrinterCapabilityInfo);
		return builder.toString();
	}
}
