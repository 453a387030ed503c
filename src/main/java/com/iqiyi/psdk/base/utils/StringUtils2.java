/*
 * Static helpers that callers use without an instance: null-tolerant string checks and
 * conversions, guarded reads of intent and bundle extras, URL encoding and MD5 hex hashing, and
 * checks on the activity, device, screen, network and SIM. Most of these catch failures or test
 * for null and return a neutral value (an empty string, null, false, -1 or the caller's default),
 * so the result can be used directly. The only shared state is the main-thread handler and one
 * cached thread pool fed by runInBackground. No method depends on another having been called
 * first.
 */
package com.iqiyi.psdk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.iqiyi.psdk.base.PsdkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * The passport SDK's small helpers: strings, intent extras, URL encoding, hashes, the main-thread
 * handler and a background runner, and the device and network probes the sign-in pages ask.
 */
public final class StringUtils2 {

    /** Handler on the main thread, for results that must reach the UI. */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The same main-thread handler, under the name the timers and delayed pingbacks use. */
    public static final Handler handler = mainHandler;

    /**
     * A cached pool creates threads as tasks arrive and reuses idle ones, so background tasks are
     * not queued behind a fixed thread count.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    /** Mainland mobile numbers: 11 digits starting with 1. */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /** SIM operator codes the operator one-tap sign-in tells apart. */
    public static final int OPERATOR_UNKNOWN = -1;
    /**
     * These match the values getSimOperator returns; OPERATOR_UNKNOWN also covers a null context,
     * an unreadable SIM and any code not listed there.
     */
    public static final int OPERATOR_MOBILE = 1;
    public static final int OPERATOR_UNICOM = 2;
    public static final int OPERATOR_TELECOM = 3;

    /**
     * The private constructor blocks instances, since every member is static.
     */
    private StringUtils2() {
    }

