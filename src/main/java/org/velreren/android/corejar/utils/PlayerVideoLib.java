/*
 * Supplies player identifiers and the server API version string. getCupId builds a device
 * identifier by trying sources in a fixed order, and its no-argument form uses the application
 * context from QyContext.
 */
package org.velreren.android.corejar.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.AppInfoHelper;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

public class PlayerVideoLib {
    public static String getCupId() {
        return getCupId(QyContext.getAppContext());
    }

    public static String getPLAYER_ID() {
        // Falls back to the same literal as ADConstants.QY_AD_PLAYER_ID when the system language
        // value is null or empty.
        return TextUtils.isEmpty(AppInfoHelper.getSystemLanguage()) ? "qc_100001_100086" : AppInfoHelper.getSystemLanguage();
    }

    public static String getServerApi() {
        // Third-party partner platforms get "3.0.2"; every other build gets "3.4".
        if (PlatformUtil.isThirdPartnerPlatform()) {
            return "3.0.2";
        }
        return "3.4";
    }

    public static String getCupId(Context context) {
        // A stored CUP_ID preference wins; the result of the fallback chain below is never written
        // back, so it is recomputed on each call.
        if (!StringUtils.isEmpty(SharedPreferencesFactory.get(context, "CUP_ID", ""))) {
            return SharedPreferencesFactory.get(context, "CUP_ID", "");
        }
        // An IMEI that is empty or "0" is skipped, then the Android id, then the encoded MAC
        // address under the same test, and the OpenUDID is returned last with no check.
        if (StringUtils.isEmpty(QyContext.getIMEI(context)) || "0".equals(QyContext.getIMEI(context))) {
            return (StringUtils.isEmpty(QyContext.getAndroidId(context)) || "0".equals(QyContext.getAndroidId(context))) ? (StringUtils.isEmpty(QyContext.getEncodedMacAddress(context)) || "0".equals(QyContext.getEncodedMacAddress(context))) ? QyContext.getOpenUDID(context) : QyContext.getEncodedMacAddress(context) : QyContext.getAndroidId(context);
        } else {
            // Only the IMEI is passed through StringUtils.encode; the other sources are returned
            // as the getters give them.
            return StringUtils.encode(QyContext.getIMEI(context));
        }
    }
}
