/*
 * Reads the signed-in user's profile and VIP data from PassportManager.getCurrentUserInfo and
 * answers questions about it. Most getters return null when the user is not logged in, and
 * getUserId and getAllVipTypes return an empty string. The VIP checks share one rule: type "1",
 * status "1", and an extraFirst that is blank or a positive integer. isVipValid applies this rule
 * to the main vip record, while isVipValidFor and isVipActive apply it to mVipList entries found
 * by vType. Several reads take UserInfoHolder's read lock, and getAllVipTypes builds the comma
 * list that hasAnyVipType and its two fixed-list callers test against.
 */
package com.iqiyi.psdk.base;

import android.text.TextUtils;

import com.iqiyi.passportsdk.helper.UserInfoHolder;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.login.LoginManager;
import com.iqiyi.psdk.base.logging.ExceptionHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class UserInfoHelper {

    public static UserInfo.VipListBean getVipBeanByType(String str) {
        if (PBUtils.isBlank(str)) {
            return null;
        }
        // A blank type has already returned null before locking; the lock is held while the
        // current user is fetched and its mVipList scanned.
        ReentrantReadWriteLock.ReadLock readLock = UserInfoHolder.getInstance().getReadLock();
        readLock.lock();
        try {
            UserInfo currentUserInfo = PassportManager.getCurrentUserInfo();
            if (isLoggedIn(currentUserInfo)) {
                List<UserInfo.VipListBean> list = currentUserInfo.getLoginResponse().mVipList;
                if (list == null) {
                    return null;
                }
                int i = 0;
                // Linear search: with duplicate vType entries the first one is returned, and no
                // match or a logged-out user gives null.
                while (i < list.size()) {
                    UserInfo.VipListBean vipListBean = list.get(i);
                    if (!str.equals(vipListBean.vType)) {
                        i++;
                    } else {
                        return vipListBean;
                    }
                }
            }
            return null;
        } finally {
            readLock.unlock();
        }
    }

    public static String getCookie() {
        UserInfo currentUserInfo = PassportManager.getCurrentUserInfo();
        // Returns cookie_qencry only for a logged-in user; otherwise the result is null.
        return isLoggedIn(currentUserInfo) ? currentUserInfo.getLoginResponse().cookie_qencry : null;
    }

    public static String getSharedPreferencesName() {
        if (PassportManager.isLoggedIn()) {
            // The user id is appended when logged in, so each account id yields a distinct name
            // and the logged-out state uses the bare name.
            return "com.iqiyi.passportsdk.SharedPreferences" + getUserId();
        }
        return "com.iqiyi.passportsdk.SharedPreferences";
    }

    public static boolean isPositiveNumber(String str) {
        if (PBUtils.isBlank(str)) {
            // Blank counts as positive, so a missing extraFirst does not fail a VIP check; "0" or
            // "-3" give false, as does text whose parse throws NumberFormatException.
            return true;
        }
        try {
            return PBUtils.parseIntValue(str) > 0;
        } catch (NumberFormatException unused) {
            return false;
        }
    }

    public static boolean hasAnyVipType(List<String> list) {
        // When no VIP is valid the joined string is empty and splits into a single empty element,
        // so the result is true only if list contains "".
        String[] split = getAllVipTypes().split(",");
        for (String vipType : split) {
            if (list.contains(vipType)) {
                return true;
            }
        }
        return false;
    }

    public static String getEmail() {
        UserInfo currentUserInfo = PassportManager.getCurrentUserInfo();
        return isLoggedIn(currentUserInfo) ? currentUserInfo.getLoginResponse().email : null;
    }

    public static String getIcon() {
        UserInfo currentUserInfo = PassportManager.getCurrentUserInfo();
        return isLoggedIn(currentUserInfo) ? currentUserInfo.getLoginResponse().icon : null;
    }

    public static String getUserId() {
        UserInfo currentUserInfo = PassportManager.getCurrentUserInfo();
        // Unlike the other getters, this returns an empty string rather than null when logged out.
        if (!isLoggedIn(currentUserInfo)) {
            return "";
        }
        return currentUserInfo.getLoginResponse().getUserId();
    }

    public static String getUname() {
        UserInfo currentUserInfo = PassportManager.getCurrentUserInfo();
        return isLoggedIn(currentUserInfo) ? currentUserInfo.getLoginResponse().uname : null;
    }

    public static String getPhone() {
        UserInfo currentUserInfo = PassportManager.getCurrentUserInfo();
        return isLoggedIn(currentUserInfo) ? currentUserInfo.getLoginResponse().phone : null;
    }

    public static String getAreaCode() {
        UserInfo currentUserInfo = PassportManager.getCurrentUserInfo();
        return isLoggedIn(currentUserInfo) ? currentUserInfo.getLoginResponse().area_code : null;
    }

    public static String getSelfIntro() {
        UserInfo currentUserInfo = PassportManager.getCurrentUserInfo();
        return isLoggedIn(currentUserInfo) ? currentUserInfo.getLoginResponse().self_intro : null;
    }

    public static boolean hasVipOfInterest() {
        // True if any currently valid VIP type is in this fixed set of fourteen codes; the six
        // codes in hasVipInList are all among them.
        ArrayList arrayList = new ArrayList();
        arrayList.add("1");
        arrayList.add("3");
        arrayList.add("4");
        arrayList.add("16");
        arrayList.add("5");
        arrayList.add("7");
        arrayList.add("8");
        arrayList.add("10");
        arrayList.add("14");
        arrayList.add("13");
        arrayList.add("18");
        arrayList.add("17");
        arrayList.add("45");
        arrayList.add("50");
        return hasAnyVipType(arrayList);
    }

    public static boolean isPhoneEmpty() {
        // Precondition: the user must be logged in; otherwise this throws RuntimeException instead
        // of returning a value.
        if (PassportManager.isLoggedIn()) {
            return TextUtils.isEmpty(PassportManager.getCurrentUserInfo().getLoginResponse().phone);
        }
        throw new RuntimeException("please login first");
    }

    public static boolean isPtidValid() {
        UserInfo currentUserInfo = PassportManager.getCurrentUserInfo();
        if (isLoggedIn(currentUserInfo)) {
            String ptid = currentUserInfo.getLoginResponse().ptid;
            // A logged-out user passes; a blank ptid or one shorter than 14 characters fails
            // before the two-character check.
            if (PBUtils.isBlank(ptid)) {
                return false;
            }
            if (ptid.length() < 14) {
                return false;
            }
            // characters 12..14 of the ptid; "00" and "10" are rejected
            String substring = ptid.substring(12, 14);
            char c = 65535;
            // The hash test is a quick filter before equals: "00" hashes to 1536 and "10" to 1567
            // (48*31+48 and 49*31+48), and c stays 65535 for any other pair, which passes. For
            // example, a ptid with "10" at positions 12 and 13 sets c to 1 and returns false.
            int hashCode = substring.hashCode();
            if (hashCode != 1536) {
                if (hashCode == 1567 && substring.equals("10")) {
                    c = 1;
                }
            } else if (substring.equals("00")) {
                c = 0;
            }
            return (c == 0 || c == 1) ? false : true;
        }
        return true;
    }

    public static boolean hasVipInList() {
        ArrayList arrayList = new ArrayList();
        arrayList.add("1");
        arrayList.add("3");
        arrayList.add("4");
        arrayList.add("16");
        arrayList.add("13");
        arrayList.add("14");
        return hasAnyVipType(arrayList);
    }

    public static boolean isVipDisabled() {
        UserInfo currentUserInfo = PassportManager.getCurrentUserInfo();
        // True only for a logged-in user whose vip record exists and has status "0"; a missing vip
        // record gives false.
        return isLoggedIn(currentUserInfo) && currentUserInfo.getLoginResponse().vip != null && "0".equals(currentUserInfo.getLoginResponse().vip.status);
    }

    public static boolean isVipUserNow() {
        return isVipValid(PassportManager.getCurrentUserInfo());
    }

    public static void markVipRenewed() {
        UserInfo currentUserInfo = PassportManager.getCurrentUserInfo();
        // Only a disabled record changes: status "0" becomes "1" on the object from
        // getCurrentUserInfo, which is then saved without the flushCache flag.
        if (isVipDisabled()) {
            currentUserInfo.getLoginResponse().vip.status = "1";
            PassportManager.saveUserInfo(currentUserInfo);
        }
    }

    public static boolean isVipValid(UserInfo userInfo) {
        // The fields are copied out under the read lock and the rule is checked after unlocking;
        // userInfo must not be null, while a missing loginResponse or vip leaves type null and
        // makes the result false.
        ReentrantReadWriteLock.ReadLock readLock = UserInfoHolder.getInstance().getReadLock();
        readLock.lock();
        String type;
        String status;
        String extraFirst;
        try {
            UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
            type = null;
            if (loginResponse != null && loginResponse.vip != null) {
                String code = userInfo.getLoginResponse().vip.code;
                type = userInfo.getLoginResponse().vip.type;
                status = userInfo.getLoginResponse().vip.status;
                extraFirst = userInfo.getLoginResponse().vip.extraFirst;
            } else {
                extraFirst = null;
                status = null;
            }
        } finally {
            readLock.unlock();
        }
        // Example: type "1", status "1" and extraFirst "30" give true; extraFirst "0" gives false.
        return "1".equals(type) && "1".equals(status) && isPositiveNumber(extraFirst);
    }

    public static UserInfo.VipListBean getVipBean(UserInfo userInfo, String str) {
        // Unlike getVipBeanByType, this searches the given user without taking the read lock, and
        // returns null for a null user, a blank type, a logged-out user or a missing list.
        if (userInfo != null) {
            if (!PBUtils.isBlank(str)) {
                if (isLoggedIn(userInfo)) {
                    List<UserInfo.VipListBean> list = userInfo.getLoginResponse().mVipList;
                    if (list == null) {
                        return null;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        UserInfo.VipListBean vipListBean = list.get(i);
                        if (str.equals(vipListBean.vType)) {
                            return vipListBean;
                        }
                    }
                }
                return null;
            }
        }
        return null;
    }

    public static boolean isSpecialClient(String deviceId) {
        // True when deviceId equals one of the three listed strings; null gives false because
        // equals is called on the literals.
        if ("".equals(deviceId) || "".equals(deviceId) || "android_h5".equals(deviceId)) {
            return true;
        }
        return false;
    }

    public static int getEmailActivateStatus() {
        try {
            // Returns -1 outside the main process or when a RuntimeException is thrown; otherwise
            // it returns whatever LoginManager.getSnsLoginType gives.
            if (!PassportManager.isMainProcess()) {
                PassportLog.logDebug("isEmailActivite", "this IPassportAction can only access in main process");
                return -1;
            }
            return LoginManager.getInstance().getSnsLoginType();
        } catch (RuntimeException e) {
            ExceptionHelper.printException(e);
            return -1;
        }
    }

    private static boolean isVipValidFor(UserInfo userInfo, String str) {
        if (PBUtils.isBlank(str)) {
            return false;
        }
        // Applies the same rule as isVipValid to the list entry for str; a blank type or a missing
        // entry gives false.
        UserInfo.VipListBean vipBean = getVipBean(userInfo, str);
        if (vipBean == null) {
            return false;
        }
        if ("1".equals(vipBean.type) && "1".equals(vipBean.status) && isPositiveNumber(vipBean.extraFirst)) {
            return true;
        }
        return false;
    }

    public static boolean isVipActive(String str) {
        if (PBUtils.isBlank(str)) {
            return false;
        }
        // Looks the entry up under the read lock through getVipBeanByType, unlike isVipValidFor,
        // which searches a given user.
        UserInfo.VipListBean vipBeanByType = getVipBeanByType(str);
        if (vipBeanByType == null) {
            return false;
        }
        if ("1".equals(vipBeanByType.type) && "1".equals(vipBeanByType.status) && isPositiveNumber(vipBeanByType.extraFirst)) {
            return true;
        }
        return false;
    }

    public static String getAllVipTypes() {
        UserInfo currentUserInfo = PassportManager.getCurrentUserInfo();
        // A logged-out user yields an empty string before the lock is taken.
        if (!isLoggedIn(currentUserInfo)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        ReentrantReadWriteLock.ReadLock readLock = UserInfoHolder.getInstance().getReadLock();
        readLock.lock();
        try {
            List<UserInfo.VipListBean> list = currentUserInfo.getLoginResponse().mVipList;
            if (list != null) {
                for (UserInfo.VipListBean next : list) {
                    // isVipValidFor searches the list again for each vType, so when vTypes repeat,
                    // the first entry's state decides for every copy.
                    if (isVipValidFor(currentUserInfo, next.vType)) {
                        sb.append(next.vType).append(",");
                    }
                }
            }
        } finally {
            readLock.unlock();
        }
        String sb2 = sb.toString();
        PassportLog.logDebug("PBUtil-->", "getAllVipTypes final result is : " + sb2);
        if (PBUtils.isBlank(sb2)) {
            return "";
        }
        // Drops the trailing comma: valid types 1 and 4 build "1,4," and return "1,4"; sb.length()
        // equals the string's length here.
        return sb2.substring(0, sb.length() - 1);
    }

    public static boolean isLoggedIn(UserInfo userInfo) {
        // userInfo must not be null; every getter in this class that checks the current user
        // relies on this same LOGIN comparison.
        return userInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN;
    }

    public static void setDeviceState(int loginType) {
        // Passes loginType to LoginManager.setSnsLoginType; getEmailActivateStatus reads it back
        // through getSnsLoginType.
        LoginManager.getInstance().setSnsLoginType(loginType);
    }
}
