package com.velreren.financesdk.forpay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.velreren.financesdk.forpay.log.Logger;

/**
 * Static Android helpers shared by the payment code: string null checks, network state,
 * dp-to-pixel conversion, tolerant float comparison, hiding the keyboard and reading intent
 * extras. Most of them handle null or failing input by returning a default instead of throwing.
 */
public class PayCommonUtils {
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 将字符串中null 替换成 空字符串
     *
     * @param val
     * @return
     */
    public static String nullToEmpty(String val) {
        if (isEmptyOrNull(val)) {
            return "";
        }
        return val;
    }

    /**
     * 判断某个字符串是否为空或者是"null"字符串
     * @param val
     * @return
     */
    public static boolean isEmptyOrNull(String val) {
        // Matches null, the empty string and the literal text null in any case, so "NULL" also
        // counts as empty; nullToEmpty relies on this.
        return TextUtils.isEmpty(val) || "null".equalsIgnoreCase(val);
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            // A null context throws here and is caught, so the method returns false.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
            if (ni == null) {
                return false;
            }
            // A network that exists but is not available falls through to false.
            if (ni.isAvailable()) {
                return true;
            }
        } catch (Exception e) {
            // empty
        }
        return false;
    }
    /**
     * Convert Dip to Px
     *
     * @param context
     * @param dipValue
     * @return
     */
    public static int dipToPx(@Nullable Context context, float dipValue) {
        final float scale = (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: at density
        // 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, so 21 px. For -10.3 dp the result is -20, not -21.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * true if the float is equal to other. <br />
     * NaN is considered as equal to itself. <br />
     * float Distance within 1e-5 is also considered as equal. <br />
     *
     * @param f1
     * @param f2
     * @return
     */
    public static boolean floatEquals(float f1, float f2) {
        if (!Float.isNaN(f1) && !Float.isNaN(f2)) {
            // The tolerance is absolute, not relative: 1.000001f and 1.000005f match, while
            // 100000f and 100001f differ by 1 and do not.
            return Math.abs(f2 - f1) < 1e-5f;
        } else {
            // Reached when at least one value is NaN; the result is true only if both are.
            return (Float.isNaN(f1) && Float.isNaN(f2));
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // hide input keyboard
        if (activity.getCurrentFocus() != null) {
            // Hiding the keyboard needs the focused view's window token, which is why nothing
            // happens when no view has focus.
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public static final Parcelable getParcelableExtraSafe(Intent i, String name) {
        try {
            // A null intent, or an extra that fails to unparcel, throws here; the exception is
            // logged and null is returned.
            return i.getParcelableExtra(name);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }
}
