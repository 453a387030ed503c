/*
 * Static accessors over three kinds of SpUtils preference files: the shared passport file SPNAME,
 * the user-info file SP_NAME_USERINFO, and per-user files named SPNAME followed by a user id.
 * Profile-completeness flags and the guide-finger time go to a per-user file. That file is chosen
 * from the current user through getUserSpName or from an explicit id through buildSpName, so which
 * file a call touches depends on who is logged in at that moment. Every SpUtils read passes its
 * own default, which is what callers get for a key that was never written.
 */
package com.iqiyi.psdk.base.logging;

import android.content.Context;

import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.storage.SpUtils;

public class UserPrefs {
    /**
     * Shared passport file, and also the prefix of every per-user file name built by buildSpName.
     */
    private static final String SPNAME = "com.iqiyi.passportsdk.SharedPreferences";
    public static final String SPKEY_SP_LAST_REGION_CODE = "LAST_REGION_CODE";
    public static final String SPKEY_SP_LAST_REGION_NAME = "LAST_REGION_NAME";
    public static final String SPKEY_LATEST_LOGIN_USER_ID = "LATEST_LOGIN_USER_ID";
    public static final String SPKEY_LAST_USER_DEVICE_TYPE = "KEY_LAST_USER_DEVICE_TYPE";
    public static final String SPKEY_FIDO_PAY_SWITCH = "KEY_FIDO_PAY_SWITCH";
    public static final String SPKEY_KEYSTORE_LOGIN = "keystore_login";
    /**
     * Separate user-info file holding region, youth-model, phone-check and switch values.
     * LoginPrefs uses the same name for the last login way, so both classes share this file.
     */
    private static final String SP_NAME_USERINFO = "default_sharePreference";
    public static final String SPKEY_YOUTH_MODEL_SWITCH = "SP_KEY_YOUTH_MODEL_SWITCH";
    public static final String SPKEY_YOUTH_MODEL_IS_OPEN = "KEY_YOUTH_MODEL_IS_OPEN";

    public static final String SPKEY_KEEP_EDITINFO_DES = "KEY_EDITINFO_DES";
    public static final String SP_KEY_PASSPORT_RETRY = "SP_KEY_PASSPORT_RETRY";

    /**
     * Profile-field keys used only in per-user files. The read side inverts the stored boolean, so
     * these stay private and all access goes through the methods below.
     */
    private static final String SPKEY_NICK = "NICK";
    private static final String SPKEY_ICON = "ICON";
    private static final String SPKEY_BIRTHDAY = "BIRTHDAY";
    private static final String SPKEY_PROVINCE = "PROVINCE";
    private static final String SPKEY_CITY = "CITY";
    private static final String SPKEY_SELF_INTRO = "SELF_INTRO";
    private static final String SPKEY_GENDER = "GENDER";
    public static final String SPKEY_LAST_LOGIN_IS_VIP = "LAST_LOGIN_IS_VIP";

    public static final String SPKEY_DNS_IP = "KEY_DNS_IP";

    public static final String SPKEN_FINGER_AUTO_SHOW_DIALOG = "FINGER_AUTO_SHOW_DIALOG";


    public static final String SPKEY_FINGER_IS_AVAILED_WITH_UID = "KEY_FINGER_IS_AVAILED_WITH_UID";

    public static final String SPKEY_FINGER_LOGIN_ENABLE = "FINGER_LOGIN_ENABLE";
    public static final String SPKEY_psdk_open_non_sens_verify = "psdk_open_non_sens_verify";
    public static final String SPKEY_psdk_open_strict_phone_check = "psdk_open_strict_phone_check";
    public static final String SPKEY_psdk_phone_regular_expression = "psdk_phone_regular_expression";
    public static final String SPKEY_psdk_userinfo_from_sp = "psdk_userinfo_from_sp";

    //引导开指纹使用
    public static final String SPKEY_LAST_GUIDE_FINGER_TIME = "KEY_LAST_GUIDE_FINGER_TIME";

