/*
 * Helpers for the privacy layer: a permission check for the running process, and a recheck that
 * may replace an LTE network type based on the device's service state. reCheck5GNetworkType chains
 * the private helpers. getSubId picks a subscription, and the service state is fetched for that
 * subscription or as the default. Then either a vendor-specific reflective getter, chosen by
 * isHuaweiEmui, or a text search through isServiceStateFiveGAvailable decides the result. Each
 * reflective step is wrapped so that a failure keeps the value it was given.
 */
package com.velreren.baselib.privacy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class Utils {

    /**
     * Same text that PrivacyStrategy uses as its log tag.
     */
    public static final String TAG = "PrivacyApi";

    private Utils() { }

    /**
     * check if have permission
     *
     * @param context    context
     * @param permission android.permission.*
     * @return true only if PackageManager.PERMISSION_GRANTED
     */
    public static boolean hasSelfPermission(Context context, String permission) {
        // Starts false, so a null context, a null permission or a RuntimeException from
        // checkPermission all yield false.
        boolean hasPermission = false;
        if (context != null && permission != null) {
            try {
                // Checks against this process's own pid and uid.
                int res = context.checkPermission(permission, Process.myPid(), Process.myUid());
                if (res == PackageManager.PERMISSION_GRANTED) {
                    hasPermission = true;
                }
            } catch (RuntimeException ex) {
                hasPermission = false;
            }
        }
        return hasPermission;
    }

    private static int getSubId() {
        int subId;
        // Below API 24 there is no default data subscription query, so the invalid id is returned
        // and the caller uses the plain getServiceState.
        if (Build.VERSION.SDK_INT >= 24) { // Build.VERSION_CODES.N
            subId = SubscriptionManager.getDefaultDataSubscriptionId();
        } else {
            subId = SubscriptionManager.INVALID_SUBSCRIPTION_ID;
        }
        return subId;
    }

    private static boolean isServiceStateFiveGAvailable(String serviceState) {
        if (!TextUtils.isEmpty(serviceState)) {
            // Plain substring match on the text form of ServiceState: text containing
            // nrState=CONNECTED gives true, while any other nrState value or an empty string gives
            // false.
            return serviceState.contains("nrState=NOT_RESTRICTED") ||
                    serviceState.contains("nrState=CONNECTED");
        }
        return false;
    }

    private static boolean isHuaweiEmui() {
        boolean isEmui = false;
        try {
            // Reads a system property through the hidden SystemProperties.get by reflection. A
            // non-empty result returns true; any reflective failure is logged and leaves false.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getDeclaredMethod("get", String.class);
            getMethod.setAccessible(true);
            String version = (String) getMethod.invoke(null, "ro.build.version.emui");
            isEmui = !TextUtils.isEmpty(version);
        } catch (NoSuchMethodException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (InvocationTargetException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (ClassNotFoundException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return isEmui;
    }

    /**
     * recheck 5G Networktype
     *
     * @param context 需要 {@link Manifest.permission#READ_PHONE_STATE} 权限
     */
    @SuppressLint("MissingPermission")
    public static int reCheck5GNetworkType(@NonNull Context context, int networkType) {
        // Only LTE input on API 29 or later with READ_PHONE_STATE granted is rechecked; any other
        // input is returned unchanged.
        if (networkType == TelephonyManager.NETWORK_TYPE_LTE &&
                Build.VERSION.SDK_INT >= 29 &&
                (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) ==
                        PackageManager.PERMISSION_GRANTED)) {
            try {
                ServiceState serviceState = null;
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // An invalid subscription id skips the per-subscription lookup entirely.
                    final int subId = getSubId();
                    if (subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                        serviceState = tm.getServiceState();
                    } else {
                        // hidden per-subscription API, fall back to the default service state on failure
                        try {
                            Method method = TelephonyManager.class.getDeclaredMethod("getServiceStateForSubscriber", int.class);
                            method.setAccessible(true);
                            serviceState = (ServiceState) method.invoke(tm, subId);
                        } catch (Throwable ex) {
                        }

                        // Covers both a thrown reflection error and a null return from the hidden
                        // method.
                        if (serviceState == null) {
                            serviceState = tm.getServiceState();
                        }
                    }

                    if (DebugLog.isDebug()) {
                        DebugLog.w(TAG, "getServiceState: ", (serviceState != null) ? serviceState.toString() : "ss is NULL");
                    }

                    if (serviceState != null) {
                        // On the vendor build, the type comes from its own ServiceState getter and
                        // the text search is skipped; a null result or a failure keeps the LTE
                        // value.
                        if (isHuaweiEmui()) {
                            try {
                                Method method = ServiceState.class.getMethod("getHwNetworkType");
                                method.setAccessible(true);
                                Integer type = (Integer) method.invoke(serviceState);
                                if (type != null) {
                                    networkType = type;
                                }
                            } catch (Exception ex) {
                                ExceptionUtils.printStackTrace(ex);
                            }
                        } else if (isServiceStateFiveGAvailable(serviceState.toString())) {
                            networkType = 20;
                        }
                    }
                }
            } catch (Throwable ex) {
                ExceptionUtils.printStackTrace(ex);
            }
        }
        return networkType;
    }
}
