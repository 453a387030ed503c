/*
 * Builds the POST requests for the VIP pay flow: ordering and paying, confirming a payment result,
 * and the rights query done by queryIabRights. getOrder and doPay both go through buildRequest,
 * which targets the same dopay.action endpoint; they differ only in response class, parser and the
 * optional extra parameters that are appended last. queryPayResult targets the confirm endpoint
 * with explicit timeouts. queryIabRights picks one of two hosts from VipInfoUtils.isTwMode. Every
 * request carries the user token as P00001 and the device id, and chooses its lang and app_lm
 * values by the same TW-mode check.
 */
package com.iqiyi.payment.request;

import com.velreren.financesdk.forpay.constants.UrlConstants;
import android.content.Context;
import android.support.annotation.NonNull;

import com.iqiyi.basepay.base.BaseAbstract;
import com.iqiyi.basepay.pay.PayManager;
import com.iqiyi.basepay.pay.util.BaiduUtils;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.util.PingbackUtils;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.basepay.util.DeviceInfoUtil;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.TimeFormat;
import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.model.IabRightsResult;
import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.model.PayOrderInfo;
import com.iqiyi.payment.model.PayQueryParams;
import com.iqiyi.payment.model.PayResultData;
import com.iqiyi.payment.model.RequestRecord;
import com.iqiyi.payment.parser.GetOrderResultParser;
import com.iqiyi.payment.parser.IabRightsResultParser;
import com.iqiyi.payment.parser.PayDoPayDataParser;
import com.iqiyi.payment.parser.PayResultDataParser;
import com.velreren.net.adapter.HttpRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取订单信息及 下订单
 */
public class PayRequestApi extends BaseAbstract {


    /**
     * Sends to the same endpoint as doPay. The only differences are the two extra keys
     * apiVersion=2 and goods, which buildRequest appends after its fixed fields, and the
     * GetOrderResultParser used on the response.
     */
    public static HttpRequest<GetOrderResult> getOrder(Context context, @NonNull PayOrderInfo params) {

        Map<String, String> extraParams = new HashMap<>(1);
        extraParams.put("apiVersion", "2");
        extraParams.put("goods", params.goods);

        return buildRequest(context, params, GetOrderResult.class, new GetOrderResultParser(), extraParams);
    }

    /**
     * Passing null for extraParams makes buildRequest skip its extra-parameter loop.
     */
    public static HttpRequest<PayDoPayData> doPay(Context context, @NonNull PayOrderInfo params) {
        return buildRequest(context, params, PayDoPayData.class, new PayDoPayDataParser(), null);

    }

