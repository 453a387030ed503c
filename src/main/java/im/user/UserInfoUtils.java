/*
 * Reads and writes the current user's uid, nickname, auth cookie and atoken in
 * ImCommonPreferences, using the context stored by ImContext.setContext. Login state is derived,
 * not stored: a user counts as logged in exactly when the saved auth cookie is non-empty.
 */
package im.user;

import im.core.ImContext;
import im.pref.ImCommonPreferences;
import im.util.Logger2;
import im.util.VersionUtils2;

import android.content.Context;
import android.text.TextUtils;

public class UserInfoUtils {

    public static void saveUserInfo(String uid, String userName, String authCookie) {
        // Only the masked auth cookie reaches the log; the uid string is converted by
        // VersionUtils2.toLong before saving.
        Logger2.debug("IMUserInfoUtils", "uid", uid);
        Logger2.debug("IMUserInfoUtils", "userName", userName);
        Logger2.debug("IMUserInfoUtils", "authCookie", maskSecret(authCookie));

        saveUid(VersionUtils2.toLong(uid));
        saveNickname(userName);
        saveAuthCookie(authCookie);
    }

    /**
     * Hides a credential value for log output, only telling whether it is set.
     */
    public static String maskSecret(String value) {
        // Example: null or "" gives "", while any non-empty value gives "***", so logs show only
        // whether a credential is present.
        return TextUtils.isEmpty(value) ? "" : "***";
    }

    public static void saveNickname(String nickname) {
        ImCommonPreferences.getInstance().putString2(getAppContext(), "com_nickname", nickname);
    }

    public static String getQiyiId() {
        return "";
    }

    public static String getAtoken() {
        return ImCommonPreferences.getInstance().getString2(getAppContext(), "com_atoken", "");
    }

    public static String getAuthCookie() {
        return ImCommonPreferences.getInstance().getString2(getAppContext(), "com_authcookie", "");
    }

    public static long getUid() {
        // Returns 0 when no uid has been saved.
        return ImCommonPreferences.getInstance().getLong2(getAppContext(), "com_uid", 0L);
    }

    public static String getNickname() {
        return ImCommonPreferences.getInstance().getString2(getAppContext(), "com_nickname", "");
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getAuthCookie());
    }

    public static void saveUid(long uid) {
        ImCommonPreferences.getInstance().putLong2(getAppContext(), "com_uid", uid);
    }

    public static void saveAuthCookie(String authCookie) {
        ImCommonPreferences.getInstance().putString2(getAppContext(), "com_authcookie", authCookie);
    }

    private static Context getAppContext() {
        return ImContext.getContext();
    }
}