    /**
     * Stored as an int in the shared file; getFingerGuidDuration reads it back with a default of
     * 0.
     */
    public static final String SPKEY_FINGER_GUID_DURATION = "KEY_FINGER_GUID_DURATION";

    public static final String SPKEY_FINGER_PHONE_NUM = "KEY_FINGER_PHONE_NUM";
    public static final String SPKEY_FINGER_USER_ID = "KEY_FINGER_USER_ID";

    public static final String SPKEY_SHOW_APPLE_LOGIN = "KEY_SHOW_APPLE_LOGIN";
    public static final String SPKEY_KEEP_FINGER_ALREADY_REGISTER = "KEY_FINGER_ALREADY_REGISTER";
    public static final String SPKEY_KEEP_PSDK_LOGIN_SIGN = "KEY_PSDK_LOGIN_SIGN";
    public static final String SPKEY_FIDO_LOGIN = "fido_login";

    /**
     * Holds a long in the shared file, written by setLastCheckAuthCookieTime; reads default to 0.
     */
    public static final String SPKEY_LAST_CHECK_AUTHCOOKIE_TIME = "PSDK_LAST_CHECK_AUTHCOOKIE_TIME";

    public static final String SPKEY_RE_SNS_LOGIN_TYPE = "KEY_RE_SNS_LOGIN_TYPE";
    public static final String SPKEY_IS_NEW_REG_USER = "KEY_IS_NEW_REG_USER";

    /**
     * Both keys are read from the user-info file: the switch defaults to true and the duration to
     * 0.
     */
    public static final String PSDK_IOS_SWITCH = "PSDK_IOS_SWITCH";
    public static final String PSDK_IOS_SWITCH_DURATION = "PSDK_IOS_SWITCH_DURATION";

    /**
     * Delegates to isBirthdayMissing, so both give the same answer from the current user's file.
     */
    public static boolean needsBirthday() {
        return isBirthdayMissing();
    }

    /**
     * The stored flag defaults to true, so with nothing written for the current user this returns
     * false. It returns true only once false is stored; for example, setBirthday(true) writes
     * !true = false.
     */
    private static boolean isBirthdayMissing() {
        return !SpUtils.getBoolean(SPKEY_BIRTHDAY, true, getUserSpName());
    }

    /**
     * Same inverted read as the birthday check, applied to the city key in the current user's
     * file.
     */
    public static boolean isCityMissing() {
        return !SpUtils.getBoolean(SPKEY_CITY, true, getUserSpName());
    }

    public static boolean needsGender() {
        return isGenderMissing();
    }

    public static boolean isGenderMissing() {
        return !SpUtils.getBoolean(SPKEY_GENDER, true, getUserSpName());
    }

    public static boolean isIconMissing() {
        return !SpUtils.getBoolean(SPKEY_ICON, true, getUserSpName());
    }

    /**
     * True only when both the nick and icon flags are stored as false. If either key is unset, its
     * default of true makes the result false.
     */
    public static boolean isNickAndIconUnset() {
        return !SpUtils.getBoolean(SPKEY_NICK, true, getUserSpName()) && !SpUtils.getBoolean(SPKEY_ICON, true, getUserSpName());
    }

    public static boolean isNickMissing() {
        return !SpUtils.getBoolean(SPKEY_NICK, true, getUserSpName());
    }

    public static boolean isProvinceMissing() {
        return !SpUtils.getBoolean(SPKEY_PROVINCE, true, getUserSpName());
    }

    /**
     * Read from the user-info file rather than a per-user one, so the value does not change when
     * the logged-in user changes; false until set.
     */
    public static boolean isPassportRetryEnabled() {
        return SpUtils.getBoolean(SP_KEY_PASSPORT_RETRY, false, SP_NAME_USERINFO);
    }

    public static boolean needsSelfIntro() {
        return isSelfIntroMissing();
    }

    public static boolean isSelfIntroMissing() {
        return !SpUtils.getBoolean(SPKEY_SELF_INTRO, true, getUserSpName());
    }

    /**
     * Shared-file switch written by setFidoPaySwitch; false when never written.
     */
    public static boolean isFidoPaySwitchOn() {
        return SpUtils.getBoolean(SPKEY_FIDO_PAY_SWITCH, false, SPNAME);
    }

