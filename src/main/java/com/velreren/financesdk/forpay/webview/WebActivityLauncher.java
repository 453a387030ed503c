/*
 * Opens the payment web page and patches the application's CPU ABI record before that page's
 * activity is created. start builds an explicit intent whose extra key must match the one
 * PayWebViewActivity reads. fixPrimaryCpuAbi runs at the top of that activity's onCreate and uses
 * reflection on ApplicationInfo to fill in an empty primary ABI.
 */
package com.velreren.financesdk.forpay.webview;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.financesdk.forpay.log.Logger;

import java.lang.reflect.Field;

public class WebActivityLauncher {
    public static final String activityClassName = PayWebViewActivity.class.getName();

    public static void start(Context context, PayWebConfiguration configuration) {
        Intent intent = new Intent();
        // The component uses the caller's own package name, so the activity must be declared in
        // the app that calls start.
        intent.setComponent(new ComponentName(context.getPackageName(), activityClassName));
        intent.putExtra("webviewConfig", configuration);
        context.startActivity(intent);
    }


    /**
     * Fix primaryCpuAbi
     */
    public static void fixPrimaryCpuAbi(final Context context) {

        if (context == null || context.getApplicationInfo() == null)
            return;

        final ApplicationInfo info = context.getApplicationInfo();

        try {
            // getField finds only public fields and throws NoSuchFieldException when the field is
            // absent, which the catch below logs.
            Field abiField = info.getClass().getField("primaryCpuAbi");

            if (abiField == null)
                return;

            abiField.setAccessible(true);
            String abi = (String) abiField.get(info);

            if (TextUtils.isEmpty(abi)) {
                setPrimaryCpuAbi(abiField, info);
            }
            abiField.setAccessible(false);

        } catch (NoSuchFieldException e) {
            Logger.logException(e);
        } catch (IllegalAccessException e) {
            Logger.logException(e);
        } catch (Exception exception) {
            Logger.logException(exception);
        }
    }

    public static void setPrimaryCpuAbi(final Field abifield, final ApplicationInfo info) throws IllegalAccessException {
        if (isAbiSupported("armeabi")) {
            abifield.set(info, "armeabi");
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isAbiSupported(final String abi) {
        // Build.SUPPORTED_ABIS exists only from Lollipop on, so on earlier versions any ABI is
        // treated as supported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        for (String supported : Build.SUPPORTED_ABIS) {
            if (TextUtils.equals(supported, abi)) {
                return true;
            }
        }
        return false;
    }
}
