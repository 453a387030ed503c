/*
 * Builds a timestamp-and-signature header map and reads or sets the device volume through the
 * AudioManager system service. Every volume method uses stream 3, so a value read from
 * getMaxVolume or getCurrentVolume applies directly to setVolume. The header is signed over the
 * current time, app channel key, client version and a device id.
 */
package org.velreren.android.corejar.utils;

import android.content.Context;
import android.media.AudioManager;

import com.velreren.baselib.security.SignUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

public class Utility {
    public static final String QIYI_CARTOON_MODE = "02023031010000000000";
    protected static final String TAG = "Utility";
    public static final String TW_PAD_PPS_MODE = "03022001020010000000";
    public static final String TW_PAD_QIYI_MODE = "03022001010010000000";
    public static final String TW_PHONE_PPS_MODE = "02022001020010000000";
    public static final String TW_PHONE_QIYI_MODE = "02022001010010000000";
    public static final String ZH_PAD_PPS_MODE = "03022001020000000000";
    public static final String ZH_PAD_QIYI_MODE = "03022001010000000000";
    public static final String ZH_PHONE_PPS_MODE = "02022001020000000000";
    public static final String ZH_PHONE_QIYI_MODE = "02022001010000000000";

    private static AudioManager getAudioManager(Context context) {
        // Each call looks the service up again; a null context throws NullPointerException out of
        // the getters but is swallowed by the setters, whose try blocks cover this lookup.
        return (AudioManager) context.getSystemService("audio");
    }

    public static Map<String, String> getCaptureSecurityHeader(Context context) {
        // A null context yields null rather than an empty map, so callers must check before using
        // the headers.
        if (context == null) {
            if (DebugLog.isDebug()) {
                DebugLog.log("D", "context == null");
            }
            return null;
        }
        Map<String, String> header = new HashMap<>();
        long t = System.currentTimeMillis();
        String app_k = QyContext.getAppChannelKey();
        String app_v = QyContext.getClientVersion(context);
        String device_id = QyContext.getIMEI(context);
        // StringUtils here is the baselib one; when it reports the IMEI as empty, getQiyiId
        // supplies the device id.
        if (StringUtils.isEmpty(device_id)) {
            device_id = QyContext.getQiyiId();
        }
        // The four parts are joined in fixed order with no separator: t 1000, key "k", version "v"
        // and id "d" sign "1000kvd". Only t and sign go into the map, so the same t must be sent
        // with that sign.
        String sign = SignUtils.sign(t + app_k + app_v + device_id, true);
        if (DebugLog.isDebug()) {
            DebugLog.log(TAG, "capture creat header t = ", Long.valueOf(t), " ; app_k = ", app_k, " ; app_v = ", app_v, " ; device_id = ", device_id, " ; sign = ", sign);
        }
        header.put("t", "" + t);
        header.put("sign", sign);
        return header;
    }

    public static int getMaxVolume(Context context) {
        return getAudioManager(context).getStreamMaxVolume(3);
    }

    public static int getCurrentVolume(Context context) {
        return getAudioManager(context).getStreamVolume(3);
    }

    public static void setVolume(Context context, int volume) {
        try {
            // Flag 0 changes the volume without showing the system volume UI; any exception is
            // caught and printed only in debug builds, so a failed change is silent to the caller.
            getAudioManager(context).setStreamVolume(3, volume, 0);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    public static void setVolume(Context context, int volume, boolean isShowUI) {
        try {
            // isShowUI maps to flag 1 or 0; otherwise this behaves like the two-argument
            // setVolume.
            getAudioManager(context).setStreamVolume(3, volume, isShowUI ? 1 : 0);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }
}