    /**
     * The key literal is repeated in setRecordSyncCookieResult, and the two strings must stay
     * identical for writer and reader to see the same value.
     */
    public static boolean isRecordSyncCookieResult() {
        return SpUtils.getBoolean("KEY_RECORD_SYNC_COOKIE_RESULT", false, SPNAME);
    }

    /**
     * Unlike the neighbouring flags, this one defaults to true, so an absent key reads as open.
     */
    public static boolean isNonSensVerifyOpen() {
        return SpUtils.getBoolean(SPKEY_psdk_open_non_sens_verify, true, SP_NAME_USERINFO);
    }

    public static boolean isStrictPhoneCheckOn() {
        return SpUtils.getBoolean(SPKEY_psdk_open_strict_phone_check, false, SP_NAME_USERINFO);
    }

    public static boolean isYouthModelOpen() {
        return SpUtils.getBoolean(SPKEY_YOUTH_MODEL_IS_OPEN, false, SP_NAME_USERINFO);
    }

    public static boolean isYouthModelSwitchOn() {
        return SpUtils.getBoolean(SPKEY_YOUTH_MODEL_SWITCH, false, SP_NAME_USERINFO);
    }

    public static boolean isUserInfoFromSp() {
        return SpUtils.getBoolean(SPKEY_psdk_userinfo_from_sp, false, SP_NAME_USERINFO);
    }

    public static boolean isAppleLoginShown() {
        return SpUtils.getBoolean(SPKEY_SHOW_APPLE_LOGIN, false, SPNAME);
    }

    /**
     * Writes the negated argument to the file for userId2 instead of the current user's file, so a
     * user other than the logged-in one can be updated. A blank userId2 writes to the shared
     * SPNAME file.
     */
    public static void setBirthday(boolean isFilled, String userId2) {
        SpUtils.setBoolean(UserPrefs.SPKEY_BIRTHDAY, !isFilled, UserPrefs.buildSpName(userId2));
    }

    public static void setCity(boolean isFilled, String userId2) {
        SpUtils.setBoolean(UserPrefs.SPKEY_CITY, !isFilled, UserPrefs.buildSpName(userId2));
    }

    /**
     * Negates like the other profile setters whatever the parameter is called: passing true stores
     * false, which isGenderMissing then reads back as true.
     */
    public static void setGender(boolean genderMissing, String userId2) {
        SpUtils.setBoolean(UserPrefs.SPKEY_GENDER, !genderMissing, UserPrefs.buildSpName(userId2));
    }

    public static void setIcon(boolean iconMissing, String userId2) {
        SpUtils.setBoolean(UserPrefs.SPKEY_ICON, !iconMissing, UserPrefs.buildSpName(userId2));
    }

    public static void setNick(boolean nickMissing, String userId2) {
        SpUtils.setBoolean(UserPrefs.SPKEY_NICK, !nickMissing, UserPrefs.buildSpName(userId2));
    }

    /**
     * The single-argument overloads target the current user's file through getUserSpName. The
     * two-argument ones take an explicit id through buildSpName.
     */
    public static void setGender(boolean genderFilled) {
        SpUtils.setBoolean(SPKEY_GENDER, !genderFilled, getUserSpName());
    }

    public static void setIcon(boolean iconFilled) {
        SpUtils.setBoolean(SPKEY_ICON, !iconFilled, getUserSpName());
    }

    public static void setNick(boolean nickFilled) {
        SpUtils.setBoolean(SPKEY_NICK, !nickFilled, getUserSpName());
    }

    public static void setProvince(boolean provinceFilled) {
        SpUtils.setBoolean(SPKEY_PROVINCE, !provinceFilled, getUserSpName());
    }

    public static void setSelfIntro(boolean selfIntroFilled) {
        SpUtils.setBoolean(SPKEY_SELF_INTRO, !selfIntroFilled, getUserSpName());
    }

