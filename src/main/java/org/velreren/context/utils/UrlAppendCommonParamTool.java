package org.velreren.context.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;

/**
 * Appends the common request parameters (app key and version, platform, device ids, passport
 * state, API version, mode) to URLs; the installed getter supplies what the base library can't
 * know itself (passport, player, location, extra parameters).
 */
public class UrlAppendCommonParamTool {

    /** 1 when the user passed the copyright check; read by the player's oversea limit flag. */
    public static int mPassCopyright = 0;

    private static final String API_VERSION = "12.5";

    private static volatile ICommonParamGetter sCommonParamGetter;

    public static void setCommonParamGetter(ICommonParamGetter getter) {
        sCommonParamGetter = getter;
    }

    public static ICommonParamGetter getCommonParamGetter() {
        return sCommonParamGetter;
    }

    /** The getter's API version where it gives one, else the library's own. */
    public static String getApiVersion() {
        ICommonParamGetter getter = sCommonParamGetter;
        if (getter != null && !TextUtils.isEmpty(getter.getApiVersion())) {
            return getter.getApiVersion();
        }
        return API_VERSION;
    }

    /** The client profile the servers read: area mode and system language, as JSON. */
    public static String getProfile(Context context) {
        return "{\"counter\":0,\"mode\":\"" + ModeContext.getAreaModeString()
                + "\",\"lang\":\"" + ModeContext.getSysLangString() + "\"}";
    }

    /** The common parameters, in order; scenes is passed to the getter's extra parameters. */
    public static LinkedHashMap<String, String> buildCommonParams(Context context, String url, int scenes) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        ICommonParamGetter getter = sCommonParamGetter;
        params.put("app_k", safe(QyContext.getAppChannelKey()));
        params.put("app_v", safe(getter != null ? getter.getClientVersion(context) : QyContext.getClientVersion(context)));
        params.put("platform_id", safe(PlatformUtil.getPlatformId(context)));
        params.put("dev_os", safe(Build.VERSION.RELEASE));
        params.put("dev_ua", safe(Build.MODEL));
        params.put("net_sts", "1");
        params.put("qyid", safe(QyContext.getQiyiId(context)));
        params.put("cupid_v", safe(getter != null ? getter.getCupId() : ""));
        PassportCommonBean passport = getter != null ? getter.getPassportInfo() : null;
        if (passport != null) {
            params.put("psp_uid", safe(passport.userId));
            params.put("psp_cki", safe(passport.cookie));
            params.put("psp_status", passport.isLogin ? (passport.isVip ? "3" : "1") : "0");
        } else {
            params.put("psp_uid", "");
            params.put("psp_cki", "");
            params.put("psp_status", "0");
        }
        PlayerCommonBean player = getter != null ? getter.getPlayerInfo() : null;
        if (player != null && !TextUtils.isEmpty(player.coreType)) {
            params.put("core", player.coreType);
        }
        params.put("api_v", getApiVersion());
        params.put("app_t", safe(PlatformUtil.getAppT(context)));
        params.put("app_p", safe(PlatformUtil.getPlatFormType(context)));
        params.put("mode", String.valueOf(ModeContext.getAreaModeCode()));
        if (getter != null) {
            String location = getter.getLocationInfo(context, scenes);
            if (!TextUtils.isEmpty(location)) {
                params.put("lbs", location);
            }
            Map<String, String> extra = getter.getExtraCommonParams(context, url, scenes);
            if (extra != null) {
                params.putAll(extra);
            }
        }
        return params;
    }

    public static StringBuilder appendCommonParams(StringBuilder sb, Context context, int scenes) {
        if (sb == null) {
            return null;
        }
        LinkedHashMap<String, String> params = buildCommonParams(context, sb.toString(), scenes);
        return UrlParamUtils.appendParam(sb, encodeValues(params));
    }

    public static StringBuffer appendCommonParams(StringBuffer sb, Context context, int scenes) {
        if (sb == null) {
            return null;
        }
        StringBuilder builder = appendCommonParams(new StringBuilder(sb), context, scenes);
        sb.setLength(0);
        sb.append(builder);
        return sb;
    }

    /**
     * As appendCommonParams, but a parameter the URL already carries is replaced, not added twice,
     * and nothing thrown while gathering the parameters reaches the caller.
     */
    public static StringBuilder appendCommonParamsAllSafe(StringBuilder sb, Context context, int scenes) {
        if (sb == null) {
            return null;
        }
        try {
            LinkedHashMap<String, String> params = encodeValues(buildCommonParams(context, sb.toString(), scenes));
            return UrlParamUtils.appendOrReplaceUrlParameter(sb, params);
        } catch (RuntimeException e) {
            return sb;
        }
    }

    public static String appendCommonParamsToUrl(Context context, String url, int scenes) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return appendCommonParamsAllSafe(new StringBuilder(url), context, scenes).toString();
    }

    /** Sets key=value on the url: replaced where the url carries the key, appended otherwise. */
    public static String appendUrlQueryParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(key, encode(value == null ? "" : value));
        return UrlParamUtils.appendOrReplaceUrlParameter(url, params);
    }

    /** The security parameters the servers check: device id, app key and version, platform. */
    public static LinkedHashMap<String, String> getNetworkSecurityParams(Context context) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        ICommonParamGetter getter = sCommonParamGetter;
        params.put("qyid", safe(QyContext.getQiyiId(context)));
        params.put("app_k", safe(QyContext.getAppChannelKey()));
        params.put("app_v", safe(getter != null ? getter.getClientVersion(context) : QyContext.getClientVersion(context)));
        params.put("platform_id", safe(PlatformUtil.getPlatformId(context)));
        params.put("dev_os", safe(Build.VERSION.RELEASE));
        params.put("secure_v", "1");
        params.put("secure_p", safe(PlatformUtil.getPlatFormType(context)));
        if (getter != null && !TextUtils.isEmpty(getter.getQdSg(context))) {
            params.put("qdsg", getter.getQdSg(context));
        }
        return params;
    }

    private static LinkedHashMap<String, String> encodeValues(LinkedHashMap<String, String> params) {
        LinkedHashMap<String, String> encoded = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            encoded.put(entry.getKey(), encode(entry.getValue()));
        }
        return encoded;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static String safe(String s) {
        return s == null ? "" : s;
    }

    /** What the host app supplies to the common parameters. */
    public interface ICommonParamGetter {
        PassportCommonBean getPassportInfo();

        PlayerCommonBean getPlayerInfo();

        String getLocationInfo(Context context, int type);

        default Map<String, String> getExtraCommonParams(Context context, String url, int scenes) {
            return Collections.emptyMap();
        }

        default String getApiVersion() {
            return "";
        }

        default String getClientVersion(Context context) {
            return QyContext.getClientVersion(context);
        }

        default String getPlatFormType() {
            return "";
        }

        default String getQdSg(Context context) {
            return "";
        }

        default String getCupId() {
            return "";
        }

        default String getSkinId() {
            return "";
        }
    }

    /** The signed-in user's state as the parameters carry it. */
    public static class PassportCommonBean {
        public boolean isLogin;
        public boolean isVip;
        public String userId = "";
        public String cookie = "";
    }

    /** The player's state as the parameters carry it. */
    public static class PlayerCommonBean {
        public String coreType = "";
    }
}
