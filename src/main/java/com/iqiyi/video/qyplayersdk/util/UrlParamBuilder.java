/*
 * Appends the common client query parameters to a URL. buildUrl wraps the given passport adapter
 * in a CommonParamProvider and reads every value from it up front. It then writes them as
 * key=value pairs in a fixed order, starting with app_k and ending with service_filter and
 * service_sort. Only dev_ua and cupid_v are URL-encoded and only imei is encrypted; the other
 * values are appended as returned. A null or empty URL comes back unchanged.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.AppInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.velreren.baselib.security.EncryptUtils;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.context.utils.UrlAppendCommonParamTool;

public class UrlParamBuilder
{
    public static String buildUrl(String url, Context context, IPassportAdapter passportAdapter)
    {
        if (TextUtils.isEmpty(url))
        {
            return url;
        }

        CommonParamProvider commonParamProvider = new CommonParamProvider(passportAdapter);

        StringBuilder sb = new StringBuilder(url);

        // The three account values go through passportAdapter, so it must be non-null here.
        String userId = commonParamProvider.getUserId();
        String authCookie = commonParamProvider.getAuthCookie();
        String vip = commonParamProvider.isVip() ? "1" : "0";
        String versionName = commonParamProvider.getClientVersion(context);
        String platformId = commonParamProvider.getPlatformId(context);
        String imei = commonParamProvider.getImei(context);
        String adVersion = commonParamProvider.getAdVersion();
        String oaid = commonParamProvider.getOaid();
        String deviceOs = commonParamProvider.getDeviceOs();
        String netSts = commonParamProvider.getNetStatus(context);
        String qiyiId = commonParamProvider.getQiyiId(context);
        String aid = commonParamProvider.getAndroidId(context);
        String macAddress = commonParamProvider.getMacAddress(context);
        String scrnScale = commonParamProvider.getScreenScale(context);
        String securePlatform = commonParamProvider.getPlatformType(context);
        String core = commonParamProvider.getCoreType();
        String profile = commonParamProvider.getProfile(context);
        String mergeEnabled = commonParamProvider.isMergeEnabled(context) ? "1" : "0";
        String custCount = commonParamProvider.getCustCount(context);
        String deviceModel = commonParamProvider.getDeviceModel();
        String cupidId = commonParamProvider.getCupId();
        String netIp = commonParamProvider.getPpsIpMessage(context);
        int scrnSts = commonParamProvider.getScreenStatus();
        String scrnRes = commonParamProvider.getScreenResolution(context);
        int scrnDpi = commonParamProvider.getScreenDpi(context);
        String appSource = commonParamProvider.getAppSource(context);
        String provinceId = commonParamProvider.getLocalSite(context);
        String usedSkinId = commonParamProvider.getZero();
        String serviceFilter = commonParamProvider.getServiceFilter();
        String serviceOrder = commonParamProvider.getCustomOrder();

        // The first parameter joins with '?' when the URL has no query yet and with '&' otherwise,
        // keeping any existing parameters. Example: "/v" becomes "/v?app_k=..." while "/v?a=1"
        // becomes "/v?a=1&app_k=...".
        if (!url.contains("?"))
        {
            sb.append('?');
            sb.append("app_k").append('=');
            sb.append(AppInfoHelper.getAppKey());
        } else
        {
            sb.append('&');
            sb.append("app_k").append('=');
            sb.append(AppInfoHelper.getAppKey());
        }
        sb.append('&');
        sb.append("app_v").append('=');
        sb.append(versionName);
        sb.append('&');
        sb.append("platform_id").append('=');
        sb.append(platformId);
        sb.append('&');
        sb.append("dev_os").append('=');
        // dev_os carries the value from getOaid, which is the Android version string.
        sb.append(oaid);
        sb.append('&');
        sb.append("dev_ua").append('=');
        // The model string is encoded because it can contain spaces and other characters that are
        // not allowed in a query.
        sb.append(StringUtils.urlEncode(deviceOs));
        sb.append('&');
        sb.append("net_sts").append('=');
        sb.append(netSts);
        sb.append('&');
        sb.append("qyid").append('=');
        sb.append(qiyiId);
        sb.append('&');
        sb.append("cupid_v").append('=');
        sb.append(StringUtils.urlEncode(adVersion));
        sb.append('&');
        sb.append("psp_uid").append('=');
        sb.append(userId);
        sb.append('&');
        sb.append("psp_cki").append('=');
        sb.append(authCookie);
        sb.append("&imei=");
        // The IMEI is sent only in the form EncryptUtils.encrypt produces, never as the raw value.
        sb.append(EncryptUtils.encrypt(imei));
        sb.append("&aid=");
        sb.append(aid);
        sb.append("&mac=");
        sb.append(macAddress);
        sb.append('&');
        sb.append("scrn_scale").append('=');
        sb.append(scrnScale);
        sb.append('&');
        sb.append("secure_p").append('=');
        sb.append(securePlatform);
        sb.append('&');
        sb.append("secure_v").append('=');
        // secure_v is a fixed "1" and is not read from the provider.
        sb.append("1");
        sb.append('&');
        sb.append("core").append('=');
        sb.append(core);
        sb.append('&');
        sb.append("api_v").append('=');
        // api_v comes straight from UrlAppendCommonParamTool rather than from the provider.
        sb.append(UrlAppendCommonParamTool.getApiVersion());
        sb.append('&');
        sb.append("profile").append('=');
        sb.append(profile);
        sb.append('&');
        sb.append("unlog_sub").append('=');
        sb.append(mergeEnabled);
        sb.append('&');
        sb.append("cust_count").append('=');
        sb.append(custCount);
        sb.append('&');
        sb.append("dev_hw").append('=');
        sb.append(deviceModel);
        sb.append('&');
        sb.append("net_ip").append('=');
        sb.append(netIp);
        sb.append('&');
        sb.append("scrn_sts").append('=');
        // scrn_sts and scrn_dpi are ints and are appended as decimal text.
        sb.append(scrnSts);
        sb.append('&');
        sb.append("scrn_res").append('=');
        sb.append(scrnRes);
        sb.append('&');
        sb.append("scrn_dpi").append('=');
        sb.append(scrnDpi);
        sb.append('&');
        sb.append("cupid_id").append('=');
        sb.append(cupidId);
        sb.append('&');
        sb.append("psp_vip").append('=');
        sb.append(vip);
        sb.append('&');
        sb.append("app_t").append('=');
        sb.append(appSource);
        sb.append('&');
        sb.append("province_id").append('=');
        sb.append(provinceId);
        // Appended only for a non-empty value other than "0"; usedSkinId comes from getZero, which
        // returns "0", so this parameter is not added.
        if(!TextUtils.isEmpty(usedSkinId) && !"0".equals(usedSkinId))
        {
            sb.append('&');
            sb.append("used_skinid").append('=');
            sb.append(usedSkinId);
        }

        // service_filter and service_sort are always the last two parameters and are added even
        // when their values are empty.
        sb.append('&').append("service_filter").append('=').append(serviceFilter);
        sb.append('&').append("service_sort").append('=').append(serviceOrder);

        return sb.toString();
    }

}
