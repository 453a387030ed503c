/*
 * Applies state that the JavaScript module pushes back, choosing a target by "cardOrPackage". A
 * value of "1" writes status, phone and type into either the line manager (for "cuccCLN") or the
 * card manager. A value of "2" writes status into either the cs helper (for "cuccPackage_cs") or
 * the wo manager. Each branch then clears the order relations held by the other managers, tagging
 * each clear with a source string. Afterwards it reports whether a pseudocode was supplied and,
 * for "1" or "2", broadcasts a status-change intent.
 */
package com.velreren.qytraffic.flow.jsmodule;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velreren.qytraffic.basewrapper.ExceptionUtils2;
import com.velreren.qytraffic.carrier.RecLog;
import com.velreren.qytraffic.flow.TrafficSettings;
import com.velreren.qytraffic.network.TrafficLog;
import com.velreren.qytraffic.network.TrafficReporter;
import com.velreren.qytraffic.order.status.CsOrderStatusHelper;
import com.velreren.qytraffic.order.status.CuccCardManager;
import com.velreren.qytraffic.order.status.CuccLnManager;
import com.velreren.qytraffic.order.status.CuccWoManager;
import com.velreren.qytraffic.state.TrafficBase;
import com.velreren.qytraffic.state.TrafficState;

import org.json.JSONException;
import org.json.JSONObject;

public class JsModuleParser extends TrafficBase {

	/**
	 * Only the `JSONObject` constructor can throw here, so a malformed string is logged and no
	 * state is written.
	 */
	public static void parseTrafficMeal(Context context, String result) {
		RecLog.writeLog("%h5% parseTrafficMeal from H5: " + result);
		if (context != null && !TextUtils.isEmpty(result)) {
			try {
				TrafficLog.logInfo("SettingFlow_js.set",
						"js module info to traffic plugin:", result);
				JSONObject jsonObject = new JSONObject(result);
				String cardOrPackage = jsonObject.optString("cardOrPackage");
				String mealName = jsonObject.optString("switchKey");
				// Missing fields fall back to defaults: status -1 (which skips status writes and,
				// in branch "1", relation clearing), type -1, and "" for the strings.
				int status = jsonObject.optInt("status_wo_package", -1);
				String phone = jsonObject.optString("phone", "");
				String woUserId = jsonObject.optString("pseudocode_wo", "");
				int type = jsonObject.optInt("type", -1);
				if ("1".equals(cardOrPackage)) {
					if (status != -1) {
						if ("cuccCLN".equals(mealName)) {
							CuccLnManager.getInstance().setMealStatus(context,
									status);
						} else {
							CuccCardManager.getInstance().setMealStatus(status,
									context);
							CuccCardManager.getInstance().setMealName(context,
									mealName);
						}
					}
					TrafficLog.logInfo("SettingFlow_js.set", 
					"1,local_userid:" + TrafficState.getUserId()
							+ " ; h5_userid:" + woUserId);
					// The pseudocode is stored alongside the current local user id. This is
					// skipped for "cuccCLN".
					if (!TextUtils.isEmpty(woUserId) && !"cuccCLN".equals(mealName)) {
						CuccWoManager.getInstance().savePseudocode(context, woUserId);
						CuccWoManager.getInstance().saveUserId(
								TrafficState.getUserId(), context);
					}
					// After storing the phone, the card branch sets the meal name again and then
					// refreshes, just as the line branch refreshes.
					if (!TextUtils.isEmpty(phone)) {
						if ("cuccCLN".equals(mealName)) {
							CuccLnManager.getInstance().setPhoneNumber(context,
									phone);
							CuccLnManager.getInstance().refresh(context);
						} else {
							CuccCardManager.getInstance().setPhoneNumber(phone,
									context);
							CuccCardManager.getInstance().setMealName(context,
									mealName);
							CuccCardManager.getInstance().refresh(context);
						}
					}
					// Saved even when absent, so a request without "type" stores -1.
					TrafficSettings.saveUnicomScardType(context, type);
					// "cuccCLN" clears the card, wo and cs relations. Any other name clears the
					// wo, cs and line relations.
					if (status != -1) {
						if ("cuccCLN".equals(mealName)){
							TrafficLog.logInfo("SettingFlow_js.set", "清空联通圣卡关系");
							CuccCardManager.getInstance().clearRelation(context, "parseCucc_Card_Ln");
							TrafficLog.logInfo("SettingFlow_js.set", "清空联通wo+包订购关系");
							CuccWoManager.getInstance().clearRelation(context, "parseCucc_Card_Ln");
							TrafficLog.logInfo("SettingFlow_js.set", "清空联通畅视订购关系");
							CsOrderStatusHelper.getInstance().clearRelation(context, "parseCucc_Card_Ln");
						} else {
							TrafficLog.logInfo("SettingFlow_js.set", "清空联通wo+包订购关系");
							CuccWoManager.getInstance().clearRelation(context, "parseCucc_Card_Card");
							TrafficLog.logInfo("SettingFlow_js.set", "清空联通畅视订购关系");
							CsOrderStatusHelper.getInstance().clearRelation(context, "parseCucc_Card_Card");
							TrafficLog.logInfo("SettingFlow_js.set", "清空辽宁联通订购关系");
							CuccLnManager.getInstance().clearRelation(context, "parseCucc_Card_Card");
						}
					}
				} else if ("2".equals(cardOrPackage)) {
					if (status != -1) {
						if ("cuccPackage_cs".equals(mealName)) {
							CsOrderStatusHelper.getInstance().setStatus(status);
						} else {
							CuccWoManager.getInstance().setStatus(status);
							CuccWoManager.getInstance().setMealName(mealName);
						}
					}
					TrafficLog.logInfo("SettingFlow_js.set", 
					"2,local_userid:" + TrafficState.getUserId()
							+ " ; h5_userid:" + woUserId);
					// For non-cs names, the meal name is set here even when status was -1 and the
					// earlier `setMealName` was skipped.
					if (!TextUtils.isEmpty(woUserId)) { 
						CuccWoManager.getInstance().savePseudocode(context, woUserId);
						if (!"cuccPackage_cs".equals(mealName)){ //如果不是畅视包
							CuccWoManager.getInstance().setMealName(mealName);
						}
						CuccWoManager.getInstance()
								.saveUserId(TrafficState.getUserId(), context);
					}
					
					// Unlike branch "1", these clears run whether or not a status was given.
					TrafficLog.logInfo("SettingFlow_js.set", "清空联通圣卡订购关系");
					CuccCardManager.getInstance().clearRelation(context, "parseCucc_Package");
					TrafficLog.logInfo("SettingFlow_js.set", "清空辽宁联通订购关系");
					CuccLnManager.getInstance().clearRelation(context, "parseCucc_Package");
				}
				// Runs for every parsed request, including cardOrPackage values other than "1" and
				// "2".
				TrafficReporter.reportUserIdStatus(!TextUtils
						.isEmpty(woUserId));
				boolean send = "1".equals(cardOrPackage)
						|| "2".equals(cardOrPackage);
				if (send) {
					TrafficLog.logInfo("SettingFlow_js.set",
							"js module broadcast status");
					// Receivers registered for this action are notified so they can re-read the
					// updated state; no extras are attached.
					Intent intent = new Intent("org.velreren.video.traffic.status_change");
					context.sendBroadcast(intent);
				}
			} catch (JSONException e) {
				ExceptionUtils2.logThrowable(e);
			}
		}
	}
}
