/*
 * Records and returns, for each operator number, the last wall-clock time saved for it. The
 * context comes from TrafficState rather than from callers.
 */
package com.velreren.qytraffic.network;

import android.content.Context;

import com.velreren.qytraffic.basewrapper.SharedPrefs;
import com.velreren.qytraffic.state.TrafficState;

/**
 * 记录各运营商的 SIM 时间戳（1 = 移动, 2 = 联通, 3 = 电信）
 */
public class SimIntervalHelper {

    public static long getLastTimeSim(final int operator) {
        Context context = TrafficState.getContext();
        if (context == null) return -1;

        // Returns -1 when there is no context, when the operator is not 1 to 3, or when nothing
        // has been saved yet. Operator 1 reads "KEY_LAST_TIME_SIM_CMCC", 2 reads the CUCC key and
        // 3 reads the CTCC key.
        long offset = -1;
        switch (operator) {
            case 1:
                offset = SharedPrefs.getLong(context, "KEY_LAST_TIME_SIM_CMCC", -1L, "qy_traffic_plugin_sp");
                break;
            case 2:
                offset = SharedPrefs.getLong(context, "KEY_LAST_TIME_SIM_CUCC", -1L, "qy_traffic_plugin_sp");
                break;
            case 3:
                offset = SharedPrefs.getLong(context, "KEY_LAST_TIME_SIM_CTCC", -1L, "qy_traffic_plugin_sp");
                break;
        }

        TrafficLog.logInfo("SettingFlow_SimIntervalHelper",
                "getLastTimeSim, oper: " + operator + ";" + offset);
        return offset;
    }

    public static void saveLastTimeSim(final int operator) {
        Context context = TrafficState.getContext();
        if (context == null) return;

        // The time is taken and logged before the operator is checked, so an unknown operator logs
        // a timestamp that is never stored.
        long timestamp = System.currentTimeMillis();
        TrafficLog.logInfo("SettingFlow_SimIntervalHelper",
                "saveLastTimeSim, oper: " + operator + ";" + timestamp);
        switch (operator) {
            case 1:
                SharedPrefs.saveLong(context, "KEY_LAST_TIME_SIM_CMCC", timestamp, "qy_traffic_plugin_sp");
                break;
            case 2:
                SharedPrefs.saveLong(context, "KEY_LAST_TIME_SIM_CUCC", timestamp, "qy_traffic_plugin_sp");
                break;
            case 3:
                SharedPrefs.saveLong(context, "KEY_LAST_TIME_SIM_CTCC", timestamp, "qy_traffic_plugin_sp");
                break;
        }
    }

}
