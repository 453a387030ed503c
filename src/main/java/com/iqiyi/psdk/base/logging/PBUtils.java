/*
 * Gathers static helpers that the passport code calls for device and system details, input
 * validation, string and URL handling, network state, soft keyboard control and HTML link text.
 * Most OS and vendor checks read Android system properties through one reflective helper,
 * getSystemProperty, which returns its default on any reflection error. Helpers that need a
 * Context but take none use PassportManager.getAppContext(). Parsing and encoding helpers log
 * failures through ExceptionHelper and return a fallback value instead of throwing. The only
 * shared mutable state is the static main-thread Handler used by postToMain.
 */
package com.iqiyi.psdk.base.logging;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.context.cloudres.CloudResPatchManager;
import org.velreren.context.license.LicenseChecker;
import org.velreren.video.DeviceId;

import com.iqiyi.psdk.base.PassportManager;
import com.velreren.baselib.collection.MapUtils;
import com.velreren.baselib.utils.IdentityUtil;
import com.velreren.baselib.utils.StringUtils;
import org.velreren.basecore.utils.IntentUtils;
import com.velreren.baselib.utils.device.DeviceUtil2;
import com.velreren.baselib.utils.display.TranslucentOrientation;

public class PBUtils {

    /**
     * The dotted package name is assembled at class load by swapping '|' for '.', so the result is
     * "com.velreren.video".
     */
    public static final String QIYI_PACKAGE = "com|qiyi|video".replace('|', '.');
    /**
     * Assembled the same way as QIYI_PACKAGE; isMainAppPackage compares the running package name
     * with this value.
     */
    public static final String PPS_PACKAGE = "tv|pps|mobile".replace('|', '.');
    /**
     * Bound to the main Looper when the class loads, so a Runnable given to postToMain runs on the
     * UI thread whatever thread posts it.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public PBUtils() {
    }

    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // getRunningAppProcesses can return null, hence the separate check before iterating;
            // TextUtils.equals also tolerates a null in either argument.
            List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
            if (processInfoList != null) {
                for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                    if (TextUtils.equals(info.processName, processName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static Parcelable getParcelableExtra(Intent intent, String name) {
        return intent != null ? intent.getParcelableExtra(name) : null;
    }

    public static String getProcessName(@NonNull Context context) {
        return DeviceUtil2.getCurrentProcessName(context);
    }

    public static String getDeviceModel() {
        // Goes through urlEncode, so spaces and reserved characters in the model become escapes
        // and a blank model yields "".
        return urlEncode(Build.MODEL);
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionHelper.printException(e);
            // An empty string rather than null lets callers concatenate the result without a null
            // check.
            return "";
        }
    }

    public static boolean isBlank(String s) {
        // Besides null and "", the literal text "null" in any case, such as "NULL", counts as
        // blank; every helper here that calls isBlank inherits this rule.
        return s == null || "".equals(s) || "null".equalsIgnoreCase(s);
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean isMainAppPackage(@NonNull Context context) {
        String packageName = context.getPackageName();
        return PPS_PACKAGE.equals(packageName);
    }

    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes("UTF-8"));
            byte[] bytes = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Integer.toHexString drops leading zeros, so a byte 0x0A gives "a" and needs a
                // "0" prefix to keep two digits per byte; the 16-byte digest thus becomes 32
                // lowercase hex characters.
                if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                    hexString.append("0").append(Integer.toHexString(0xFF & bytes[i]));
                } else {
                    hexString.append(Integer.toHexString(0xFF & bytes[i]));
                }
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            ExceptionHelper.printException(e);
            // On failure the input comes back unchanged instead of a hash; a null input is not
            // caught and throws from getBytes.
            return s;
        }
    }

    public static int parseColor(String colorString) {
        // Yields 0, fully transparent black, for blank or unparseable input, through
        // parseColorOrDefault.
        return parseColorOrDefault(colorString, 0);
    }

    public static String getMiuiVersion() {
        // Empty unless isMiui finds a non-blank value for the same property.
        return isMiui() ? getSystemProperty("ro.miui.ui.version.name", "") : "";
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getQiyiId(){
        return QyContext.getQiyiId(PassportManager.getAppContext());
    }
    public static String getQiyiIdV2(){
        return QyContext.getQiyiIdV2(PassportManager.getAppContext());
    }
    public static String getOsVersion() {
        // Checked in a fixed order, isMiui, then isEmui, then isFlyme; the first match decides,
        // and a device matching none gets the plain Android release string.
        if (PBUtils.isMiui()) {
            return PBUtils.getMiuiVersion();
        }
        if (isEmui()) {
            return PBUtils.getEmuiVersion();
        }
        if (isFlyme()) {
            return PBUtils.getFlymeVersion();
        }
        return PBUtils.getAndroidVersion();
    }

    public static boolean isEmui() {
        String emuiVersion = getSystemProperty("ro.build.version.emui", "");
        // Uses TextUtils.isEmpty rather than isBlank, so a property value of "null" still counts
        // as present here, unlike in isEmuiReflect and isMiui.
        return !TextUtils.isEmpty(emuiVersion);
    }

    public static boolean isFlyme() {
        String displayId = getBuildDisplayId();
        // Lowercasing first makes the substring match case-insensitive, so a display id containing
        // "Flyme" matches.
        return displayId.toLowerCase().contains("flyme");
    }

    public static boolean isEmuiReflect() {
        boolean isEmui = false;
        try {
            // Reflection is needed because SystemProperties is a hidden framework class; this
            // variant calls the single-argument get made accessible, and any reflective failure
            // leaves the result false.
            @SuppressLint("PrivateApi") Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            String emuiVersion = (String) method.invoke(null, "ro.build.version.emui");
            isEmui = !isBlank(emuiVersion);
        } catch (ClassNotFoundException e) {
            ExceptionHelper.printException(e);
        } catch (NoSuchMethodException | SecurityException e) {
            ExceptionHelper.printException(e);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            ExceptionHelper.printException(e);
        }
        return isEmui;
    }

    public static boolean isMiui() {
        String miuiVersionName = getSystemProperty("ro.miui.ui.version.name", "");
        return !isBlank(miuiVersionName);
    }

    public static boolean isLicensedApp() {
        boolean notLZ = isQiyiAppPackage(PassportManager.getAppContext());
        // Both must hold: the running package must equal QIYI_PACKAGE and LicenseChecker must
        // report a license.
        boolean authorized2092 = LicenseChecker.isLicensed();
        return notLZ && authorized2092;
    }

    public static String urlDecode(String s) {
        if (isBlank(s)) {
            return "";
        }
        try {
            // Decoding turns "+" into a space and "%XX" sequences into UTF-8 characters; malformed
            // escapes raise IllegalArgumentException, which is not caught here.
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ExceptionHelper.printException(e);
            return "";
        }
    }

    public static String getBluetoothName() {
        String name = null;
        // A result of 0 is PackageManager.PERMISSION_GRANTED; the adapter is fetched again for its
        // name after the null check.
        if (ContextCompat.checkSelfPermission(PassportManager.getAppContext(), Manifest.permission.BLUETOOTH) == 0 &&
                BluetoothAdapter.getDefaultAdapter() != null) {
            name = BluetoothAdapter.getDefaultAdapter().getName();
        }

        if (isBlank(name)) {
            // A missing adapter, a denied permission or a blank name all fall back to the
            // URL-encoded device model.
            name = getDeviceModel();
        }

        return name;
    }

    public static boolean isValidPhone(String areaCode, String phone) {
        if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(phone)) {
            return false;
        }
        // isNumeric rejects any non-digit, so "+8613800000000" fails here whatever the area code.
        if (!isNumeric(phone)) {
            return false;
        }
        // Length is the only rule per area code: exactly 11 digits for "86", 10 for "886", and any
        // non-empty digit string otherwise, so area "1" with "5" passes.
        if ("86".equals(areaCode)) {
            return phone != null && phone.length() == 11;
        } else if ("886".equals(areaCode)) {
            return phone != null && phone.length() == 10;
        } else {
            return phone != null && phone.length() != 0;
        }
    }

    public static boolean isQiyiAppPackage(@NonNull Context context) {
        String packageName = context.getPackageName();
        return QIYI_PACKAGE.equals(packageName);
    }

    public static boolean hasNetwork(Context context) {
        return getActiveNetworkInfo(context) != null;
    }

    public static String getIqid() {
        return DeviceId.getIQID(PassportManager.getAppContext());
    }

    public static int parseIntValue(String value) {
        return StringUtils.parseInt(value);
    }

    public static long parseLongValue(String value) {
        return StringUtils.toLong(value, 0L);
    }

    public static String getFlymeVersion() {
        // Once isFlyme matches, the whole build display id is returned, not a bare version number.
        return isFlyme() ? getSystemProperty("ro.build.display.id", "") : "";
    }

    public static boolean isNumeric(String s) {
        if (isBlank(s)) {
            return false;
        }
        // The pattern allows zero digits, but blank strings are rejected above, so a match means
        // one or more ASCII digits.
        return Pattern.compile("[0-9]*").matcher(s).matches();
    }

    public static boolean isValidMobileNumber(String areaCode, String mobile) {
        // A blank area code or any code other than "86" needs only digits; a blank mobile then
        // fails inside isNumeric.
        if (isBlank(areaCode) || !"86".equals(areaCode)) {
            return isNumeric(mobile);
        }
        if (isBlank(mobile)) {
            return false;
        }

        // From here on only area code "86" applies, in order: exact length 11, then three bypasses
        // that fall back to the digit check, then the full pattern.
        if (mobile.length() != 11) {
            return false;
        }
        // Debug logging on, strict checking off in UserPrefs, or a number starting with "111" each
        // skip the prefix pattern and need only be numeric.
        if (PassportLog.isDebugEnabled()) {
            return isNumeric(mobile);
        }
        if (!UserPrefs.isStrictPhoneCheckOn()) {
            return isNumeric(mobile);
        }
        if (mobile.startsWith("111")) {
            return isNumeric(mobile);
        }

        // Built-in default: one of the listed three-digit prefixes followed by exactly eight
        // digits, so "13812345678" matches through 13[0-9] plus "12345678", while "12012345678"
        // fails.
        String regex = "^(13[0-9]|14[5-9]|15[0-3,5-9]|16[2,5,6,7]|17[0-8]|18[0-9]|19[1,3,5,8,9])\\d{8}$";
        String mobileRegex = UserPrefs.getPhoneRegularExpression();
        // A non-blank expression stored in UserPrefs replaces the default entirely and is compiled
        // as it stands.
        if (!isBlank(mobileRegex)) {
            regex = mobileRegex;
        }
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(mobile);
        return matcher.matches();
    }

    private static String getBuildDisplayId() {
        return getSystemProperty("ro.build.display.id", "");
    }

    public static String appendQueryParam(String url, String param) {
        // The separator depends on the URL's current shape: "a" becomes "a?p", "a?x=1" becomes
        // "a?x=1&p", and "a?" or "a?x=1&" get the parameter appended directly; param is not
        // encoded here.
        if (!url.contains("?")) {
            return url + "?" + param;
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            return url + "&" + param;
        } else {
            return url + param;
        }
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A network that exists but reports isAvailable() false counts as no network, which
            // hasNetwork and getNetworkTypeName both rely on.
            return activeNetwork != null && activeNetwork.isAvailable() ? activeNetwork : null;
        } else {
            return null;
        }
    }

    public static String urlEncode(String input) {
        // Blank input, including the text "null", encodes to "" rather than "null".
        if (isBlank(input)) {
            return "";
        }
        try {
            // URLEncoder applies form encoding, so a space becomes "+" rather than "%20".
            return URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ExceptionHelper.printException(e);
            return "";
        }
    }

    private static String getSystemProperty(String property, String defaultValue) {
        try {
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
            // The two-argument get lets the framework itself return the default for an unset
            // property; if reflection fails the same default is returned below.
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(c, property, defaultValue);
        } catch (ClassNotFoundException e) {
            ExceptionHelper.printException(e);
        } catch (NoSuchMethodException | SecurityException e) {
            ExceptionHelper.printException(e);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            ExceptionHelper.printException(e);
        }

        return defaultValue;
    }

    /**
     * Codes returned: "-999" for a null context, "-1" when no available network exists or the
     * mobile subtype is not listed, "1" for Wi-Fi, "25" for Bluetooth, "26" for VPN, "-1000" for
     * any other connection type, and the switch's codes for mobile subtypes.
     */
    public static String getNetworkTypeName(Context context) {
        if (context == null) {
            return "-999";
        }

        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return "-1";
        }
        String result;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            result = "1";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // The mobile subtype is read from TelephonyManager rather than from the NetworkInfo
            // obtained above.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    result = "2";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    result = "3";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    result = "4";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    result = "5";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    result = "6";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    result = "7";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    result = "8";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    result = "9";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    result = "10";
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    result = "11";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    result = "16";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    result = "13";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    result = "14";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    result = "15";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    result = "12";
                    break;
                case TelephonyManager.NETWORK_TYPE_GSM:
                    result = "17";
                    break;
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    result = "18";
                    break;
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    result = "19";
                    break;
                case TelephonyManager.NETWORK_TYPE_NR:
                    result = "20";
                    break;
                // Any subtype not listed, including an unknown one, maps to "-1", the same code as
                // having no network.
                default:
                    result = "-1";
            }
        } else if (info.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
            result = "25";
        } else if (info.getType() == ConnectivityManager.TYPE_VPN) {
            result = "26";
        } else {
            result = "-1000";
        }
        return result;
    }

    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        return intent != null ? intent.getIntExtra(name, defaultValue) : defaultValue;
    }

    public static String getStringExtra(Intent intent, String name) {
        return intent != null ? intent.getStringExtra(name) : null;
    }

    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        return intent != null ? intent.getBooleanExtra(name, defaultValue) : defaultValue;
    }

    public static boolean isSameString(String s1, String s2) {
        // Two nulls count as equal and null never equals a non-null string; unlike isBlank, "" and
        // null are different here.
        if (s1 == null && s2 == null) {
            return true;
        }
        if (s1 == null || s2 == null) {
            return false;
        }
        return s1.equals(s2);
    }

    public static Bundle getBundleExtra(Intent intent, String name) {
        return intent != null ? intent.getBundleExtra(name) : null;
    }

    public static void toggleSoftInput(Activity activity) {
        TranslucentOrientation.setRequestedOrientationCompat(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static boolean isWeChatInstalled(Context context) {
        boolean installed;
        try {
            installed = context.getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES) != null;
        } catch (PackageManager.NameNotFoundException e) {
        	installed = false;
            PassportLog.logDebug("PBUtils", e.getMessage());
        }
        return installed;
    }

    public static long getLongExtra(Intent intent, String name, long defaultValue) {
        return intent != null ? intent.getLongExtra(name, defaultValue) : defaultValue;
    }

    public static int parseColorOrDefault(String colorString, @ColorInt int defaultValue) {
        try {
            // A blank string returns defaultValue without parsing; Color.parseColor accepts forms
            // such as "#RRGGBB", "#AARRGGBB" or a known colour name and throws
            // IllegalArgumentException otherwise, caught below.
            return !isBlank(colorString) ? Color.parseColor(colorString) : defaultValue;
        } catch (IllegalArgumentException e) {
        	ExceptionHelper.printException(e);
            return defaultValue;
        }
    }

    public static String getAppChannelKey(){
        return QyContext.getAppChannelKey();
    }

    public static String getHuiduVersion(){
        return QyContext.getHuiduVersion();
    }

    public static boolean isActivityAlive(Activity activity) {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check just null
        // and isFinishing.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? !(activity == null || (activity.isFinishing() || activity.isDestroyed())) : !(activity == null || activity.isFinishing());
    }

    /**
     * Returns the local file path of a cloud resource.
     * @param resId resource id
     */
    public static String getResFilePath2(String resId) {
        return CloudResPatchManager.getInstance().getResFilePath(resId);
    }

    /**
     * Converts dip unit to pixel
     * @return output pixel
     */
    public static int dpToPx(@Nullable Context context, float dpValue) {
        if(context==null) {
            return dpToPxDefault(dpValue);
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dpToPxDefault(float dpValue) {
        Context context = PassportManager.getAppContext();
        // Without an app context the system Resources supply the display density.
        Resources res = context!=null ? context.getResources() : Resources.getSystem();
        DisplayMetrics dm = res.getDisplayMetrics();
        float density = dm.density;
        return (int) (dpValue * density + 0.5f);
    }

    public static String getEmuiVersion() {
        return isEmui() ? getSystemProperty("ro.build.version.emui", "") : "";
    }

    public static String getQdSf(String url) {
        if (isBlank(url)) {
            return "";
        }
        long ts = System.currentTimeMillis();
        // The URL, a fixed 0 and the current time in milliseconds go straight to
        // ProtectWrapper.getQdSf; a blank URL has already returned "" above.
        return ProtectWrapper.getQdSf(PassportManager.getAppContext(), 0, url, ts);
    }

    public static boolean isSameDay(long time1, long time2) {
        long deltaAbs = Math.abs(time1 - time2);
        // Timestamps a full day (86,400,000 ms) or more apart can never share a local date, so
        // this skips the time-zone lookups; closer pairs still need the day comparison, since
        // 23:00 and 01:00 the next day are two hours apart yet different days.
        if (deltaAbs >= 1000 * 60 * 60 * 24) {
            return false;
        }

        return toEpochDay(time1) == toEpochDay(time2);
    }

    public static long toEpochDay(long time) {
        // The zone offset at that instant, including daylight saving, shifts UTC millis to local
        // wall-clock millis before dividing by 86,400,000; with a +8h offset, 57,600,000 ms
        // becomes 86,400,000, which is day 1.
        int offset = TimeZone.getDefault().getOffset(time);
        time += offset;
        return time / (1000 * 60 * 60 * 24);
    }

    public static void showSoftInput(View v, Activity activity) {
        // Focusing the view first makes it the activity's current focus when the request succeeds,
        // which is the view the keyboard is then shown for.
        v.requestFocus();
        //显示键盘
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm!=null){
                imm.showSoftInput(activity.getCurrentFocus(), 0);
            }
        }
    }

    public static void hideSoftInput(Activity activity) {
        //隐藏键盘
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm!=null){
                // The focused view's window token tells the input method which window's keyboard
                // to hide; with no focused view nothing happens.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    public static void hideSoftInputForView(View v) {
        if (v == null) {
            return;
        }
        Context context = v.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Uses the given view's own window token, so it works even when that view is not the
        // activity's current focus.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void setHtmlText(TextView view, String html, @ColorInt int color) {
        if (view == null) {
            return;
        }
        //noinspection deprecation
        Spanned sp = Html.fromHtml(html);
        // A mutable copy is needed because the Spanned from Html.fromHtml does not allow spans to
        // be removed or added.
        SpannableString span = new SpannableString(sp);
        URLSpan[] urlSpans = span.getSpans(0, span.length(), URLSpan.class);
        if (urlSpans != null) {
            for (URLSpan urlSpan : urlSpans) {
                int start = span.getSpanStart(urlSpan);
                int end = span.getSpanEnd(urlSpan);
                String url = urlSpan.getURL();
                // Each URLSpan is replaced over the same range by a WebLinkSpan plus a colour
                // span, so clicks go to the passport action handler instead of the default URL
                // handling and links take the given colour.
                span.removeSpan(urlSpan);
                span.setSpan(new WebLinkSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(span);
        // A transparent highlight hides the pressed background on links, and LinkMovementMethod is
        // what makes the TextView deliver clicks to its ClickableSpans.
        view.setHighlightColor(Color.TRANSPARENT);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Hands a clicked link's URL to the configured action handler instead of opening it itself.
     */
    private static class WebLinkSpan extends ClickableSpan {
        private String url;

        public WebLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "webview");
            bundle.putString("title", null);
            bundle.putString("url", url);
            // The bundle carries action "webview", a null title and the link URL; what follows
            // depends on the handler from PassportManager.getConfig().
            PassportManager.getConfig().handleAction(bundle);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // The superclass is not called, so neither the default link colour nor an underline is
            // applied; colour comes from the ForegroundColorSpan added alongside.
            ds.setUnderlineText(false);
        }
    }

    public static long toLongOrDefault(Object o, long def) {
        if (o == null) {
            return def;
        }
        try {
			// Any object is parsed through its string form: an Integer 5 gives 5, but a Double 5.0
			// becomes "5.0", which fails and returns def.
			return Long.parseLong(String.valueOf(o));
		} catch (NumberFormatException e) {
			ExceptionHelper.printException(e);
			return def;
		}
    }

    public static void postToMain(Runnable runnable) {
        // Handler.post always enqueues, so the runnable runs later even when called on the main
        // thread.
        mainHandler.post(runnable);
    }

    public static String getBaseIqid() {
        return DeviceId.getBaseIQID(PassportManager.getAppContext());
    }

    public static int toIntOrDefault(Object o, int def) {
        return StringUtils.toInt(o, def);
    }

    public static String getProtocolVersion() {
        return "21";
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        return IntentUtils.checkActivityExist(context, intent);
    }

    public static boolean isValidIdCard(String idCard) {
        if (isBlank(idCard)) {
            return false;
        }
        // Only lengths 15 and 18 go on to the matching IdentityUtil validator; any other length is
        // rejected.
        if (idCard.length() == 15) {
            return IdentityUtil.isValid15DigitIdCard(idCard);
        } else if (idCard.length() == 18) {
            return IdentityUtil.isValid18DigitIdCard(idCard);
        } else {
            return false;
        }
    }

    public static String getMapParam(Map<String, String> params, String key) {
        return MapUtils.getValue(params, key);
    }

    public static String mapToQueryString(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            // Returns null, not "", for a null or empty map.
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Keys and values are appended unencoded, a null value appears as "null", and the
            // order follows the map's iteration order.
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("&");
        }
        // Drops the trailing "&" left by the last entry, so {a=1, b=2} gives "a=1&b=2".
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    public static void initWebViewDataDir(Context context) {
        // WebView.setDataDirectorySuffix exists only from Android P (API 28).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            PassportLog.logDebug("PBUtils", "Build.VERSION.SDK_INT is lower than android P, so return");
            return;
        }
        String processName = getProcessName(context);
        if (isBlank(processName)) {
            PassportLog.logDebug("PBUtils", "processName is empty, so return");
            return;
        }
        if (!processName.equals(context.getPackageName())) {
            // Only processes whose name differs from the package name, i.e. not the main process,
            // get a suffix and so a separate WebView data directory; the call must come before the
            // process first uses WebView.
            WebView.setDataDirectorySuffix(processName);
        }
    }
}
