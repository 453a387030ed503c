/*
 * Builds, without sending, the HTTP requests for coupon features: listing coupons usable for a
 * product and amount, exchanging a coupon code, unfreezing a coupon, claiming a Taiwan-only coupon
 * batch, fetching gift info, and a generic POST that returns raw JSON. Each method fills a
 * RequestBuilder with form params, a parser and a response class, then returns the built
 * HttpRequest. searchUserCoupons, readCoupon and unfreezeCoupon choose lang and app_lm from
 * VipInfoUtils.isTwMode(), read at build time. postJsonRequest and sendCoupon fix those params to
 * one region, and getGiftInfo sends neither.
 */
package com.iqiyi.vipcashier.api;

import com.iqiyi.basepay.user.UserInfoHelper;
import com.velreren.financesdk.forpay.constants.UrlConstants;
import com.iqiyi.basepay.base.BaseAbstract;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.parser.JSONObjectParser;
import com.iqiyi.vipcashier.model.CouponExchangeInfo;
import com.iqiyi.vipcashier.model.CouponInfoList;
import com.iqiyi.vipcashier.model.GiftInfo;
import com.iqiyi.vipcashier.model.SendCoupon;
import com.iqiyi.vipcashier.parser.CouponExchangeInfoParser;
import com.iqiyi.vipcashier.parser.CouponInfoListParser;
import com.iqiyi.vipcashier.parser.GiftInfoParser;
import com.iqiyi.vipcashier.parser.SendCouponParser;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.HttpRequest.RequestBuilder;

import org.json.JSONObject;

/**
 * 卡券信息相关接口
 */

