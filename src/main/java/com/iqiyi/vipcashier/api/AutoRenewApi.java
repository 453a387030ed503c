/*
 * Builds, without sending, the HTTP requests behind the continuous monthly subscription
 * (auto-renew) screens: rights, status, banner and cancel-retention lookups, plus opening,
 * cancelling and unbinding. Each static method fills a RequestBuilder with a URL, form params, a
 * parser and the matching response class, then returns the built HttpRequest for the caller to
 * run. Login, device and platform values are read from UserInfoHelper, VipInfoUtils and
 * BaseInfoUtils when the method runs. The three aggregate/3.0 GET lookups put their shared query
 * params into the URL through appendCommonParams, while the other requests send theirs through
 * addParam. No state is kept between calls.
 */
package com.iqiyi.vipcashier.api;

import com.velreren.financesdk.forpay.constants.UrlConstants;
import android.content.Context;

import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.base.BaseAbstract;
import com.iqiyi.basepay.pay.util.AutoRenewUtils;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.util.SignUtils;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.paywidget.model.MonthlyCancelResult;
import com.iqiyi.paywidget.model.MonthlyRights;
import com.iqiyi.paywidget.model.MonthlyStatus;
import com.iqiyi.vipcashier.autorenew.model.MonthLyTwStatus;
import com.iqiyi.vipcashier.autorenew.model.MonthlyBannerTw;
import com.iqiyi.vipcashier.autorenew.model.MonthlyBindResult;
import com.iqiyi.vipcashier.autorenew.model.MonthlyCancelStepOneResult;
import com.iqiyi.vipcashier.autorenew.model.MonthlyOpenResult;
import com.iqiyi.vipcashier.autorenew.model.PrivilegeInfo;
import com.iqiyi.vipcashier.autorenew.model.PrivilegeInfoTw;
import com.iqiyi.vipcashier.autorenew.parser.MonthLyTwStatusParser;
import com.iqiyi.vipcashier.autorenew.parser.MonthlyBannerTwParser;
import com.iqiyi.vipcashier.autorenew.parser.MonthlyBindResultParser;
import com.iqiyi.vipcashier.autorenew.parser.MonthlyCancelResultParser;
import com.iqiyi.vipcashier.autorenew.parser.MonthlyCancelStepOneResultParser;
import com.iqiyi.vipcashier.autorenew.parser.MonthlyOpenResultParser;
import com.iqiyi.vipcashier.autorenew.parser.MonthlyRightsParser;
import com.iqiyi.vipcashier.autorenew.parser.MonthlyStatusParser;
import com.iqiyi.vipcashier.autorenew.parser.PrivilegeInfoParser;
import com.iqiyi.vipcashier.autorenew.parser.PrivilegeInfoTwParser;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.HttpRequest.RequestBuilder;

public class AutoRenewApi extends BaseAbstract {

    /**
     * 获取当月的具有的权益
     */
    public static HttpRequest<MonthlyRights> getMonthlyRights(Context context, String vipType) {
        // The trailing '?' lets appendCommonParams add key=value pairs straight onto the path.
        // Because the result is reassigned, the URL comes from whatever buffer the helper returns.
        StringBuffer mBuffer = new StringBuffer(UrlConstants.PAY_BASE_URL + "aggregate/3.0/manage_monthly_payment?");
        mBuffer = appendCommonParams(mBuffer, context);

        RequestBuilder requestBuilder = new RequestBuilder<> ();
        requestBuilder.setUrl(mBuffer.toString());
        // vip_type is the only param added through the builder here. Every other field comes from
        // the common params already in the URL.
        requestBuilder.addParam("vip_type", vipType);
        requestBuilder.setParser(new MonthlyRightsParser());
        requestBuilder.setMethod(HttpRequest.Method.GET);
        // Connect, read and write timeouts are 10000 ms (10 s). The same values are set in every
        // request in this class except updateAutoRenew.
        requestBuilder.setConnectTimeout(10000);
        requestBuilder.setReadTimeout(10000);
        requestBuilder.setWriteTimeout(10000);
        requestBuilder.setResponseClass(MonthlyRights.class);
        // Caching is enabled only for the three aggregate/3.0 GET lookups: this one, the Taiwan
        // banner and the Taiwan cancel page. getMonthlyBindResult is also a GET but leaves caching
        // off, and no POST here turns it on.
        requestBuilder.setCacheEnabled(true);

        return requestBuilder.build();
    }

