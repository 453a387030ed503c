/*
 * Wraps Android SharedPreferences for the passport SDK. Small private helpers read and write one
 * key each in the shared file SP_NAME, which is looked up through UserManager's app context on
 * every call. Booleans default to false, strings to "" and numbers to 0, and the string setters
 * store null as "". Writes use apply, so a value is visible at once in this process and reaches
 * disk later. A few readers combine keys, such as a server switch with a device flag, and the
 * re-sign-in guide's close flag is kept together with a click count and a time.
 */
package com.iqiyi.psdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.psdk.base.UserManager;

/**
 * The passport SDK's stored settings, in its own preferences file: the sign-in state flags, the
 * last users and phones, the defaults of the profile fields, the re-sign-in guide's throttle, the
 * area code list cache, and the server switches (operator one-tap sign-in, fingerprint and FIDO
 * support, retry IP, audits). A switch that was never stored reads off (false, 0 or empty).
 * Per-user values (last phone and area code of a user) go to a file of their own per user id.
 */
public final class PreferenceUtils {

    /** The SDK's preferences file; PBPingback reads its launch time from the same file. */
    public static final String SP_NAME = "com.iqiyi.passportsdk.SharedPreferences";

    /**
     * These are the stored key names. Renaming one makes its stored value unreadable, so its
     * getter falls back to the default.
     */
    private static final String KEY_SWITCH_FLAG = "PSDK_SWITCH_FLAG";
    private static final String KEY_LAST_USER_ID = "PSDK_LAST_USER_ID";
    private static final String KEY_USER_ID = "PSDK_USER_ID";
    private static final String KEY_PREVIOUS_USER_ID = "PSDK_PREVIOUS_USER_ID";
    private static final String KEY_LOGIN_FLAG = "PSDK_LOGIN_FLAG";
    private static final String KEY_LAST_LOGIN_UID = "PSDK_LAST_LOGIN_UID";
    private static final String KEY_LAST_LOGIN_PHONE = "PSDK_LAST_LOGIN_PHONE";
    private static final String KEY_NEW_USER = "PSDK_NEW_USER";
    private static final String KEY_IS_REGISTER = "PSDK_IS_REGISTER";
    private static final String KEY_WEB_COOKIE_SYNCED = "PSDK_WEB_COOKIE_SYNCED";
    private static final String KEY_REGION_JSON = "PSDK_REGION_JSON";
    private static final String KEY_REGION_TIME = "PSDK_REGION_TIME";
    private static final String KEY_FIDO = "PSDK_FIDO_SUPPORTED";
    private static final String KEY_KEYSTORE = "PSDK_KEYSTORE_SUPPORTED";
    private static final String KEY_LOCAL_KEYSTORE = "PSDK_LOCAL_KEYSTORE_SUPPORTED";
    private static final String KEY_FINGER_CHECK_TIME = "PSDK_FINGER_CHECK_TIME";
    private static final String KEY_ICON_DEFAULT = "PSDK_ICON_DEFAULT";
    private static final String KEY_NAME_DEFAULT = "PSDK_NAME_DEFAULT";
    private static final String KEY_INTRO_DEFAULT = "PSDK_INTRO_DEFAULT";
    private static final String KEY_GENDER_DEFAULT = "PSDK_GENDER_DEFAULT";
    private static final String KEY_BIRTH_DEFAULT = "PSDK_BIRTH_DEFAULT";
    private static final String KEY_PROVINCE_DEFAULT = "PSDK_PROVINCE_DEFAULT";
    private static final String KEY_CITY_DEFAULT = "PSDK_CITY_DEFAULT";
    private static final String KEY_AVATAR_AUDITING = "PSDK_AVATAR_AUDITING";
    private static final String KEY_NICKNAME_AUDITING = "PSDK_NICKNAME_AUDITING";
    private static final String KEY_GUIDE_USER_ID = "PSDK_GUIDE_USER_ID";
    private static final String KEY_GUIDE_SHOW_COUNT = "PSDK_GUIDE_SHOW_COUNT";
    private static final String KEY_GUIDE_SHOW_TIME = "PSDK_GUIDE_SHOW_TIME";
    private static final String KEY_CLICKED_CLOSE = "PSDK_GUIDE_CLICKED_CLOSE";
    private static final String KEY_CLOSE_TIME = "PSDK_GUIDE_CLOSE_TIME";
    private static final String KEY_CLOSE_COUNT = "PSDK_GUIDE_CLOSE_COUNT";
    /**
     * Only read in this class; getLastTag gives "" when no page tag was stored.
     */
    private static final String KEY_LAST_TAG = "PSDK_LAST_TAG";
    /** Per-user file: the area code of the user's last successful SMS sign-in. */
    private static final String KEY_USER_AREA = "SUCCESS_LOGIN_USER_AREA";

