/*
 * Typed getters and setters for push settings, all stored through SharedPrefsHelper in its one
 * shared preference file. Each method first checks the context: on null it logs and returns a
 * fixed fallback, or writes nothing. Most methods are synchronized on the class. The notification
 * flag and push-type methods are not synchronized. Setters that reject their input only log, so a
 * caller cannot see that nothing was written. Push types are stored as a JSON array of strings,
 * and getPushTypes parses each element back as a JSON object.
 */
package com.iqiyi.commom.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.commom.encode.DataUtil;
import com.iqiyi.commom.log.ImLogger;
import com.iqiyi.pushservice.PushType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushPrefs {

    /**
     * Only negative ids are rejected, so 0 is stored. getAppId reports -1 both when nothing is
     * stored and when the context is null.
     */
    public static synchronized void setAppId(Context context, int appId) {
        if (context == null || appId < 0) {
            ImLogger.debugTagged("QiyiPrefUtils",
                    "setAppId error context = null appId = " + appId);
            return;
        }
        SharedPrefsHelper.setInt(context, "appId", appId);
    }

    /**
     * The token is kept under the key IM_Push_DeviceId. An empty token is ignored, so this method
     * cannot clear a stored token.
     */
    public static synchronized void setImToken(Context context, String imToken) {
        if (context == null) {
            ImLogger.debugTagged("QiyiPrefUtils",
                    "setImToken error context = null");
            return;
        }
        if (TextUtils.isEmpty(imToken)) {
            ImLogger.debugTagged("QiyiPrefUtils",
                    "setImToken error deviceId = null");
            return;
        }
        SharedPrefsHelper
                .setString(context, "IM_Push_DeviceId", imToken);
    }

    public static synchronized String getAppVer(Context context) {
        if (context == null) {
            ImLogger.debugTagged("QiyiPrefUtils",
                    "getAppVer error context = null");
            return "";
        }
        return SharedPrefsHelper.getString(context, "appVer", "");
    }

    public static synchronized void setSaveMessageId(Context context, String messageId) {
        if (context == null) {
            ImLogger.debugTagged("QiyiPrefUtils",
                    "setSaveMessageId error context = null");
            return;
        }
        SharedPrefsHelper.setString(context, "save_message_id",
                DataUtil.nullToEmpty(messageId));
    }

    public static synchronized String getImToken(Context context) {
        if (context == null) {
            ImLogger.debugTagged("QiyiPrefUtils",
                    "getImToken error context = null");
            return "";
        }
        return SharedPrefsHelper.getString(context, "IM_Push_DeviceId",
                "");
    }

    /**
     * Only "***" or an empty string reaches the log, which shows whether a key chain is stored
     * without showing its value.
     */
    public static synchronized String getKeyChain(Context context) {
        if (context == null) {
            ImLogger.debugTagged("QiyiPrefUtils",
                    "getKeyChain error context = null");
            return "";
        }
        String token = SharedPrefsHelper.getString(context,
                                            "push_key_chain", "");
        // the key chain itself is never written to the log
        ImLogger.debugTagged("get:push_key_chain", TextUtils.isEmpty(token) ? "" : "***");
        return token;
    }

    /**
     * 0 is returned both when no id was saved and when the context is null.
     */
    public static synchronized long getMsgId(Context context) {
        if (context == null) {
            ImLogger.debugTagged("QiyiPrefUtils",
                    "getMsgId error context = null");
            return 0;
        }
        return SharedPrefsHelper.getLong(context, "msgid",
                0);
    }

    /**
     * Defaults to true, both for a missing key and for a null context.
     */
    public static boolean getNotificationEnable(Context context) {
        if (context == null) {
            ImLogger.debugTagged("QiyiPrefUtils",
                    "getPlatform error context = null");
            return true;
        }
        return SharedPrefsHelper
                .getBoolean(context, "notification_enable", true);
    }

    /**
     * Returns null, not an empty list, when the context is null or nothing is stored. A
     * JSONException stops the loop but keeps the items already parsed: for a stored array of one
     * valid object and then "x", the result holds one PushType.
     */
    public static List<PushType> getPushTypes(Context context) {
        if (context == null) {
            ImLogger.debugTagged("QiyiPrefUtils",
                    "getPushType error context = null");
            return null;
        }
        String types = SharedPrefsHelper.getString(context,
                "push_type", "");
        if (TextUtils.isEmpty(types)){
            return null;
        }
        List<PushType> result = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(types);
            for (int i=0;i<jsonArray.length();i++){
                // Each element is read as a string and then parsed as an object, which matches
                // setPushTypes storing each PushType's toString text.
                PushType pushType = PushType.valueOfJson(new JSONObject(jsonArray.getString(i)));
                result.add(pushType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static synchronized String getSaveMessageId(Context context) {
        if (context == null) {
            ImLogger.debugTagged("QiyiPrefUtils",
                    "getSaveMessageId error context = null");
            return "";
        }
        return SharedPrefsHelper.getString(context,
                "save_message_id", "");
    }

    public static void setNotificationEnable(Context context, boolean enable) {
        if (context == null) {
            ImLogger.debugTagged("QiyiPrefUtils",
                    "setNotificationEnable error context = null");
            return;
        }
        SharedPrefsHelper.setBoolean(context, "notification_enable",
                enable);
    }

    public static synchronized void setMsgId(Context context, long msgId) {
        if (context == null) {
            ImLogger.debugTagged("QiyiPrefUtils",
                    "setMsgId error context = null");
            return;
        }
        SharedPrefsHelper.setLong(context, "msgid", msgId);
    }

    /**
     * Unset permission reads as false, and so does a null context.
     */
    public static synchronized boolean getCustomDefinePermission(Context context) {
        if (context == null) {
            ImLogger.debugTagged("QiyiPrefUtils",
                    "getCustomDefinePermission error context = null");
            return false;
        }
        return SharedPrefsHelper
                .getBoolean(context, "kepler_custom_permission", false);
    }

    /**
     * An empty key chain is rejected, so one that is already stored cannot be blanked through this
     * method.
     */
    public static synchronized void setKeyChain(Context context, String keyChain) {
        if (context == null) {
            ImLogger.debugTagged("QiyiPrefUtils",
                    "setKeyChain error context = null");
            return;
        }
        if (TextUtils.isEmpty(keyChain)) {
            ImLogger.debugTagged("QiyiPrefUtils",
                    "setKeyChain error keychain = null");
            return;
        }
        ImLogger.debugTagged("save:push_key_chain", "***");
        SharedPrefsHelper
                .setString(context, "push_key_chain", keyChain);
    }

    public static synchronized int getAppId(Context context) {
        if (context == null) {
            ImLogger.debugTagged("QiyiPrefUtils",
                    "getAppId error context = null");
            return -1;
        }
        return SharedPrefsHelper
                .getInt(context, "appId", -1);
    }

    public static synchronized void setAppVer(Context context, String appVer) {
        if (context == null) {
            ImLogger.debugTagged("QiyiPrefUtils",
                    "setAppVer error context = null");
            return;
        }
        if (TextUtils.isEmpty(appVer)) {
            ImLogger.debugTagged("QiyiPrefUtils",
                    "setAppVer error appVer = null");
            return;
        }
        SharedPrefsHelper.setString(context, "appVer", appVer);
    }

    /**
     * platform must be at least 1, so 0 and negative values leave the stored value untouched.
     */
    public static synchronized void setPlatform(Context context, int platform) {
        if (context == null || platform <= 0) {
            ImLogger.debugTagged("QiyiPrefUtils",
                    "setPlatform error context = null platform = " + platform);
            return;
        }
        SharedPrefsHelper.setInt(context, "platform", platform);
    }

    public static synchronized void setCustomDefinePermission(Context context,
            boolean permission) {
        if (context == null) {
            ImLogger.debugTagged("QiyiPrefUtils",
                    "setCustomDefinePermission error context = null");
            return;
        }
        SharedPrefsHelper.setBoolean(context, "kepler_custom_permission",
                permission);
    }

    /**
     * A null context yields true, while a missing key yields false, so the fallback differs from
     * the stored default.
     */
    public static synchronized boolean getAllowQiyiPushService(Context context){
        if (context == null) {
            ImLogger.debugTagged("QiyiPrefUtils",
                    "getAllowQiyiPushService error context = null");
            return true;
        }
        return SharedPrefsHelper.getBoolean(context, "allow_qiyi_push", false);
    }

    public static synchronized void setAllowQiyiPushService(Context context, boolean allow) {
        if (context == null) {
            ImLogger.debugTagged("QiyiPrefUtils",
                    "setAllowQiyiPushService error context = null");
            return;
        }
        SharedPrefsHelper.setBoolean(context, "allow_qiyi_push",
                allow);
    }

    /**
     * A null or empty list is ignored, so stored types cannot be cleared here. Any other call
     * overwrites the whole stored array.
     */
    public static void setPushTypes(Context context, List<PushType> pushTypes) {
        if (context == null) {
            ImLogger.debugTagged("QiyiPrefUtils",
                    "setPushType error context = null");
            return;
        }
        if (pushTypes == null || pushTypes.size() == 0) return;
        JSONArray jsonArray = new JSONArray();
        for (PushType pushType : pushTypes) {
            jsonArray.put(pushType.toString());
        }
        SharedPrefsHelper.setString(context, "push_type",
                jsonArray.toString());
    }

}
