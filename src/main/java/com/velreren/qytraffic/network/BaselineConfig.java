/*
 * Reads the traffic module's baseline strings from shared preferences. Each baseline has its own
 * fixed key and defaults to the empty string. The operators and partner baselines first ask
 * MockData and return any non-empty mock node in place of the stored value, so a mock loaded by
 * MockData.loadTestData overrides what was saved. isTaiwanMode checks the area mode from
 * TrafficManager's config, and getOperatorsDebugInfo joins two more stored strings into one
 * labelled line.
 */
package com.velreren.qytraffic.network;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qytraffic.TrafficManager;
import com.velreren.qytraffic.basewrapper.SharedPrefs;

public class BaselineConfig {

    public static boolean isTaiwanMode() {
        // Putting the literal first means a null area mode gives false instead of throwing.
        boolean result = "tw".equals(TrafficManager.getConfig().getAreaMode());
        TrafficLog.logInfo("SettingFlow_externalModule", "isTaiwanMode:", result);
        return result;
    }

    public static String getFlowPromotionBaseline(Context context) {
        return SharedPrefs.getString(context, "SP_TRAFFIC_BASELINE_FLOW_PROMOTION", "");
    }

    public static String getOperatorsBaseline(Context context) {
        String saved =  SharedPrefs.getString(context, "SP_TRAFFIC_BASELINE_OPERATORS", "");
        String mock = MockData.getOperatorsNode();
        // The saved value is always read, but it is returned only when the mock node is null or
        // empty.
        if (!TextUtils.isEmpty(mock)) {
            return mock;
        }
        return saved;
    }

    public static String getPartnerBaseline(Context context) {
        String saved =  SharedPrefs.getString(context, "SP_TRAFFIC_BASELINE_PARTNER", "");
        String mock = MockData.getPartnerNode();
        if (!TextUtils.isEmpty(mock)) {
            return mock;
        }
        return saved;
    }


    public static String getResourceBaseline(Context context) {
        return SharedPrefs.getString(context, "SP_TRAFFIC_BASELINE_RESOURCE", "");
    }


    public static String getOperatorsDebugInfo(Context context) {
        return "operator-server-content:" + SharedPrefs.getString(context, "SP_TRAFFIC_BASELINE_OPERATORS_SERVER", "") + ";" +
                "operator-saved-net:" + SharedPrefs.getString(context, "SP_TRAFFIC_BASELINE_OPERATORS_NET", "");
    }

}
