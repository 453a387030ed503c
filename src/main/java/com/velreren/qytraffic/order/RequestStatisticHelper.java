/*
 * Records, per carrier code, the wall-clock time of the last operator request in the
 * "qy_traffic_plugin_sp" preferences. It also converts a duration in milliseconds to whole hours.
 * Codes 1, 2 and 3 each map to their own key. Every method that touches preferences needs
 * TrafficState to hold a context.
 */
package com.velreren.qytraffic.order;

import android.content.Context;

import com.velreren.qytraffic.basewrapper.SharedPrefs;
import com.velreren.qytraffic.network.TrafficLog;
import com.velreren.qytraffic.state.TrafficState;

public class RequestStatisticHelper {

    private static final String KEY_LAST_OPER_REQUEST_TIME_CMCC = "KEY_LAST_OPER_REQUEST_TIME_CMCC";
    private static final String KEY_LAST_OPER_REQUEST_TIME_CUCC = "KEY_LAST_OPER_REQUEST_TIME_CUCC";
    private static final String KEY_LAST_OPER_REQUEST_TIME_CTCC = "KEY_LAST_OPER_REQUEST_TIME_CTCC";

    /**
     * Returns −1 when there is no context, when the code is not 1 to 3, or when no time has been
     * saved for that carrier yet.
     */
    public static long getLastOperRequestTime(int operate) {
        Context context = TrafficState.getContext();
        if (context == null) {
            return -1;
        }
        long time = -1;
        // Any code outside 1 to 3 matches no case, so the time keeps its initial −1.
        switch (operate) {
            case 1:
                time = SharedPrefs.getLong(context, KEY_LAST_OPER_REQUEST_TIME_CMCC, -1, "qy_traffic_plugin_sp");
                break;
            case 2:
                time = SharedPrefs.getLong(context, KEY_LAST_OPER_REQUEST_TIME_CUCC, -1, "qy_traffic_plugin_sp");
                break;
            case 3:
                time = SharedPrefs.getLong(context, KEY_LAST_OPER_REQUEST_TIME_CTCC, -1, "qy_traffic_plugin_sp");
                break;
        }
        TrafficLog.logInfo("SettingFlow_RequestStatisticHelper", "getOperRequestTime, oper: " + operate + ";" + time);
        return time;
    }

    /**
     * The time is logged before the switch, so an unknown code still appears in the log even
     * though nothing is saved.
     */
    public static void saveOperRequestTime(int operate) {
        Context context = TrafficState.getContext();
        if (context == null) {
            return;
        }
        long time = System.currentTimeMillis();
        TrafficLog.logInfo("SettingFlow_RequestStatisticHelper", "saveOperRequestTime, oper: " + operate + ";" + time);
        switch (operate) {
            case 1:
                SharedPrefs.saveLong(context, KEY_LAST_OPER_REQUEST_TIME_CMCC, time, "qy_traffic_plugin_sp");
                break;
            case 2:
                SharedPrefs.saveLong(context, KEY_LAST_OPER_REQUEST_TIME_CUCC, time, "qy_traffic_plugin_sp");
                break;
            case 3:
                SharedPrefs.saveLong(context, KEY_LAST_OPER_REQUEST_TIME_CTCC, time, "qy_traffic_plugin_sp");
                break;
        }
    }

    /**
     * 获取请求时长
     */
    public static int getRequestDuration(long time) {
        // Integer division truncates toward zero. Example: 5,400,000 ms divided by 3,600,000 gives
        // 1, not 1.5. An input of −1 gives 0.
        int hour = (int) (time / (1000 * 60 * 60));
        TrafficLog.logInfo("SettingFlow_RequestStatisticHelper", "getReqDuration, hour:" + hour);
        return hour;
    }

}
