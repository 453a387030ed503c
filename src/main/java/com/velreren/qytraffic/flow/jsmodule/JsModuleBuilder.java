/*
 * Builds the JSON reply string that the JavaScript module asks for, from package state held by
 * static managers and `TrafficState`. `buildJsModuleData` parses the request and picks one of two
 * paths. A request with a "status" key goes to `buildMealStatusArray`, which calls
 * `getTrafficMealStatus` once per listed name and collects the results. Any other request goes to
 * `buildUnicomData`, which answers a fixed set of fields. The class holds no state of its own, and
 * a JSON failure on either path is logged and yields an empty string.
 */
package com.velreren.qytraffic.flow.jsmodule;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qytraffic.basewrapper.ExceptionUtils2;
import com.velreren.qytraffic.basewrapper.OperatorUtil.OPERATOR;
import com.velreren.qytraffic.carrier.RecLog;
import com.velreren.qytraffic.flow.TrafficSettings;
import com.velreren.qytraffic.unicom.UnicomMealManager;
import com.velreren.qytraffic.network.OperatorHelper;
import com.velreren.qytraffic.network.TrafficLog;
import com.velreren.qytraffic.order.telecom.CtccManager;
import com.velreren.qytraffic.order.meal.CmccManager;
import com.velreren.qytraffic.order.status.CuccCardManager;
import com.velreren.qytraffic.order.status.CuccLnManager;
import com.velreren.qytraffic.state.TrafficBase;
import com.velreren.qytraffic.state.TrafficState;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsModuleBuilder extends TrafficBase {

	/**
	 * Returns "" when context is null, the request is empty, or parsing fails. The final log line
	 * still runs for any non-empty request, even after a failure.
	 */
	public static String buildJsModuleData(Context context, String result) {
		String json = "";
		if (context != null && !TextUtils.isEmpty(result)) {
			try {
				TrafficLog.logDebugWithCaller("SettingFlow_js.get",
						"js module pass to traffic plugin:" + result);
				JSONObject packageObject = new JSONObject(result);
				// Only the presence of "status" is checked here. A "status" value that is not an
				// array still takes this path and produces an empty list.
				if (packageObject.has("status")) {
					json = buildMealStatusArray(context, packageObject);
				} else {
					json = buildUnicomData(context, result);
				}
				TrafficLog.logDebugWithCaller("SettingFlow_js.get",
						"traffic plugin build data for js module:" + json);
			} catch (JSONException e) {
				ExceptionUtils2.logThrowable(e);
			}
			RecLog.writeLog("%h5% buildJsModuleData to H5: " + json);
		}
		return json;
	}

	/**
	 * Request fields act as flags: a field is answered only when its value equals its own key. For
	 * example, {"switchKey":"x","phone":"phone"} returns {"switchKey":"x","phone":...}. Status
	 * stays -1, type 0 and phone "" unless the stored valid meal's name equals switchKey.
	 */
	private static String buildUnicomData(Context context, String result) {
		JSONObject json = new JSONObject();
		int packageStatus = -1;
		int type = 0;
		String phoneNumber = "";
		// Read once up front so the "cuccCLN" branch can blank it, which leaves pseudocode_wo out
		// of the reply.
		String userId = TrafficState.getUserId();
		try {
			JSONObject jsonObject = new JSONObject(result);
			String mealName = jsonObject.optString("switchKey");
			HashMap mealMap = UnicomMealManager.getValidMeal(context);
			TrafficLog.logInfo("SettingFlow_js.get",
					"buildUnicomDataForJSModule# mealMap:" + mealMap);
			if (mealMap != null && !TextUtils.isEmpty(mealName)) {
				if (mealName.equals(mealMap
						.get("KEY_CUCC_MEAL_NAME"))) {
					try {
						String itemStatus = (String) mealMap
								.get("KEY_CUCC_MEAL_STATUS");
						if (!TextUtils.isEmpty(itemStatus)) {
							packageStatus = Integer.parseInt(itemStatus);
						}
					} catch (NumberFormatException e) {
						ExceptionUtils2.logThrowable(e);
					}
					// Applies only to names that are neither the card meal nor "cuccCLN". For
					// those, a missing user id forces the status back to -1 even when a stored
					// status was parsed.
					if (!mealName.equals(CuccCardManager.getInstance()
							.getMealName(context))
							&& !mealName.equals("cuccCLN")) {
						if (TextUtils.isEmpty(TrafficState.getUserId())) {
							TrafficLog
									.logInfo("SettingFlow_js.get",
											"buildUnicomDataForJSModule# unicom package userid is null");
							packageStatus = -1;
						}
					}
					if (mealName.equals(CuccCardManager.getInstance()
							.getMealName(context))) {
						// For the card meal, the "phone" field carries the value of
						// `TrafficState.getCityCode()`.
						phoneNumber = TrafficState.getCityCode();
						type = TrafficSettings.getUnicomScardType(context);
						TrafficLog.logInfo("SettingFlow_js.get",
								"buildUnicomDataForJSModule# card phoneNumber:"
										+ phoneNumber + " ; type:" + type);
					}
					if (mealName.equals("cuccCLN")) {
						phoneNumber = CuccLnManager.getInstance()
								.getPhoneNumber();
						type = TrafficSettings.getUnicomScardType(context);
						userId = "";
						TrafficLog.logInfo("SettingFlow_js.get",
								"buildUnicomDataForJSModule# ln phoneNumber:"
										+ phoneNumber + " ; type:" + type);
					}
				}
			}
			json.put("switchKey", mealName);
			if (jsonObject.optString("pseudocode_wo", "").equals(
					"pseudocode_wo")) {
				// The literal string "null" is treated the same as an empty id, so no pseudocode
				// is sent.
				if (!TextUtils.isEmpty(userId) && !"null".equals(userId)) {
					json.put("pseudocode_wo", userId);
				}
			}
			if ("status_wo_package".equals(jsonObject.optString(
					"status_wo_package", ""))) {
				json.put("status_wo_package", packageStatus);
			}
			if ("type".equals(jsonObject.optString("type", ""))) {
				json.put("type", type);
			}
			if ("phone".equals(jsonObject.optString("phone", ""))) {
				json.put("phone", phoneNumber);
			}
			TrafficLog.logInfo("SettingFlow_js.get",
					"build unicom data for js module:" + json.toString());
			result = json.toString();
		} catch (JSONException e) {
			ExceptionUtils2.logThrowable(e);
			// On failure the caller gets "", not the original request.
			result = "";
		}
		return result;
	}

	/**
	 * With a valid context and name, the result always has switchKey and status, with status
	 * defaulting to "-1". The default is replaced only when the detected carrier's manager map
	 * names this same meal. A null context or empty name yields an empty object.
	 */
	public static JSONObject getTrafficMealStatus(Context context,
			String mealName) {
		JSONObject json = new JSONObject();
		if (context != null && !TextUtils.isEmpty(mealName)) {
			// The carrier is a single value, so at most one flag below is true. An undetected
			// carrier leaves status at "-1".
			OPERATOR carrier = OperatorHelper.detectOperator(context);
			boolean isCmcc = carrier == OPERATOR.China_Mobile;
			boolean isCtcc = carrier == OPERATOR.China_Telecom;
			boolean isCucc = carrier == OPERATOR.China_Unicom;
			String status = "-1";
			TrafficLog
					.logDebugWithCaller("SettingFlow_js.get",
							"getTrafficMealStatus# mealName:" + mealName
									+ " ; operator:" + carrier);
			try {
				json.put("switchKey", mealName);
				if (isCmcc) {
					HashMap map = CmccManager.getInstance().getMealMap(context);
					TrafficLog
							.logDebugWithCaller("SettingFlow_js.get",
									"getTrafficMealStatus# cmcc HashMap:" + map);
					if (map != null
							&& mealName
									.equals(map
											.get("KEY_CMCC_MEAL_NAME"))) {
						status = (String) map
								.get("KEY_CMCC_MEAL_STATUS");
					}
				}
				if (isCtcc) {
					HashMap map = CtccManager.getInstance().getMealMap(context);
					TrafficLog
							.logDebugWithCaller("SettingFlow_js.get",
									"getTrafficMealStatus# ctcc HashMap:" + map);
					if (map != null
							&& mealName
									.equals(map
											.get("KEY_CTCC_MEAL_NAME"))) {
						status = (String) map
								.get("KEY_CTCC_MEAL_STATUS");
					}
				}
				if (isCucc) {
					HashMap mealMap = UnicomMealManager.getValidMeal(context);
					TrafficLog
							.logDebugWithCaller("SettingFlow_js.get",
									"getTrafficMealStatus# cucc HashMap:"
											+ mealMap);
					if (mealMap != null
							&& mealName
									.equals(mealMap
											.get("KEY_CUCC_MEAL_NAME"))) {
						status = (String) mealMap
								.get("KEY_CUCC_MEAL_STATUS");
						String cardName = CuccCardManager.getInstance()
								.getMealName(context);
						// "type" is added only when the matched meal is the card meal.
						if (mealName.equals(cardName)) {
							json.put("type",
									TrafficSettings.getUnicomScardType(context));
						}
					}
				}
				json.put("status", status);
			} catch (JSONException e) {
				ExceptionUtils2.logThrowable(e);
			}
			TrafficLog.logInfo("SettingFlow_js.get",
					"getTrafficMealStatus build data:", json.toString());
		}
		return json;
	}

	/**
	 * For example, {"status":["a","b"]} becomes
	 * {"status":[{"switchKey":"a","status":...},{"switchKey":"b",...}]}. A missing or non-array
	 * "status" gives {"status":[]}.
	 */
	private static String buildMealStatusArray(Context context,
			JSONObject packageObject) {
		String result = "";
		try {
			JSONArray meals = packageObject.optJSONArray("status");
			JSONArray mealStatus = new JSONArray();
			if (meals != null) {
				for (int i = 0; i < meals.length(); i++) {
					JSONObject statusObject = getTrafficMealStatus(context,
							meals.getString(i));
					mealStatus.put(statusObject);
				}
			}
			JSONObject json = new JSONObject();
			json.put("status", mealStatus);
			result = json.toString();
		} catch (JSONException e) {
			ExceptionUtils2.logThrowable(e);
		}
		return result;
	}
}