    /**
     * Gives the aggregate URLs in this class one shared way to append common query params. The
     * argument order is swapped relative to AutoRenewUtils.appendCommonParams.
     */
    public static StringBuffer appendCommonParams(StringBuffer buffer, Context context) {
        return AutoRenewUtils.appendCommonParams(context, buffer);
    }

    /**
     * Builds a cached GET for the Taiwan-region auto-renew banner. It takes no vip type, so the
     * common params are its only query data.
     */
    public static HttpRequest<MonthlyBannerTw> getMonthlyBannerTw(Context context) {
        StringBuffer buffer = new StringBuffer();
        // A '?' is appended after autopay_tw_banner, as in the other aggregate URLs, so that
        // appendCommonParams can add the query string directly. The return value is ignored, so this
        // relies on the shared buffer being modified in place.
        buffer.append(UrlConstants.PAY_BASE_URL);
        buffer.append("aggregate/3.0/autopay_tw_banner?");
        appendCommonParams(buffer, context);

        RequestBuilder requestBuilder = new RequestBuilder<>();
        requestBuilder.setUrl(buffer.toString());
        requestBuilder.setParser(new MonthlyBannerTwParser());
        requestBuilder.setConnectTimeout(10000);
        requestBuilder.setReadTimeout(10000);
        requestBuilder.setWriteTimeout(10000);
        requestBuilder.setResponseClass(MonthlyBannerTw.class);
        requestBuilder.setCacheEnabled(true);
        requestBuilder.setMethod(HttpRequest.Method.GET);

        return requestBuilder.build();
    }

    /**
     * 获取连续包月状态
     */
    public static HttpRequest<MonthlyStatus> getMonthlyStatus(String vipType) {
        // Status is sent as POST form params instead of URL common params.
        RequestBuilder requestBuilder = new RequestBuilder<> ();
        requestBuilder.setUrl(UrlConstants.PAY_BASE_URL + "services/vip-query-api/autoRenewStatusCk.action");
        // Account and token are read at build time. A request built before a login change still
        // carries the old credentials.
        requestBuilder.addParam("uid", UserInfoHelper.getUserAccount());
        requestBuilder.addParam("version", "1.0");
        requestBuilder.addParam("P00001", UserInfoHelper.getUserToken());
        requestBuilder.addParam("layCode", "LAY_CODE_PLACEHOLDER");
        requestBuilder.addParam("app_lm", "cn");
        requestBuilder.addParam("platform", VipInfoUtils.getBossPlatform());
        // partner is a fixed prefix followed by the same formatted client version that is sent as
        // app_version, so both values change together.
        requestBuilder.addParam("partner", "Gphone" + StringUtils2.formatVersion(BaseInfoUtils.getClientVersion2()));
        requestBuilder.addParam("lang", "zh_CN");
        requestBuilder.addParam("device_id", BaseInfoUtils.getQiyiId3());
        requestBuilder.addParam("app_version", StringUtils2.formatVersion(BaseInfoUtils.getClientVersion2()));
        requestBuilder.addParam("vipType", vipType);
        requestBuilder.addParam("ps_v", StringUtils2.getPsVersion());

        requestBuilder.setParser(new MonthlyStatusParser());
        requestBuilder.setConnectTimeout(10000);
        requestBuilder.setReadTimeout(10000);
        requestBuilder.setWriteTimeout(10000);
        requestBuilder.setResponseClass(MonthlyStatus.class);

        requestBuilder.setMethod(HttpRequest.Method.POST);

        return requestBuilder.build();
    }

