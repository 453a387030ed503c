/*
 * Host-implemented source of device and environment strings. Most getters take a Context, while
 * build model, sid, OS version, country code and user agent take none. DeviceInfoHelper keeps one
 * instance for the SDK, and callers reach it through DeviceInfoHelper.getDeviceInfo.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

public interface DeviceIdAdapter {
	String getNetworkType(Context context);

	String getScreenSize(Context context);

	String getCpuInfo(Context context);

	String getDisplayInfo(Context context);

	String getLanguage(Context context);

	String getTimeZone(Context context);

	String getCarrier(Context context);

	String getDeviceName(Context context);

	String getMacAddress(Context context);

	String getBrand(Context context);

	String getResolution(Context context);

	String getAndroidId(Context context);

	String getDeviceId(Context context);

	String getImei(Context context);

	String getOpenUdid(Context context);

	String getBuildModel();

	String getSid();

	String getOsVersion();

	String getCountryCode();

	String getUserAgent();

	/** The second-generation device id of the play statistics. */
	String getQyIdV2(Context context);

	String getGpsInfo(Context context);

	String getQimei(Context context);

	String getWebViewVersion(Context context);
}
