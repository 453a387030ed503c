/*
 * Builds the HTTP requests the VIP cashier sends to the pay service, with one static factory per
 * endpoint. Each factory points a fresh HttpRequest.RequestBuilder at a path under
 * UrlConstants.PAY_BASE_URL and fills parameters from its argument and from the user, device and
 * client helpers. It then sets the method, parser and response class and returns the built request
 * without sending it. The helper values are read while a factory runs, so a request carries the
 * token and device data current when it was built. The factories share no state with each other.
 */
package com.iqiyi.vipcashier.api;

import com.velreren.financesdk.forpay.constants.UrlConstants;
import android.support.annotation.NonNull;

import com.iqiyi.basepay.base.BaseAbstract;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.gateway.GatewayFacade;
import com.iqiyi.vipcashier.model.MoreVipData;
import com.iqiyi.vipcashier.model.RetainData;
import com.iqiyi.vipcashier.model.VipPayData;
import com.iqiyi.vipcashier.model.VipPayParams;
import com.iqiyi.vipcashier.parser.MoreVipDataParser;
import com.iqiyi.vipcashier.parser.RetainDataParser;
import com.iqiyi.vipcashier.parser.VipPayDataParser;
import com.velreren.net.adapter.HttpRequest;

import java.net.URLEncoder;

/**
 * Holds only static factories; nothing shown here reads or writes instance state from
 * BaseAbstract.
 */
public class CashierRequests extends BaseAbstract {
    /**
     * Checkout request for a chosen product: a POST to androidCheckout.action, parsed by
     * VipPayDataParser into VipPayData, with the locale fixed to zh_CN and cn whatever
     * VipInfoUtils.isTwMode() returns. It is the only factory that sets a retry count, and it sets
     * no timeouts, so those come from the builder defaults.
     */
    public static HttpRequest<VipPayData> createPayRequest(@NonNull VipPayParams params) {
        // The builder is held as a raw type, so the generic type of the returned request rests
        // only on the declared return type and the response class set below.
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder<>();
        StringBuilder stringBuilder = new StringBuilder();
        // the store is reached at the pay service base of the app's configuration
        stringBuilder.append(UrlConstants.PAY_BASE_URL);
        stringBuilder.append("client/store/mobile/androidCheckout.action");
        requestBuilder.setUrl(stringBuilder.toString());
        requestBuilder.addParam("pid", params.pid);
        requestBuilder.addParam("amount", params.amount);
        requestBuilder.addParam("aid", params.aid);
        requestBuilder.addParam("platform", VipInfoUtils.getBossPlatform());
        requestBuilder.addParam("couponCode", params.couponCode);
        requestBuilder.addParam("P00001", UserInfoHelper.getUserToken());
        requestBuilder.addParam("useCoupon", params.useCoupon);
        requestBuilder.addParam("phone", UserInfoHelper.getPhone());
        requestBuilder.addParam("pass_uid", GatewayFacade.getSdkVersion());
        requestBuilder.addParam("fc", params.fc);
        requestBuilder.addParam("fv", params.fv);
        requestBuilder.addParam("device_id", BaseInfoUtils.getQiyiId3());
        requestBuilder.addParam("selectMonthsShowType", "1");
        requestBuilder.addParam("serviceCode", params.serviceCode);
        requestBuilder.addParam("vipType", params.vipType);
        requestBuilder.addParam("payAutoRenew", params.payAutoRenew);
        requestBuilder.addParam("clientVersion", BaseInfoUtils.getClientVersion2());
        requestBuilder.addParam("cuid", UserInfoHelper.getUserAccount());
        requestBuilder.addParam("lang", "zh_CN");
        // The model name is URL-encoded with the one-argument URLEncoder.encode, which uses the
        // platform default charset; createRetainRequest adds the same value without encoding.
        requestBuilder.addParam("cellphoneModel", URLEncoder.encode(StringUtils2.getPhoneModel()));
        requestBuilder.addParam("dfp", BaseInfoUtils.getDfp2());
        requestBuilder.addParam("selectedProductBundleCodes", params.selectedProductBundleCodes);
        requestBuilder.setParser(new VipPayDataParser());
        requestBuilder.setResponseClass(VipPayData.class);
        requestBuilder.setMethod(HttpRequest.Method.POST);
        // Twenty retries here, while every other factory leaves retries at the builder default.
        requestBuilder.setMaxRetries(20);
        requestBuilder.addParam("app_lm", "cn");
        // The version string differs per endpoint: 5.0 here, 7.0 for subscribe and 1.0 for the
        // multi-VIP query, while the retain request sends the formatted client version.
        requestBuilder.addParam("version", "5.0");
        return requestBuilder.build();
    }