    /**
     * 开通连续包月
     */
    public static HttpRequest<MonthlyOpenResult> getMonthlyOpenResult(String vipType) {
        // The signed text holds token, platform and nickname as query pairs in that fixed order.
        // The params below send the same three values, so changing one here without changing the
        // other produces a different digest.
        String rawText = "P00001=" + UserInfoHelper.getUserToken() + "&platform=" + VipInfoUtils.getBossPlatform() + "&username=" + UserInfoHelper.getUserNickname();
        // SignUtils.md5 hashes the pair string with a constant suffix appended. The digest is then
        // sent as the sign param.
        String sign = SignUtils.md5(rawText + "SIGN_KEY_PLACEHOLDER");

        RequestBuilder<MonthlyOpenResult> requestBuilder = new RequestBuilder<> ();
        requestBuilder.setUrl(UrlConstants.PAY_BASE_URL + "services/gphoneAutoRenew.action");
        requestBuilder.addParam("P00001", UserInfoHelper.getUserToken());
        requestBuilder.addParam("username", UserInfoHelper.getUserNickname());
        requestBuilder.addParam("platform", VipInfoUtils.getBossPlatform());
        requestBuilder.addParam("sign", sign);
        requestBuilder.addParam("vipType", vipType);
        requestBuilder.addParam("lang", "zh_CN");
        requestBuilder.addParam("app_lm", "cn");
        requestBuilder.addParam("ps_v", StringUtils2.getPsVersion());

        requestBuilder.setParser(new MonthlyOpenResultParser());
        requestBuilder.setResponseClass(MonthlyOpenResult.class);
        requestBuilder.setConnectTimeout(10000);
        requestBuilder.setReadTimeout(10000);
        requestBuilder.setWriteTimeout(10000);
        requestBuilder.setMethod(HttpRequest.Method.POST);
        return requestBuilder.build();
    }

    /**
     * 获取台湾地区取消连续包月权益信息
     */
    public static HttpRequest<PrivilegeInfoTw> getPrivilegeInfoTw(Context context) {
        // Built in one expression: the base path with '?' goes through appendCommonParams, and the
        // returned buffer becomes the URL.
        StringBuffer buffer = appendCommonParams(new StringBuffer(UrlConstants.PAY_BASE_URL + "aggregate/3.0/cancel_autorenew?"), context);

        RequestBuilder requestBuilder = new RequestBuilder<> ();
        requestBuilder.setUrl(buffer.toString());
        requestBuilder.setParser(new PrivilegeInfoTwParser());
        requestBuilder.setMethod(HttpRequest.Method.GET);
        requestBuilder.setCacheEnabled(true);
        requestBuilder.setResponseClass(PrivilegeInfoTw.class);
        requestBuilder.setConnectTimeout(10000);
        requestBuilder.setReadTimeout(10000);
        requestBuilder.setWriteTimeout(10000);
        return requestBuilder.build();
    }

    /**
     * 取消/续费连续包月
     */
    public static HttpRequest<MonthlyCancelResult> updateAutoRenew(int type, String vipType) {
        RequestBuilder<MonthlyCancelResult> requestBuilder = new RequestBuilder<> ();
        requestBuilder.setUrl(UrlConstants.PAY_BASE_URL + "services/autoRenew.action");
        requestBuilder.addParam("P00001", UserInfoHelper.getUserToken());
        // op is always "0". type is the caller's int as a decimal string, so 1 becomes "1", and
        // its values are not interpreted here.
        requestBuilder.addParam("op","0");
        requestBuilder.addParam("type", String.valueOf(type));
        requestBuilder.addParam("vipType", vipType);
        requestBuilder.addParam("ps_v", StringUtils2.getPsVersion());

        // No timeouts are set on this request, unlike every other method in this class, so
        // whatever the builder uses by default applies.
        requestBuilder.setParser(new MonthlyCancelResultParser());
        requestBuilder.setResponseClass(MonthlyCancelResult.class);
        requestBuilder.setMethod(HttpRequest.Method.POST);

        return requestBuilder.build();
    }