    /**
     * Stored as given, not negated like the profile flags, in the current user's file.
     */
    public static void setNewRegUser(boolean isNewRegUser) {
        SpUtils.setBoolean(UserPrefs.SPKEY_IS_NEW_REG_USER, isNewRegUser, getUserSpName());
    }

    /**
     * Shared file, so the switch applies regardless of which user is logged in.
     */
    public static void setFidoPaySwitch(boolean fidoPaySwitch) {
        SpUtils.setBoolean(UserPrefs.SPKEY_FIDO_PAY_SWITCH, fidoPaySwitch, SPNAME);
    }

    /**
     * Reads the key SPKEY_DNS_IP from the shared SPNAME file, or "" if none is stored.
     */
    public static String getDnsIp() {
        return SpUtils.getString(SPKEY_DNS_IP, "", SPNAME);
    }

    /**
     * Resolves the current user's file on each call, so a login or logout between a write and a
     * read makes the two hit different files.
     */
    public static String getUserSpName() {
        return buildSpName(UserInfoHelper.getUserId());
    }

    /**
     * Shared-file flag written by setPsdkLoginSign; false when absent.
     */
    public static boolean isPsdkLoginSign() {
        boolean bPsdkLoginSign = SpUtils.getBoolean(UserPrefs.SPKEY_KEEP_PSDK_LOGIN_SIGN, false, SPNAME);
        return bPsdkLoginSign;
    }

    public static void setRecordSyncCookieResult(boolean isSuccess) {
        SpUtils.setBoolean("KEY_RECORD_SYNC_COOKIE_RESULT", isSuccess, SPNAME);
    }

    /**
     * Defaults to true, so the dialog shows until setFingerAutoShowDialog(false) is written.
     */
    public static boolean isFingerAutoShowDialog() {
        return SpUtils.getBoolean(SPKEN_FINGER_AUTO_SHOW_DIALOG, true, SPNAME);
    }

    // Per-user preference file name; a blank user id falls back to the shared file
    public static String buildSpName(String userId) {
        // For user id "123", this returns SPNAME + "123"; null or blank ids share SPNAME itself.
        if (PBUtils.isBlank(userId)) {
            return SPNAME;
        } else {
            return SPNAME + userId;
        }
    }

    public static String getEditInfoDes() {
        return SpUtils.getString(SPKEY_KEEP_EDITINFO_DES, "", SPNAME);
    }

    /**
     * Stores the given long in the shared file; getLastCheckAuthCookieTime returns 0 until the
     * first write.
     */
    public static void setLastCheckAuthCookieTime(long millis) {
        SpUtils.setLong(UserPrefs.SPKEY_LAST_CHECK_AUTHCOOKIE_TIME, millis, SPNAME);
    }

    public static void setBirthday(boolean isFilled) {
        SpUtils.setBoolean(SPKEY_BIRTHDAY, !isFilled, getUserSpName());
    }

    public static void setCity(boolean isFilled) {
        SpUtils.setBoolean(SPKEY_CITY, !isFilled, getUserSpName());
    }

    /**
     * Explicit-user variants of setProvince and setSelfIntro, with the same negation applied.
     */
    public static void setProvince(boolean provinceFilled, String userId2) {
        SpUtils.setBoolean(SPKEY_PROVINCE, !provinceFilled, buildSpName(userId2));
    }

    public static void setSelfIntro(boolean selfIntroFilled, String userId2) {
        SpUtils.setBoolean(SPKEY_SELF_INTRO, !selfIntroFilled, buildSpName(userId2));
    }

    /**
     * Finger user id and phone number are stored as given in the shared file, not per user.
     */
    public static void setFingerUserId(String fingerUserId) {
        SpUtils.setString(SPKEY_FINGER_USER_ID, fingerUserId, SPNAME);
    }

    public static void setFingerPhoneNum(String fingerPhoneNum) {
        SpUtils.setString(SPKEY_FINGER_PHONE_NUM, fingerPhoneNum, SPNAME);
    }

