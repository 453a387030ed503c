/*
 * Sends main-device and phone-replacement requests to the passport service and reads main-device
 * state kept in MdeviceManager. Each request is built from a service interface obtained through
 * PassportManager, given the cookie and tokens from AuthManager or LoginRepository, then handed to
 * PassportManager.getSdkExtra(). Both status checks return false until an MdeviceInfoNew has been
 * stored in MdeviceManager.
 */
package com.iqiyi.passportsdk.mdevice;

import android.text.TextUtils;

import com.iqiyi.passportsdk.UserVipHelper;
import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.auth.ExtendedCallback;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.login.LoginRepository;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.FingerPrintHelper;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.extraapi.IPassportExtraApi;

public class MainDeviceManager {

	public static void setMainDevice(String deviceId, SimpleCallback callback) {

		// The numeric argument is 25 when AuthManager's phone value equals "1" and 24 otherwise;
		// uploadMdevice makes the same choice but passes a string.
		HttpRequest2<JSONObject> request = PassportManager.getService(IMdeviceApi.class).setOrChangeMainDevice(AuthManager.getInstance().getFingerToken(),
				deviceId, LoginRepository.getInstance().getCachedToken(), UserInfoHelper.getCookie(),
				"1".equals(AuthManager.getInstance().getPhone()) ? 25 : 24, "1");
		request.setRetryTimes(5000);
		request.setTimeout(0);
		request.setCallback(new AuthManager.SimpleCallbackAdapter(callback));
		PassportManager.getSdkExtra().request(request);
	}

	public static boolean isMainDeviceProtected() {
		// Checked first so the chained getLoginStatus() call below cannot dereference null.
		if (MdeviceManager.getInstance().getMdeviceInfoNew() == null) {
			return false;
		}
		return UserVipHelper.canUseCmccLogin()
				&& MdeviceManager.getInstance().getMdeviceInfoNew().getLoginStatus() == 1;
	}

	public static boolean isMainDeviceTrusted() {
		if (MdeviceManager.getInstance().getMdeviceInfoNew() == null) {
			return false;
		}
		// Same login-status test as isMainDeviceProtected, differing only in asking
		// canUseOneKeyLogin() instead of canUseCmccLogin().
		return UserVipHelper.canUseOneKeyLogin()
				&& MdeviceManager.getInstance().getMdeviceInfoNew().getLoginStatus() == 1;
	}

	public static String replacePhone2(boolean isVerifyPwd, String pwdOrSms, String validateToken, String newPhone, final ExtendedCallback callback) {
		String token = AuthManager.getInstance().getDeviceToken();
		String pwdCrypto;
		// the device token is only sent for sms verification
		if (!isVerifyPwd && !TextUtils.isEmpty(token)) {
			pwdCrypto = "";
		} else {
			// Password verification, or sms with no stored device token, sends pwdCrypto "1" and
			// an empty token; sms with token "abc" sends "abc" and an empty pwdCrypto.
			pwdCrypto = "1";
			token = "";
		}

		HttpRequest2<JSONObject> request = PassportManager.getService(IPassportExtraApi.class).replacePhone(UserInfoHelper.getCookie(),
				pwdOrSms, validateToken, newPhone,
				"1", token,
				pwdCrypto, FingerPrintHelper.getEmptyValue());
		request.setCallback(new ResponseCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject response) {
				String code = response.optString("code");
				if ("A00000".equals(code)) {
					UserInfo userInfo = PassportManager.getUserInfo();
					// The new phone is written into the cached login response and persisted, so
					// later user-info reads see the replaced number.
					userInfo.getLoginResponse().phone = newPhone;
					PassportManager.saveUserInfo(userInfo);
					if (callback != null) {
						callback.onSuccess();
					}
				} else if ("P00913".equals(response.opt("code"))) {
					// P00913 is not reported as failure: a token from data is stored in
					// AuthManager regardless, while the return URL is set and onComplete called
					// only when a callback exists.
					JSONObject data = response.optJSONObject("data");
					if (data != null) {
						String token = data.optString("token");
						AuthManager.getInstance().setToken(token);
					}
					if (callback != null) {
						LoginState.getInstance().setReturnUrl("/apis/phone/replace_phone.action");
						callback.onComplete();
					}
				} else {
					if (callback != null) {
						callback.onFailed(response.optString("code"), response.optString("msg"));
					}
				}
			}

			@Override
			public void onFailed(Object object) {
				if (callback != null) {
					callback.onNetworkError();
				}
			}
		});
		PassportManager.getSdkExtra().request(request);
		return request.getUrl();
	}
}
