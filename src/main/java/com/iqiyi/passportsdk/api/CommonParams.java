/*
 * Builds the shared device, account and SDK parameters that passport requests carry, in two forms:
 * a URL-encoded query string for GET URLs, and entries put into a caller's map for signed
 * parameter sets. Both forms read the same sources (account manager, PBUtils helpers,
 * LoginManager2 values, fingerprint, unique id), so a parameter added to one usually has to be
 * added to the other. appendParamsForGet chains query building, the app_version append and
 * StringEncoder.encode. fillParamsWithEncoding and fillSortedParams put the values first and sign
 * last. buildTauthUrl wraps callback URLs whose host ends in one of a fixed set of suffixes.
 */
package com.iqiyi.passportsdk.api;

import android.net.Uri;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.FingerPrintHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.security.StringEncoder;
import com.iqiyi.psdk.base.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.psdk.base.login.UserSession;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CommonParams {

    private static final String TAG = "CommonParams-->";

    /**
     * Passes an empty URL, so the ptid override in buildQueryString never applies here. A false
     * appendQC005 leaves out the QC005 pair.
     */
    public static String getCommonParams(boolean appendQC005) {
        return buildQueryString("", appendQC005);
    }

    /**
     * Order matters: the common parameters are appended first, then app_version is added only if
     * it is not already present. Only the final URL goes through StringEncoder.encode, so anything
     * appended after this call is not covered by it.
     */
    public static String appendParamsForGet(String url) {
        url = PBUtils.appendQueryParam(url, buildQueryString(url));
        url = appendAppVersion(url);
        String encodeApiUrl = StringEncoder.encode(url);
        PassportLog.logDebug(TAG, "appendParamsForGet: " + encodeApiUrl);
        return encodeApiUrl;
    }

    /**
     * Every key except app_version is overwritten unconditionally, so a caller's values for those
     * keys are replaced, while a caller-supplied app_version is kept. lat and lon are put only
     * when the account manager returns a location.
     */
    private static void putCommonParams(Map params) {
        params.put("agenttype", PassportManager.getAccountManager().getAgentType());
        params.put("device_id", PBUtils.getQiyiId());
        params.put("hfvc", "95");
        params.put("device_name", PBUtils.getBluetoothName());
        params.put("device_type", PBUtils.getDeviceModel());
        params.put("lang", PassportManager.getAccountManager().getLang());
        params.put("app_lm", PassportManager.getAccountManager().getAppLm());
        params.put("qyidv2", PBUtils.getQiyiIdV2());
        params.put("ptid", PassportManager.getAccountManager().getPtid());
        params.put("s2", LoginManager2.getInstance().getS2());
        params.put("s3", LoginManager2.getInstance().getS3());
        params.put("s4", LoginManager2.getInstance().getS4());
        params.put("dfp", FingerPrintHelper.getFingerPrint());
        params.put("QC005", LoginManager.getInstance().getUniqueId());
        Pair<String, String> location = PassportManager.getAccountManager().getLocation();
        if (location != null) {
            params.put("lat", location.first);
            params.put("lon", location.second);
        }
        if (!params.containsKey("app_version")) {
            params.put("app_version", PBUtils.getAppVersionName(PassportManager.getAppContext()));
        }
        params.put("sdk_version", "11.2.5");
        params.put("fromSDK", PBUtils.getProtocolVersion());
        params.put("biqid", PBUtils.getBaseIqid());
        params.put("iqid", PBUtils.getIqid());
        params.put("hui_version", PBUtils.getHuiduVersion());
    }

    /**
     * Always includes the QC005 pair.
     */
    private static String buildQueryString(String apiUrl) {
        return buildQueryString(apiUrl, true);
    }

    // 获取公用参数
    // appendQC005：是否上传QC005
    private static String buildQueryString(String apiUrl, boolean appendQC005) {
        StringBuilder sb = new StringBuilder();
        String ptid = PassportManager.getAccountManager().getPtid();
        // The ptid is replaced only when all of these hold: the host app package check passes,
        // global mode is off, and the URL contains the user info path. Special mode then chooses
        // between the two fixed values. For example, getCommonParams passes "", so it keeps the
        // account ptid.
        if (PBUtils.isQiyiAppPackage(PassportManager.getAppContext()) && !PassportManager.getConfig().isGlobalMode() && !PBUtils.isBlank(apiUrl)) {
            if (apiUrl.contains("passport.vendor.example/apis/user/info.action")) {
                if (PassportManager.getConfig().isSpecialMode()){
                    ptid = "02022001010010000000";
                }else {
                    ptid = "02022001010000000000";
                }
            }
        }
        Pair<String, String> location = PassportManager.getAccountManager().getLocation();
        sb.append("agenttype=");
        sb.append(PBUtils.urlEncode(PassportManager.getAccountManager().getAgentType()));
        sb.append("&lang=");
        sb.append(PBUtils.urlEncode(PassportManager.getAccountManager().getLang()));
        sb.append("&app_lm=");
        sb.append(PBUtils.urlEncode(PassportManager.getAccountManager().getAppLm()));
        sb.append("&device_id=");
        sb.append(PBUtils.urlEncode(PBUtils.getQiyiId()));
        sb.append("&hfvc=");
        sb.append(PBUtils.urlEncode("95"));
        sb.append("&device_name=");
        sb.append(PBUtils.urlEncode(PBUtils.getBluetoothName()));
        sb.append("&device_type=");
        sb.append(PBUtils.urlEncode(PBUtils.getDeviceModel()));
        sb.append("&qyidv2=");
        sb.append(PBUtils.urlEncode(PBUtils.getQiyiIdV2()));
        sb.append("&ptid=");
        sb.append(PBUtils.urlEncode(ptid));
        sb.append("&s2=");
        sb.append(PBUtils.urlEncode(LoginManager2.getInstance().getS2()));
        sb.append("&s3=");
        sb.append(PBUtils.urlEncode(LoginManager2.getInstance().getS3()));
        sb.append("&s4=");
        sb.append(PBUtils.urlEncode(LoginManager2.getInstance().getS4()));
        sb.append("&dfp=");
        sb.append(PBUtils.urlEncode(FingerPrintHelper.getFingerPrint()));
        // lat and lon are only added when a location exists, as in putCommonParams.
        if (location != null) {
            sb.append("&lat=");
            sb.append(PBUtils.urlEncode(location.first));
            sb.append("&lon=");
            sb.append(PBUtils.urlEncode(location.second));
        }
        sb.append("&fromSDK=");
        sb.append(PBUtils.urlEncode(PBUtils.getProtocolVersion()));
        sb.append("&sdk_version=");
        sb.append(PBUtils.urlEncode("11.2.5"));
        sb.append("&biqid=");
        sb.append(PBUtils.urlEncode(PBUtils.getBaseIqid()));
        sb.append("&iqid=");
        sb.append(PBUtils.urlEncode(PBUtils.getIqid()));
        sb.append("&hui_version=");
        sb.append(PBUtils.urlEncode(PBUtils.getHuiduVersion()));

        if (appendQC005) {
            sb.append("&QC005=");
            sb.append(PBUtils.urlEncode(LoginManager.getInstance().getUniqueId()));
        }

        // The result has no leading '&' and no app_version; appendParamsForGet adds app_version
        // separately.
        return sb.toString();
    }

    /**
     * Returns a new map for null input and the same instance for an empty map. Otherwise it
     * returns a new map with the same keys and every value URL-encoded; the input map is not
     * modified here.
     */
    private static Map<String, String> copyEncodedParams(Map<String, String> original) {
        Map<String, String> encodedParams = null;
        if (original == null) {
            encodedParams = new HashMap<>();
            return encodedParams;
        }
        if (original.size() == 0) {
            return original;
        }
        encodedParams = new HashMap<>();
        for (Map.Entry<String, String> entry : original.entrySet()) {
            encodedParams.put(entry.getKey(), PBUtils.urlEncode(entry.getValue()));
        }
        return encodedParams;
    }

    /**
     * The three steps run in this order: put the raw values, build an encoded copy, then putAll it
     * back. This replaces every value in params, the caller's and the common ones alike, with its
     * encoded form before signParams runs, so the signature covers the encoded values.
     */
    public static void fillParamsWithEncoding(Map<String, String> params) {
        putCommonParams(params);
        Map encodeParams = copyEncodedParams(params);
        params.putAll(encodeParams);
        StringEncoder.signParams(params);
    }

    public static String buildTauthUrl(String callbackUrl) {
        if (TextUtils.isEmpty(callbackUrl)) {
            return callbackUrl;
        }

        Uri callbackUri = Uri.parse(callbackUrl);
        String hostName = callbackUri.getHost();
        if (TextUtils.isEmpty(hostName)) {
            return callbackUrl;
        }
        if (!hostName.endsWith(".vendor.example")
                && !hostName.endsWith(".streaming.example")
                && !hostName.endsWith(".tvportal.example")) {
            return callbackUrl;
        }
        String authCookie = UserInfoHelper.getCookie();
        if (TextUtils.isEmpty(authCookie)) {
            return callbackUrl;
        }
        String dfp = FingerPrintHelper.getFingerPrint();
        if (TextUtils.isEmpty(dfp)) {
            return callbackUrl;
        }

        // Only cb_url, biqid, iqid and hui_version are URL-encoded; the cookie, agent type, device
        // id, ptid, fingerprint and app version are inserted as returned.
        StringBuilder b = new StringBuilder();
        b.append("https://passport.vendor.example:443/apis/reglogin/generate_tauthcookie.action");
        b.append("?authcookie=");
        b.append(authCookie);
        b.append("&agenttype=");
        b.append(PassportManager.getAccountManager().getAgentType());
        b.append("&device_id=");
        b.append(PBUtils.getQiyiId());
        b.append("&hfvc=");
        b.append("95");
        b.append("&ptid=");
        b.append(PassportManager.getAccountManager().getPtid());
        b.append("&dfp=");
        b.append(dfp);
        b.append("&sdk_version=");
        b.append("11.2.5");
        b.append("&app_version=");
        b.append(PBUtils.getAppVersionName(PassportManager.getAppContext()));
        b.append("&cb_url=");
        b.append(PBUtils.urlEncode(callbackUrl));
        b.append("&biqid=");
        b.append(PBUtils.urlEncode(PBUtils.getBaseIqid()));
        b.append("&iqid=");
        b.append(PBUtils.urlEncode(PBUtils.getIqid()));
        b.append("&hui_version=");
        b.append(PBUtils.urlEncode(PBUtils.getHuiduVersion()));
        return b.toString();

    }

    /**
     * Unlike fillParamsWithEncoding, the values are not URL-encoded before signing; the TreeMap
     * keeps the keys in sorted order.
     */
    public static void fillSortedParams(TreeMap<String, String> sortedParams) {
        putCommonParams(sortedParams);
        StringEncoder.signParams(sortedParams);
    }

    /**
     * Behaves exactly like fillParamsWithEncoding.
     */
    public static void fillParams(Map<String, String> params) {
        fillParamsWithEncoding(params);
    }

    /**
     * The check is a plain substring test, so a URL that already contains "app_version=" anywhere
     * is returned unchanged. Empty or null URLs are also returned as they are.
     */
    public static String appendAppVersion(String url) {
        if (!TextUtils.isEmpty(url) && !url.contains("app_version=")) {
            String avn = PBUtils.getAppVersionName(PassportManager.getAppContext());
            url = PBUtils.appendQueryParam(url, "app_version=" + PBUtils.urlEncode(avn));
        }
        return url;
    }


    /**
     * Copies every entry of dest into src, skipping null keys and overwriting any src entry with
     * the same key. A null dest does nothing.
     */
    public static void mergeParams(Map<String, String> src, Map<String, String> dest) {
        if (dest == null) {
            return;
        }
        if (src == null) {
            src = new HashMap<>();
        }
        for (Map.Entry<String, String> entry : dest.entrySet()) {
            String key = entry.getKey();
            if (key == null) {
                continue;
            }
            src.put(key, entry.getValue());
        }
    }
}
