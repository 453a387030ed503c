/*
 * Answers questions about the signed-in user by reading the current UserInfo from PassportManager,
 * mostly its login response's vip, sportVip, tennisVip and funVip records and a vip list looked up
 * by type. Most membership queries pass an inherited gate (isLoggedIn or isVipValid) first and
 * then compare string status, type or vType codes exactly. The three private check helpers copy
 * fields under the UserInfoHolder read lock and decide afterwards. Other methods read login
 * switches from stored preferences, build page and QR login URLs, and resolve the CMCC app id and
 * key from stored JSON, falling back to the action defaults.
 */
package com.iqiyi.passportsdk;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.iqiyi.passportsdk.helper.PassportUrls;
import com.iqiyi.passportsdk.helper.UserInfoHolder;
import com.iqiyi.passportsdk.login.LoginRepository;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.psdk.base.ActionHolder;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.ExceptionHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.storage.SpUtils;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

public class UserVipHelper extends UserInfoHelper {
    /**
     * Returns the stored finger user id from PassportSpUtils unchanged; nothing here checks for
     * blank.
     */
    public static String getDeviceId() {
        return PassportSpUtils.getFingerUserId();
    }

    /**
     * Only the login ticket goes through PBUtils.urlEncode; the device id and the LoginState
     * getAvatarUrl value, which fills the email parameter, are appended without encoding.
     */
    public static String getVerifyMailUrl() {
        return "https://m.video-site.example/m5/security/verifyMail.html?isHideNav=1&f=NEWDEVICE_VIAMAIL&token="
                + PBUtils.urlEncode(LoginState.getInstance().getLoginTicket()) + "&deviceID=" + PBUtils.getQiyiId() + "&email="
                + LoginState.getInstance().getAvatarUrl();
    }

