/*
 * Implements the passport extra module's operations by forwarding each request to the passport
 * APIs, scan helpers and device manager, and adapting their ResponseCallback results onto the
 * module's Callback interface. Third-party profile import runs as a chain. WeChat or QQ
 * authorization yields a code or token, thirdExtInfo fetches the remote profile, and
 * changeUserIconAndNickName then calls modifyUserIconUrl and modifyUsername, which update the
 * cached UserInfo on success. WeChat results arrive by local broadcast to a GetWxCodeReceiver kept
 * in lastWxCodeReceiver, while QQ results arrive through a holder callback or the account service.
 * Guide checks combine a freeze window stored in PassportSpUtils with a one-shot listener on
 * LoginManager2.
 */
package com.iqiyi.passportsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import android.support.v4.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.bean.ThirdPartyLoginConfig;
import com.iqiyi.passportsdk.interflowsdk.InterflowHelper;
import com.iqiyi.passportsdk.login.IOnSelfInfoGuideListener;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.login.ScanOpt;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.mdevice.StringCallback;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonUtils2;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pexui.editinfo.AvatarUploadThread;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.PsdkUtils;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.utils.ErrorReporter;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.base.utils.PreferenceUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.login.third.QQAuthActivity;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

import app.account.profile.SelfInfoShowHelper;
import app.login.lite.keyboard.AccountUiHelper;

