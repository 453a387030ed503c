package com.iqiyi.passportsdk.interflowsdk.util;

import android.content.Context;
import android.os.Binder;
import android.os.Process;

import com.iqiyi.passportsdk.interflowsdk.sign.PackageSignUtils;

/**
 * Stand-in for the interflow SDK's check of the app calling the account service (not served):
 * only this app itself is let in without a signature check; another app is known by its
 * package, and is authorized once its signing certificate has been verified.
 */
public class CallerVerifier {

    /** Whether the binder call comes from this app itself. */
    public static boolean isCallerAllowed(Context context) {
        return Binder.getCallingUid() == Process.myUid();
    }

    /** The package of the app making the binder call (the first, for a shared uid); null if unknown. */
    public static String getCallerSignature(Context context) {
        if (context == null) {
            return null;
        }
        String[] packages = context.getPackageManager().getPackagesForUid(Binder.getCallingUid());
        return packages == null || packages.length == 0 ? null : packages[0];
    }

    /** Whether the package was verified before with this same signature. */
    public static boolean isAuthorized(String packageName, String sign) {
        if (packageName == null || sign == null || sign.isEmpty()) {
            return false;
        }
        return sign.equals(PackageSignUtils.getCachedSign(packageName));
    }

    /**
     * Whether an app that asks for the sign-in screen may have it: this app itself, or an app
     * verified before whose signing certificate is still the one verified.
     */
    public static boolean isTrustedCaller(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        if (packageName.equals(context.getPackageName())) {
            return true;
        }
        return isAuthorized(packageName, PackageSignUtils.computeSign(context, packageName));
    }
}