    /**
     * Subscribe request with zh_TW and tw fixed: a POST to tw_subscribe.action, answered with the
     * same VipPayData type and parser as checkout. Unlike checkout it sends the account as uid and
     * adds fr, type json, authType 1 and ptid. It leaves out the phone, device id, dfp and model
     * data.
     */
    public static HttpRequest<VipPayData> createSubscribeRequest(@NonNull VipPayParams params) {
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder<>();
        requestBuilder.setUrl(UrlConstants.PAY_BASE_URL + "client/store/mobile/tw_subscribe.action");
        requestBuilder.addParam("cversion", BaseInfoUtils.getClientVersion2());
        requestBuilder.addParam("serviceCode", params.serviceCode);
        requestBuilder.addParam("pid", params.pid);
        requestBuilder.addParam("amount", params.amount);
        requestBuilder.addParam("P00001", UserInfoHelper.getUserToken());
        requestBuilder.addParam("uid", UserInfoHelper.getUserAccount());
        requestBuilder.addParam("aid", params.aid);
        requestBuilder.addParam("fc", params.fc);
        requestBuilder.addParam("fr", params.fr);
        requestBuilder.addParam("couponCode", params.couponCode);
        requestBuilder.addParam("useCoupon", params.useCoupon);
        requestBuilder.addParam("version", "7.0");
        requestBuilder.addParam("platform", VipInfoUtils.getBossPlatform());
        requestBuilder.addParam("type", "json");
        requestBuilder.addParam("lang", "zh_TW");
        requestBuilder.addParam("app_lm", "tw");
        requestBuilder.addParam("selectMonthsShowType", "1");
        requestBuilder.addParam("payAutoRenew", params.payAutoRenew);
        requestBuilder.addParam("agenttype", BaseInfoUtils.getUserId());
        requestBuilder.addParam("ptid", BaseInfoUtils.getPtid2());
        requestBuilder.addParam("authType", "1");
        requestBuilder.setMethod(HttpRequest.Method.POST);
        // Connect timeout 20000 with write and read at 5000; checkout sets none of these.
        requestBuilder.setConnectTimeout(20000);
        requestBuilder.setWriteTimeout(5000);
        requestBuilder.setReadTimeout(5000);
        requestBuilder.setResponseClass(VipPayData.class);
        requestBuilder.setParser(new VipPayDataParser());
        return requestBuilder.build();
    }

    /**
     * Builds the GET that fetches retain data for the given cash type. It is the only factory here
     * that picks its locale from VipInfoUtils.isTwMode() instead of fixing it.
     */
    public static HttpRequest<RetainData> createRetainRequest(String cashType) {
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder<>();
        requestBuilder.setUrl(UrlConstants.PAY_BASE_URL + "interact/api/v2/show");
        requestBuilder.addParam("P00001", UserInfoHelper.getUserToken());
        requestBuilder.addParam("platform", VipInfoUtils.getBossPlatform());
        requestBuilder.addParam("deviceID", BaseInfoUtils.getQiyiId3());
        // Unlike the other factories, version here is the client version passed through
        // StringUtils2.formatVersion rather than a fixed string.
        requestBuilder.addParam("version", StringUtils2.formatVersion(BaseInfoUtils.getClientVersion2()));
        requestBuilder.addParam("interfaceCode", "YOUR_INTERFACE_CODE");
        requestBuilder.addParam("cash_type", cashType);
        requestBuilder.addParam("cellphoneModel", StringUtils2.getPhoneModel());
        requestBuilder.setParser(new RetainDataParser());
        requestBuilder.setConnectTimeout(10000);
        requestBuilder.setReadTimeout(10000);
        requestBuilder.setWriteTimeout(10000);
        // The only GET among these factories; the other three all POST.
        requestBuilder.setMethod(HttpRequest.Method.GET);
        requestBuilder.setResponseClass(RetainData.class);
        // The locale pair is added last and decided when the factory runs, so a request built
        // before the mode changes keeps the earlier pair.
        if (VipInfoUtils.isTwMode()) {
            requestBuilder.addParam("lang", "zh_TW");
            requestBuilder.addParam("app_lm", "tw");
        } else {
            requestBuilder.addParam("lang", "zh_CN");
            requestBuilder.addParam("app_lm", "cn");
        }
        return requestBuilder.build();
    }

    /**
     * Multi-VIP-type query for the given vipType: a POST to queryMultiVipTypeInfo.action parsed by
     * MoreVipDataParser. It sets no timeouts or retries and fixes the locale to zh_CN and cn.
     */
    public static HttpRequest<MoreVipData> createMultiVipRequest(String vipType) {
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder<>();
        requestBuilder.setUrl(UrlConstants.PAY_BASE_URL + "client/store/queryMultiVipTypeInfo.action");
        requestBuilder.addParam("P00001", UserInfoHelper.getUserToken());
        requestBuilder.addParam("vipType", vipType);
        requestBuilder.addParam("platform", VipInfoUtils.getBossPlatform());
        requestBuilder.addParam("clientVersion", BaseInfoUtils.getClientVersion2());
        requestBuilder.addParam("version", "1.0");
        requestBuilder.addParam("lang", "zh_CN");
        requestBuilder.addParam("app_lm", "cn");
        requestBuilder.addParam("device_id", BaseInfoUtils.getQiyiId3());
        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(MoreVipData.class);
        requestBuilder.setParser(new MoreVipDataParser());
        return requestBuilder.build();
    }
}