    // server switches, as the switch response stores them
    private static final String SW_FINGER_PAY = "PSDK_SW_FINGER_PAY";
    /**
     * In this class these switch keys are only read, never written, so each reads as off, "" or 0
     * until the switch response stores it.
     */
    private static final String SW_FINGER = "PSDK_SW_FINGER";
    private static final String SW_MODIFY_ICON = "PSDK_SW_MODIFY_ICON";
    private static final String SW_MODIFY_NAME = "PSDK_SW_MODIFY_NAME";
    private static final String SW_CHANGE_ACCOUNT_BY_CLIENT = "PSDK_SW_CHANGE_ACCOUNT_BY_CLIENT";
    private static final String SW_RETRY_IP = "PSDK_SW_RETRY_IP";
    /**
     * The retry IP is a string kept next to its boolean switch; getRetryIp gives "" when none was
     * stored.
     */
    private static final String SW_RETRY_IP_VALUE = "PSDK_SW_RETRY_IP_VALUE";
    private static final String SW_FEATURE = "PSDK_SW_BIND_FEATURE";
    private static final String SW_AVATAR_AUDIT = "PSDK_SW_AVATAR_AUDIT";
    private static final String SW_PINGBACK_TYPE_ZERO = "PSDK_SW_PINGBACK_TYPE_ZERO";
    private static final String SW_SECURITY_TITLE = "PSDK_SW_SECURITY_CENTER_TITLE";
    private static final String SW_CMCC = "PSDK_SW_CMCC_LOGIN";
    private static final String SW_CUCC = "PSDK_SW_CUCC_LOGIN";
    private static final String SW_CTCC = "PSDK_SW_CTCC_LOGIN";
    private static final String SW_CMCC_VERIFY = "PSDK_SW_CMCC_VERIFY";
    private static final String SW_CUCC_VERIFY = "PSDK_SW_CUCC_VERIFY";
    private static final String SW_CTCC_VERIFY = "PSDK_SW_CTCC_VERIFY";
    private static final String SW_MOBILE_LOGIN = "PSDK_SW_MOBILE_LOGIN";
    private static final String SW_MOBILE_DATA_REQUIRED = "PSDK_SW_MOBILE_DATA_REQUIRED";
    private static final String SW_MOBILE_NETWORK_TYPE = "PSDK_SW_MOBILE_NETWORK_TYPE";
    private static final String SW_OPPO_RESTRICTED = "PSDK_SW_OPPO_RESTRICTED";
    private static final String SW_GUIDE = "PSDK_SW_RELOGIN_GUIDE";
    private static final String SW_SAVE_PHONE = "PSDK_SW_SAVE_LAST_PHONE";

    private PreferenceUtils() {
    }