    /**
     * When logged in, returns the current user id and ignores the stored one. Otherwise it returns
     * the id saved by setFingerUserId, or "" if none, which makes buildSpName choose the shared
     * file.
     */
    public static String getFingerUserId() {
        boolean isLogin = PassportManager.isLoggedIn();
        if (isLogin)
            return UserInfoHelper.getUserId();
        else
            return SpUtils.getString(SPKEY_FINGER_USER_ID, "", SPNAME);
    }

    /**
     * Shared file, so the value survives logout; "" until setLatestLoginUserId writes it.
     */
    public static String getLatestLoginUserId() {
        return SpUtils.getString(UserPrefs.SPKEY_LATEST_LOGIN_USER_ID, "", SPNAME);
    }

    public static String getPhoneRegularExpression() {
        return SpUtils.getString(SPKEY_psdk_phone_regular_expression, "", SP_NAME_USERINFO);
    }

    public static void setAppleLoginShown(boolean isAppleLoginShown) {
        SpUtils.setBoolean(SPKEY_SHOW_APPLE_LOGIN, isAppleLoginShown, SPNAME);
    }

    public static void setFidoLogin(boolean isFidoLogin) {
        SpUtils.setBoolean(SPKEY_FIDO_LOGIN, isFidoLogin, SPNAME);
    }

    public static void setKeystoreLogin(boolean isKeystoreLogin) {
        SpUtils.setBoolean(SPKEY_KEYSTORE_LOGIN, isKeystoreLogin, SPNAME);
    }

    public static String getLastUserDeviceType() {
        return SpUtils.getString(SPKEY_LAST_USER_DEVICE_TYPE, "", SPNAME);
    }

    public static void setPsdkLoginSign(boolean isPsdkLoginSign) {
        SpUtils.setBoolean(UserPrefs.SPKEY_KEEP_PSDK_LOGIN_SIGN, isPsdkLoginSign, SPNAME);
    }

    /**
     * Written to the current user's file, so each user keeps a separate last-guide time, read back
     * by getLastGuideFingerTime with a default of 0.
     */
    public static void setLastGuideFingerTime(long currentTime) {
        SpUtils.setLong(SPKEY_LAST_GUIDE_FINGER_TIME, currentTime, getUserSpName());
    }

    public static boolean isFingerAlreadyRegistered() {
        return SpUtils.getBoolean(SPKEY_KEEP_FINGER_ALREADY_REGISTER, false, SPNAME);
    }

    public static void setReSnsLoginType(String snsType) {
        SpUtils.setString(SPKEY_RE_SNS_LOGIN_TYPE, snsType, SPNAME);
    }

    /**
     * Int read from the user-info file; 0 when absent.
     */
    public static int getIosSwitchDuration() {
        return SpUtils.getInt(UserPrefs.PSDK_IOS_SWITCH_DURATION, 0, SP_NAME_USERINFO);
    }

    public static long getLastCheckAuthCookieTime() {
        return SpUtils.getLong(SPKEY_LAST_CHECK_AUTHCOOKIE_TIME, 0L, SPNAME);
    }

    /**
     * Region name and code go to the user-info file; the getters below return "" until they are
     * set.
     */
    public static void setLastRegionName(String regionName) {
        SpUtils.setString(SPKEY_SP_LAST_REGION_NAME, regionName, SP_NAME_USERINFO);
    }

    public static String getLastRegionCode() {
        return SpUtils.getString(SPKEY_SP_LAST_REGION_CODE, "", SP_NAME_USERINFO);
    }

    public static String getLastRegionName() {
        return SpUtils.getString(SPKEY_SP_LAST_REGION_NAME, "", SP_NAME_USERINFO);
    }

    public static void setCheckFingerTime(long checkTime) {
        SpUtils.setLong("check_finger_time", checkTime, SPNAME);
    }

    public static void setLatestLoginUserId(String latestLoginUserId) {
        SpUtils.setString(SPKEY_LATEST_LOGIN_USER_ID, latestLoginUserId, SPNAME);
    }

