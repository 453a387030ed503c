/*
 * Persists the passport module's feature switches, guide counters and timestamps as key/value
 * preferences through SpUtils. Each getter and setter pair uses the same literal key and store
 * name, so one reads back what the other wrote. Three kinds of store appear:
 * "default_sharePreference", the package-named passportsdk file, and per-user names from the
 * inherited getUserSpName and buildSpName. Every method is static, and none of the Context
 * parameters is used to pick a key or store. Each getter passes SpUtils a default, mostly false or
 * 0.
 */
package com.iqiyi.passportsdk.utils;

import android.content.Context;

import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.storage.SpUtils;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.UserPrefs;

public class PassportSpUtils extends UserPrefs {
	public static void setPassportDevProt(Context context, boolean enable){
        SpUtils.setBoolean("SP_KEY_PASSPORT_DEV_PROT", enable, "default_sharePreference");
    }
	
	public static void setPassportRetry(Context context, boolean enable){
		SpUtils.setBoolean("SP_KEY_PASSPORT_RETRY", enable, "default_sharePreference");
	}
	
	public static void setUseIqiyiFingerKeystore(boolean use) {
		// This switch lives in the package-named passportsdk file, not in
		// "default_sharePreference", so any reader must name the same file, as
		// isUseIqiyiFingerKeystore does.
		SpUtils.setBoolean("SP_KEY_USE_IQIYI_FINGER_KEYSTORE", use, "com.iqiyi.passportsdk.SharedPreferences");
	}
	
	public static boolean isUseIqiyiFingerKeystore() {
		return SpUtils.getBoolean("SP_KEY_USE_IQIYI_FINGER_KEYSTORE", false, "com.iqiyi.passportsdk.SharedPreferences");
	}
	
	public static void setMobileLoginOpen(Context context, boolean isMobileLoginOpen) {
		// Shares its key with isMobileLoginOpen; the suffixed login switches further down (_CUCC,
		// _CMCC, _CTCC) are separate keys, so setting this one leaves them unchanged.
		SpUtils.setBoolean("PASSPORT_OPEN_MOBILE_LOGIN", isMobileLoginOpen, "default_sharePreference");
	}
	
	public static void setMasterDeviceOpen(Context context, boolean isMasterDeviceOpen) {
		SpUtils.setBoolean("OPEN_MASTER_DEVICE", isMasterDeviceOpen, "default_sharePreference");
	}
	
    public static boolean isMasterDeviceOpen(Context context) {
		// Unlike most switches here, an unset value reads as true.
		return SpUtils.getBoolean("OPEN_MASTER_DEVICE", true, "default_sharePreference");
	}
    
    public static boolean isEditPhoneOpen(Context context) {
		return SpUtils.getBoolean("OPEN_EDIT_PHONE", false, "default_sharePreference");
	}
    
    public static void setEditPhoneOpen(Context context, boolean isOpen) {
		SpUtils.setBoolean("OPEN_EDIT_PHONE", isOpen, "default_sharePreference");
	}
    
    public static void setEditPwdOpen(Context context, boolean isOpen) {
    	SpUtils.setBoolean("OPEN_EDIT_PWD", isOpen, "default_sharePreference");
	}
    
    public static boolean isEditPwdOpen(Context context) {
    	return SpUtils.getBoolean("OPEN_EDIT_PWD", false, "default_sharePreference");
	}
    
    public static void setAccountProtectOpen(Context context, boolean isOpen) {
    	SpUtils.setBoolean("OPEN_ACCOUNT_PROTECT", isOpen, "default_sharePreference");
	}
    
    public static void setAppealSysOpen(Context context, boolean isOpen) {
    	SpUtils.setBoolean("OPEN_APPEAL_SYS", isOpen, "default_sharePreference");
	}
    
    public static void setUserInfoGuideOpen(Context context, boolean isOpen) {
    	// Written to the package-named file, while the neighbouring edit and appeal switches sit
    	// in "default_sharePreference"; isUserInfoGuideOpen reads the same package-named file.
    	SpUtils.setBoolean("OPEN_USERINFO_GUIDE", isOpen, "com.iqiyi.passportsdk.SharedPreferences");
	}
    
    public static boolean isUserInfoGuideOpen() {
    	return SpUtils.getBoolean("OPEN_USERINFO_GUIDE", false, "com.iqiyi.passportsdk.SharedPreferences");
	}
    