public class CouponApi extends BaseAbstract {
    /**
     * 获取卡券信息列表
     */
    public static HttpRequest<CouponInfoList> searchUserCoupons(String pid, String amount, String payAutoRenew) {
        RequestBuilder requestBuilder = new RequestBuilder();
        // the VIP store is reached at the pay service base of the app's configuration
        requestBuilder.setUrl(UrlConstants.PAY_BASE_URL + "client/store/coupon/searchUserCoupons.action");
        // type is always "0". pid, amount and payAutoRenew are passed through exactly as the
        // caller gives them.
        requestBuilder.addParam("type", "0");
        requestBuilder.addParam("pid", pid);
        requestBuilder.addParam("platform", VipInfoUtils.getBossPlatform());
        requestBuilder.addParam("amount", amount);
        requestBuilder.addParam("P00001", UserInfoHelper.getUserToken());
        requestBuilder.addParam("payAutoRenew", payAutoRenew);
        requestBuilder.addParam("clientVersion", BaseInfoUtils.getClientVersion2());

        requestBuilder.setParser(new CouponInfoListParser());
        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(CouponInfoList.class);
        // Among the coupon requests, only this list query sets a retry limit. It sets no timeouts,
        // so the builder's defaults apply.
        requestBuilder.setMaxRetries(1);

        // Taiwan mode sends zh_TW/tw, and any other mode sends zh_CN/cn. readCoupon and
        // unfreezeCoupon use the same switch.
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
     * 卡券兑换接口
     */
    public static HttpRequest<CouponExchangeInfo> readCoupon(String pid, String amount, String couponCode, String vdCoupon, String payAutoRenew) {
        RequestBuilder<CouponExchangeInfo> requestBuilder = new RequestBuilder();
        requestBuilder.setUrl(UrlConstants.PAY_BASE_URL + "client/store/coupon/readCoupon.action");
        requestBuilder.addParam("pid", pid);
        requestBuilder.addParam("amount", amount);
        // couponCode and vdCoupon are both forwarded unchanged and are not checked for null or
        // empty here.
        requestBuilder.addParam("couponCode", couponCode);
        requestBuilder.addParam("vdCoupon", vdCoupon);
        requestBuilder.addParam("P00001", UserInfoHelper.getUserToken());
        requestBuilder.addParam("payAutoRenew", payAutoRenew);
        requestBuilder.addParam("clientVersion", BaseInfoUtils.getClientVersion2());
        requestBuilder.addParam("platform", VipInfoUtils.getBossPlatform());

        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(CouponExchangeInfo.class);
        requestBuilder.setParser(new CouponExchangeInfoParser());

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
     * 卡券解冻接口
     */
    public static HttpRequest<JSONObject> unfreezeCoupon(String couponCode) {
        RequestBuilder<JSONObject> requestBuilder = new RequestBuilder();
        // Unlike the other coupon lookups built on PAY_BASE_URL, this request posts to a fixed
        // absolute host.
        requestBuilder.setUrl("https://i.vip.example/order/unfreezeCoupon.action");
        requestBuilder.addParam("couponCode", couponCode);
        requestBuilder.addParam("P00001", UserInfoHelper.getUserToken());
        requestBuilder.addParam("clientVersion", BaseInfoUtils.getClientVersion2());
        requestBuilder.addParam("platform", VipInfoUtils.getBossPlatform());

        requestBuilder.setMethod(HttpRequest.Method.POST);
        // The reply is typed as a plain JSONObject, so reading result codes is left to the caller.
        requestBuilder.setResponseClass(JSONObject.class);
        requestBuilder.setConnectTimeout(10000);
        requestBuilder.setReadTimeout(10000);
        requestBuilder.setWriteTimeout(10000);
        requestBuilder.setParser(new JSONObjectParser());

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
     * Sends a generic POST to any caller-supplied URL with login, version, platform and device
     * params added. Language is always zh_CN/cn here, whatever isTwMode returns.
     */
    public static HttpRequest<JSONObject> postJsonRequest(String url) {
        RequestBuilder<JSONObject> requestBuilder = new RequestBuilder();
        requestBuilder.setUrl(url);
        requestBuilder.addParam("P00001", UserInfoHelper.getUserToken());
        // version is the raw client version string, not the formatVersion output used by
        // AutoRenewApi.
        requestBuilder.addParam("version", BaseInfoUtils.getClientVersion2());
        requestBuilder.addParam("platform", VipInfoUtils.getBossPlatform());
        requestBuilder.addParam("lang", "zh_CN");
        requestBuilder.addParam("app_lm", "cn");
        requestBuilder.addParam("deviceID", BaseInfoUtils.getQiyiId3());

        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(JSONObject.class);
        requestBuilder.setParser(new JSONObjectParser());
        return requestBuilder.build();
    }

    /******************************台湾地区卡券接口******************************/
    /**
     * 领取台湾地区专属卡券
     */
    public static HttpRequest<SendCoupon> sendCoupon(String batchNo) {
        // This claim is Taiwan-only, so lang and app_lm are fixed to zh_TW/tw without checking
        // isTwMode. The batch to claim is chosen by batchNo.
        RequestBuilder<SendCoupon> requestBuilder = new RequestBuilder();
        requestBuilder.setUrl("https://act.vip.example/appVIP/send.action");
        requestBuilder.addParam("platform", VipInfoUtils.getBossPlatform());
        requestBuilder.addParam("batchNo", batchNo);
        requestBuilder.addParam("P00001", UserInfoHelper.getUserToken());
        requestBuilder.addParam("cid", "CLIENT_ID_PLACEHOLDER");
        requestBuilder.addParam("lang", "zh_TW");
        requestBuilder.addParam("app_lm", "tw");

        requestBuilder.setParser(new SendCouponParser());
        requestBuilder.setResponseClass(SendCoupon.class);
        requestBuilder.setConnectTimeout(10000);
        requestBuilder.setReadTimeout(10000);
        requestBuilder.setWriteTimeout(10000);
        requestBuilder.setResponseClass(SendCoupon.class);
        requestBuilder.setMethod(HttpRequest.Method.POST);
        return requestBuilder.build();
    }
    /******************************台湾地区卡券接口******************************/


    /**
     * 获取卡券礼品信息
     */
    public static HttpRequest<GiftInfo> getGiftInfo(String interfaceCode, String token, String uid, String cellphone) {
        // Token and uid come from the arguments rather than UserInfoHelper, so the request acts
        // for whatever account the caller passes. cellphone is sent as mobile.
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setUrl("https://act.vip.example/api/process.action");
        requestBuilder.addParam("interfaceCode", interfaceCode);
        requestBuilder.addParam("mobile", cellphone);
        requestBuilder.addParam("P00001", token);
        requestBuilder.addParam("uid", uid);
        requestBuilder.setParser(new GiftInfoParser());
        requestBuilder.setResponseClass(GiftInfo.class);
        // No timeouts or region params are set, so builder defaults apply.
        requestBuilder.setMethod(HttpRequest.Method.POST);
        return requestBuilder.build();
    }
}
