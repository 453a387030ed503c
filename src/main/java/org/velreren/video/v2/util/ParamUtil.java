/*
 * Holds two process-wide providers set through static setters and builds request parameters from
 * them. When a provider is absent or returns an empty value, each method falls back to a built-in
 * source. Each method reads whichever provider is installed at the moment it is called.
 */
package org.velreren.video.v2.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.video.DeviceId;
import org.velreren.video.legacy.QyIdWrapper;
import org.velreren.video.util.ApkUtil;
import org.velreren.video.util.DeviceUtil;
import org.velreren.video.v2.ILicenseProvider;
import org.velreren.video.v2.IParamProvider;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class ParamUtil {
    private static ILicenseProvider sLicenseHelper;
    private static IParamProvider sParamHelper;

    public static String getChannelKey() {
        IParamProvider iParamProvider = sParamHelper;
        if (iParamProvider != null) {
            String channelKey = iParamProvider.getChannelKey();
            if (!TextUtils.isEmpty(channelKey)) {
                return channelKey;
            }
        }
        // Used when no provider is set, or when the provider returns a null or empty key.
        return "YOUR_CHANNEL_KEY";
    }

    // Provider entries go in first, and the fixed keys are put over them, so a provider value for
    // app_k, app_v, sdk_v, dev_os or dev_ua is replaced. Insertion order is kept: provider keys
    // first, then those five, then qyid if it is added here.
    public static Map<String, String> getCommonParams(Context context) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        IParamProvider iParamProvider = sParamHelper;
        if (iParamProvider != null) {
            Map<String, String> commonParams = iParamProvider.getCommonParams(context);
            if (commonParams != null && !commonParams.isEmpty()) {
                linkedHashMap.putAll(commonParams);
            }
        }
        linkedHashMap.put("app_k", getChannelKey());
        linkedHashMap.put("app_v", ApkUtil.getApkVersion(context));
        linkedHashMap.put("sdk_v", DeviceId.getSdkVersion());
        linkedHashMap.put("dev_os", Build.VERSION.RELEASE);
        // Uri.encode escapes spaces and other reserved characters in the model name, so a space
        // becomes %20.
        linkedHashMap.put("dev_ua", Uri.encode(Build.MODEL));
        // A non-empty qyid from the provider is kept; otherwise getQiyiId fills it in.
        if (TextUtils.isEmpty(linkedHashMap.get("qyid"))) {
            linkedHashMap.put("qyid", getQiyiId(context));
        }
        return linkedHashMap;
    }

    public static String getOpenUdid(Context context) {
        String openUdid;
        IParamProvider iParamProvider = sParamHelper;
        if (iParamProvider != null) {
            openUdid = iParamProvider.getOpenUdid(context);
            if (!TextUtils.isEmpty(openUdid)) {
                return openUdid;
            }
        } else {
            openUdid = "";
        }
        // This line is reached with an empty openUdid either when no provider is set or when the
        // provider returned null or empty, so the Android ID is used in both cases.
        return TextUtils.isEmpty(openUdid) ? DeviceUtil.getAndroidId(context) : openUdid;
    }

    public static String getQiyiId(Context context) {
        IParamProvider iParamProvider = sParamHelper;
        if (iParamProvider != null) {
            String qiyiId = iParamProvider.getQiyiId(context);
            if (!TextUtils.isEmpty(qiyiId)) {
                return qiyiId;
            }
        }
        return QyIdWrapper.getQiyiId(context);
    }

    public static boolean hasLicensed() {
        ILicenseProvider iLicenseProvider = sLicenseHelper;
        if (iLicenseProvider != null) {
            return iLicenseProvider.hasLicensed();
        }
        // Without a license provider the answer is always false.
        return false;
    }

    public static void setLicenseProvider(ILicenseProvider iLicenseProvider) {
        sLicenseHelper = iLicenseProvider;
    }

    public static void setParamProvider(IParamProvider iParamProvider) {
        sParamHelper = iParamProvider;
    }
}