    public static String getSportVipId() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Null, not empty, covers both logged out and no sportVip record, so callers can't tell
        // them apart; otherwise the record's deadline is returned.
        return !isLoggedIn(userInfo) || userInfo.getLoginResponse().sportVip == null ? null : userInfo.getLoginResponse().sportVip.deadline;
    }

    public static String getSportVipExpire() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Same gate as the sport deadline getter but returns extraFirst, the field the private
        // check helpers require to be a positive number.
        return !isLoggedIn(userInfo) || userInfo.getLoginResponse().sportVip == null ? null : userInfo.getLoginResponse().sportVip.extraFirst;
    }

    public static String getTennisVipId() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Null when logged out or when there is no tennisVip record; otherwise the tennis record's
        // deadline.
        return !isLoggedIn(userInfo) || userInfo.getLoginResponse().tennisVip == null ? null : userInfo.getLoginResponse().tennisVip.deadline;
    }

    public static String getUserAccount2() {
        // Reads the account straight from the current UserInfo, without the isLoggedIn gate used
        // by the vip getters.
        return PassportManager.getCurrentUserInfo().getUserAccount();
    }

    public static String getDeviceToken() {
        // Returns the stored finger phone number from PassportSpUtils as is.
        return PassportSpUtils.getFingerPhoneNum();
    }

    public static int getLoginType() {
        // The int comes straight from LoginRepository's cached count.
        return LoginRepository.getInstance().getCachedCount();
    }

    public static String getVipId() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Null when logged out or when the main vip record is absent; otherwise its deadline.
        return !isLoggedIn(userInfo) || userInfo.getLoginResponse().vip == null ? null : userInfo.getLoginResponse().vip.deadline;
    }

    public static String getVipDescription() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // This getter reads the login response under the shared read lock, and the lock is taken
        // before try so the finally unlock only runs once the lock is held.
        ReentrantReadWriteLock.ReadLock readLock = UserInfoHolder.getInstance().getReadLock();
        readLock.lock();
        try {
            UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
            if (loginResponse != null && loginResponse.vip != null) {
                return loginResponse.vip.level;
            }
            // Returns an empty string, not null, when there is no login response or vip record.
            return "";
        } finally {
            readLock.unlock();
        }
    }

    public static boolean isSpecialVip() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // vip.vType is read right after this gate, so the method relies on isVipValid having
        // passed before touching the record.
        if (!isVipValid(userInfo)) {
            return false;
        }
        String str = userInfo.getLoginResponse().vip.vType;
        // Blank codes fail here, before the switch.
        if (PBUtils.isBlank(str)) {
            return false;
        }
        // The String switch compares with equals, so codes must match exactly: "4" is special,
        // while "04" or "4 " falls through to false.
        switch (str) {
            case "4":
            case "20":
            case "21":
            case "23":
            case "25":
            case "27":
            case "29":
            case "31":
            case "33":
            case "35":
            case "37":
            case "39":
            case "41":
            case "43": {
                return true;
            }
        }
        return false;
    }

    public static boolean isVipGradeThree() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // True only for a valid main vip whose vType is exactly "3".
        return isVipValid(userInfo) && "3".equals(userInfo.getLoginResponse().vip.vType);
    }

    public static boolean isEmailActivated() {
        // Outside the main process this logs and returns false even if the flag is stored, so
        // false does not prove the mail is unactivated.
        if(!PassportManager.isMainProcess()){
            PassportLogger.log("isEmailActivite", "this IPassportAction can only access in main process");
            return false;
        }
        // Reads the flag from the named preferences file; a missing key gives false.
        return SpUtils.getBoolean("LOGIN_MAIL_ACTIVATED", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isFunVipNormal() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Status "0" only; isFunVipActive also accepts "2", isFunVipSuspended tests "2" and
        // isFunVipExpired tests "3".
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().funVip != null && "0".equals(userInfo.getLoginResponse().funVip.status);
    }

    public static boolean isFunVipType13() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Needs checkFunVipValid (type "1", status "1", positive extraFirst) plus vType "13"; the
        // check helper does not call isLoggedIn itself.
        return checkFunVipValid(userInfo) && "13".equals(userInfo.getLoginResponse().funVip.vType);
    }

    public static boolean isFunVipExpired() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Adds an explicit null test on the login response after the login gate, then requires
        // status "3".
        return isLoggedIn(userInfo) && userInfo.getLoginResponse() != null && userInfo.getLoginResponse().funVip != null
                && "3".equals(userInfo.getLoginResponse().funVip.status);
    }

    public static boolean isFunVipActive() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Status "0" or "2" counts as active; for example status "2" makes this and
        // isFunVipSuspended true while isFunVipNormal is false.
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().funVip != null
                && ("0".equals(userInfo.getLoginResponse().funVip.status)
                || "2".equals(userInfo.getLoginResponse().funVip.status));
    }

    public static boolean isFunVipSuspended() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().funVip != null
                && "2".equals(userInfo.getLoginResponse().funVip.status);
    }

    public static boolean isSpecialProductVip() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // A logged-out user is never a special product vip.
        if (!isLoggedIn(userInfo)) {
            return false;
        }
        UserInfo.Vip vip = userInfo.getLoginResponse().vip;
        UserInfo.TennisVip tennisVip = userInfo.getLoginResponse().tennisVip;
        // The main vip is tested first and the tennis record second; either one with code "A00301"
        // is enough, and sport and fun records are not consulted.
        if (vip != null && "A00301".equals(vip.code)) {
            return true;
        }
        if (tennisVip != null && "A00301".equals(tennisVip.code)) {
            return true;
        }
        return false;
    }

    public static boolean isVipCategoryTwo() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Same gate and blank check as isSpecialVip, but with its own code list.
        if (!isVipValid(userInfo)) {
            return false;
        }
        String str = userInfo.getLoginResponse().vip.vType;
        if (PBUtils.isBlank(str)) {
            return false;
        }
        // Lists overlap with other methods: vType "1" makes this and isVipCategoryOne true while
        // isSpecialVip is false.
        switch (str) {
            case "1":
            case "6":
            case "19":
            case "22":
            case "24":
            case "26":
            case "28":
            case "30":
            case "32":
            case "34":
            case "36":
            case "38":
            case "40":
            case "42":
            case "44": {
                return true;
            }
        }
        return false;
    }

    public static boolean isVipCategoryOne() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        if (!isVipValid(userInfo)) {
            return false;
        }
        String str = userInfo.getLoginResponse().vip.vType;
        // Four exact codes; "4" also counts as special and "1" also falls in category two.
        return "1".equals(str) || "3".equals(str) || "4".equals(str) || "16".equals(str);
    }

    public static boolean canUseOneKeyLogin() {
        // All three must hold, in short-circuit order: the SIM support flag, the stored edit-phone
        // switch, and no valid ptid from the inherited isPtidValid.
        return isSimSupported() && PassportSpUtils.isEditPhoneOpen(PassportManager.getAppContext()) && !isPtidValid();
    }

    public static boolean canUseCmccLogin() {
        // Unlike one-key login there is no ptid test, so this can be true while a ptid is valid.
        return isSimSupported() && PassportSpUtils.isEditPwdOpen(PassportManager.getAppContext());
    }

    public static boolean isSimSupported() {
        // Decided only by PassportSpUtils.isMasterDeviceOpen with the app context.
        return PassportSpUtils.isMasterDeviceOpen(PassportManager.getAppContext());
    }

    public static boolean isSportVipNormal() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Sport record with status exactly "0".
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().sportVip != null && "0".equals(userInfo.getLoginResponse().sportVip.status);
    }

    public static boolean isSportVipType14() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Needs checkSportVipValid and vType "14".
        return checkSportVipValid(userInfo) && "14".equals(userInfo.getLoginResponse().sportVip.vType);
    }

    @Deprecated
    public static String getApiHost(boolean isYouthOrModel) {
        return PassportUrls.buildVcodeUrl(isYouthOrModel);
    }

    public static boolean isSportVipAutoRenew() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Auto renew is true only for the exact string "1" on the sport record.
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().sportVip != null
                && "1".equals(userInfo.getLoginResponse().sportVip.autoRenew);
    }

    public static String getH5Host(boolean isYouthOrModel) {
        return PassportUrls.buildVcodeUrl(isYouthOrModel);
    }

    public static boolean isSportVipExpired() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Sport record with status "3"; the explicit response null test follows the login gate.
        return isLoggedIn(userInfo) && userInfo.getLoginResponse() != null && userInfo.getLoginResponse().sportVip != null
                && "3".equals(userInfo.getLoginResponse().sportVip.status);
    }

    /**
     * The argument must be non-null, since getLoginResponse is called on it without a check.
     */
    private static boolean checkFunVipValid(UserInfo userInfo) {
        String expire = null;
        String type = null;
        String status = null;
        // Fields are copied into locals under the read lock and judged after unlocking, so the
        // lock is held only while reading.
        ReentrantReadWriteLock.ReadLock readLock = UserInfoHolder.getInstance().getReadLock();
        readLock.lock();
        try {
            // With no response or no funVip record the locals stay null, and "1".equals(null)
            // makes the result false.
            if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().funVip != null) {
                String vipCode = userInfo.getLoginResponse().funVip.code;
                type = userInfo.getLoginResponse().funVip.type;
                status = userInfo.getLoginResponse().funVip.status;
                expire = userInfo.getLoginResponse().funVip.extraFirst;
            }
        } finally {
            readLock.unlock();
        }
        return "1".equals(type) && "1".equals(status) && isPositiveNumber(expire);
    }

    public static boolean isSportVipActive() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Sport status "0" or "2" counts as active.
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().sportVip != null
                && (("0".equals(userInfo.getLoginResponse().sportVip.status))
                || ("2".equals(userInfo.getLoginResponse().sportVip.status)));
    }

    /**
     * Same steps as the fun check, applied to the sportVip record.
     */
    private static boolean checkSportVipValid(UserInfo userInfo) {
        String expire = null;
        String type = null;
        String status = null;
        ReentrantReadWriteLock.ReadLock readLock = UserInfoHolder.getInstance().getReadLock();
        readLock.lock();
        try {
            // Missing response or sport record leaves the locals null, giving false.
            if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().sportVip != null) {
                String vipCode = userInfo.getLoginResponse().sportVip.code;
                type = userInfo.getLoginResponse().sportVip.type;
                status = userInfo.getLoginResponse().sportVip.status;
                expire = userInfo.getLoginResponse().sportVip.extraFirst;
            }
        } finally {
            readLock.unlock();
        }
        return "1".equals(type) && "1".equals(status) && isPositiveNumber(expire);
    }

    public static boolean isSportVipSuspended() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Sport record with status exactly "2".
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().sportVip != null
                && "2".equals(userInfo.getLoginResponse().sportVip.status);
    }

    public static String getVipListId(String vipType) {
        // The bean comes from the inherited getVipBeanByType; no bean gives an empty string, not
        // null.
        UserInfo.VipListBean bean = getVipBeanByType(vipType);
        if (bean == null) {
            return "";
        }
        return bean.code;
    }

    public static boolean isVipType16() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Valid main vip with vType exactly "16".
        return isVipValid(userInfo) && "16".equals(userInfo.getLoginResponse().vip.vType);
    }

    public static boolean isTennisVipNormal() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Tennis record with status exactly "0".
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().tennisVip != null && "0".equals(userInfo.getLoginResponse().tennisVip.status);
    }

    public static boolean isTennisVipType7() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Needs checkTennisVipValid and vType "7".
        return checkTennisVipValid(userInfo) && "7".equals(userInfo.getLoginResponse().tennisVip.vType);
    }

    public static String getVipListName(String vipType) {
        // Empty string when no bean matches the type, otherwise the bean's name.
        UserInfo.VipListBean bean = getVipBeanByType(vipType);
        if (bean == null) {
            return "";
        }
        return bean.name;
    }

    public static boolean isVipType6() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Valid main vip with vType exactly "6".
        return isVipValid(userInfo) && "6".equals(userInfo.getLoginResponse().vip.vType);
    }

    public static boolean isTennisVipExpired() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Tennis record with status "3".
        return isLoggedIn(userInfo) && userInfo.getLoginResponse() != null && userInfo.getLoginResponse().tennisVip != null
                && "3".equals(userInfo.getLoginResponse().tennisVip.status);
    }

    public static String getVipListType(String vipType) {
        // Empty string when no bean matches, otherwise the bean's type field.
        UserInfo.VipListBean bean = getVipBeanByType(vipType);
        if (bean == null) {
            return "";
        }
        return bean.type;
    }

    public static boolean isTennisVipActive() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Tennis status "0" or "2" counts as active.
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().tennisVip != null && ("0".equals(userInfo.getLoginResponse().tennisVip.status)
                || "2".equals(userInfo.getLoginResponse().tennisVip.status));
    }

    public static String getVipListExpire(String vipType) {
        // Empty string when no bean matches, otherwise its deadline.
        UserInfo.VipListBean bean = getVipBeanByType(vipType);
        if (bean == null) {
            return "";
        }
        return bean.deadline;
    }

    public static boolean isVipListAutoRenew(String vipType) {
        // No bean gives false; otherwise autoRenew must be exactly "1".
        UserInfo.VipListBean bean = getVipBeanByType(vipType);
        if (bean == null) {
            return false;
        }
        return "1".equals(bean.autoRenew);
    }

    public static boolean isVipListExpired(String vipType) {
        UserInfo.VipListBean bean = getVipBeanByType(vipType);
        if (bean == null) {
            return false;
        }
        // Tests the bean's type field, not a status field, against "3"; no bean gives false.
        return "3".equals(bean.type);
    }

    public static boolean isTennisVipSuspended() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().tennisVip != null &&
                "2".equals(userInfo.getLoginResponse().tennisVip.status);
    }

    public static boolean isVipListActiveFor(String vipType) {
        // vipType must be non-null once a bean is found, since equals is called on it.
        UserInfo.VipListBean bean = getVipBeanByType(vipType);
        if (bean == null) {
            return false;
        }
        // Both the bean's vType must equal the argument and its type must be "0" or "2".
        return vipType.equals(bean.vType) &&
                ("0".equals(bean.type)
                        || "2".equals(bean.type));
    }

    public static boolean isVipExpired() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Main vip with status "3".
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().vip != null && "3".equals(userInfo.getLoginResponse().vip.status);
    }

    public static boolean isVipActive() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Main vip status "0" or "2" counts as active.
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().vip != null && ("0".equals(userInfo.getLoginResponse().vip.status)
                || "2".equals(userInfo.getLoginResponse().vip.status));
    }

    public static boolean isVipSuspended() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Main vip with status exactly "2".
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().vip != null && "2".equals(userInfo.getLoginResponse().vip.status);
    }

    public static boolean isVipDisabled() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // True only for main vip status "0", the value the other records' normal checks test.
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().vip != null && "0".equals(userInfo.getLoginResponse().vip.status);
    }

    public static void markVipRenewed() {
        // The class-qualified call reaches the superclass method; an unqualified call here would
        // resolve to this method and recurse.
        UserInfoHelper.markVipRenewed();
    }

    public static String getVipCodes() {
        StringBuilder builder = new StringBuilder();
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Codes are appended in a fixed order: main vType, then "7", "13", "14", each followed by
        // a comma.
        if (isVipValid(userInfo)) {
            builder.append(userInfo.getLoginResponse().vip.vType);
            builder.append(",");
        }
        // Each later check fetches the current user again on its own rather than reusing userInfo.
        if (isTennisVipType7()) {
            builder.append("7");
            builder.append(",");
        }
        if (isFunVipType13()) {
            builder.append("13");
            builder.append(",");
        }
        if (isSportVipType14()) {
            builder.append("14");
            builder.append(",");
        }
        // Nothing appended means an empty string; otherwise the last character is cut, so main
        // vType "4" plus a valid tennis type 7 gives "4,7," and then "4,7".
        if (PBUtils.isBlank(builder.toString())) {
            return "";
        }
        // drop the trailing comma
        return builder.toString().substring(0, builder.length() - 1);
    }

    public static String getBindPhoneUrl() {
        // Since the activation flag reads false outside the main process, other processes always
        // get the setPhone page.
        if (UserVipHelper.isEmailActivated()) {
            // The cookie from UserInfoHelper is appended without encoding.
            return "https://m.video-site.example/m5/security/verifyMail.html?isHideNav=1&f=MAIL_BINDPHONE_AUTHCOOKIE&authcookie=" + UserInfoHelper.getCookie();
        } else {
            return "https://m.video-site.example/m5/security/setPhone.html?isHideNav=1&f=MAIL_BINDPHONE_AUTHCOOKIE&authcookie=" + UserInfoHelper.getCookie();
        }
    }

    public static String getBirthday() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Every missing case returns an empty string: no user, logged out, no response, or a null
        // birthday, so the result is never null.
        if (userInfo != null) {
            if (isLoggedIn(userInfo)) {
                UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
                if (loginResponse != null) {
                    String birthday = loginResponse.birthday;
                    if (birthday == null) {
                        return "";
                    }
                    return birthday;
                }
            }
        }
        return "";

    }

    @NonNull
    public static Pair<String, String> getCmccAppIdAndKey() {
        // The stored key is JSON whose CmccConfig entry is parsed again as JSON to find AppId and
        // AppKey.
        String mobileLoginKey = PassportSpUtils.getMobileLoginKey();
        String appId = "";
        String appKey = "";
        if (!PBUtils.isBlank(mobileLoginKey)) {
            try {
                JSONObject jsonObject = new JSONObject(mobileLoginKey);
                String json = JsonUtils.getStringOrEmpty(jsonObject, "CmccConfig");
                // If CmccConfig yields an empty string, new JSONObject throws JSONException, which
                // is caught and leads to the defaults below.
                JSONObject object = new JSONObject(json);
                appId = JsonUtils.getStringOrEmpty(object, "AppId");
                appKey = JsonUtils.getStringOrEmpty(object, "AppKey");
            } catch (JSONException e) {
                ExceptionHelper.printException(e);
                PassportLog.logDebug("PassportUtil-->", "get appKey exception : " + e);
            }
        }
        // Replacement is all-or-nothing: if either value is blank both come from the action
        // defaults, so a stored id is never paired with a default key.
        if (PBUtils.isBlank(appId) || PBUtils.isBlank(appKey)) {
            PassportLogger.log("PassportUtil-->", "cmcc appId or appKey is empty ,so use default");
            appId = getDefaultCmccAppId();
            appKey = getDefaultCmccAppKey();
        }
        return Pair.create(appId, appKey);
    }

    private static String getDefaultCmccAppId() {
        // Read from the ActionHolder action at each call.
        return ActionHolder.getInstance().getAction().appId;
    }

    private static String getDefaultCmccAppKey() {
        // Read from the ActionHolder action at each call.
        return ActionHolder.getInstance().getAction().appKey;
    }

    public static String getFunVipId() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Null when logged out or when there is no funVip record; otherwise its deadline.
        return !isLoggedIn(userInfo) || userInfo.getLoginResponse().funVip == null ? null : userInfo.getLoginResponse().funVip.deadline;
    }

    public static String getGender() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Same all-empty fallback as the birthday getter, so gender is never null.
        if (userInfo != null) {
            if (isLoggedIn(userInfo)) {
                UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
                if (loginResponse != null) {
                    String gender = loginResponse.gender;
                    if (gender == null) {
                        return "";
                    }
                    return gender;
                }
            }
        }
        return "";
    }

    /**
     * Builds the QR code token login uri.
     *
     * @param token  token shown in the QR code
     * @param action optional action, appended only when not 0
     */
    public static Uri buildQrLoginUri(String softQrId, String token, int action) {
        // Agent type comes from the account manager and Code_type is fixed at "0"; with token
        // "abc" and action 0 the query ends "&token=abc" with no action parameter.
        StringBuilder builder = new StringBuilder("https://passport.video-site.example/apis/qrcode/token_login.action");
        builder.append("?agenttype=");
        builder.append(PassportManager.getAccountManager().getAgentType());
        builder.append("&Code_type=");
        builder.append("0");
        builder.append("&token=");
        // The token is appended without encoding, so it must already be URL-safe.
        builder.append(token);
        if (action != 0) {
            builder.append("&action=");
            builder.append(action);
        }
        // softQrId goes to PassportUrls.buildQrCodeUri together with the assembled URL to form the
        // returned Uri.
        return PassportUrls.buildQrCodeUri(builder.toString(), softQrId);
    }

    /**
     * Same steps as the fun and sport checks, applied to the tennisVip record; the argument must
     * be non-null.
     */
    private static boolean checkTennisVipValid(UserInfo userInfo) {
        String expire = null;
        String type = null;
        String status = null;
        ReentrantReadWriteLock.ReadLock readLock = UserInfoHolder.getInstance().getReadLock();
        readLock.lock();
        try {

            // Missing response or tennis record leaves type, status and expire null, so the result
            // is false.
            if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().tennisVip != null) {
                String vipCode = userInfo.getLoginResponse().tennisVip.code;
                type = userInfo.getLoginResponse().tennisVip.type;
                status = userInfo.getLoginResponse().tennisVip.status;
                expire = userInfo.getLoginResponse().tennisVip.extraFirst;
            }
        } finally {
            readLock.unlock();
        }
        return "1".equals(type) && "1".equals(status) && isPositiveNumber(expire);
    }

    @Deprecated
    public static String getWapHost(boolean isYouthOrModel) {
        return PassportUrls.buildVcodeUrl(isYouthOrModel);
    }

    public static String getPassportHost(boolean isYouthOrModel) {
        // Same buildVcodeUrl value as the api, h5 and wap host getters for an equal flag.
        return PassportUrls.buildVcodeUrl(isYouthOrModel);
    }

}