    public static long getLastUpdateTime() {
        // Reads 0 until setLastUpdateTime has stored a value.
        return SpUtils.getLong("PSDK_LAST_UPDATE_TIME", 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static void setLastUpdateTime(long time) {
        // Overwrites the stored long as given; nothing here converts units, so readers must assume
        // whatever unit the writer used.
        SpUtils.setLong("PSDK_LAST_UPDATE_TIME", time, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static boolean isNewVipGuideEnabled() {
        return SpUtils.getBoolean("key_new_vip_guide_enable", false,
                "default_sharePreference");
    }
    
    public static void setNewVipGuideEnabled(boolean enable){
        SpUtils.setBoolean("key_new_vip_guide_enable", enable, "default_sharePreference");
    }
    
    
    public static boolean isCmccMobileVerifyOpen() {
        // The three verify switches are kept in the package-named file, whereas the similarly
        // suffixed login switches below are kept in "default_sharePreference"; the two sets never
        // share a key.
        return SpUtils.getBoolean("PASSPORT_OPEN_CMCC_MOBILE_VERIFY", false,
                "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static void setCmccMobileVerifyOpen(boolean isOpen){
        SpUtils.setBoolean("PASSPORT_OPEN_CMCC_MOBILE_VERIFY", isOpen, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static boolean isCucMobileVerifyOpen() {
        // The key ends in CUCC_MOBILE_VERIFY; trace it by the key string, not the method name.
        return SpUtils.getBoolean("PASSPORT_OPEN_CUCC_MOBILE_VERIFY", false,
                "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static void setCucMobileVerifyOpen(boolean isOpen){
        SpUtils.setBoolean("PASSPORT_OPEN_CUCC_MOBILE_VERIFY", isOpen, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static boolean isCtccMobileVerifyOpen() {
        return SpUtils.getBoolean("PASSPORT_OPEN_CTCC_MOBILE_VERIFY", false,
                "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static void setCtccMobileVerifyOpen(boolean isOpen){
        SpUtils.setBoolean("PASSPORT_OPEN_CTCC_MOBILE_VERIFY", isOpen, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
	public static boolean isCucMobileLoginOpen(Context context) {
		return SpUtils.getBoolean("PASSPORT_OPEN_MOBILE_LOGIN_CUCC", false,
				"default_sharePreference");
    }

    public static void setCucMobileLoginOpen(Context context, boolean isCucMobileLoginOpen){
        SpUtils.setBoolean("PASSPORT_OPEN_MOBILE_LOGIN_CUCC", isCucMobileLoginOpen, "default_sharePreference");
    }
    
	public static boolean isCmccMobileLoginOpen(Context context) {
		// All three suffixed login switches default to false, so before any setter runs each reads
		// as closed.
		return SpUtils.getBoolean("PASSPORT_OPEN_MOBILE_LOGIN_CMCC", false,
				"default_sharePreference");
    }
    
    public static void setCmccMobileLoginOpen(Context context, boolean isCmccMobileLoginOpen){
        SpUtils.setBoolean("PASSPORT_OPEN_MOBILE_LOGIN_CMCC", isCmccMobileLoginOpen, "default_sharePreference");
    }
    
	public static boolean isCtccMobileLoginOpen(Context context) {
		return SpUtils.getBoolean("PASSPORT_OPEN_MOBILE_LOGIN_CTCC", false,
				"default_sharePreference");
    }
    
    public static void setCtccMobileLoginOpen(Context context, boolean isCtccMobileLoginOpen){
        SpUtils.setBoolean("PASSPORT_OPEN_MOBILE_LOGIN_CTCC", isCtccMobileLoginOpen, "default_sharePreference");
    }

    public static boolean isBottomMenuShown() {
        return SpUtils.getBoolean("is_show_bottom_menu", false, "default_sharePreference");
    }


    public static boolean isMobileLoginOpen(Context context) {
    	// Reads the key written by setMobileLoginOpen in "default_sharePreference"; false until
    	// set.
    	return SpUtils.getBoolean("PASSPORT_OPEN_MOBILE_LOGIN", false,
				"default_sharePreference");
    }
    
    public static boolean isGuideEditUserInfoAfterRegister() {
        return SpUtils.getBoolean("GUIDE_EDIT_USERINFO_AFTER_REGISTER", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setGuideEditUserInfoAfterRegister(Context context, boolean enable) {
        SpUtils.setBoolean("GUIDE_EDIT_USERINFO_AFTER_REGISTER", enable, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static boolean isFingerLoginEnabled() {
        return SpUtils.getBoolean("FINGER_LOGIN_ENABLE", false, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static boolean isAlwaysEnabled() {
        // Constant result: no preference is consulted, so callers that branch on it always take
        // the enabled path.
        return true;
    }
    
    public static void setFingerCheckEnabled(boolean isOpen){
        // Stored under a lowercase key distinct from FINGER_LOGIN_ENABLE, so this flag and
        // isFingerLoginEnabled change independently.
        SpUtils.setBoolean("check_finger_enable", isOpen, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static void setFingerLoginEnabled(Context context, boolean isOpen){
        SpUtils.setBoolean("FINGER_LOGIN_ENABLE", isOpen, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static long getCheckFingerTime() {
        return SpUtils.getLong("check_finger_time", 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static void setCheckFingerTime(long cert) {
        SpUtils.setLong("check_finger_time", cert, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static long getFingerLastInstalledTime() {
        return SpUtils.getLong("PSDK_FINGER_LAST_INSTALLED_TIME", 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static void setFingerLastInstalledTime(long cert) {
        SpUtils.setLong("PSDK_FINGER_LAST_INSTALLED_TIME", cert, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static long getLastCompleteUserInfoTime() {
        // The store name comes from getUserSpName rather than a fixed file, so the value read
        // depends on what that name resolves to at call time.
        return SpUtils.getLong("SP_PSDK_LAST_COMPLETE_USERINFO_TIME", 0L, getUserSpName());
    }
    
    public static void setLastCompleteUserInfoTime(long cert) {
        SpUtils.setLong("SP_PSDK_LAST_COMPLETE_USERINFO_TIME", cert, getUserSpName());
    }
    
    public static boolean isGuideMobileLogin() {
        // GUIDE_MOBILE_LOGIN and its EXIT and EXIT_SIGN variants are three separate keys in the
        // package-named file; setting one leaves the others as they were.
        return SpUtils.getBoolean("GUIDE_MOBILE_LOGIN", false, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static void setGuideMobileLogin(Context context, boolean isOpen){
        SpUtils.setBoolean("GUIDE_MOBILE_LOGIN", isOpen, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static boolean isGuideMobileLoginExit() {
        return SpUtils.getBoolean("GUIDE_MOBILE_LOGIN_EXIT", false, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static void setGuideMobileLoginExit(Context context, boolean isOpen){
        SpUtils.setBoolean("GUIDE_MOBILE_LOGIN_EXIT", isOpen, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static boolean isGuideMobileLoginExitSign() {
        return SpUtils.getBoolean("GUIDE_MOBILE_LOGIN_EXIT_SIGN", false, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static void setGuideMobileLoginExitSign(boolean isOpen){
        SpUtils.setBoolean("GUIDE_MOBILE_LOGIN_EXIT_SIGN", isOpen, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static long getGuideMobileLoginShowTime() {
        return SpUtils.getLong("GUIDE_MOBILE_LOGIN_SHOW_TIME", 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static void setGuideMobileLoginShowTime(long cert) {
        SpUtils.setLong("GUIDE_MOBILE_LOGIN_SHOW_TIME", cert, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static int getGuideMobileLoginShowNum() {
        // The setter overwrites the stored int and nothing here increments it, so updating the
        // count means reading this value and then calling setGuideMobileLoginShowNum.
        return SpUtils.getInt("GUIDE_MOBILE_LOGIN_SHOW_NUM", 0, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static void setGuideMobileLoginShowNum(int num) {
        SpUtils.setInt("GUIDE_MOBILE_LOGIN_SHOW_NUM", num, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    /** The signed-in user the one-tap sign-in guide was last counted for (0: none yet). */
    public static long getGuideMobileLoginLastUserId() {
        return SpUtils.getLong("GUIDE_MOBILE_LOGIN_LAST_USER_ID", 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setGuideMobileLoginLastUserId(long userId) {
        // Overwrites the previous id; storing 0 makes the getter report none yet.
        SpUtils.setLong("GUIDE_MOBILE_LOGIN_LAST_USER_ID", userId, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static int getGuideMobileLoginCloseNum() {
        return SpUtils.getInt("GUIDE_MOBILE_LOGIN_CLOSE_NUM", 0, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static String getUserFingerCheckCode() {
    	// The store name is built by buildSpName from getFingerUserId, so while logged out it
    	// follows the id saved under KEY_FINGER_USER_ID.
    	return SpUtils.getString("SP_KEY_USER_FINGER_CHECK_CODE", "",
				UserPrefs.buildSpName(getFingerUserId()));
    }
    
    public static void setUserFingerCheckCode(String check) {
    	// Names the store with getUserSpName, while getUserFingerCheckCode builds its store name
    	// from getFingerUserId.
    	SpUtils.setString("SP_KEY_USER_FINGER_CHECK_CODE", check, getUserSpName());
    }
    
    public static int getUserFingerType() {
    	// Same finger-user store as the check code; 0 when unset.
    	return SpUtils.getInt("SP_KEY_USER_FINGER_TYPE", 0,
				UserPrefs.buildSpName(getFingerUserId()));
    }
    
    public static void setUserFingerType(int type) {
    	SpUtils.setInt("SP_KEY_USER_FINGER_TYPE", type, getUserSpName());
    }
    
    public static String getFingerPhoneNum() {
    	// Login state decides the source: the live account's phone from UserInfoHelper, otherwise
    	// the saved KEY_FINGER_PHONE_NUM, with an empty string when unset.
    	if (PassportManager.isLoggedIn()) {
			return UserInfoHelper.getPhone();
		} else {
			return SpUtils.getString("KEY_FINGER_PHONE_NUM", "", "com.iqiyi.passportsdk.SharedPreferences");
		}
    }
    
    public static String getFingerUserId() {
    	// Same split as getFingerPhoneNum; this result also selects the store for the finger check
    	// code and finger type getters.
    	if (PassportManager.isLoggedIn()) {
			return UserInfoHelper.getUserId();
		} else {
			return SpUtils.getString("KEY_FINGER_USER_ID", "", "com.iqiyi.passportsdk.SharedPreferences");
		}
    }

    public static void setDefaultLoginSwitch(Context context, int value) {
    	// Stores the int as given, with no range check.
    	SpUtils.setInt("SP_DEFAULT_LOGIN_SWITCH", value, "default_sharePreference");
    }

    public static int getDefaultLoginSwitch(Context context) {
    	// Unset reads as 1, not 0, unlike the other int settings in this class.
    	return SpUtils.getInt("SP_DEFAULT_LOGIN_SWITCH", 1,
				"default_sharePreference");
    }
    
    public static void setFidoLogin(boolean isOpen){
        SpUtils.setBoolean("fido_login", isOpen, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static void setKeystoreLogin(boolean isOpen){
        SpUtils.setBoolean("keystore_login", isOpen, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void setMobileLoginQdec(Context context, boolean mobileLoginQdec) {
    	SpUtils.setBoolean("SP_KEY_MOBILE_LOGIN_QDEC", mobileLoginQdec, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static boolean isBaiduLoginH5() {
        // The stored default is "H5", so an unset type means true, and a blank stored value also
        // counts as H5.
        String type = SpUtils.getString("psdk_baidu_login_type", "H5", "com.iqiyi.passportsdk.SharedPreferences");
        if (PBUtils.isBlank(type)) {
            return true;
        } else {
            // Exact, case-sensitive match: "H5" gives true, while "h5" or any other type gives
            // false.
            return "H5".equals(type);
        }
    }

    public static void setBaiduLoginType(String type) {
    	// Any string may be stored; only "H5" or a blank value makes isBaiduLoginH5 return true.
    	SpUtils.setString("psdk_baidu_login_type", type, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static String getMobileLoginKey() {
    	return SpUtils.getString("mobile_login_key", "", "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static void setMobileLoginKey(String mMobileLoginKey) {
    	// Kept in the package-named file; the getter returns an empty string when nothing is
    	// stored.
    	SpUtils.setString("mobile_login_key", mMobileLoginKey, "com.iqiyi.passportsdk.SharedPreferences");
    }
    
    public static int getLoginQrSize() {
    	return SpUtils.getInt("login_qr_size", 0, "default_sharePreference");
    }
    
    public static void setPassportMobileLoginApiLevel(Context context, int level) {
    	SpUtils.setInt("PASSPORT_MOBILE_LOGIN_API_LEVEL", level, "default_sharePreference");
    }

	public static int getPassportOpenMobileLoginCtcc(Context context) {
		// Reads the same key as isCtccMobileLoginOpen, reported as an int (1: open, 0: closed).
		return isCtccMobileLoginOpen(context) ? 1 : 0;
	}

    public static boolean isAppealSysOpen(Context context) {
        // Reads the key written by setAppealSysOpen, in the same store.
        return SpUtils.getBoolean("OPEN_APPEAL_SYS", false, "default_sharePreference");
    }

    public static boolean isPassportMobileLoginOppo(Context context) {
		// The key has a double underscore after LOGIN; the setter uses the same literal, as does
		// the DATA pair below.
		return SpUtils.getBoolean("PASSPORT_MOBILE_LOGIN__OPPO", false, "default_sharePreference");
	}

	public static void setPassportMobileLoginOppo(Context context, boolean enabled) {
		SpUtils.setBoolean("PASSPORT_MOBILE_LOGIN__OPPO", enabled, "default_sharePreference");
	}
	
	public static boolean isPassportMobileLoginData(Context context) {
		return SpUtils.getBoolean("PASSPORT_MOBILE_LOGIN__DATA", false, "default_sharePreference");
	}

	public static void setPassportMobileLoginData(Context context, boolean enabled) {
		SpUtils.setBoolean("PASSPORT_MOBILE_LOGIN__DATA", enabled, "default_sharePreference");
	}
}