    /**
     * 获取取消连续包月权益信息
     */
    public static HttpRequest<PrivilegeInfo> getPrivilegeInfo(String productCode, String vipType) {
        RequestBuilder<PrivilegeInfo> requestBuilder = new RequestBuilder<> ();
        requestBuilder.setUrl(UrlConstants.PAY_BASE_URL + "api/process.action");
        requestBuilder.addParam("P00001", UserInfoHelper.getUserToken());
        requestBuilder.addParam("deviceID", BaseInfoUtils.getQiyiId3());
        requestBuilder.addParam("platform", VipInfoUtils.getBossPlatform());
        requestBuilder.addParam("version", StringUtils2.formatVersion(BaseInfoUtils.getClientVersion2()));
        // The caller's productCode is sent under the interfaceCode key.
        requestBuilder.addParam("interfaceCode", productCode);
        requestBuilder.addParam("vipType", vipType);

        requestBuilder.setParser(new PrivilegeInfoParser());
        requestBuilder.setConnectTimeout(10000);
        requestBuilder.setReadTimeout(10000);
        requestBuilder.setWriteTimeout(10000);
        requestBuilder.setResponseClass(PrivilegeInfo.class);

        // Taiwan mode adds lang and app_lm. In any other mode neither is sent, whereas
        // getMonthlyCancelStepOne always sends one pair.
        if (VipInfoUtils.isTwMode()) {
            requestBuilder.addParam("lang", "zh_TW");
            requestBuilder.addParam("app_lm", "tw");
        }

        return requestBuilder.build();
    }

    /**
     * 获取会员解绑结果
     */
    public static HttpRequest<MonthlyBindResult> getMonthlyBindResult(String url) {
        // Nothing is added to the URL, so the string passed in must already carry every query
        // value the request needs.
        RequestBuilder<MonthlyBindResult> requestBuilder = new RequestBuilder<> ();
        requestBuilder.setUrl(url);
        requestBuilder.setParser(new MonthlyBindResultParser());
        requestBuilder.setConnectTimeout(10000);
        requestBuilder.setReadTimeout(10000);
        requestBuilder.setWriteTimeout(10000);
        requestBuilder.setResponseClass(MonthlyBindResult.class);
        requestBuilder.setMethod(HttpRequest.Method.GET);
        return requestBuilder.build();
    }

    /**
     * 台湾地区获取连续订阅状态
     */
    public static HttpRequest<MonthLyTwStatus> getMonthLyTwStatus() {
        // The Taiwan status lookup is keyed only by uid, with a fixed locale and language. Unlike
        // getMonthlyStatus, no token is sent.
        RequestBuilder<MonthLyTwStatus> requestBuilder = new RequestBuilder<> ();
        requestBuilder.setUrl(UrlConstants.PAY_BASE_URL + "services/autoRenewStatus.action");
        requestBuilder.addParam("uid", UserInfoHelper.getUserAccount());
        requestBuilder.addParam("locale", "tw");
        requestBuilder.addParam("lang", "zh_TW");

        requestBuilder.setParser(new MonthLyTwStatusParser());
        requestBuilder.setConnectTimeout(10000);
        requestBuilder.setReadTimeout(10000);
        requestBuilder.setWriteTimeout(10000);
        requestBuilder.setResponseClass(MonthLyTwStatus.class);

        requestBuilder.setMethod(HttpRequest.Method.POST);
        return requestBuilder.build();
    }

    /**
     * Returns a plain URL string rather than a request; getMonthlyBindResult accepts such a string
     * as its URL.
     */
    public static String buildUnbindForGashUrl(String cookie, String dut_type, String pay_type, String platform, String uid, String sign){
        // Each value is appended exactly as passed, without URL encoding, giving
        // auth_cookie=…&dut_type=…&pay_type=…&platform=…&uid=…&sign=… in that fixed order. A null
        // argument becomes the text "null".
        StringBuffer sb = new StringBuffer(UrlConstants.PAY_BASE_URL + "pay/dut/unbindForGash.action?");
        sb.append("auth_cookie");
        sb.append("=");
        sb.append(cookie);
        sb.append("&");

        sb.append("dut_type");
        sb.append("=");
        sb.append(dut_type);
        sb.append("&");

        sb.append("pay_type");
        sb.append("=");
        sb.append(pay_type);
        sb.append("&");

        sb.append("platform");
        sb.append("=");
        sb.append(platform);
        sb.append("&");

        sb.append("uid");
        sb.append("=");
        sb.append(uid);
        sb.append("&");

        sb.append("sign");
        sb.append("=");
        // sign comes last with no trailing '&', so the query ends on its value.
        sb.append(sign);

        return sb.toString();
    }

