package com.iqiyi.psdk.base.logging;

import com.iqiyi.psdk.base.storage.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which users had youth mode on when they signed out: a JSON object of user id to flag, kept in
 * the SDK's preferences, read back when the user signs in again.
 */
public final class YouthModeStore {

    private static final String KEY = "KEY_YOUTH_MODE_INFO";
    private static final String SPNAME = "com.iqiyi.passportsdk.SharedPreferences";

    private YouthModeStore() {
    }

    /** The stored object, or null when nothing is stored or it does not parse. */
    public static JSONObject getYouthModeInfo() {
        String stored = SpUtils.getString(KEY, "", SPNAME);
        if (PBUtils.isBlank(stored)) {
            return null;
        }
        try {
            return new JSONObject(stored);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Records the user's flag; a blank user id records nothing. */
    public static void saveYouthMode(String userId, boolean youthMode) {
        if (PBUtils.isBlank(userId)) {
            return;
        }
        JSONObject info = getYouthModeInfo();
        if (info == null) {
            info = new JSONObject();
        }
        try {
            info.put(userId, youthMode);
        } catch (JSONException e) {
            return;
        }
        SpUtils.setString(KEY, info.toString(), SPNAME);
    }
}