public class PassportExtraModuleV2 extends
	PassportExtraModule {

	// The module's name, as its generated base named it (the base is PassportExtraModule here).
	@Override
	public String getModuleName() {
		return "passport_extra";
	}

	/**
	 * Each of the scan and authorization entry points hands its arguments straight to ScanOpt,
	 * passing the callback through unchanged.
	 */
	@Override
	public void ott_token_bind(String token, Callback callback) {
		ScanOpt.bindOttToken(token, callback);
	}


	@Override
	public void doOPTLoginDirect(String qrpcode, Callback callback) {
		ScanOpt.scanAccGuard(qrpcode, callback);
	}

	@Override
	public void doOptLogin(String token, Callback callback) {
		ScanOpt.scanLogin(token, callback);
	}

	@Override
	public void isMdevice(final Callback callback) {
		// A cached device info that has master data answers at once with its masterFlag, and no
		// request is made.
		if (MdeviceManager.getInstance().getMdeviceInfoNew() != null && MdeviceManager.getInstance().getMdeviceInfoNew().masterInfo != null) {
			callback.onSuccess(MdeviceManager.getInstance().getMdeviceInfoNew().masterInfo.masterFlag);
		} else {
			// Otherwise the info is fetched. It is cached in MdeviceManager only when its version
			// field equals "A00000", and every other outcome reports onFail(null).
			MdeviceApiNew.getMdeviceInfo(new ResponseCallback<MdeviceInfoNew>() {
				@Override
				public void onSuccess(MdeviceInfoNew mdeviceInfoNew) {
					if ("A00000".equals(mdeviceInfoNew.version)) {
						MdeviceManager.getInstance().setMdeviceInfoNew(mdeviceInfoNew);
						if (mdeviceInfoNew != null && mdeviceInfoNew.masterInfo != null) {
							callback.onSuccess(MdeviceManager.getInstance().getMdeviceInfoNew().masterInfo.masterFlag);
						} else {
							callback.onFail(null);
						}
					} else {
						callback.onFail(null);
					}
				}

				@Override
				public void onFailed(Object o) {
					callback.onFail(null);
				}
			});
		}
	}

	@Override
	public void openMainDevice(final Callback<String> callback) {
		// The listener is a single slot on MdeviceManager, so a later call replaces an earlier
		// caller's callback. The token is delivered only when that listener fires.
		MdeviceManager.getInstance().setListener(new StringCallback() {
			@Override
			public void onSuccess(String token) {
				if (callback != null) {
					callback.onSuccess(token);
				}
			}
		});
		// Opens the account activity with the value 43. The result comes back through the listener
		// set above, not through this method.
		AccountUiHelper.toAccountActivity(UserManager.getContext(), 43);
	}

	@Override
	public boolean ifgoAuthrization(String qrpcode) {
		return ScanOpt.isAuthorized(qrpcode);
	}

	@Override
	public void onAuthorizationResult(int result, Callback callback) {
		ScanOpt.onAuthorizationResult(result, callback);
	}


	@Override
	public void updatePersonalInfo(String nickName,
								   String iconUrl,
								   String userGender,
								   String userBirth,
								   String userProvince,
								   String userCity,
								   final Callback<String> callback) {
		// Both outcomes are forwarded unchanged. Unlike importContacts, the callback is called
		// without a null check, so callers must pass one.
		PassportExtraApi.updatePersonalInfoPaopao(nickName, iconUrl, userGender, userBirth, userProvince, userCity, new ResponseCallback<String>() {
			@Override
			public void onSuccess(String s) {
				callback.onSuccess(s);
			}

			@Override
			public void onFailed(Object o) {
				callback.onFail(o);
			}
		});
	}

	@Override
	public boolean isBirthDefault() {
		return PreferenceUtils.isBirthDefault();
	}


	@Override
	public boolean isGenderDefault() {
		return PreferenceUtils.isGenderDefault();
	}

	@Override
	public boolean isProvinceOrCityDefault() {
		// True if either the province or the city is still at its default.
		return PreferenceUtils.isProvinceDefault() || PreferenceUtils.isCityDefault();
	}

	@Override
	public boolean isNameDefault() {
		return PreferenceUtils.isNameDefault();
	}

	@Override
	public boolean isIconDefault() {
		return PreferenceUtils.isIconDefault();
	}

	@Override
	public boolean isIntroDefault() {
		return PreferenceUtils.isIntroDefault();
	}

	@Override
	public void getCityList(final Callback<JSONObject> callback) {
		PassportExtraApi.getCityList(new ResponseCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject json) {
				callback.onSuccess(json);
			}

			@Override
			public void onFailed(Object o) {
				callback.onFail(o);
			}
		});
	}

	@Override
	public void importContacts(String contacts, final Callback callback) {
		// A null callback is tolerated, and the result is then dropped.
		PassportExtraApi.importContacts(contacts, new ResponseCallback<String>() {
			@Override
			public void onSuccess(String result) {
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			@Override
			public void onFailed(Object e) {
				if (callback != null) {
					callback.onFail(e);
				}
			}
		});
	}

	/**
	 * The import/get pairs differ only in importInfo, and both use authInfo false. With true, the
	 * fetched profile's icon and nickname are applied to the current account. With false, the
	 * profile JSON itself is returned.
	 */
	@Override
	public void importInfoFromWx(Callback<String> callback) {
		obtainInfoFromWx(callback, true);
	}

	@Override
	public void importInfoFromQQ(Callback<String> callback) {
		obtainInfoFromQQ(callback, true);
	}


	@Override
	public void getInfoFromWx(Callback<String> callback) {
		obtainInfoFromWx(callback, false);
	}


	@Override
	public void getInfoFromQQ(Callback<String> callback) {
		obtainInfoFromQQ(callback, false);
	}

	@Override
	public void obtainWxAuthInfo(Callback<String> callback) {
		// With authInfo true the flow stops after authorization and returns the raw code or token
		// as JSON, without fetching a profile.
		obtainInfoFromWx(callback, true, false);
	}

	@Override
	public void obtainQqAuthInfo(Callback<String> callback) {
		obtainInfoFromQQ(callback, true, false);
	}

	@Override
	public void sendBaiduAtoken() {
		// Runs only for a logged-in user on a device that StringUtils2 does not report as Huawei;
		// otherwise it only logs.
		if (UserManager.isLogin() && !StringUtils2.isHuaweiDevice()) {
			InterflowHelper.requestOptToken(new com.iqiyi.passportsdk.interflowsdk.callback.InterflowTokenCallback() {
				@Override public void onGetInterflowToken(String s) {
					PBPingback.sendPassportPingback("token_tobd", "");
					PassportLogger.log("sendBaiduAtoken", "调用了SapiAccountManager.getInstance().getAccountService().setIqiyiAccessToken: ",
							s);
					// The interflow token is handed to the configured account service after a
					// pingback is sent. A failure is only logged.
					PassportManager.getConfig().getAccountService().setAccessToken(s);
				}

				@Override public void onFail() {
					PassportLogger.log("sendBaiduAtoken", "generate_opt onFail");
				}
			});
		} else {
			PassportLogger.log("sendBaiduAtoken", "华为手机不调generate_opt接口");
		}
	}

	private void obtainInfoFromWx(Callback<String> callback, boolean importInfo) {
		// Shorthand for a non-auth request, so the result is either the profile JSON or the
		// outcome of applying it.
		obtainInfoFromWx(callback, false, importInfo);
	}

	/**
	 * Kept so the next WeChat request can unregister the previous receiver before registering its
	 * own. It is not cleared after the receiver fires.
	 */
	private GetWxCodeReceiver lastWxCodeReceiver;

	/**
	 * 从微信获取或导入信息
	 *
	 * @param callback  回调
	 * @param authInfo  是否获取授权信息
	 * @param importWxInfo 是否导入
	 */
	private void obtainInfoFromWx(Callback<String> callback, boolean authInfo, boolean importWxInfo) {
		// Only the receiver of the latest request stays registered.
		if (lastWxCodeReceiver != null) {
			LocalBroadcastManager.getInstance(UserManager.getContext()).unregisterReceiver(lastWxCodeReceiver);
		}
		GetWxCodeReceiver receiver = new GetWxCodeReceiver(callback, authInfo, importWxInfo);
		lastWxCodeReceiver = receiver;
		// The receiver is registered before authorization starts, so a broadcast sent by the
		// authorization flow cannot arrive before anyone listens.
		LocalBroadcastManager.getInstance(UserManager.getContext()).registerReceiver(receiver, new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));

		boolean result = PassportHelper.authFromWechat();
		// If authorization cannot start, the caller is told at once; the receiver stays
		// registered until a broadcast arrives or the next request replaces it.
		if (!result) {
			if (callback != null) {
				callback.onFail(null);
			}
		}

		PassportLogger.log("passport_extraModule", "obtainInfoFromWx, authResult : " + result);
	}

	private void obtainInfoFromQQ(Callback<String> callback, boolean importInfo) {
		obtainInfoFromQQ(callback, false, importInfo);
	}

	/**
	 * 从qq获取或导入信息
	 *
	 * @param callback   回调
	 * @param authInfo  是否获取授权信息
	 * @param importInfo 是否导入
	 */
	private void obtainInfoFromQQ(final Callback<String> callback, final boolean authInfo, final boolean importInfo) {
		// With the QQ SDK sign-in enabled (ThirdPartyLoginConfig) the local QQAuthActivity signs in
		// with a listener; otherwise the account service performs the QQ authorization.
		if (ThirdPartyLoginConfig.isQqSdkEnabled()) {
			// The holder keeps a single callback field, so a new QQ request replaces any pending
			// one.
			com.iqiyi.pui.login.third.LoginCallbackHolder.getInstance().callback = new com.iqiyi.pui.login.third.LoginCallbackHolder.Callback() {
				@Override
				public void onResult(Bundle bundle) {
					onGetQQInfoSuccess(bundle, authInfo, callback, importInfo);
				}
			};

			Context context = UserManager.getContext();
			Intent intent = new Intent(context, QQAuthActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required because the context from UserManager may not be
			// an Activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}else{
			PassportManager.getConfig().getAccountService().requestAuthBundle(UserManager.getContext(), new ResponseCallback<Bundle>() {

				@Override
				public void onSuccess(Bundle data) {
					onGetQQInfoSuccess(data, authInfo, callback, importInfo);
				}

				@Override
				public void onFailed(Object e) {
					// For auth-info requests the failure is silent: no toast is shown, and the
					// error passed on is an empty string.
					String error = "";
					if (!authInfo) {
						error = UserManager.getContext().getString(R.string.psdk_auth_err);
						ToastHelper.showToast(UserManager.getContext(), error);
					}
					callbackForFailed(callback, error);
				}
			});
		}
	}

	private void onGetQQInfoSuccess(Bundle bundle,
									boolean authInfo,
									Callback<String> callback,
									boolean importQqInfo) {
		// A null bundle is treated as an authorization failure, with the same toast rule as the
		// request's own failure path.
		if (bundle == null) {
			String errorInfo = "";
			if (!authInfo) {
				errorInfo = com.iqiyi.psdk.base.UserManager.getContext().getString(R.string.psdk_auth_err);
				ToastHelper.showToast(com.iqiyi.psdk.base.UserManager.getContext(), errorInfo);
			}
			callbackForFailed(callback, errorInfo);
			return;
		}
		String uid = bundle.getString("uid");
		String token = bundle.getString("access_token");
		String expires_in = bundle.getString("expires_in");
		// Auth-info mode returns the three values as JSON with keys uid, access_token and
		// expires_in. JSONObject.put drops any key whose value is null.
		if (authInfo) {
			JSONObject object = new JSONObject();
			try {
				object.put("uid", uid);
				object.put("access_token", token);
				object.put("expires_in", expires_in);
			} catch (JSONException e) {
				ErrorReporter.report(e);
			}

			String authInfoStr = String.valueOf(object);
			PassportLogger.log("passport_extraModule", "obtainInfoFromQQ : " + authInfoStr);

			callbackForSuccess(callback, authInfoStr);
		} else {
			// Otherwise the QQ uid and token are exchanged for the profile with loginFrom 4 and an
			// empty code. The WeChat path instead sends 29 with only a code.
			obtainInfoAndModify(4, uid, token, "", importQqInfo, callback);
		}
	}

	/**
	 * 获取用户信息并修改头像和昵称
	 *
	 * @param loginFrom  用户来源
	 * @param uid       uid
	 * @param token     token
	 * @param code      code
	 * @param importUserIntroduction  是否导入用户简介（头像和昵称）
	 * @param callback  回调
	 */
	private void obtainInfoAndModify(final int loginFrom,
									 String uid, String token, String code,
									 final boolean importUserIntroduction,
									 final Callback<String> callback) {
		PassportExtraApi.thirdExtInfo(loginFrom, uid, token, code, new ResponseCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject object) {
				// A null response object counts as a failure with an empty error.
				if (object == null) {
					callbackForFailed(callback, "");
					return;
				}

				String icon = JsonUtils2.readString(object, "icon");
				String nickname = JsonUtils2.readString(object, "nickname");
				// In import mode only icon and nickname are used; otherwise the whole response is
				// handed back as a JSON string.
				if (importUserIntroduction) {
					changeUserIconAndNickName(icon, nickname, callback);
				} else {
					callbackForSuccess(callback, String.valueOf(object));
				}
			}

			@Override
			public void onFailed(Object e) {
				callbackForFailed(callback, e);
			}
		});
	}

	/**
	 * 修改用户的头像和昵称
	 */
	private void changeUserIconAndNickName(final String modifyUserIconUrl,
										   final String newName,
										   final Callback<String> callback) {
		UserInfo.LoginResponse loginResponse = UserManager.getCurrentUser().getLoginResponse();
		// An empty incoming value counts as equal to the current one, so it never triggers a
		// change. Example: an empty icon with a new nickname gives isEqualsUrl true and
		// isEqualUname false, so only modifyUsername runs.
		boolean isEqualsUrl = true;
		if (!StringUtils2.isEmpty(modifyUserIconUrl)) {
			isEqualsUrl = modifyUserIconUrl.equals(loginResponse.icon);
		}

		boolean isEqualUname = true;
		if (!StringUtils2.isEmpty(newName)) {
			isEqualUname = newName.equals(loginResponse.uname);
		}

		// When both differ, the icon is changed first and the nickname only after that succeeds.
		// If the icon update fails, the nickname is kept on LoginManager2 and the caller gets the
		// icon failure.
		if (!isEqualsUrl && !isEqualUname) {
			modifyUserIconUrl(modifyUserIconUrl, newName, new Callback<String>() {
				@Override
				public void onSuccess(String s) {
					PreferenceUtils.setIconDefault(false);
					modifyUsername(newName, callback);
				}

				@Override
				public void onFail(Object o) {
					LoginManager2.getInstance().setToModifyName(newName); // 保存本地侧的昵称
					callbackForFailed(callback, o);
				}
			});
		} else {
			// If both are unchanged, success is reported with an empty string and no request is
			// made.
			if (isEqualsUrl && isEqualUname) {
				callbackForSuccess(callback, "");
			} else if (isEqualsUrl) {
				modifyUsername(newName, callback);
			} else {
				modifyUserIconUrl(modifyUserIconUrl, newName, callback);
			}
		}
	}

	@Override
	public void customLogin(final Bundle bundle, final Callback callback) {
	}

	@Override
	public void loginAndBind(String bindToken, Callback callback) {
	}

	@Override
	public void baiduBind(Bundle bundle, Callback<PassportExBean> callback) {
	}

	@Override
	public void
	getDeviceProtectStatus(final Callback callback) {
		// Forwards the device protection status response string as is. A null callback drops the
		// result.
		MdeviceApi.requestDeviceProtectStatus(new ResponseCallback<String>() {
			@Override
			public void onSuccess(String res) {
				if (callback != null) {
					callback.onSuccess(res);
				}
			}

			@Override
			public void onFailed(Object msg) {
				if (callback != null) {
					callback.onFail(msg);
				}
			}

		});
	}


	/**
	 * One-shot receiver for a single WeChat request, carrying that request's mode flags.
	 */
	private class GetWxCodeReceiver extends BroadcastReceiver {
		boolean authInfo;
		boolean importWxInfo;
		/**
		 * The callback is held softly, so it may be gone when the broadcast arrives. The
		 * callbackFor helpers then do nothing.
		 */
		SoftReference<Callback<String>> callbackRef;

		GetWxCodeReceiver(Callback<String> callback, boolean authInfo, boolean importWxInfo) {
			this.callbackRef = new SoftReference<>(callback);
			this.authInfo = authInfo;
			this.importWxInfo = importWxInfo;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregisters itself first, so each receiver handles at most one broadcast.
			LocalBroadcastManager.getInstance(UserManager.getContext()).unregisterReceiver(this);

			if (intent == null) {
				PassportLogger.log("passport_extraModule", "intent is null or wxCode is null");

				// With no intent, auth-info mode still reports success with an empty string and
				// shows no toast. Other modes show a toast and fail.
				if (authInfo) {
					PassportLogger.log("passport_extraModule", "obtain wxAuthInfo failed");
					callbackForSuccess(callbackRef.get(), "");
					return;
				}

				String errorInfo = UserManager.getContext().getString(R.string.psdk_auth_err);
				ToastHelper.showToast(UserManager.getContext(), errorInfo);
				callbackForFailed(callbackRef.get(), errorInfo);
				return;
			}

			String json;
			String wxCode = intent.getStringExtra("code");
			String wx_error_code = intent.getStringExtra("wx_error_code");
			String wx_error_msg = intent.getStringExtra("wx_error_msg");

			// Auth-info mode returns code, wx_error_code and wx_error_msg as JSON without checking
			// that a code is present. Missing extras are left out.
			if (authInfo) {
				JSONObject object = new JSONObject();
				try {
					object.put("code", wxCode);
					object.put("wx_error_code", wx_error_code);
					object.put("wx_error_msg", wx_error_msg);
				} catch (JSONException e) {
					ErrorReporter.report(e);
				}

				json = String.valueOf(object);
				PassportLogger.log("passport_extraModule", "obtain wxAuthInfo  Success: " + json);

				callbackForSuccess(callbackRef.get(), json);

				return;
			}

			// Profile modes need a non-empty code, which is exchanged with loginFrom 29 and an
			// empty uid and token.
			if (!StringUtils2.isEmpty(wxCode)) {
				PassportLogger.log("passport_extraModule", "GetWxCodeReceiver wxCode is : " + wxCode);
				obtainInfoAndModify(29, "", "", wxCode, importWxInfo, callbackRef.get());
			} else {
				PassportLogger.log("passport_extraModule", "intent is null or wxCode is null");

				String errorInfo = UserManager.getContext().getString(R.string.psdk_auth_err);
				ToastHelper.showToast(UserManager.getContext(), errorInfo);
				callbackForFailed(callbackRef.get(), errorInfo);
			}
			return;
		}
	}

	private void modifyUserIconUrl(final String modifyUserIconUrl, final String toModifyName, final Callback<String> callback) {
		PassportExtraApi.modify_icon(modifyUserIconUrl, new ResponseCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				// On success the new icon URL is written into the cached login response and saved
				// through UserManager.setUserInfo, and the icon is marked as no longer default.
				PreferenceUtils.setIconDefault(false);
				UserInfo userInfo = UserManager.getUserInfo();
				userInfo.getLoginResponse().icon = modifyUserIconUrl;
				UserManager.setUserInfo(userInfo);
				callbackForSuccess(callback, "");
			}

			@Override
			public void onFailed(Object e) {
				// The pending nickname is stored on LoginManager2 before the error is reported.
				LoginManager2.getInstance().setToModifyName(toModifyName); // 保存本地侧的昵称

				String errorInfo;
				if (e instanceof String) {
					errorInfo = (String) e;
					// Error strings starting with "P00181" are cut to the text after the first
					// '#', so "P00181#text" becomes "text". With no '#', indexOf gives -1 and the
					// whole string is kept. Other failures are passed on unchanged.
					if (errorInfo.startsWith("P00181")) {
						int index = errorInfo.indexOf("#");
						errorInfo = errorInfo.substring(index + 1);
						callbackForFailed(callback, errorInfo);
						return;
					}
				}

				callbackForFailed(callback, e);
			}
		});
	}

	@Override
	public void modifyUserIcon(final String modifyUserIconUrl, final Callback<String> callback) {
		String iqiyiAuthCookie = PsdkUtils.getAuthCookie();
		// An auth cookie is required for the upload; without one the call fails before any request
		// is made.
		if (StringUtils2.isEmpty(iqiyiAuthCookie)) {
			PassportLogger.log("passportModule", "authCookie is null");
			callbackForFailed(callback, "authCookie is null, need login");
			return;
		}

		ResponseCallback<JSONObject> iCallback = new ResponseCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject object) {
				// The upload response is reparsed from its string form to get the stored picture
				// URL. An empty URL counts as a failure.
				String iconUrl = AvatarUploadThread.parsePicUrl(String.valueOf(object));
				if (StringUtils2.isEmpty(iconUrl)) {
					callbackForFailed(callback, "upload failed");
					PassportLogger.log("passportModule", "upload return iconUrl is empth");
				} else {
					// If the uploaded picture resolves to the icon the user already has, success
					// is reported with null and no modify request is sent.
					if (iconUrl.equals(UserManager.getCurrentUser().getLoginResponse().icon)) {
						callbackForSuccess(callback, null);
						PassportLogger.log("passportModule", "iconUrl is the same with the user");
						return;
					}

					modifyUserIconUrl(iconUrl, null, callback);
				}
			}

			@Override
			public void onFailed(Object e) {
				// Upload failures are reported with a null error, so the response detail is not
				// passed on.
				callbackForFailed(callback, null);
			}
		};

		AvatarUploadThread.requestAvatarUpload(modifyUserIconUrl, iqiyiAuthCookie, iCallback);
	}

	@Override
	public void modifyUsername(final String userName, final Callback<String> callback) {
		// An empty name fails and a name equal to the current one succeeds, both without a
		// request.
		if (StringUtils2.isEmpty(userName)) {
			callbackForFailed(callback, "userName is null");
			return;
		}

		if (userName.equals(UserManager.getCurrentUser().getLoginResponse().uname)) {
			callbackForSuccess(callback, "");
			PassportLogger.log("passportModule", "userName is equal with the User");
			return;
		}

		PassportExtraApi.updateUserName(userName, new ResponseCallback<String>() {
			@Override
			public void onSuccess(String resp) {
				// Only the exact response "success" counts as success. An empty response fails
				// with an empty error, and any other text is treated as an error message,
				// shortened by the same "P00181#" rule as icon changes.
				if (StringUtils2.isEmpty(resp)) {
					callbackForFailed(callback, "");
					return;
				}

				if ("success".equals(resp)) {
					// The cached login response gets the new name and is saved, and the name is
					// marked as no longer default.
					UserInfo userInfo = UserManager.getUserInfo();
					userInfo.getLoginResponse().uname = userName;
					PreferenceUtils.setNameDefault(false);
					UserManager.setUserInfo(userInfo);

					callbackForSuccess(callback, "");
				} else {
					String tmp = resp;
					if (tmp.startsWith("P00181")) {
						int index = tmp.indexOf("#");
						tmp = tmp.substring(index + 1);
					}
					callbackForFailed(callback, tmp);
				}
			}

			@Override
			public void onFailed(Object e) {
				// Unlike an error response, a failed request also records the name on
				// LoginManager2.
				LoginManager2.getInstance().setToModifyName(userName); // 保存本地侧的昵称
				callbackForFailed(callback, e);
			}
		});

	}

	private static void callbackForFailed(Callback<String> callback, Object e) {
		// These helpers make every callback optional: a null callback silently drops the result.
		if (callback != null) {
			callback.onFail(e);
		}
	}

	/**
	 * Takes a raw Callback, so a callback of any type parameter can receive a String code.
	 */
	private static void callbackSuccessCode(Callback callback, String code) {
		if (callback != null) {
			callback.onSuccess(code);
		}
	}

	private static void callbackForSuccess(Callback<String> callback, String res) {
		callbackSuccessCode(callback, res);
	}

	@Override
	public void checkNeedModifySelfInfo(final PassportExBean passportExBean, final Callback<String> callback) {
		// A missing key yields 0 from Bundle.getInt, which skips the freeze check. The bean and
		// its bundle must both be present.
		int freezeHours = passportExBean.bundle.getInt("psdk_key_freeze_time");


		// Negative hours turn the guide off entirely and answer "P90".
		if (freezeHours < 0) {
			// 关闭新手引导
			callbackSuccessCode(callback, "P90");
			return;
		}

		long curTime = System.currentTimeMillis();
		if (freezeHours > 0) {
			long lastInfoGuideTime = PassportSpUtils.getLastCompleteUserInfoTime();
			long interval = curTime - lastInfoGuideTime;
			// 60L makes the product a long, so large hour counts cannot overflow int. Example: 24
			// hours gives 86,400,000 ms, so a last completion 10 hours ago (36,000,000 ms) falls
			// inside the window and answers "P91".
			long freezeTime = freezeHours * 60L * 60 * 1000;
			if (interval <= freezeTime) {
				// 在冻结时间内
				callbackSuccessCode(callback, "P91");
				return;
			}
		}

		// When completion is needed, "P92" is sent first and the current time is recorded, so the
		// freeze window starts now. The guide flag is then cleared and the guide shown. The same
		// callback later gets onSuccess(null) when the guide listener fires.
		if (SelfInfoShowHelper.needSelfInfoCompletion()) {
			// 可以显示新手引导
			callbackSuccessCode(callback, "P92");
			PassportSpUtils.setLastCompleteUserInfoTime(curTime);

			LoginManager2.getInstance().setSelfInfoGuideFlag(false);

			checkIfNeedGuidForPaopao(passportExBean, callback);
		} else {
			// 不需要显示新人引导
			callbackSuccessCode(callback, "P93");
		}
	}

	@Override
	public void checkIfNeedGuidForPaopaoAndCallback(PassportExBean passportExBean, Callback<Void> callback) {
		checkIfNeedGuidForPaopao(passportExBean, callback);
	}

	protected void checkIfNeedGuidForPaopao(PassportExBean passportExBean, final Callback callback) {
		String title = null;
		String rPageFromPaoPao = null;
		String blockFromPaoPao = null;
		String rseatFromPaoPao = null;
		// Re-checks completion itself. When none is needed, the callback succeeds at once with
		// null, so callers reach onSuccess either way.
		if (SelfInfoShowHelper.needSelfInfoCompletion()) {
			// The listener is registered before the activity opens, so the guide's result reaches
			// this callback.
			registerCallbackForPaopao(callback);
			boolean jumpNickInfo = false;
			boolean jumpIconInfo = false;
			boolean jumpGenderInfo = false;
			boolean jumpBirthInfo = false;
			boolean jumpDefaultNickInfo = false;
			boolean jumpLiteToMain = false;

			// Without a bean, all tracking fields become empty strings and the jump flags on
			// LoginManager2 are left as they were.
			if (passportExBean != null) {

				// Each key is read exactly as written. A missing key gives null for strings and
				// false for flags.
				if (passportExBean.bundle != null) {
					title = passportExBean.bundle.getString("psdk_key_title");
				}

				if (passportExBean.bundle != null) {
					rPageFromPaoPao = passportExBean.bundle.getString("rpage");
				}
				if (passportExBean.bundle != null) {
					blockFromPaoPao = passportExBean.bundle.getString("block");
				}
				if (passportExBean.bundle != null) {
					rseatFromPaoPao = passportExBean.bundle.getString("rseat");
				}

				if (passportExBean.bundle != null) {
					jumpNickInfo = passportExBean.bundle.getBoolean("psdk_key_jump_nick");
				}

				if (passportExBean.bundle != null) {
					jumpIconInfo = passportExBean.bundle.getBoolean("psdk_key_jump_icon");
				}

				if (passportExBean.bundle != null) {
					jumpGenderInfo = passportExBean.bundle.getBoolean("pskd_key_jump_gender");
				}

				if (passportExBean.bundle != null) {
					jumpBirthInfo = passportExBean.bundle.getBoolean("psdk_key_jump_birth");
				}

				if (passportExBean.bundle != null) {
					jumpDefaultNickInfo = passportExBean.bundle.getBoolean("pskd_key_jump_default_nick");
				}

				if (passportExBean.bundle != null) {
					jumpLiteToMain = passportExBean.bundle.getBoolean("psdk_key_lite_jump_from_paopao");
				}

				// The flags are stored on LoginManager2. A bean whose bundle is null resets all of
				// them to false.
				LoginManager2.getInstance().setJumpNick(jumpNickInfo);
				LoginManager2.getInstance().setJumpBirth(jumpBirthInfo);
				LoginManager2.getInstance().setJumpGender(jumpGenderInfo);
				LoginManager2.getInstance().setJumpDefaultNick(jumpDefaultNickInfo);
				LoginManager2.getInstance().setLiteJumpFromPaopao(jumpLiteToMain);

				LoginManager2.getInstance().setJumpIcon(jumpIconInfo);
			} else {
				title = "";
				rPageFromPaoPao = "";
				blockFromPaoPao = "";
				rseatFromPaoPao = "";
			}

			// Opens the lite account screen with the value 34, passing the title and the tracking
			// strings read above.
			LiteAccountActivity.show(UserManager.getContext(), title, 34, rPageFromPaoPao, blockFromPaoPao, rseatFromPaoPao, true);
		} else {
			callback.onSuccess(null);
		}
	}

	protected void registerCallbackForPaopao(final Callback callback) {
		// The listener is one-shot: after forwarding onSuccess(null) it removes itself from
		// LoginManager2, so a later guide completion does not call this callback again.
		// Registering a new listener replaces any earlier one.
		LoginManager2.getInstance().setSelfInfoGuideListener(new IOnSelfInfoGuideListener() {
			@Override
			public void onSuccess(Object object) {
				if (callback != null) {
					callback.onSuccess(null);
				}
				LoginManager2.getInstance().setSelfInfoGuideListener((IOnSelfInfoGuideListener) null);
			}
		});
	}
}
