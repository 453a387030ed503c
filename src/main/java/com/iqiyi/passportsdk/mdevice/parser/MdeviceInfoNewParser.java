/*
 * Turns a passport JSON response into an MdeviceInfoNew with master-device, online-limit and trust
 * sections. The response code is stored in version and msg in token; the object is always
 * returned, and when the code is not A00000 or data is missing only those two fields are set.
 */
package com.iqiyi.passportsdk.mdevice.parser;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;

import org.json.JSONObject;

public class MdeviceInfoNewParser extends AbsParser<MdeviceInfoNew> {

	@Override
	public MdeviceInfoNew parse(JSONObject object) {
		MdeviceInfoNew deviceInfoNew = new MdeviceInfoNew();
		deviceInfoNew.version = getString(object, "code");
		deviceInfoNew.token = getString(object, "msg");
		JSONObject dataObject = getJsonObject(object, "data");
		if (!"A00000".equals(deviceInfoNew.version) || dataObject == null) {
			return deviceInfoNew;
		}

		JSONObject masterObject = getJsonObject(dataObject, "master");
		JSONObject onlineObject = getJsonObject(dataObject, "online");
		JSONObject trustObject = getJsonObject(dataObject, "trust");

		// A section absent from data leaves that bean unset. masterId takes device_name only when
		// account_state is 2, masterName takes user_name only when device_state is 2;
		// account_state 1 with device_state 2 sets only masterName.
		if (masterObject != null) {
			MdeviceInfoNew.MasterBean masterBean = new MdeviceInfoNew.MasterBean();
			masterBean.masterFlag = getInt(masterObject, "account_state");
			masterBean.masterType = getInt(masterObject, "device_state");
			if (masterBean.masterFlag == 2) {
				masterBean.masterId = getString(masterObject, "device_name");
			}
			if (masterBean.masterType == 2) {
				masterBean.masterName = getString(masterObject, "user_name");
			}
			deviceInfoNew.masterInfo = masterBean;
		}

		if (onlineObject != null) {
			MdeviceInfoNew.OnlineBean onlineBean = new MdeviceInfoNew.OnlineBean();
			onlineBean.onlineStatus = getInt(onlineObject, "is_over_limit");
			deviceInfoNew.onlineInfo = onlineBean;
		}

		if (trustObject != null) {
			MdeviceInfoNew.TrustBean trustBean = new MdeviceInfoNew.TrustBean();
			trustBean.trustStatus = getInt(trustObject, "device_protect_status");
			deviceInfoNew.trustInfo = trustBean;
		}

		return deviceInfoNew;
	}
}
