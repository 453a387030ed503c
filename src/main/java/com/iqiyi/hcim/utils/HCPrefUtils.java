/*
 * Wraps PrefHelper with fixed keys and defaults for the IM client's stored values: credentials,
 * connection state, device data, timestamps, host and IP lists, and message filtering data.
 * Getters return a default when nothing is stored, mostly an empty string, sometimes null, 0, "0"
 * or 6000. A few setters record their key in LIST_KEYS so clear can remove it later, and the
 * methods that touch that set or the host and message-chain values are synchronized on the class.
 */
package com.iqiyi.hcim.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HCPrefUtils {

    private static final String CONFIG = "hermes_config";
    private static final String STANDARD_TIME = "standard_time";

    private static final String ENVIRONMENT = "environment";

    private static final String UID = "hermes_userId";
    private static final String AUTH_TOKEN = "im_auth_token";
    private static final String QIM_SESSION_ID = "session_id";
    private static final String CONN_STATE = "login_state";
    private static final String RES = "res";
    private static final String DEVICE_NAME = "device_name";
    private static final String CONN_START_TIME = "conn_start_time";
    private static final String TIME_LAST_SERVICE_CREATE = "time_last_service_create";
    private static final String TIME_LAST_UPLOAD_LOG = "time_last_upload_log";

    private static final String TIME_LAST_PING = "time_last_ping";

    private static final String PUSH_DEVICE = "push_device";
    private static final String PUSH_TOKEN = "push_token";
    private static final String BIND_EXTRA = "bind_extra";
    private static final String QIM_EXTRA = "qim_extra";

    private static final String HYDRA_TOKEN = "hermes_hydra_token";

    private static final String PAOPAO_A_TOKEN = "atoken";

    private static final String DOMAIN = "domain_json";

    private static final String CMD_TIMESTAMP = "cmd_timestamp";

    private static final String FILTER_MESSAGE = "hermes_filter_message";

    private static final String BAD_BALL_JSON = "bad_ball_json";

    private static final String CACHED_IP = "cached_ip_json";

    private static final String KEPLER_HOSTS = "kepler_hosts";

    private static final String VERIFIED_IP = "verified_ip_json";


    /**
     * In-memory record of keys that clear will remove; only setConnState, setResource and setUid
     * add to it. It is not persisted, so after a process restart clear removes nothing until one
     * of those setters runs again.
     */
    private static final Set<String> LIST_KEYS = new HashSet<>();

    private static synchronized void addPrefKey(String key) {
        try {
            // HashSet ignores duplicates, so calling a tracked setter many times keeps one entry
            // per key.
            LIST_KEYS.add(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only tracked keys and then empties the set; the auth token, hydra token and every
     * other untracked value stay stored.
     */
    public static synchronized void clear(Context context) {
        try {
            for (String key : LIST_KEYS) {
                PrefHelper.remove(context, key);
            }
            LIST_KEYS.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static String getAtoken(Context context) {
        return PrefHelper.getString(context, PAOPAO_A_TOKEN, "");
    }

    public static String getAuthToken(Context context) {
        return PrefHelper.getString(context, AUTH_TOKEN, "");
    }

    public static String getBadPingback(Context context) {
        return PrefHelper.getString(context, BAD_BALL_JSON, "");
    }

    @Deprecated
    public static String getBindExtra(Context context) {
        return PrefHelper.getString(context, "bind_extra", "");
    }

    public static String getCachedIpArray(Context context) {
        return PrefHelper.getString(context, CACHED_IP, "");
    }

    public static String getConfig(Context context) {
        return PrefHelper.getString(context, CONFIG, "");
    }

    public static int getConnState(Context context) {
        // Default 6000 matches ConnState's INIT code, so a device with nothing stored reads as
        // INIT.
        return PrefHelper.getInt(context, CONN_STATE, 6000);
    }

    public static long getConnectStartTime(Context context) {
        return PrefHelper.getLong(context, CONN_START_TIME, 0L);
    }

    public static String getDeviceName(Context context) {
        // Like the hydra token, push device, push token and session id getters, this returns null
        // rather than an empty string when nothing is stored.
        return PrefHelper.getString(context, DEVICE_NAME, null);
    }

    public static String getDomain(Context context) {
        return PrefHelper.getString(context, DOMAIN, "");
    }

    public static String getEnvironment(Context context) {
        return PrefHelper.getString(context, ENVIRONMENT, "");
    }

    public static synchronized HashMap getHost(Context context) {
        if (context == null) return null;
        HashMap map = new HashMap();
        /**
         * api:connector:history, each part prefixed with "_"
         */
        String hosts = PrefHelper.getString(context, KEPLER_HOSTS, "");
        // No stored value gives an empty map rather than null; null is returned only for a null
        // Context.
        if (TextUtils.isEmpty(hosts)) return map;
        String[] ips = hosts.split(":");

        // Fewer than three parts also gives an empty map. Because setHost always writes three
        // parts that each start with "_", split never drops one as a trailing empty string: an
        // empty history is stored as "_" and read back as "".
        if (ips.length == 0 || ips.length < 3) return map;
        // replace removes every underscore in a part, not only the leading one, e.g. "_my_host" is
        // read back as "myhost".
        map.put("api", ips[0].replace("_", ""));
        map.put("connector", ips[1].replace("_", ""));
        map.put("history", ips[2].replace("_", ""));
        return map;
    }

    public static String getHydraToken(Context context) {
        return PrefHelper.getString(context, HYDRA_TOKEN, null);
    }

    public static String getLastCommandTimestamp(Context context) {
        // The key is suffixed with the current uid, so each user keeps a separate timestamp and
        // changing the uid changes which value is read; the default is the string "0".
        return PrefHelper.getString(context, CMD_TIMESTAMP + "_" + getUid(context), "0");
    }

    public static long getLastHeartbeatTime(Context context) {
        return PrefHelper.getLong(context, TIME_LAST_PING, 0L);
    }

    public static long getLastServiceCreateTime(Context context) {
        return PrefHelper.getLong(context, TIME_LAST_SERVICE_CREATE, 0L);
    }

    public static long getLastUploadLogTime(Context context) {
        return PrefHelper.getLong(context, TIME_LAST_UPLOAD_LOG, 0L);
    }

    public static synchronized String getMessageIdChain(Context context) {
        // A null Context is logged and answered with an empty string instead of reaching
        // PrefHelper.
        if (context == null) {
            L.d("getMessageIdChain error context = null");
            return "";
        }
        return PrefHelper.getString(context, FILTER_MESSAGE, "");
    }

    public static String getPushDevice(Context context) {
        return PrefHelper.getString(context, PUSH_DEVICE, null);
    }

    public static String getPushToken(Context context) {
        return PrefHelper.getString(context, PUSH_TOKEN, null);
    }

    public static String getQaVerifiedIpArray(Context context) {
        return PrefHelper.getString(context, VERIFIED_IP, "");
    }

    public static String getQimExtra(Context context) {
        return PrefHelper.getString(context, QIM_EXTRA, "");
    }

    public static String getQimSessionId(Context context) {
        return PrefHelper.getString(context, QIM_SESSION_ID, null);
    }

    public static String getResource(Context context) {
        return PrefHelper.getString(context, RES, "");
    }

    public static long getTimeDiff(Context context) {
        return PrefHelper.getLong(context, STANDARD_TIME, 0L);
    }

    public static String getUid(Context context) {
        return PrefHelper.getString(context, UID, "");
    }

    public static String getVerifiedIpArray(Context context) {
        return PrefHelper.getString(context, VERIFIED_IP, "");
    }

    public static void setAuthToken(Context context, String value) {
        PrefHelper.putString(context, AUTH_TOKEN, value);
    }

    public static void setBadPingback(Context context, String json) {
        PrefHelper.putString(context, BAD_BALL_JSON, json);
    }

    @Deprecated
    public static void setBindExtra(Context context, String value) {
        PrefHelper.putString(context, BIND_EXTRA, value);
    }

    public static void setCachedIpArray(Context context, String json) {
        PrefHelper.putString(context, CACHED_IP, json);
    }

    public static void setConfig(Context context, String json) {
        PrefHelper.putString(context, CONFIG, json);
    }

    public static void setConnState(Context context, int state) {
        // Tracked so that clear removes the stored connection state.
        addPrefKey(CONN_STATE);
        PrefHelper.putInt(context, CONN_STATE, state);
    }

    public static void setConnectStartTime(Context context, long time) {
        PrefHelper.putLong(context, CONN_START_TIME, time);
    }

    public static void setDeviceName(Context context, String name) {
        PrefHelper.putString(context, DEVICE_NAME, name);
    }

    public static void setDomain(Context context, String json) {
        PrefHelper.putString(context, DOMAIN, json);
    }

    public static void setEnvironment(Context context, String value) {
        PrefHelper.putString(context, ENVIRONMENT, value);
    }

    public static synchronized void setHost(Context context, Map<String, String> map) {
        // Each part starts as "_" so an absent entry still fills its slot; e.g. api=a.com and
        // connector=b.com with no history store "_a.com:_b.com:_", which getHost reads back as
        // a.com, b.com and an empty history.
        String ip = "_";
        String mq = "_";
        String sub = "_";
        // A null Context or a null or empty map skips the lookups, so the value passed on is
        // "_:_:_".
        if (context != null && map != null && !map.isEmpty()) {
            if (map.containsKey("api"))
                ip += map.get("api");
            if (map.containsKey("connector"))
                mq += map.get("connector");
            if (map.containsKey("history"))
                sub += map.get("history");
        }
        PrefHelper.putString(context, KEPLER_HOSTS, ip + ":" + mq + ":" + sub);
    }

    public static void setHydraToken(Context context, String token) {
        PrefHelper.putString(context, HYDRA_TOKEN, token);
    }

    public static void setLastCommandTimestamp(Context context, String timestamp) {
        // Uses the same uid-suffixed key as getLastCommandTimestamp; the uid stored at call time
        // decides which user's entry is written.
        PrefHelper.putString(context, CMD_TIMESTAMP + "_" + getUid(context), timestamp);
    }

    public static void setLastHeartbeatTime(Context context, long time) {
        PrefHelper.putLong(context, TIME_LAST_PING, time);
    }

    public static void setLastServiceCreateTime(Context context, long time) {
        PrefHelper.putLong(context, TIME_LAST_SERVICE_CREATE, time);
    }

    public static void setLastUploadLogTime(Context context, long time) {
        PrefHelper.putLong(context, TIME_LAST_UPLOAD_LOG, time);
    }

    public static synchronized void setMessageIdChain(Context context, String json) {
        if (context == null) {
            L.d("setMessageIdChain error context = null");
            return;
        }

        // Null or empty json is stored as an empty string, matching the getter's default.
        PrefHelper.putString(context, FILTER_MESSAGE, TextUtils.isEmpty(json)? "" : json);
    }

    public static void setPushDevice(Context context, String device) {
        PrefHelper.putString(context, PUSH_DEVICE, device);
    }

    public static void setPushToken(Context context, String token) {
        PrefHelper.putString(context, PUSH_TOKEN, token);
    }

    public static void setQaVerifiedIpArray(Context context, String ipArray) {
        PrefHelper.putString(context, VERIFIED_IP, ipArray);
    }

    public static void setQimExtra(Context context, String extra) {
        PrefHelper.putString(context, QIM_EXTRA, extra);
    }

    public static void setQimSessionId(Context context, String sessionId) {
        PrefHelper.putString(context, QIM_SESSION_ID, sessionId);
    }

    public static void setResource(Context context, String resource) {
        // Tracked for clear along with the uid and the connection state.
        addPrefKey(RES);
        PrefHelper.putString(context, RES, resource);
    }

    public static void setTimeDiff(Context context, long timeDiff) {
        PrefHelper.putLong(context, STANDARD_TIME, timeDiff);
    }

    public static void setUid(Context context, String uid) {
        // Tracked for clear. The uid also selects the command-timestamp key, so changing it
        // switches which timestamp is read and written.
        addPrefKey(UID);
        PrefHelper.putString(context, UID, uid);
    }

    public static void setVerifiedIpArray(Context context, String json) {
        PrefHelper.putString(context, VERIFIED_IP, json);
    }

}