    /**
     * The target file follows getFingerUserId: the logged-in user's file, otherwise the stored
     * finger user's file, otherwise SPNAME when that id is blank too.
     */
    public static void setFingerAvailedWithUid(boolean isSwitchOn) {
        SpUtils.setBoolean(SPKEY_FINGER_IS_AVAILED_WITH_UID, isSwitchOn, buildSpName(getFingerUserId()));
    }

    /**
     * Defaults to true, so a user with no stored value counts as available. The file is chosen the
     * same way as in the setter above.
     */
    public static boolean isFingerAvailedWithUid() {
        boolean isSwitchOn = SpUtils.getBoolean(SPKEY_FINGER_IS_AVAILED_WITH_UID, true, buildSpName(getFingerUserId()));
        return isSwitchOn;
    }


    public static int getFingerGuidDuration() {
        return SpUtils.getInt(SPKEY_FINGER_GUID_DURATION, 0, SPNAME);
    }

    public static void setEditInfoDes(String editInfoDes) {
        SpUtils.setString(SPKEY_KEEP_EDITINFO_DES, editInfoDes, SPNAME);
    }

    public static void setLastRegionCode(String regionCode) {
        SpUtils.setString(SPKEY_SP_LAST_REGION_CODE, regionCode, SP_NAME_USERINFO);
    }

    public static long getLastGuideFingerTime() {
        return SpUtils.getLong(SPKEY_LAST_GUIDE_FINGER_TIME, 0L, getUserSpName());
    }

    /**
     * Reads the user-info file and defaults to true; the argument does not affect the result.
     */
    public static boolean isIosSwitchOn(Context mContext) {
        return SpUtils.getBoolean(PSDK_IOS_SWITCH, true, SP_NAME_USERINFO);
    }

    /**
     * Shared file, so the value reflects the last login on the device, not a particular user.
     */
    public static void setLastLoginVip(boolean isLastVip) {
        SpUtils.setBoolean(SPKEY_LAST_LOGIN_IS_VIP, isLastVip, SPNAME);
    }

    public static void setFingerAutoShowDialog(boolean showDialog) {
        SpUtils.setBoolean(SPKEN_FINGER_AUTO_SHOW_DIALOG, showDialog, SPNAME);
    }

    public static void setLastUserDeviceType(String deviceType) {
        SpUtils.setString(SPKEY_LAST_USER_DEVICE_TYPE, deviceType, SPNAME);
    }

    public static String getReSnsLoginType() {
        return SpUtils.getString(SPKEY_RE_SNS_LOGIN_TYPE, "", SPNAME);
    }

    public static void setFingerGuidDuration(int fingerGuidDuration) {
        SpUtils.setInt(SPKEY_FINGER_GUID_DURATION, fingerGuidDuration, SPNAME);
    }

    /**
     * Shared-file flag with a default of false.
     */
    public static boolean isFingerLoginEnabled() {
        return SpUtils.getBoolean(SPKEY_FINGER_LOGIN_ENABLE, false, SPNAME);
    }

    public static boolean isLastLoginVip() {
        return SpUtils.getBoolean(SPKEY_LAST_LOGIN_IS_VIP, false, SPNAME);
    }

    // Youth mode is active only when the config does not rule it out and both youth-model flags are set
    public static boolean isYouthModeActive() {
        // Short-circuits: when the config disables youth mode, neither preference is read.
        return !PassportManager.getConfig().isYouthModeDisabled()
                && UserPrefs.isYouthModelSwitchOn()
                && UserPrefs.isYouthModelOpen();
    }

    /**
     * Shared-file flag written by setFidoLogin; false when absent.
     */
    public static boolean isFidoLoginEnabled() {
        String keySPKEY_FIDO_LOGIN = SPKEY_FIDO_LOGIN;
        return SpUtils.getBoolean(keySPKEY_FIDO_LOGIN, false, SPNAME);
    }

    /**
     * Shared-file flag written by setKeystoreLogin; false when absent.
     */
    public static boolean isKeystoreLoginEnabled() {
        String keySPKEY_KEYSTORE_LOGIN = SPKEY_KEYSTORE_LOGIN;
        return SpUtils.getBoolean(keySPKEY_KEYSTORE_LOGIN, false, SPNAME);
    }
}
