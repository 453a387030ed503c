package com.iqiyi.passportsdk.interflowsdk.sign;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.json.JSONArray;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the interflow SDK's list of apps allowed to take the account over (not served):
 * the list the passport service answers is kept for this process; no partner app checks it here.
 * It also computes a package's signing-certificate MD5 and keeps the signatures already verified.
 */
public class PackageSignUtils {
    private static JSONArray authList = new JSONArray();
    /** The signatures already verified, by package. */
    private static final Map<String, String> verifiedSigns = new HashMap<>();
    private static boolean skipSignCheck = false;

    public static synchronized void saveAuthList(JSONArray list) {
        authList = list == null ? new JSONArray() : list;
    }

    /** The list last saved (an empty array before any). */
    public static synchronized JSONArray getAuthList() {
        return authList;
    }

    /** The MD5 of the package's first signing certificate (lower-case hex); "" if unknown. */
    public static String computeSign(Context context, String packageName) {
        if (context == null || packageName == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static synchronized void cacheSign(String packageName, String sign) {
        if (packageName != null && sign != null && !sign.isEmpty()) {
            verifiedSigns.put(packageName, sign);
        }
    }

    public static synchronized String getCachedSign(String packageName) {
        return verifiedSigns.get(packageName);
    }

    /** A debug switch: a failed signature check is let through. Off unless the app sets it. */
    public static synchronized void setSkipCheckSign(boolean skip) {
        skipSignCheck = skip;
    }

    public static synchronized boolean isSkipSignCheck() {
        return skipSignCheck;
    }

    /**
     * The asking app's entry in the saved auth list (its "packageName"): its name and icon; null
     * when the list does not name that package.
     */
    public static synchronized com.iqiyi.passportsdk.interflow.core.CallerInfo getCallerInfo(String packageName) {
        if (packageName == null) {
            return null;
        }
        for (int i = 0; i < authList.length(); i++) {
            org.json.JSONObject item = authList.optJSONObject(i);
            if (item != null && packageName.equals(item.optString("packageName"))) {
                return new com.iqiyi.passportsdk.interflow.core.CallerInfo(item.optString("appName"), item.optString("appIcon"));
            }
        }
        return null;
    }
}
