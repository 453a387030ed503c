package com.iqiyi.passportsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.UserManager;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * The sign-in and account pages' checks of what the user typed (phones, emails, accounts,
 * nickname lengths), the network and the calling app, and the local copy of the user's profile
 * after the server took a change.
 */
public final class CallerUtils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern DIGITS = Pattern.compile("^[0-9]+$");

    private CallerUtils() {
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNullOrEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    public static boolean isEmptyPhone(String phone) {
        return TextUtils.isEmpty(phone) || phone.trim().length() == 0;
    }

    public static boolean isValidToken(String token) {
        return !TextUtils.isEmpty(token);
    }

    public static boolean isNumeric(String str) {
        return str != null && DIGITS.matcher(str).matches();
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    /**
     * A phone number for its area code: 86 needs 11 digits, 886 needs 10, any other area code any
     * non-empty run of digits (the SDK's rule, as PBUtils.isValidPhone has it).
     */
    public static boolean isValidPhone(String areaCode, String phone) {
        if (TextUtils.isEmpty(areaCode) || !isNumeric(phone)) {
            return false;
        }
        if ("86".equals(areaCode)) {
            return phone.length() == 11;
        } else if ("886".equals(areaCode)) {
            return phone.length() == 10;
        }
        return true;
    }

    public static boolean isPhoneNumberValid(String areaCode, String phone) {
        return isValidPhone(areaCode, phone);
    }

    public static boolean isPhoneValidForArea(String areaCode, String phone) {
        return isValidPhone(areaCode, phone);
    }

    /** A phone field's text before its area code is known: digits only. */
    public static boolean isPhoneFormatValid(String phone) {
        return isNumeric(phone);
    }

    /** A password sign-in account: a phone number (digits) or an email. */
    public static boolean isValidLoginAccount(String account) {
        return isNumeric(account) || isEmail(account);
    }

    /**
     * The length of a nickname or a profile text as the limits count it: a character outside
     * ASCII (a Chinese one) counts 2, any other 1.
     */
    public static int getCharCount(String str) {
        if (str == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            count += str.charAt(i) < 0x80 ? 1 : 2;
        }
        return count;
    }

    public static int getTextLength(String str) {
        return getCharCount(str);
    }

    public static int getNicknameLength(String str) {
        return getCharCount(str);
    }

    public static int getCharLength(String str) {
        return getCharCount(str);
    }

    /** The connected network, or null when there is none. */
    public static NetworkInfo getNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() ? info : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        return getNetworkInfo(context);
    }

    /** The package of the app that started the activity for a result; empty when none is known. */
    public static String getCallingPackage(Activity activity) {
        String callingPackage = activity == null ? null : activity.getCallingPackage();
        return callingPackage == null ? "" : callingPackage;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do: the stream is given up
        }
    }

    /** The user agent the passport requests send: the system's HTTP agent. */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }

    /** Whether the device is rooted: an su binary on one of the usual paths. */
    public static boolean isRootDevice() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/data/local/xbin/su", "/data/local/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * After the server took a profile change: the signed-in user's local copy takes the values
     * given (a null one stays as it was), and the user's trackers are told.
     */
    public static void updateLocalInfo(String nickname, String gender, String birthday, String province,
                                       String city, String selfIntro) {
        if (!UserManager.isLogin()) {
            return;
        }
        UserInfo userInfo = UserManager.getUserInfo();
        UserInfo.LoginResponse response = userInfo.getLoginResponse();
        if (response == null) {
            return;
        }
        if (nickname != null) {
            response.uname = nickname;
        }
        if (gender != null) {
            response.gender = gender;
        }
        if (birthday != null) {
            response.birthday = birthday;
        }
        if (province != null) {
            response.province = province;
        }
        if (city != null) {
            response.city = city;
        }
        if (selfIntro != null) {
            response.self_intro = selfIntro;
        }
        UserManager.setCurrentUser(userInfo);
    }

    /**
     * The sign-in way a third-party login type starts its pingback with (the btype the other
     * sign-in entries pass: Baidu 1 "pbaidu", Weibo 2 "psina", QQ 4 "pqq", Xiaomi 30 "pxiaomi").
     * The other types' names are in no file: "" (no type), as the SMS panel starts its own.
     */
    public static String getLoginTypeName(int loginType) {
        switch (loginType) {
            case 1:
                return "pbaidu";
            case 2:
                return "psina";
            case 4:
                return "pqq";
            case 30:
                return "pxiaomi";
            default:
                return "";
        }
    }

    /**
     * The sign-in way the operator one-tap sign-in starts its pingback with. No file names it:
     * "" (no type).
     */
    public static String getMobileAuthTag() {
        return "";
    }
}