    /**
     * Posts to the cancel-all endpoint for the given vip type. mod, version and the other region
     * fields are fixed strings rather than values chosen by isTwMode.
     */
    public static HttpRequest<MonthlyCancelResult> cancelAllAutoRenew(String vipType){
        RequestBuilder<MonthlyCancelResult> requestBuilder = new RequestBuilder<> ();
        requestBuilder.setUrl(UrlConstants.PAY_BASE_URL + "services/cancelAllautoRenew.action");
        requestBuilder.addParam("P00001", UserInfoHelper.getUserToken());
        requestBuilder.addParam("app_version", StringUtils2.formatVersion(BaseInfoUtils.getClientVersion2()));
        requestBuilder.addParam("device_id", BaseInfoUtils.getQiyiId3());
        requestBuilder.addParam("mod", "cn");
        requestBuilder.addParam("version", "1.0");
        requestBuilder.addParam("platform", VipInfoUtils.getBossPlatform());
        requestBuilder.addParam("vipType", vipType);
        requestBuilder.addParam("ps_v", StringUtils2.getPsVersion());
        requestBuilder.setParser(new MonthlyCancelResultParser());
        requestBuilder.setConnectTimeout(10000);
        requestBuilder.setReadTimeout(10000);
        requestBuilder.setWriteTimeout(10000);
        requestBuilder.setResponseClass(MonthlyCancelResult.class);
        requestBuilder.setMethod(HttpRequest.Method.POST);
        return requestBuilder.build();
    }

    /**
     * 取消连续包月第一步操作
     */
    public static HttpRequest<MonthlyCancelStepOneResult> getMonthlyCancelStepOne(String productCode, String aid) {
        RequestBuilder<MonthlyCancelStepOneResult> requestBuilder = new RequestBuilder<> ();
        requestBuilder.setUrl(UrlConstants.PAY_BASE_URL + "interact/api/show");
        requestBuilder.addParam("P00001", UserInfoHelper.getUserToken());
        requestBuilder.addParam("platform", VipInfoUtils.getBossPlatform());
        requestBuilder.addParam("deviceID", BaseInfoUtils.getQiyiId3());
        requestBuilder.addParam("version", StringUtils2.formatVersion(BaseInfoUtils.getClientVersion2()));
        // The aid argument is sent under the vipType key.
        requestBuilder.addParam("vipType", aid);

        requestBuilder.setParser(new MonthlyCancelStepOneResultParser());
        requestBuilder.setConnectTimeout(10000);
        requestBuilder.setReadTimeout(10000);
        requestBuilder.setWriteTimeout(10000);
        requestBuilder.setResponseClass(MonthlyCancelStepOneResult.class);
        requestBuilder.setMethod(HttpRequest.Method.POST);

        // Region picks lang, app_lm and a region-specific code. Exactly one of the two trios is
        // always sent.
        if (VipInfoUtils.isTwMode()) {
            requestBuilder.addParam("lang", "zh_TW");
            requestBuilder.addParam("app_lm", "tw");
            requestBuilder.addParam("code", "TW_CODE_PLACEHOLDER");
        } else {
            requestBuilder.addParam("lang", "zh_CN");
            requestBuilder.addParam("app_lm", "cn");
            requestBuilder.addParam("code", "CN_CODE_PLACEHOLDER");
        }

        // cover_category is sent only when productCode is non-empty, so null or "" leaves the key
        // out entirely.
        if (!StringUtils2.isEmpty(productCode)) {
            requestBuilder.addParam("cover_category", productCode);
        }
        return requestBuilder.build();
    }
}
