/*
 * Stores the user info map as a single JSON string under key_user_info in big-string storage, and
 * reads it back as a JSONObject. Reading is gated: in a package that PBUtils.isQiyiAppPackage
 * accepts, it happens only when UserPrefs.isUserInfoFromSp allows it, and in any other package
 * always. getCacheUserInfo returns null when gated, when nothing is stored, or when the stored
 * text does not parse.
 */
package com.iqiyi.psdk.base.storage;

import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.ExceptionHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.logging.UserPrefs;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSpStore {
    public static void saveUserInfo(HashMap<String, String> userInfoJson) {
        // Only null is rejected; an empty map is saved as "{}".
        if (userInfoJson == null) {
            PassportLog.logDebug("PBUserSpStore--->", "userInfoJson is null or size is 0, so return");
            return;
        }
        // The map is serialized whole, so each save replaces the previous entry rather than
        // merging with it.
        String result = String.valueOf(new JSONObject(userInfoJson));
        PassportLog.logDebug("PBUserSpStore--->", "saveUserInfo is : " + result);

        SpUtils.putBigString("key_user_info", result);
    }

    private static boolean canReadUserInfo() {
        // Outside an app package that isQiyiAppPackage accepts, reading is always allowed.
        return PBUtils.isQiyiAppPackage(PassportManager.getAppContext()) ? UserPrefs.isUserInfoFromSp() : true;
    }

    public static JSONObject getCacheUserInfo() {
        if (!canReadUserInfo()) {
            PassportLog.logDebug("PBUserSpStore--->", "isReadUserInfoFromSp return false, so not read userinfo from sp");
            return null;
        }
        // An absent key gives "", which the blank check turns into a null result.
        String cacheInfo = SpUtils.getBigString("key_user_info", "");
        PassportLog.logDebug("PBUserSpStore--->", "getCacheUserInfo is : " + cacheInfo);
        if (!PBUtils.isBlank(cacheInfo)) {
            try {
                JSONObject jsobj = new JSONObject(cacheInfo);
                return jsobj;
            } catch (JSONException e) {
                PassportLog.logDebug("PBUserSpStore--->", "getCacheUserInfo failed");
                ExceptionHelper.printException(e);

            }
        }
        return null;
    }

}
