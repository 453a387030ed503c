/*
 * Static helpers that gather device, user and app values for pingback parameters as strings, with
 * a fixed fallback ("" or "-1") when a context, module or value is missing. Passport and
 * fingerprint values come from modules looked up by name through ModuleManager on every call, so
 * each result reflects the module's state at that moment. IMEI and MAC address are returned only
 * when LicenseChecker reports a license. The class holds no state beyond the preference key
 * constant.
 */
package org.velreren.android.pingback.context;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.gps.SystemLocationManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.license.LicenseChecker;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.api.IFingerPrintApi;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

public class PingbackParameters {
    /**
     * SharedPreferences key whose stored string getLang reads.
     */
    public static final String SP_LOCAL_STRING = "SP_AREA_LOCAL_STRING";

    /**
     * Only static helpers are offered, so the class is never instantiated.
     */
    private PingbackParameters() {
    }

    public static String getAndroidId(Context context) {
        return QyContext.getAndroidId(context);
    }

    @NonNull
    public static String getDfp(@Nullable Context context) {
        // When the fingerprint module is not registered, the result is an empty string rather than
        // null, which keeps the @NonNull contract.
        IFingerPrintApi module = ModuleManager.getModule("fingerprint", IFingerPrintApi.class);
        if (module != null) {
            String dfp = module.getCachedDfp();
            return dfp == null ? "" : dfp;
        }
        return "";
    }

    public static String getGpsString(Context context) {
        String gpsString = "";
        if (context == null) {
            return gpsString;
        }

        // Index 1 is placed before index 0 in the result: a location of {"a", "b"} gives "b,a". If
        // either entry is empty or null, the result is "".
        String[] location = SystemLocationManager.getInstance().getLocation(context);
        if (TextUtils.isEmpty(location[0]) || TextUtils.isEmpty(location[1])) {
            return gpsString;
        }
        return location[1] + "," + location[0];
    }

    @NonNull
    public static String getHu() {
        // The passport module is fetched on each call. Without it the result is "-1", which is
        // also the result for a user whose VIP is neither valid nor suspended.
        IPassportApiV2 module = ModuleManager.getModule("passport", IPassportApiV2.class);
        if (module == null) {
            return "-1";
        }
        String hu = "-1";
        if (module.isVipValid()) {
            // The checks run in this order, so if several flags are true the first one wins. For
            // example, a user with both isHuangjinVip and isBaijinVip true gets "3", not "4". A
            // valid VIP that matches none of the three flags gets "1".
            if (module.isHuangjinVip()) {
                hu = "3";
            } else if (module.isBaijinVip()) {
                hu = "4";
            } else if (module.isBaiyinVip()) {
                hu = "2";
            } else {
                hu = "1";
            }
        } else if (module.isVipSuspended()) {
            hu = "0";
        }
        return hu;
    }

    public static String getHuBabel() {
        IPassportApiV2 module = ModuleManager.getModule("passport", IPassportApiV2.class);
        if (module == null) {
            return "-1";
        }
        String vipTypes = module.getAllVipTypes();
        // A null or empty type list maps to "-1", the same fallback used when the module is
        // missing.
        return TextUtils.isEmpty(vipTypes) ? "-1" : vipTypes;
    }

    public static String getImei(Context context) {
        // Without a license no device identifier is read, and the result is "".
        if (!LicenseChecker.isLicensed()) {
            return "";
        }
        return QyContext.getIMEI(context);
    }

    public static String getLang(Context context) {
        String lang = SharedPreferencesFactory.get(context, SP_LOCAL_STRING, "");
        // The stored value is normalized. A null from the preference store becomes "".
        return lang != null ? StringUtils.normalize(lang) : "";
    }

    public static String getMacAddress(Context context) {
        if (!LicenseChecker.isLicensed()) {
            return "";
        }
        return QyContext.getMacAddress(context);
    }

    @NonNull
    public static String getMod() {
        String mod = ModeContext.getPingbackMode();
        if (mod == null) {
            mod = "";
        }
        return mod;
    }

    @NonNull
    public static String getP1(@Nullable Context context) {
        // The HD check always uses the application context and ignores the argument. Only the
        // second check falls back to the application context when the argument is null.
        if (ApkInfoUtil.isQiyiHdPackage(QyContext.getAppContext())) {
            return "2_21_212";
        } else {
            return ApkInfoUtil.isQiyiPackage(context == null ? QyContext.getAppContext() : context) ? "2_22_222" : "202_22_222";
        }
    }

    @NonNull
    public static String getUaModel() {
        String model = "";
        try {
            // The model name is URL-encoded so it can go into a query string. UTF-8 is a required
            // charset, so the catch is only there to satisfy the checked exception, and "" is
            // returned if it ever runs.
            model = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            DebugLog.e("PingbackParameters", e);
        }
        return model;
    }

    @NonNull
    public static String getUid() {
        IPassportApiV2 module = ModuleManager.getModule("passport", IPassportApiV2.class);
        if (module == null) {
            return "";
        }
        String uid = module.getUserId();
        // A null user id becomes "", so callers never receive null.
        return uid == null ? "" : uid;
    }
}