    public static boolean isEmpty(String str) {
        // The text "null" in any letter case counts as empty, so helpers built on isEmpty (toInt,
        // setHighlightText) treat it like a missing value.
        return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** A value as a request parameter: null becomes the empty string. */
    public static String toParamValue(String value) {
        return value == null ? "" : value;
    }

    public static int toInt(String str, int defaultValue) {
        // Because isEmpty is used, "null" returns defaultValue as well.
        if (isEmpty(str)) {
            return defaultValue;
        }
        try {
            // Surrounding whitespace is trimmed first, so " 42 " parses to 42, while "4 2", "abc"
            // or a value beyond the int range falls back to defaultValue.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** URL-encodes a request parameter as UTF-8; null encodes as the empty string. */
    public static String encode(String str) {
        if (str == null) {
            return "";
        }
        try {
            // URLEncoder produces form encoding, so a space becomes "+" and "a b&c" becomes
            // "a+b%26c"; UTF-8 is always available in Java, so the catch is not reached in
            // practice.
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    public static String urlEncode(String str) {
        return encode(str);
    }

    /** The MD5 of a string as lowercase hex; empty for an empty input. */
    public static String hashString(String str) {
        // A null input is treated like an empty one and returns "" without hashing.
        if (str == null || str.length() == 0) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte is split into its high and low nibble. Masking with 0xf after the
                // shift drops the sign extension of negative bytes, so byte -1 gives "ff" and byte
                // 10 gives "0a". Every byte therefore takes two characters and the result is
                // always 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }

    /** An account as typed: spaces (and the separators a phone field inserts) dropped. */
    public static String formatAccount(String account) {
        if (account == null) {
            return "";
        }
        // Every whitespace character and hyphen is removed wherever it appears, so "1 23-4"
        // becomes "1234".
        return account.replaceAll("[\\s-]", "");
    }

    public static boolean isPhone(String phone) {
        // matches() needs the whole string to fit the pattern: "12345678901" passes, while ten
        // digits, a leading "+" or an embedded space fail.
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isValidPhone(String phone) {
        return isPhone(formatAccount(phone));
    }

    /** A phone number shown masked (as the server returns it for a signed-in user: 138****0000). */
    public static boolean isMaskedPhone(String phone) {
        // Only the presence of an asterisk is checked; the rest of the string is not validated.
        return phone != null && phone.contains("*");
    }

    public static String getStringExtra(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        try {
            // Unparcelling extras can throw a RuntimeException; catching it turns a malformed
            // intent into null instead of a crash, and the two helpers below do the same.
            return intent.getStringExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            return intent.getBooleanExtra(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static Bundle getBundleExtra(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getBundleExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        // Bundle.getBoolean also returns defaultValue when the key is missing or holds a value of
        // another type.
        return bundle == null ? defaultValue : bundle.getBoolean(key, defaultValue);
    }

    public static void runInBackground(Runnable runnable) {
        // The runnable runs on a pool thread, never on the caller's thread; anything that touches
        // views must be posted back through mainHandler.
        BACKGROUND.execute(runnable);
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        // resolveActivity returns null when no installed activity matches, which is the case where
        // startActivity would throw ActivityNotFoundException.
        return context != null && intent != null
                && intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean isActivityAvailable(Activity activity) {
        // isFinishing covers the time between finish() and destruction, and isDestroyed covers the
        // time after it; either one makes the activity unfit for UI work.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityAlive(Activity activity) {
        return isActivityAvailable(activity);
    }

    /** Colours the first occurrence of text within what the view shows. */
    public static void setHighlightText(TextView textView, String text, int color) {
        if (textView == null || isEmpty(text)) {
            return;
        }
        CharSequence shown = textView.getText();
        // Only the first match is coloured: for the shown text "Agree to terms and terms" and the
        // text "terms", start is 9 and the span covers 9 to 14.
        int start = shown == null ? -1 : shown.toString().indexOf(text);
        if (start < 0) {
            return;
        }
        // The span is set on a copy of the shown text, which keeps any spans already on it, and
        // setText then puts the copy on the view.
        SpannableString spannable = new SpannableString(shown);
        spannable.setSpan(new ForegroundColorSpan(color), start, start + text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName gives ""; the catch covers a package that can't be found, which
            // also gives "".
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static boolean isHuaweiDevice() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isPad(Context context) {
        if (context == null) {
            return false;
        }
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Masking keeps only the screen-size bits, so both the large and xlarge size classes count
        // as a pad, while small and normal do not.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dip2px(float dp) {
        Context context = com.iqiyi.psdk.base.UserManager.getAppContext();
        // Without an app context the density defaults to 1, so dp converts to px one to one.
        float density = context == null ? 1f : context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 is 27.5
        // + 0.5 = 28, where a plain cast would give 27.
        return (int) (dp * density + 0.5f);
    }

    /** The id of the signed-in user, kept as the last user id after sign-in; empty while signed out. */
    public static String getSavedUserId() {
        return PsdkUtils.getUserId();
    }

    public static boolean isSameDay(long time1, long time2) {
        // Both times are read in the default time zone, so "same day" means the same local
        // calendar date.
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(time1);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(time2);
        // YEAR is compared as well as DAY_OF_YEAR, so the same day number in two different years
        // does not match.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The three network checks below share this lookup; a null context, a missing service or a
     * thrown exception all give null, which each caller reads as no network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active network can exist without being connected yet, so isConnected is also
        // required.
        return info != null && info.isConnected();
    }

    /** Whether the active network is the mobile data one (operator sign-in needs it). */
    public static boolean isMobileDataOn(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the active network is examined, so this returns false while Wi-Fi is active even if
        // mobile data is also switched on.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** The active network's type, as ConnectivityManager numbers it; -1 with none. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Unlike isNetworkAvailable, this reports the type of an active network even when it is
        // not connected.
        return info == null ? -1 : info.getType();
    }

    /**
     * The SIM's operator from its MCC+MNC: 1 China Mobile, 2 China Unicom, 3 China Telecom, -1 none
     * or another (the sign-in's OPERATOR_DEFAULT_OTHER).
     */
    public static int getSimOperator(Context context) {
        if (context == null) {
            return OPERATOR_UNKNOWN;
        }
        String operator;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operator = tm == null ? null : tm.getSimOperator();
        } catch (RuntimeException e) {
            operator = null;
        }
        // TextUtils.isEmpty covers both null and "", which getSimOperator returns when no SIM is
        // ready.
        if (TextUtils.isEmpty(operator)) {
            return OPERATOR_UNKNOWN;
        }
        // The string is the SIM's MCC followed by its MNC; each listed code maps to one operator
        // constant, and any other code, such as one with a different MCC, becomes
        // OPERATOR_UNKNOWN.
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return OPERATOR_MOBILE;
            case "46001":
            case "46006":
            case "46009":
                return OPERATOR_UNICOM;
            case "46003":
            case "46005":
            case "46011":
                return OPERATOR_TELECOM;
            default:
                return OPERATOR_UNKNOWN;
        }
    }
}