    /**
     * Looks the file up on each call rather than caching it. The app context from UserManager must
     * therefore already be available before any method here runs.
     */
    private static SharedPreferences sp(String name) {
        Context context = UserManager.getAppContext();
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp() {
        return sp(SP_NAME);
    }

    /**
     * Every boolean key reads false until it is set, which is why a switch that was never received
     * counts as off.
     */
    private static boolean getBool(String key) {
        return sp().getBoolean(key, false);
    }

    private static void putBool(String key, boolean value) {
        // apply returns before the disk write. A process killed right after may lose the value,
        // although reads in this process see it at once.
        sp().edit().putBoolean(key, value).apply();
    }

    private static String getStr(String key) {
        return sp().getString(key, "");
    }

    /**
     * null is stored as "", so the string getter cannot tell a cleared value from a key that was
     * never set; both read "".
     */
    private static void putStr(String key, String value) {
        sp().edit().putString(key, value == null ? "" : value).apply();
    }

    // ---- per-user files ----

    /** The preferences file that holds one user's last sign-in values. */
    public static String getUserSpName(String userId) {
        // Appends the user id to the shared file's name. For example, user id 12345 gives
        // com.iqiyi.passportsdk.SharedPreferences_12345. A null id and an empty id both give the
        // name ending in an underscore, so those callers share one file.
        return SP_NAME + "_" + (userId == null ? "" : userId);
    }

    /**
     * Returns the same name as getUserSpName, as does getUserIdKey below.
     */
    public static String getSpKey(String userId) {
        return getUserSpName(userId);
    }

    public static String getUserIdKey(String userId) {
        return getUserSpName(userId);
    }

    public static void saveAreaCode(String userId, String areaCode) {
        // Writes to the user's own file, not SP_NAME; a null area code is stored as "".
        sp(getUserSpName(userId)).edit().putString(KEY_USER_AREA, areaCode == null ? "" : areaCode).apply();
    }

    // ---- sign-in state ----

    /** Whether the cookie was saved for an account switch (the multi-account case). */
    public static void setSwitchFlag(boolean flag) {
        putBool(KEY_SWITCH_FLAG, flag);
    }

    public static boolean getSwitchFlag() {
        return getBool(KEY_SWITCH_FLAG);
    }

    public static void setLastUserId(String userId) {
        putStr(KEY_LAST_USER_ID, userId);
    }

    public static void setUserId(String userId) {
        putStr(KEY_USER_ID, userId);
    }

    public static void setPreviousUserId(String userId) {
        putStr(KEY_PREVIOUS_USER_ID, userId);
    }

    public static void setLoginFlag(boolean loggedIn) {
        putBool(KEY_LOGIN_FLAG, loggedIn);
    }

    public static boolean getLoginFlag() {
        return getBool(KEY_LOGIN_FLAG);
    }

    /** The signed-in state as last stored (before the user info has loaded). */
    public static boolean isLoginFromSp() {
        // Reads the same key as getLoginFlag, so it is false before any setLoginFlag call.
        return getLoginFlag();
    }

    /** Whether a signed-out user's bound phone is kept to offer at the next sign-in (a switch). */
    public static boolean isPhoneSaved() {
        // Reads a server switch key, not a choice the user made, so it stays false until the
        // switch response stores it.
        return getBool(SW_SAVE_PHONE);
    }

    public static void setLastLoginUid(String uid) {
        putStr(KEY_LAST_LOGIN_UID, uid);
    }

    public static void setLastLoginPhone(String phone) {
        putStr(KEY_LAST_LOGIN_PHONE, phone);
    }

    public static void setNewUserFlag(boolean newUser) {
        putBool(KEY_NEW_USER, newUser);
    }

    public static boolean isNewUser() {
        return getBool(KEY_NEW_USER);
    }

    public static void saveIsRegister(boolean register) {
        putBool(KEY_IS_REGISTER, register);
    }

    public static void setHasSyncedWebCookie(boolean synced) {
        putBool(KEY_WEB_COOKIE_SYNCED, synced);
    }

    /** The tag of the last sign-in page (TAG_RE_WEIXIN_LOGIN, TAG_RE_QQ_LOGIN, ...). */
    public static String getLastTag() {
        return getStr(KEY_LAST_TAG);
    }

    // ---- area code list cache ----

    public static void saveRegionJson(String json) {
        putStr(KEY_REGION_JSON, json);
    }

    public static void saveRegionTime(long time) {
        // Stored apart from the JSON by a separate apply call, so the list and its time are two
        // independent writes.
        sp().edit().putLong(KEY_REGION_TIME, time).apply();
    }

    // ---- fingerprint and FIDO ----

    public static void setFidoSupported(boolean supported) {
        putBool(KEY_FIDO, supported);
    }

    public static void setKeystoreSupported(boolean supported) {
        putBool(KEY_KEYSTORE, supported);
    }

    public static void setLocalKeystoreSupported(boolean supported) {
        putBool(KEY_LOCAL_KEYSTORE, supported);
    }

    public static void setFingerCheckTime(long time) {
        sp().edit().putLong(KEY_FINGER_CHECK_TIME, time).apply();
    }

    public static boolean isFingerPaySupported() {
        return getBool(SW_FINGER_PAY);
    }

    /** Fingerprint sign-in: the server switch on and the device's FIDO or keystore support found. */
    public static boolean isFingerSupported() {
        // Both parts are needed: the server switch on, and at least one of the three device flags.
        // For example, switch on with FIDO false, keystore false and local keystore true gives
        // true. With the switch off the result is false whatever the device flags are.
        return getBool(SW_FINGER) && (getBool(KEY_FIDO) || getBool(KEY_KEYSTORE) || getBool(KEY_LOCAL_KEYSTORE));
    }

    // ---- profile fields still at their defaults ----

    public static void setIconDefault(boolean isDefault) {
        putBool(KEY_ICON_DEFAULT, isDefault);
    }

    public static boolean isIconDefault() {
        return getBool(KEY_ICON_DEFAULT);
    }

    public static void setNameDefault(boolean isDefault) {
        putBool(KEY_NAME_DEFAULT, isDefault);
    }

    public static boolean isNameDefault() {
        return getBool(KEY_NAME_DEFAULT);
    }

    public static boolean isIntroDefault() {
        return getBool(KEY_INTRO_DEFAULT);
    }

    public static boolean isGenderDefault() {
        return getBool(KEY_GENDER_DEFAULT);
    }

    public static boolean isBirthDefault() {
        return getBool(KEY_BIRTH_DEFAULT);
    }

    public static boolean isProvinceDefault() {
        return getBool(KEY_PROVINCE_DEFAULT);
    }

    public static boolean isCityDefault() {
        return getBool(KEY_CITY_DEFAULT);
    }

    public static boolean isNeedModifyUserIcon() {
        // True only when the server switch asks for a new icon and the icon is still marked
        // default; setIconDefault(false) turns it off even with the switch on.
        return getBool(SW_MODIFY_ICON) && isIconDefault();
    }

    public static boolean isNeedModifyUserName() {
        // Same rule as for the icon, using the name switch and the name's default flag.
        return getBool(SW_MODIFY_NAME) && isNameDefault();
    }

    public static void setAvatarAuditing(boolean auditing) {
        putBool(KEY_AVATAR_AUDITING, auditing);
    }

    public static boolean isIconAuditing() {
        // Reads the per-user flag that setAvatarAuditing writes.
        return getBool(KEY_AVATAR_AUDITING);
    }

    public static boolean isNicknameAuditing() {
        return getBool(KEY_NICKNAME_AUDITING);
    }

    public static boolean isAvatarAuditEnabled() {
        // This is the server switch, which is separate from the avatar flag that isIconAuditing
        // reads.
        return getBool(SW_AVATAR_AUDIT);
    }

    // ---- server switches ----

    public static boolean isChangeAccountByClient() {
        return getBool(SW_CHANGE_ACCOUNT_BY_CLIENT);
    }

    public static boolean isRetryIpEnabled() {
        return getBool(SW_RETRY_IP);
    }

    public static String getRetryIp() {
        return getStr(SW_RETRY_IP_VALUE);
    }

    public static boolean isFeatureEnabled() {
        return getBool(SW_FEATURE);
    }

    public static boolean usePingbackTypeZero() {
        return getBool(SW_PINGBACK_TYPE_ZERO);
    }

    public static String getSecurityCenterTitle() {
        return getStr(SW_SECURITY_TITLE);
    }

    public static boolean isCmccLoginOpen(Context context) {
        return getBool(SW_CMCC);
    }

    public static boolean isCuccLoginOpen(Context context) {
        return getBool(SW_CUCC);
    }

    public static boolean isCtccLoginOpen(Context context) {
        return getBool(SW_CTCC);
    }

    /** Operator verification (not sign-in) of a phone number, per operator. */
    public static boolean isCmccLoginEnabled() {
        return getBool(SW_CMCC_VERIFY);
    }

    public static boolean isCuccLoginEnabled() {
        return getBool(SW_CUCC_VERIFY);
    }

    public static boolean isCtccLoginEnabled() {
        return getBool(SW_CTCC_VERIFY);
    }

    public static boolean isMobileLoginOpen(Context context) {
        return getBool(SW_MOBILE_LOGIN);
    }

    public static boolean isMobileDataRequired(Context context) {
        return getBool(SW_MOBILE_DATA_REQUIRED);
    }

    public static int getMobileNetworkType(Context context) {
        return sp().getInt(SW_MOBILE_NETWORK_TYPE, 0);
    }

    public static boolean isOppoRestricted(Context context) {
        return getBool(SW_OPPO_RESTRICTED);
    }

    // ---- the re-sign-in guide ----

    public static boolean isGuideSwitchOn() {
        return getBool(SW_GUIDE);
    }

    public static long getLastGuideUserId() {
        // The guide's user id is kept as a long and reads 0 until first set. It is separate from
        // the string user ids stored under KEY_USER_ID.
        return sp().getLong(KEY_GUIDE_USER_ID, 0L);
    }

    public static void setLastGuideUserId(long userId) {
        sp().edit().putLong(KEY_GUIDE_USER_ID, userId).apply();
    }

    public static int getGuideShowCount() {
        // The count is stored as given; this class does not increment it, so the caller passes the
        // new total to setGuideShowCount.
        return sp().getInt(KEY_GUIDE_SHOW_COUNT, 0);
    }

    public static void setGuideShowCount(int count) {
        sp().edit().putInt(KEY_GUIDE_SHOW_COUNT, count).apply();
    }

    public static long getLastGuideShowTime() {
        return sp().getLong(KEY_GUIDE_SHOW_TIME, 0L);
    }

    public static void setLastGuideShowTime(long time) {
        sp().edit().putLong(KEY_GUIDE_SHOW_TIME, time).apply();
    }

    public static boolean hasClickedClose() {
        return getBool(KEY_CLICKED_CLOSE);
    }

    /**
     * Marks the guide's close button clicked (counting the clicks and keeping the time), or clears
     * the mark.
     */
    public static void setHasClickedClose(boolean clicked) {
        // The flag, count and time go into one editor, so a single apply writes them together.
        SharedPreferences.Editor editor = sp().edit().putBoolean(KEY_CLICKED_CLOSE, clicked);
        if (clicked) {
            // The count is read from the stored value before this apply, so two clicks give 1 and
            // then 2. Clearing the mark leaves the count and the time as they were.
            editor.putInt(KEY_CLOSE_COUNT, getCloseCount() + 1);
            editor.putLong(KEY_CLOSE_TIME, System.currentTimeMillis());
        }
        editor.apply();
    }

    public static boolean hasClickedCloseToday() {
        long time = sp().getLong(KEY_CLOSE_TIME, 0L);
        // A time of 0 means the close button was never clicked and is rejected before the date
        // check. Otherwise StringUtils2.isSameDay compares the stored click time with now.
        return time > 0 && StringUtils2.isSameDay(time, System.currentTimeMillis());
    }

    public static int getCloseCount() {
        // Counts each setHasClickedClose(true) call; no method in this class resets it.
        return sp().getInt(KEY_CLOSE_COUNT, 0);
    }
}