    /**
     * Changes the caller's params: useSdk may be overwritten and an empty returnUrl is replaced. A
     * PayOrderInfo reused for a second request therefore keeps those values.
     */
    public static <T extends PayBaseModel> HttpRequest<T> buildRequest(Context context, @NonNull PayOrderInfo params,
                                                                       Class<T> tClass, PayBaseParser<T> parser, Map<String, String> extraParams) {
        // Only payType "87" triggers the installed-SDK check, which gives "1" when it passes and
        // "0" otherwise. For every other pay type, whatever useSdk the caller set is sent
        // unchanged as useSDK.
        if ("87".equals(params.payType)) {
            params.useSdk = BaiduUtils.hasInstallBaiduSdk(context) ? "1" : "0";
        }

        // Joins key=value pairs with '&' into one string that is sent as the single fr_version
        // parameter. Only the device model is URL-encoded, so "Pixel 7" becomes "Pixel+7". The
        // other values are concatenated raw, so a null field appears as the text "null".
        String frVersion = "cellphoneModel=" + URLEncoder.encode(StringUtils2.getDeviceModel())
                + "&dfp=" + BaseInfoUtils.getDfp2()
                + "&d=" + BaseInfoUtils.getDeviceId()
                + "&k=" + PingbackUtils.getKey2()
                + "&v=" + BaseInfoUtils.getClientVersion2()
                + "&aid=" + params.aid
                + "&fr=" + params.fr
                + "&test=" + params.test
                + "&peopleId=" + params.peopleId
                + "&FromCasher=" + 1;

        // A null or empty returnUrl falls back to the app-scheme default, and that default is
        // written back into params.
        if (StringUtils2.isEmpty(params.returnUrl)) {
            params.returnUrl = "vendor-phone://video.vendor.example/pay?";
        }

        HttpRequest.RequestBuilder<T> builder = new HttpRequest.RequestBuilder<>();
        builder.setUrl(UrlConstants.PAY_BASE_URL + "pay/dopay.action");
        builder.addParam("pid", params.pid);
        builder.addParam("serviceCode", params.serviceCode);
        builder.addParam("payType", params.payType);
        builder.addParam("amount", String.valueOf(params.amount));
        // The user token is sent twice, here as P00001 and further down as authcookie.
        builder.addParam("P00001", UserInfoHelper.getUserToken());
        builder.addParam("payParamCoupon", params.payParamCoupon);
        builder.addParam("aid", params.aid);

        builder.addParam("platform", VipInfoUtils.getBossPlatform());
        builder.addParam("version", "3.0");
        // The mobile parameter is always sent empty; the phone number for this flow goes in
        // payParamMobile.
        builder.addParam("mobile", "");

        builder.addParam("expCard", params.expCard);
        builder.addParam("fr_version", frVersion);

        builder.addParam("vd", params.vd);
        builder.addParam("fc", params.fc);
        builder.addParam("fv", params.fv);

        builder.addParam("payAutoRenew", params.payAutoRenew);

        builder.addParam("payParamMobile", params.payParamMobile);
        builder.addParam("payParamOrderNo", params.payParamOrderNo);
        builder.addParam("payParamMobileCode", params.payParamMobileCode);
        builder.addParam("useSDK", params.useSdk);
        builder.addParam("enableCustomCheckout", params.enableCustomCheckout);

        builder.addParam("suiteABTestGroupId", params.suiteAbTestGroupId);
        builder.addParam("clientVersion", BaseInfoUtils.getClientVersion2());

        builder.addParam("device_id", BaseInfoUtils.getDeviceId());

        builder.addParam("subParam_email", params.subParamEmail);
        builder.addParam("subParam_loveCode", params.subParamLoveCode);
        builder.addParam("subParam_carrierType", params.subParamCarrierType);
        builder.addParam("subParam_carrierNum", params.subParamCarrierNum);
        builder.addParam("subParam_printFlag", params.subParamPrintFlag);
        builder.addParam("subParam_buyerName", params.subParamBuyerName);
        builder.addParam("subParam_buyerAddress", params.subParamBuyerAddress);

        // The model is encoded the same way as inside frVersion, so both fields carry the same
        // text.
        builder.addParam("cellphoneModel", URLEncoder.encode(StringUtils2.getDeviceModel()));
        builder.addParam("dfp", BaseInfoUtils.getDfp2());

        builder.addParam("returnUrl", params.returnUrl);

        builder.addParam("ptid", BaseInfoUtils.getPtid2());
        builder.addParam("agenttype", BaseInfoUtils.getUserId());

        builder.addParam("authType", "1");
        builder.addParam("client_version", BaseInfoUtils.getClientVersion2());

        builder.addParam("authcookie", UserInfoHelper.getUserToken());

        //是否打开指纹支付功能
        builder.addParam("enableFingerprintPay", "true");

        // Allows one retry for this payment call.
        builder.setMaxRetries(1);

        builder.setMethod(HttpRequest.Method.POST);
        builder.setResponseClass(tClass);
        builder.setParser(parser);

        // The language pair is chosen from TW mode alone: zh_TW/tw or zh_CN/cn.
        if (VipInfoUtils.isTwMode()) {
            builder.addParam("lang", "zh_TW");
            builder.addParam("app_lm", "tw");
        } else {

            builder.addParam("lang", "zh_CN");
            builder.addParam("app_lm", "cn");
        }

        // Extras are added after every fixed field. The keys getOrder supplies, apiVersion and
        // goods, do not collide with any fixed key above.
        if (extraParams != null) {
            for (String key : extraParams.keySet()) {
                builder.addParam(key, extraParams.get(key));
            }
        }

        return builder.build();
    }

    /**
     * 查询支付结果, 是否成功,获取开通的服务信息等
     */

