/*
 * Static helpers for the pay screens: empty checks, dp and sp to pixel conversion, screen size,
 * version trimming, device model, network state, intent data, soft keyboard, portrait lock and
 * circular cropping. Methods that take a Context or Activity fall back instead of failing when it
 * is null: dipToPx and spToPx treat the density as 1, screen sizes give 0, network checks give
 * false, and keyboard and orientation calls do nothing. Many methods are alternate names that pass
 * straight to one implementation. The protected constructor lets CommonUtils extend the class.
 */
package com.iqiyi.basepay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Collection;
import java.util.Map;

/**
 * String, unit, device and keyboard helpers shared by the pay modules.
 */
public class StringUtils2 {

    protected StringUtils2() {
    }

    public static boolean isEmpty(CharSequence str) {
        // The literal "null" counts as empty, and the match is case-sensitive, so "NULL" is not
        // empty here even though normalize would turn it into "".
        return str == null || str.length() == 0 || "null".equals(str.toString());
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** Trims the value and turns the literal "null" into an empty string. */
    public static String normalize(String str) {
        if (str == null) {
            return "";
        }
        String s = str.trim();
        return "null".equalsIgnoreCase(s) ? "" : s;
    }

    public static int dipToPx(Context context, float dip) {
        if (context == null) {
            return (int) dip;
        }
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
        // Without a context the value is truncated as if the density were 1.
        return (int) (dip * density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        if (context == null) {
            return (int) sp;
        }
        // applyDimension scales by the font scale, and the cast truncates rather than rounds: 14sp
        // at a scaled density of 2.625 is 36.75, giving 36px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height come from the resources' display metrics, in pixels.
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** "12.3.4" -> "12.3.4"; keeps the first three numeric parts of a client version. */
    public static String formatVersion(String version) {
        if (isEmpty(version)) {
            return "";
        }
        String[] parts = version.split("\\.");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length && i < 3; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    public static String getDeviceModel() {
        // Returns "" rather than null when the model is unknown.
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getPhoneModel() {
        return getDeviceModel();
    }

    public static String getMobileModel() {
        return getDeviceModel();
    }

    public static String getUaModel() {
        return getDeviceModel();
    }

    public static String getPassportVersion() {
        return "";
    }

    public static String getPsVersion() {
        return getPassportVersion();
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Any exception from the lookup, such as a SecurityException when the network-state
            // permission is missing, is treated as having no network.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Requires a connected network; a network that is present but still connecting counts as
        // unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetAvailable(context);
    }

    /** The network type name of the application context's active network ("" when offline). */
    public static String getNetworkType() {
        // Reads the application context held by PayManager rather than a caller's context.
        // String.valueOf turns a null type name into "null".
        NetworkInfo info = activeNetwork(com.iqiyi.basepay.pay.PayManager.getInstance().appContext);
        return info == null ? "" : String.valueOf(info.getTypeName());
    }

    public static String getNetworkStatus() {
        return getNetworkType();
    }

    public static Uri getUriFromIntent(Intent intent) {
        return intent == null ? null : intent.getData();
    }

    public static String getIntentData(Intent intent) {
        Uri uri = getUriFromIntent(intent);
        // Returns "" when the intent is null or carries no data Uri.
        return uri == null ? "" : uri.toString();
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token or target, so nothing is hidden.
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftKeyboard(activity);
    }

    public static void hideSoftInput(Activity activity) {
        hideSoftKeyboard(activity);
    }

    public static void showSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            // SHOW_IMPLICIT asks for the keyboard as a soft request; nothing happens if no view
            // has focus.
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void initActivity(Activity activity) {
        syncActivityState(activity);
    }

    /** Keeps the window of a pay screen in the app's portrait orientation. */
    public static void syncActivityState(Activity activity) {
        // A finishing activity is skipped, so its orientation is not changed on its way out.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The square side is the shorter edge. The shader is anchored at the top-left corner, so a
        // 200x120 bitmap gives a 120x120 output showing a circle of radius 60 centred at (60,60),
        // cut from the bitmap's left part.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // ARGB_8888 keeps an alpha channel, so everything outside the drawn circle stays
        // transparent.
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return out;
    }
}
