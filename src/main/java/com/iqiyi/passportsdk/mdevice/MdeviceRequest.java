/*
 * Issues three main-device requests built from IMdeviceApi with the user cookie, hands each to
 * PassportManager.getSdkExtra() and returns the request URL before any response arrives. Results
 * reach the caller only through the supplied ResponseCallback, either directly, through
 * ResultCallbackAdapter, or through an inner callback that unpacks the JSON.
 */
package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.iface.ResultCallbackAdapter;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.parser.MdeviceInfoParser;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.FingerPrintHelper;

import org.json.JSONObject;

public class MdeviceRequest {

	public static String uploadMdevice(String deviceToken, String deviceName, String supportCmccLogin, final ResponseCallback<Void> callback) {
		// The second argument is "25" when AuthManager's phone value equals "1", otherwise "24".
		HttpRequest2<JSONObject> request = PassportManager.getService(IMdeviceApi.class).setMdevice(UserInfoHelper.getCookie(),
				"1".equals(AuthManager.getInstance().getPhone()) ? "25" : "24",
				1, deviceToken,
				deviceName, supportCmccLogin, FingerPrintHelper.getEmptyValue());
		request.setTimeout(1);
		// Wrapped in ResultCallbackAdapter, so the caller sees a Void result.
		request.setCallback(new ResultCallbackAdapter(callback));
		PassportManager.getSdkExtra().request(request);
		return request.getUrl();
	}

	public static String fetchMdeviceInfo(final ResponseCallback<MdeviceInfo> callback) {
		HttpRequest2<MdeviceInfo> request = PassportManager.getService(IMdeviceApi.class).getMdeviceInfo(UserInfoHelper.getCookie());
		// MdeviceInfoParser yields null rather than an error object for any code other than A00000
		// or a missing data object.
		request.setParser(new MdeviceInfoParser());
		request.setCallback(callback);
		PassportManager.getSdkExtra().request(request);
		return request.getUrl();
	}

	public static String fetchDeviceProtectStatus(final ResponseCallback<String> callback) {
		HttpRequest2<JSONObject> request = PassportManager.getService(IMdeviceApi.class).getDeviceProtectStatus(UserInfoHelper.getCookie());
		// The callback is invoked without a null check, so callers must pass one. Only A00000 with
		// a data object succeeds, passing data.status as a string, empty if absent; every other
		// response fails with the msg value.
		request.setCallback(new ResponseCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject response) {
				String code = response.optString("code");
				if ("A00000".equals(code)) {
					JSONObject data = response.optJSONObject("data");
					if (data != null) {
						callback.onSuccess(data.optString("status"));
					} else {
						callback.onFailed(response.opt("msg"));
					}
				} else {
					callback.onFailed(response.opt("msg"));
				}
			}

			@Override
			public void onFailed(Object object) {
				callback.onFailed(object);
			}
		});
		PassportManager.getSdkExtra().request(request);
		return request.getUrl();
	}
}