    public static HttpRequest<PayResultData> queryPayResult(PayQueryParams params) {

        // Reads params without changing them. The payment is identified by content, out_trade_no
        // and orderCode together with serviceCode.
        HttpRequest.RequestBuilder<PayResultData> builder = new HttpRequest.RequestBuilder<>();
        builder.setUrl(UrlConstants.PAY_BASE_URL + "payconfirm/query.action");
        builder.addParam("version", "2.0");
        builder.addParam("content", params.content);
        builder.addParam("P00001", UserInfoHelper.getUserToken());
        builder.addParam("payType", params.payType);
        builder.addParam("out_trade_no", params.outTradeNo);

        builder.addParam("orderCode", params.orderCode);
        builder.addParam("platform", VipInfoUtils.getBossPlatform());
        builder.addParam("serviceCode", params.serviceCode);

        builder.addParam("device_id", BaseInfoUtils.getDeviceId());
        builder.addParam("cid", "YOUR_CID");
        builder.addParam("clientVersion", BaseInfoUtils.getClientVersion2());

        builder.addParam("cellphoneModel", URLEncoder.encode(StringUtils2.getDeviceModel()));
        builder.addParam("dfp", BaseInfoUtils.getDfp2());


        builder.setParser(new PayResultDataParser());

        // The connect timeout is four times the read and write timeouts; the numbers are passed to
        // HttpRequest as they are.
        builder.setConnectTimeout(20000);
        builder.setReadTimeout(5000);
        builder.setWriteTimeout(5000);


        builder.setResponseClass(PayResultData.class);
        builder.setMaxRetries(1);
        builder.setMethod(HttpRequest.Method.POST);

        // Uses the same language switch as buildRequest, so both endpoints receive matching lang
        // and app_lm values.
        if (VipInfoUtils.isTwMode()) {
            builder.addParam("lang", "zh_TW");
            builder.addParam("app_lm", "tw");
        } else {
            builder.addParam("lang", "zh_CN");
            builder.addParam("app_lm", "cn");
        }

        return builder.build();
    }

    /**
     * 二次查询谷歌权益
     */


    public static HttpRequest<IabRightsResult> queryIabRights(RequestRecord params) {

        // The host depends only on TW mode; the path appended below is the same for both hosts.
        String host = "https://intl-vip.vendor.example/";
        if (VipInfoUtils.isTwMode()) {
            host = "https://vip.vendor.example/";
        }
        final String url = host + "api/external/gpb/pay.action";

        HttpRequest.RequestBuilder<IabRightsResult> builder = new HttpRequest.RequestBuilder<>();
        builder.setUrl(url);

        builder.addParam("version", "1.0");
        // RequestRecord fields are used as carriers under different request keys. For example,
        // app_id is read from orderCode, purchaseToken from payType and ip from extraInfo. Whoever
        // fills the record must put each value into the field read here.
        builder.addParam("app_id", params.orderCode);
        builder.addParam("orderId", params.orderName);
        builder.addParam("packageName", PayManager.getInstance().appContext.getPackageName());
        // Appending "" turns the numeric record fields (amount, unit, status) into strings for the
        // builder.
        builder.addParam("purchaseTime", params.amount + "");
        builder.addParam("purchaseState", params.unit + "");
        builder.addParam("developerPayload", params.payCode);
        builder.addParam("purchaseToken", params.payType);
        builder.addParam("aid", params.remark);
        builder.addParam("ip", params.extraInfo);
        builder.addParam("amount", params.status + "");
        builder.addParam("platform", VipInfoUtils.getBossPlatform());
        builder.addParam("cid", "YOUR_CID");
        builder.addParam("fc", params.returnUrl);
        builder.addParam("fv", params.channel);
        builder.addParam("P00001", UserInfoHelper.getUserToken());
        builder.addParam("device_id", BaseInfoUtils.getDeviceId());

        // fr_version and appType are always sent as empty strings here.
        builder.addParam("fr_version", "");

        builder.addParam("appType", "");
        builder.addParam("app_version", BaseInfoUtils.getClientVersion2());
        builder.addParam("dev_os", DeviceInfoUtil.getOsVersion());
        builder.addParam("dev_ua", StringUtils2.getDeviceModel());
        builder.addParam("net_sts", StringUtils2.getNetworkStatus());
        builder.setParser(new IabRightsResultParser());
        builder.setResponseClass(IabRightsResult.class);
        builder.setMethod(HttpRequest.Method.POST);

        // In TW mode the language pair is fixed. Otherwise lang and app_lm come from VipInfoUtils,
        // and only that branch adds timeZone.
        if (VipInfoUtils.isTwMode()) {
            builder.addParam("lang", VipInfoUtils.isTwMode() ? "zh_TW" : "zh_CN");
            builder.addParam("app_lm", VipInfoUtils.isTwMode() ? "tw" : "cn");
        } else {
            builder.addParam("lang", VipInfoUtils.getLang2());
            builder.addParam("app_lm", VipInfoUtils.getPayPlatform());
            builder.addParam("timeZone", TimeFormat.getTimeZoneName());
        }
        return builder.build();
    }


}
