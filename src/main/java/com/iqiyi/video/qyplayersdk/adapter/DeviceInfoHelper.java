/*
 * Holds the registered DeviceIdAdapter. getDeviceInfo throws a RuntimeException until
 * setDeviceInfo has been called with a non-null value.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public abstract class DeviceInfoHelper implements DeviceIdAdapter {
	
	private static DeviceIdAdapter deviceInfo;
	
	public static void setDeviceInfo(DeviceIdAdapter deviceIdAdapter) {
		deviceInfo = deviceIdAdapter;
	}
	
	
	public static DeviceIdAdapter getDeviceInfo() {
		if (null == deviceInfo)
			throw new RuntimeException("DeviceInfoHelper hasn't been init");
		return deviceInfo;
	}
}
