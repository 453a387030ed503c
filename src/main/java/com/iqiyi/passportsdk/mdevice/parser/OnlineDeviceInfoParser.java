/*
 * Parses an online-device list response into OnlineDeviceInfoNew with code, msg, a device limit
 * and per-device entries. parse picks the branch by code and mode, and parseOnlineDevices fills
 * the list from data.device_list. Mode 0, the default, reads the list only for A00000; mode 1 also
 * reads it for P00920; any other code yields an object carrying only code and msg.
 */
package com.iqiyi.passportsdk.mdevice.parser;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.utils.PassportLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线设备的json解析
 */
public class OnlineDeviceInfoParser extends AbsParser<OnlineDeviceInfoNew> {

	private int mode = 0;

	public OnlineDeviceInfoParser() {
		mode = 0;
	}

	public OnlineDeviceInfoParser(int mode) {
		this.mode = mode;
	}

	private OnlineDeviceInfoNew parseOnlineDevices(JSONObject object, String code, String msg) {
		// A list-reading code with no data object returns null here, unlike other codes, which get
		// a code-and-msg object from parse.
		if (object == null) {
			return null;
		}
		OnlineDeviceInfoNew onlineDeviceInfoNew = new OnlineDeviceInfoNew();
		onlineDeviceInfoNew.code = code;
		onlineDeviceInfoNew.msg = msg;
		onlineDeviceInfoNew.deviceList = new ArrayList<>();
		// max_num defaults to 5 when absent; a missing device_list keeps the empty list rather
		// than null.
		onlineDeviceInfoNew.maxNum = getIntWithDefault(object, "max_num", 5);
		JSONArray array = getJsonArray(object, "device_list");
		if (array == null) {
			return onlineDeviceInfoNew;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject deviceObject = null;
			// An element that is not a JSON object is logged and skipped, so a list of three with
			// a string in the middle yields two devices.
			try {
				deviceObject = array.getJSONObject(i);
			} catch (JSONException e) {
				PassportLogger.log("OnlineDeviceInfoParser--->", e.getMessage());
			}
			if (deviceObject == null) {
				continue;
			}
			OnlineDeviceInfoNew.Device device = new OnlineDeviceInfoNew.Device();
			device.deviceId = getString(deviceObject, "deviceId");
			device.deviceName = getString(deviceObject, "deviceName");
			device.deviceType = getString(deviceObject, "deviceType");
			device.platform = getString(deviceObject, "platform");
			device.picUrl = getString(deviceObject, "picUrl");
			device.agentType = getInt(deviceObject, "agenttype");
			device.lastVisitTime = getString(deviceObject, "lastVisitTime");
			device.lastVisitLocation = getString(deviceObject, "lastVisitLocation");
			device.lastLoginTime = getString(deviceObject, "lastLoginTime");
			device.lastLoginLocation = getString(deviceObject, "lastLoginLocation");
			device.isPlaying = getInt(deviceObject, "isPlaying");
			device.isOnline = getInt(deviceObject, "isOnline");
			device.isMaster = getInt(deviceObject, "isMaster");
			device.isCurrent = getInt(deviceObject, "isCurrent");
			onlineDeviceInfoNew.deviceList.add(device);
		}
		return onlineDeviceInfoNew;
	}

	@Override
	public OnlineDeviceInfoNew parse(JSONObject object) {
		String code = getString(object, "code");
		String msg = getString(object, "msg");
		JSONObject data = getJsonObject(object, "data");

		if ("A00000".equals(code)) {
			return parseOnlineDevices(data, code, msg);
		} else if ("P00920".equals(code) && mode == 1) {
			// in mode 1 the device list is also read for P00920
			return parseOnlineDevices(data, code, msg);
		} else {
			OnlineDeviceInfoNew entity = new OnlineDeviceInfoNew();
			entity.code = code;
			entity.msg = msg;
			return entity;
		}
	}
}
