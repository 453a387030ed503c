/*
 * Builds ready-to-send HttpRequest objects for three cashier calls: cashier info, the pay-result
 * ad space, and coupon claiming. The cashier info path runs createCashierRequest, which copies
 * query parameters from a Uri, into buildCashierRequest, which gathers device, user and client
 * values, signs them and sets the parser and response class. The other two take their values
 * straight from the caller and sign nothing themselves; all three use POST.
 */
package com.iqiyi.commoncashier.request;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.base.BaseAbstract;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.util.ChannelUtils;
import com.iqiyi.basepay.util.DeviceInfoUtil;
import com.iqiyi.basepay.util.SignUtils;
import com.iqiyi.commoncashier.model.CashierModel;
import com.iqiyi.commoncashier.model.PayResultAdSpaceModel;
import com.iqiyi.commoncashier.model.PayResultGetCouponModel;
import com.iqiyi.commoncashier.parser.CashierModelParser;
import com.iqiyi.commoncashier.parser.PayResultAdSpaceParser;
import com.iqiyi.commoncashier.parser.PayResultGetCouponParser;
import com.iqiyi.payment.model.CashierOrderParams;
import com.velreren.financesdk.forpay.constants.UrlConstants;
import com.velreren.net.adapter.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class CashierRequests extends BaseAbstract {

    private static HttpRequest<CashierModel> buildCashierRequest(Activity activity, CashierOrderParams params) {
        // Overwrites params.platform in place before either list reads it, so the signed value and
        // the sent value are the same normalized channel.
        params.platform = ChannelUtils.getChannelOrDefault(params.platform);

        // The signing map and the builder parameters below list the same keys with the same
        // values; the sign covers only this map, so a parameter added to the request but not here
        // is sent unsigned.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("partner_order_no", params.partnerOrderNo);
        paramsMap.put("partner", params.partner);
        paramsMap.put("version", "2.0");
        paramsMap.put("platform", params.platform);
        paramsMap.put("need_recharge_qd", params.needRechargeQd);
        // Each getter is called once for the map and again for the builder, so the two copies
        // agree only while the getters return the same value between calls.
        paramsMap.put("authcookie", UserInfoHelper.getUserToken());
        paramsMap.put("dfp", BaseInfoUtils.getDfp2());
        paramsMap.put("qiyi_id", BaseInfoUtils.getQiyiId3());
        paramsMap.put("device_id", BaseInfoUtils.getQiyiId3());
        paramsMap.put("client_version", BaseInfoUtils.getClientVersion2());
        paramsMap.put("plugin_version", "unknown");
        paramsMap.put("client_os_version", DeviceInfoUtil.getNetworkOperatorName(activity));
        paramsMap.put("client_code", BaseInfoUtils.getPartnerId());
        paramsMap.put("android_id", DeviceInfoUtil.getAndroidId(activity));
        paramsMap.put("android_imei", DeviceInfoUtil.getImei((Context) activity));
        paramsMap.put("agenttype", BaseInfoUtils.getUserId());
        paramsMap.put("ptid", BaseInfoUtils.getPtid2());
        paramsMap.put("authType", "1");

        // signParams here comes from the basepay SignUtils imported above, not the push encode
        // package.
        String sign = SignUtils.signParams(paramsMap, "YOUR_CASHIER_SIGN_KEY");

        HttpRequest.RequestBuilder<CashierModel> builder = new HttpRequest.RequestBuilder<>();
        builder.setUrl(UrlConstants.PAY_BASE_URL + "cashier/info?");
        builder.addParam("partner_order_no", params.partnerOrderNo);
        builder.addParam("partner", params.partner);
        builder.addParam("version", "2.0");
        builder.addParam("platform", params.platform);
        builder.addParam("need_recharge_qd", params.needRechargeQd);
        builder.addParam("authcookie", UserInfoHelper.getUserToken());
        builder.addParam("dfp", BaseInfoUtils.getDfp2());
        builder.addParam("qiyi_id", BaseInfoUtils.getQiyiId3());
        builder.addParam("device_id", BaseInfoUtils.getQiyiId3());
        builder.addParam("client_version", BaseInfoUtils.getClientVersion2());
        builder.addParam("plugin_version", "unknown");
        builder.addParam("client_os_version", DeviceInfoUtil.getNetworkOperatorName(activity));
        builder.addParam("client_code", BaseInfoUtils.getPartnerId());
        builder.addParam("android_id", DeviceInfoUtil.getAndroidId(activity));
        builder.addParam("android_imei", DeviceInfoUtil.getImei((Context) activity));
        builder.addParam("agenttype", BaseInfoUtils.getUserId());
        builder.addParam("ptid", BaseInfoUtils.getPtid2());
        builder.addParam("authType", "1");
        // The sign goes only into the request, after every signed parameter.
        builder.addParam("sign", sign);

        // Connect, read and write timeouts are each 10 * 1000; only this request sets them, and
        // the other requests use the builder's defaults.
        builder.setConnectTimeout(10 * 1000);
        builder.setReadTimeout(10 * 1000);
        builder.setWriteTimeout(10 * 1000);
        builder.setParser(new CashierModelParser());
        builder.setMethod(HttpRequest.Method.POST);
        builder.setResponseClass(CashierModel.class);
        // Up to 20 retries for the cashier info call, against 1 for the ad space and coupon calls.
        builder.setMaxRetries(20);
        HttpRequest<CashierModel> request = builder.build();
        return request;
    }

    public static HttpRequest<CashierModel> createCashierRequest(Activity activity, Uri uri) {
        CashierOrderParams params = new CashierOrderParams();
        // getQueryParameter returns null for an absent key, and that null is passed into both the
        // map and the request.
        params.partnerOrderNo = uri.getQueryParameter("partner_order_no");
        params.partner = uri.getQueryParameter("partner");
        // The Uri key "needRechargeQD" is sent under the parameter name "need_recharge_qd".
        params.needRechargeQd = uri.getQueryParameter("needRechargeQD");
        params.cashierType = uri.getQueryParameter("cashierType");
        params.platform = uri.getQueryParameter("platform");

        return buildCashierRequest(activity, params);
    }

    /**
     * 支付成功页广告位请求
     *
     * @param uid            用户 ID
     * @param partner        partnerId
     * @param vip_code       作为 version 参数提交
     * @param platform       platform
     * @param client_version 客户端版本
     * @param cashier_type   收银台类型
     * @param order_code     order_code
     * @param sign           签名
     */
    public static HttpRequest<PayResultAdSpaceModel> createMarketRequest(String uid, String partner, String vip_code, String platform, String client_version, String cashier_type, String order_code, String sign) {
        // The sign comes from the caller and is sent as given; no timeouts are set here.
        HttpRequest.RequestBuilder<PayResultAdSpaceModel> builder = new HttpRequest.RequestBuilder<>();

        builder.setUrl(UrlConstants.PAY_BASE_URL + "cashier/market");
        builder.addParam("uid", uid);
        builder.addParam("partner", partner);
        builder.addParam("version", vip_code);
        builder.addParam("platform", platform);
        builder.addParam("client_version", client_version);
        builder.addParam("cashier_type", cashier_type);
        builder.addParam("order_code", order_code);
        builder.addParam("sign", sign);

        builder.setParser(new PayResultAdSpaceParser());
        builder.setMethod(HttpRequest.Method.POST);
        builder.setResponseClass(PayResultAdSpaceModel.class);
        builder.setMaxRetries(1);
        HttpRequest<PayResultAdSpaceModel> request = builder.build();
        return request;
    }

    /**
     * 收银台广告 -- 领券请求
     *
     * @param couponUrl 优惠券领取链接地址
     */
    public static HttpRequest<PayResultGetCouponModel> createCouponRequest(String couponUrl) {

        HttpRequest.RequestBuilder<PayResultGetCouponModel> builder = new HttpRequest.RequestBuilder<>();
        // The coupon URL is used whole with no parameters added, so anything the server needs must
        // already be in it.
        builder.setUrl(couponUrl);
        builder.setParser(new PayResultGetCouponParser());
        builder.setMethod(HttpRequest.Method.POST);
        builder.setResponseClass(PayResultGetCouponModel.class);
        builder.setMaxRetries(1);
        HttpRequest<PayResultGetCouponModel> request = builder.build();
        return request;
    }
}
