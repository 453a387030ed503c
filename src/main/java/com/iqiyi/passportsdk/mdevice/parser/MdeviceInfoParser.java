/*
 * Builds an MdeviceInfo from a main-device info response, returning null instead of a partial
 * object when the code is not A00000 or data is absent.
 */
package com.iqiyi.passportsdk.mdevice.parser;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;

import org.json.JSONObject;

public class MdeviceInfoParser extends AbsParser<MdeviceInfo> {

	@Override
	public MdeviceInfo parse(JSONObject object) {

		String code = getString(object, "code");
		JSONObject dataObject = getJsonObject(object, "data");
		if (!"A00000".equals(code) || dataObject == null) {
			return null;
		}

		MdeviceInfo deviceInfo = new MdeviceInfo();
		// Missing numbers default to 0 and has_phone to false; account_in_process is read only if
		// present, otherwise account stays unset.
		deviceInfo.deviceType = getIntWithDefault(dataObject, "device_state", 0);
		deviceInfo.deviceFlag = getIntWithDefault(dataObject, "account_state", 0);
		deviceInfo.isSupported = getBoolean(dataObject, "has_phone", false);
		deviceInfo.deviceId = getString(dataObject, "area_code");
		JSONObject account = getJsonObject(dataObject, "account_in_process");
		if (account != null) {
			MdeviceInfo.Account_in_process account1 = new MdeviceInfo.Account_in_process();
			account1.isLoggedIn = getBoolean(account, "ret", false);
			account1.accountState = getIntWithDefault(account, "status", 0);
			deviceInfo.account = account1;
		}
		return deviceInfo;
	}
}
