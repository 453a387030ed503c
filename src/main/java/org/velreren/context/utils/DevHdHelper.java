package org.velreren.context.utils;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's hardware in short, as requests carry it (dev_hw): a JSON text of its CPU (board
 * hardware and ABI), core count and the memory the VM may use. Computed once.
 */
public final class DevHdHelper {
    private static String sDevHdInfo;

    private DevHdHelper() {
    }

    public static synchronized String getDevHdInfo() {
        if (sDevHdInfo == null) {
            JSONObject json = new JSONObject();
            try {
                json.put("cpu", Build.HARDWARE);
                json.put("abi", Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
                json.put("cores", Runtime.getRuntime().availableProcessors());
                json.put("mem", Runtime.getRuntime().maxMemory() / (1024 * 1024));
            } catch (JSONException ignored) {
            }
            sDevHdInfo = json.toString();
        }
        return sDevHdInfo;
    }
}
