package com.sec.mobileprint.core.print;

/**
 * <p>
 * Callback for device discovery and update events.
 * </p>
 */
public interface OnDeviceDiscovery {
	
	/**
	 * Values for the caller argument, telling which stage produced the update. The capability task
	 * reports CALLED_AFTER_CAPABILITY.
	 */
	public final int CALLED_AFTER_DISCOVERY = 1;
	public final int CALLED_AFTER_CAPABILITY = 2;
	public final int CALLED_AFTER_STATUS = 3;
	public final int CALLED_AFTER_DISCOVERY_COMPLETE = 4;
	
	/**
	 * <p>
	 * Called when a device is discovered or updated.
	 * </p>
	 * 
	 * @param deviceInfo
	 *            The discovered Device information.
	 * @param caller
	 *            One of the CALLED_AFTER_* values.
	 */
	public void onDeviceDiscoveredOrUpdated(DeviceInfoWithCaps deviceInfo, int caller);
}
