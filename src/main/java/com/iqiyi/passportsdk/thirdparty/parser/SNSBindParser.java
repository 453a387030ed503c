/*
 * Parses the reply to a third-party account bind request and records the bound account on the
 * current user. Only the two-argument parse does the work; the JSONObject overload always returns
 * null.
 */
package com.iqiyi.passportsdk.thirdparty.parser;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.model.SNSBindInfo;
import com.iqiyi.psdk.base.UserManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 绑定第三方帐号解析类
 */
public class SNSBindParser extends AbsParser<String> {
	@Override
	public String parse(JSONObject object) {
		return null;
	}

	/**
	 * Returns the reply code: null for null input, or empty if the JSON cannot be parsed. On
	 * success the entry is keyed by snsType as a string, so a later bind of the same type replaces
	 * it.
	 */
	public String parse(int snsType, String jsonStr) {
		if (jsonStr == null) {
			return null;
		}

		String code = "";

		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			code = readString(jsonObj, "code");
			if ("A00000".equals(code)) { // 绑定账号成功A00000

				SNSBindInfo sns = new SNSBindInfo();
				JSONObject data = readObj(jsonObj, "data");

				sns.setAtoken(readString(data, "access_token"));
				sns.setSnstype(snsType);
				sns.setOuid(readString(data, "ouid"));
				sns.setUname(readString(data, "ouname"));

				if (UserManager.getCurrentUser().mBindMap == null) {
					UserManager.getCurrentUser().mBindMap = new HashMap<String, SNSBindInfo>();
				}
				UserManager.getCurrentUser().mBindMap.put(snsType + "", sns);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}
}
