/*
 * Offers two static helpers used around a WebView. forcePrimaryCpuAbi reaches the primaryCpuAbi
 * field of the app's ApplicationInfo by reflection. Only while that field is empty, it fills it
 * with armeabi through setCpuAbiField, which first asks isAbiSupported whether the device lists
 * that ABI. showSslErrorDialog builds and shows an AlertDialog tied to a WebView SslErrorHandler.
 * The class holds no state, so the methods can be called in any order.
 */
package com.iqiyi.basepay.compat;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.log.LogUtil;

import java.lang.reflect.Field;

/**
 * Helpers for WebView setup: filling in a missing CPU ABI on the app info and telling the user of
 * an SSL error, which is refused.
 */
public class WebViewCompat {
    /**
     * Returns quietly on a null context or app info. Every reflection failure, including a missing
     * field, is logged through LogUtil rather than thrown, so callers need no try block.
     */
    public static void forcePrimaryCpuAbi(Context context) {
        if (context == null || context.getApplicationInfo() == null) {
            return;
        }
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        try {
            // getField finds only public fields, declared or inherited; if ApplicationInfo has
            // none by this name, the NoSuchFieldException is caught and logged below.
            Field field = applicationInfo.getClass().getField("primaryCpuAbi");
            if (field != null) {
                field.setAccessible(true);
                // An existing non-empty value is left alone; only an empty one is replaced.
                if (StringUtils2.isEmpty((String) field.get(applicationInfo))) {
                    setCpuAbiField(field, applicationInfo);
                }
                field.setAccessible(false);
            }
        } catch (NoSuchFieldException e) {
            LogUtil.logError(e);
        } catch (IllegalAccessException e) {
            LogUtil.logError(e);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * Writes armeabi into the given field only when isAbiSupported agrees; otherwise the field
     * keeps its value. IllegalAccessException passes up to forcePrimaryCpuAbi, which logs it.
     */
    public static void setCpuAbiField(Field field, ApplicationInfo applicationInfo) throws IllegalAccessException {
        if (isAbiSupported("armeabi")) {
            field.set(applicationInfo, "armeabi");
        }
    }

    /**
     * Below API 21 every ABI counts as supported without checking. On 21 and up, a device listing
     * arm64-v8a, armeabi-v7a and armeabi matches armeabi and returns true, while one listing only
     * arm64-v8a returns false.
     */
    @TargetApi(21)
    private static boolean isAbiSupported(String abi) {
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        for (String supportedAbi : Build.SUPPORTED_ABIS) {
            if (TextUtils.equals(supportedAbi, abi)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every way of closing the dialog resolves the handler exactly once, and always by cancelling:
     * a page whose certificate failed is never loaded.
     */
    public static void showSslErrorDialog(Context context, final SslErrorHandler sslErrorHandler) {
        // context must be able to host a dialog window, such as an Activity; the title, message
        // and button labels come from this module's string resources.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.p_process_webview_ssl_dialog_title));
        builder.setMessage(context.getString(R.string.p_process_webview_ssl_dialog_message));
        builder.setPositiveButton(context.getString(R.string.p_process_webview_ssl_dialog_positive_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                sslErrorHandler.cancel();
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(context.getString(R.string.p_process_webview_ssl_dialog_negative_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                sslErrorHandler.cancel();
                dialogInterface.dismiss();
            }
        });
        // Covers the back key and any other cancel, which reach neither button, so the handler is
        // still resolved.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                sslErrorHandler.cancel();
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }
}
