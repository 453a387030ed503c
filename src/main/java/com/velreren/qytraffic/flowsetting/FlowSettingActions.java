/*
 * Entry points for traffic actions. Each one records its action name in TrafficLog under
 * "SettingFlow_action" and in RecLog's buffer, then delegates to a flow helper with the context
 * from TrafficState. getLeftPercentageDesc, isDirectFlowValid, isMobileFlowAvailable and
 * getOrderUrlForMain log the result after delegating; the rest log only the action name, before
 * the call.
 */
package com.velreren.qytraffic.flowsetting;

import com.velreren.qytraffic.carrier.RecLog;
import com.velreren.qytraffic.flow.OperatorFlowChecker;
import com.velreren.qytraffic.flow.OrderEntryHelper;
import com.velreren.qytraffic.flow.SettingFlow;
import com.velreren.qytraffic.flow.SettingFlowText;
import com.velreren.qytraffic.flow.TrafficInitializer;
import com.velreren.qytraffic.network.TrafficLog;
import com.velreren.qytraffic.state.TrafficState;

public class FlowSettingActions {
    /**
     * elLogFold is passed unchanged to SettingFlow.getDebugInfo.
     */
    public static String queryFlowLog(String elLogFold) {
        TrafficLog.logInfo("SettingFlow_action", new Object[]{"ACTION_TRAFFIC_GET_FLOW_LOG"});
        RecLog.bufferLog("ACTION_TRAFFIC_GET_FLOW_LOG");

        return SettingFlow.getDebugInfo(TrafficState.getContext(), elLogFold);
    }

    public static String getLeftPercentageDesc() {
        String string = SettingFlowText.getPlayerTrafficLeftToast(TrafficState.getContext());
        String log = "ACTION_TRAFFIC_GET_LEFT_IN_PERCENTAGE_DESC_FOR_PLAYER_TEXT: " + string;
        TrafficLog.logInfo("SettingFlow_action", new Object[]{log});
        RecLog.bufferLog(log);
        return string;
    }

    /**
     * The "host" literal is handed to TrafficInitializer as given.
     */
    public static void initTrafficData() {
        TrafficLog.logInfo("SettingFlow_action", new Object[]{"ACTION_TRAFFIC_INIT_TRAFFIC_DATA"});
        RecLog.bufferLog("ACTION_TRAFFIC_INIT_TRAFFIC_DATA");

        TrafficInitializer.initTrafficData(TrafficState.getContext(), "host");
    }

    public static boolean isDirectFlowValid() {
        boolean isValid = SettingFlow.isDirectFlowValid(TrafficState.getContext());
        String log = "ACTION_TRAFFIC_IS_DIRECT_FLOW_VALID: " + isValid;
        TrafficLog.logInfo("SettingFlow_action", new Object[]{log});
        RecLog.bufferLog(log);
        return isValid;
    }

    /**
     * Delegates to isDirectFlowEnabled rather than isDirectFlowValid, so its answer can differ
     * from isDirectFlowValid above.
     */
    public static boolean isMobileFlowAvailable() {
        boolean isAvail = SettingFlow.isDirectFlowEnabled(TrafficState.getContext());
        String log = "ACTION_TRAFFIC_IS_MOBILE_FLOW_AVAILABLE: " + isAvail;
        TrafficLog.logInfo("SettingFlow_action", new Object[]{log});
        RecLog.bufferLog(log);
        return isAvail;
    }

    public static void updateWifiToMobileData() {
        TrafficLog.logInfo("SettingFlow_action", new Object[]{"ACTION_TRAFFIC_UPDATE_FLOW_WIFI_TO_MOBILE_DATA"});
        RecLog.bufferLog("ACTION_TRAFFIC_UPDATE_FLOW_WIFI_TO_MOBILE_DATA");

        OperatorFlowChecker.triggerOperatorRequest(TrafficState.getContext());
    }

    /**
     * The returned flag comes straight from requestOperatorByIpWithLimit and is not logged.
     */
    public static boolean isOperatorOnIp() {
        TrafficLog.logInfo("SettingFlow_action", new Object[]{"ACTION_TRAFFIC_GET_OPERATOR_ON_IP"});
        RecLog.bufferLog("ACTION_TRAFFIC_GET_OPERATOR_ON_IP");

        return OperatorFlowChecker.requestOperatorByIpWithLimit(TrafficState.getContext());
    }

    /**
     * operator is forwarded as is, and the resulting URL is logged before it is returned.
     */
    public static String getOrderUrlForMain(String operator) {
        String url = OrderEntryHelper.getOrderPageUrlForMyMain(TrafficState.getContext(), operator);
        String log = "ACTION_TRAFFIC_ORDER_URL_FOR_MYMAIN: " + url;
        TrafficLog.logInfo("SettingFlow_action", new Object[]{log});
        RecLog.bufferLog(log);
        return url;
    }
}
