/*
 * Saves and reads a province string for each operator code ("cmcc", "cucc", "ctcc"), each under
 * its own preference key, and logs every access that has a context.
 */
package com.velreren.qytraffic.network;

import android.content.Context;

import com.velreren.qytraffic.basewrapper.SharedPrefs;

public final class LocProvStore {
    public static void setLocProv(Context context, String oper, String prov) {
        // A null context writes and logs nothing. An unrecognised or null operator skips the write
        // but is still logged.
        if (context == null) return;

        // Calling equals on the constant keeps a null operator from throwing.
        if ("cmcc".equals(oper)) {
            SharedPrefs.saveString(context, "SP_CMCC_LOC_PROV", prov, "qy_traffic_plugin_sp");
        } else if ("cucc".equals(oper)) {
            SharedPrefs.saveString(context, "SP_CUCC_LOC_PROV", prov, "qy_traffic_plugin_sp");
        } else if ("ctcc".equals(oper)) {
            SharedPrefs.saveString(context, "SP_CTCC_LOC_PROV", prov, "qy_traffic_plugin_sp");
        }

        TrafficLog.logInfo("SettingFlow", "setLocProv: operator=", oper,
                ",locProv=", prov);
    }

    public static String getLocProv(Context context, String oper) {
        if (context == null) return "";

        // For an unrecognised or null operator this stays the empty string, and that is what gets
        // returned.
        String prov = "";
        if ("cmcc".equals(oper)) {
            prov = SharedPrefs.getString(context, "SP_CMCC_LOC_PROV", "", "qy_traffic_plugin_sp");
        } else if ("cucc".equals(oper)) {
            prov = SharedPrefs.getString(context, "SP_CUCC_LOC_PROV", "", "qy_traffic_plugin_sp");
        } else if ("ctcc".equals(oper)) {
            prov = SharedPrefs.getString(context, "SP_CTCC_LOC_PROV", "", "qy_traffic_plugin_sp");
        }

        TrafficLog.logInfo("SettingFlow", "getLocProv: operator=", oper,
                ",prov=", prov);

        return prov;
    }


}
