/*
 * Parses a third-party login reply given as a raw JSON string and pushes the outcome into
 * LoginManager2. The string overload does the work; the JSONObject overload always returns null.
 * As in IfaceWeixinLoginTask, the reply code is mapped to a control number. Success publishes a
 * full login response, while the verification codes store tokens. The returned object carries only
 * code and msg.
 */
package com.iqiyi.passportsdk.thirdparty.parser;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.PassportLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class SNSLoginParser extends AbsParser<UserInfo.LoginResponse> {

	private static final String TAG = "SNSLoginParser---->";
	@Override
	public UserInfo.LoginResponse parse(JSONObject obj) {
		return null;
	}

	/**
	 * Null input returns an empty response. A JSONException is logged, not thrown; if the string
	 * itself is malformed, code and msg stay unset.
	 */
	public UserInfo.LoginResponse parse(String json) {
		UserInfo.LoginResponse userInfo = new UserInfo.LoginResponse();
		if (json == null) {
			return userInfo;
		}

		try {
			// Built up front but published only in the success branch; for other codes it is
			// discarded.
			UserInfo.LoginResponse response = new UserInfo.LoginResponse();
			JSONObject object = new JSONObject(json);
			String code = readString(object, "code");
			String msg = readString(object, "msg");
			userInfo.code = code;
			userInfo.msg = msg;
			JSONObject data = readObj(object, "data");
			int controlCode;
			// There is no P02040 case here, so that code falls to -1 and is ignored.
			switch (code) {
				case "A00000":
					controlCode = 0;
					break;
				case "P00801":
					controlCode = 1;
					break;
				case "P00803":
					controlCode = 2;
					break;
				case "P00807":
					controlCode = 3;
					break;
				case "P01118":
					controlCode = 4;
					break;
				default:
					controlCode = -1;
					break;
			}
			switch (controlCode) {
				case 0:
					// The success layout differs from the Weixin reply. The cookie is nested under
					// cookie_qencry.value, the user fields come from userinfo as nickname and
					// phoneno, and guidResult is null-checked before use.
					JSONObject cookieObj = readObj(data, "cookie_qencry");
					JSONObject userinfo = readObj(data, "userinfo");
					JSONObject ext = readObj(data, "guidResult");
				    response.setUserId(readString(userinfo, "uid"));
					response.cookie_qencry = readString(cookieObj, "value");
					response.uname = readString(userinfo, "nickname");
					response.phone = readString(userinfo, "phoneno");
					if (ext != null) {
						response.privilege_content = readString(ext, "privilege_content");
						response.choose_content = readString(ext, "choose_content");
						response.accept_notice = readString(ext, "accept_notice");
						response.bind_type = readString(ext, "bind_type");
					}
					LoginManager2.getInstance().setLoginResponse(response);
					break;
				case 1:
					if (null != data) {
						LoginManager2.getInstance().setVerifyToken(readString(data, "token", ""), true);
						LoginManager2.getInstance().setVerifyPhone(readString(data, "phone", ""));
						LoginManager2.getInstance().setAreaCode(readString(data, "area_code", ""));
					}
					break;
				case 2:
					if (null != data) {
						LoginManager2.getInstance().setVerifyToken(readString(data, "token", ""), true);
						LoginManager2.getInstance().setVerifyEmail(readString(data, "email", ""));
					}
					break;
				case 3:
					if (null != data) {
						LoginManager2.getInstance().setCheckToken(readString(data, "token", ""));
					}
					break;
				case 4:
					if (null != data) {
						LoginManager2.getInstance().setConfirmToken(readString(data, "token", ""));
					}
					break;
				default:
					break;
			}

		}
		catch (JSONException e) {
			PassportLogger.log(TAG, e.getMessage());
		}
		return userInfo;
	}
}
