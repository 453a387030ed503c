/*
 * Process-wide holder for main-device state and listeners that other passport classes set and
 * read, such as MainDeviceManager reading the MdeviceInfoNew. Fields are plain setters and getters
 * with no synchronization, so each read returns whatever was last set, null until then.
 */
package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.login.DeviceInfoParser;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;

public class MdeviceManager {

	private MdeviceInfo mdeviceInfo;

	private MdeviceInfoNew mdeviceInfoNew;

	private StringCallback listener;

	public static MdeviceManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public void setMdeviceInfo(final MdeviceInfo info) {
		mdeviceInfo = info;
	}

	public MdeviceInfo getMdeviceInfo() {
		return mdeviceInfo;
	}

	public MdeviceInfoNew getMdeviceInfoNew() {
		return mdeviceInfoNew;
	}

	public DeviceInfoParser.ParsedResult getLoginListener() {
		return loginListener;
	}

	private DeviceInfoParser.ParsedResult loginListener;

	private MdeviceManager() {
	}

	/**
	 * The holder class loads on the first getInstance() call, creating the single instance lazily
	 * under the class-loading lock.
	 */
	private static class SingletonHolder {
		private static MdeviceManager INSTANCE = new MdeviceManager();
	}

	public void setMdeviceInfoNew(final MdeviceInfoNew deviceInfoNew) {
		mdeviceInfoNew = deviceInfoNew;
	}

	public StringCallback getListener() {
		return listener;
	}

	public void setListener(final StringCallback listener) {
		this.listener = listener;
	}

	public void setLoginListener(final DeviceInfoParser.ParsedResult listener) {
		this.loginListener = listener;
	}
}
