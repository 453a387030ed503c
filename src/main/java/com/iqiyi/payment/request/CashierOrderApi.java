/*
 * Returns built POST requests for the cashier flow against the payment base URL: submitOrder
 * creates an order and checkOrder asks for that order's state. Both first pass params.platform
 * through ChannelUtils and write the result back into the caller's params object. Each then fills
 * a RequestBuilder with the user token, order fields and client version, and attaches a parser and
 * response class. Only submitOrder adds a signature, computed from a separate map that repeats its
 * request fields.
 */
package com.iqiyi.payment.request;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.base.BaseAbstract;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.util.ChannelUtils;
import com.iqiyi.basepay.util.DeviceInfoUtil;
import com.iqiyi.basepay.util.SignUtils;
import com.iqiyi.payment.model.CashierCheckParams;
import com.iqiyi.payment.model.CashierOrderParams;
import com.iqiyi.payment.model.CashierPayOrderData;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.iqiyi.payment.parser.CashierPayOrderDataParser;
import com.iqiyi.payment.parser.CashierPayResultParser;
import com.velreren.financesdk.forpay.constants.UrlConstants;
import com.velreren.net.adapter.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class CashierOrderApi extends BaseAbstract {
    /**
     * Changes the caller's params before building: platform is normalized, and clientIp and ip are
     * set to the empty string, so the ip value that is both signed and sent is always empty.
     */
    public static HttpRequest<CashierPayOrderData> submitOrder(Activity activity, CashierOrderParams params) {

        params.platform = ChannelUtils.getChannelOrDefault(params.platform);
        params.clientIp = "";
        params.ip = "";

        // 参与签名的参数
        Map<String, String> map = new HashMap<>();
        // Keep these keys and values in step with the addParam calls below. The signature is
        // computed only from this map, so a field added to the request but not here goes out
        // unsigned. The token and device id are also read twice, once for the map and once for the
        // request, so both reads must return the same value.
        map.put("amount", params.amount);
        map.put("authcookie", UserInfoHelper.getUserToken());
        map.put("partner_order_no", params.partnerOrderNo);
        map.put("partner", params.partner);
        map.put("version", "2.0");
        map.put("platform", params.platform);
        map.put("pay_type", params.payType);
        map.put("device_id", BaseInfoUtils.getDeviceId());
        map.put("ip", params.ip);
        map.put("dfp", BaseInfoUtils.getDfp2());
        map.put("qiyi_id", BaseInfoUtils.getDeviceId());
        map.put("client_version", BaseInfoUtils.getClientVersion2());
        map.put("plugin_version", "unknown");
        map.put("client_os_version", DeviceInfoUtil.getNetworkOperatorName(activity));
        map.put("client_code", BaseInfoUtils.getPartnerId());
        map.put("android_id", DeviceInfoUtil.getAndroidId(activity));
        map.put("android_imei", DeviceInfoUtil.getImei(activity));

        // The signature has to exist before the builder is filled, so that it can be attached as
        // the final "sign" parameter. The sign key itself is not part of the map it covers.
        String sign = SignUtils.signParams(map, "YOUR_SIGN_KEY");

        HttpRequest.RequestBuilder<CashierPayOrderData> builder = new HttpRequest.RequestBuilder<>();
        builder.setUrl(UrlConstants.PAY_BASE_URL + "cashier/order/submit");

        builder.addParam("amount", params.amount);
        builder.addParam("authcookie", UserInfoHelper.getUserToken());
        builder.addParam("partner_order_no", params.partnerOrderNo);
        builder.addParam("partner", params.partner);
        builder.addParam("version", "2.0");
        builder.addParam("platform", params.platform);
        builder.addParam("pay_type", params.payType);
        builder.addParam("device_id", BaseInfoUtils.getDeviceId());
        builder.addParam("ip", params.ip);
        builder.addParam("dfp", BaseInfoUtils.getDfp2());
        builder.addParam("qiyi_id", BaseInfoUtils.getDeviceId());
        builder.addParam("client_version", BaseInfoUtils.getClientVersion2());
        builder.addParam("plugin_version", "unknown");
        builder.addParam("client_os_version", DeviceInfoUtil.getNetworkOperatorName(activity));
        builder.addParam("client_code", BaseInfoUtils.getPartnerId());
        builder.addParam("android_id", DeviceInfoUtil.getAndroidId(activity));
        builder.addParam("android_imei", DeviceInfoUtil.getImei(activity));

        builder.addParam("sign", sign);
        builder.setParser(new CashierPayOrderDataParser());
        builder.setResponseClass(CashierPayOrderData.class);
        builder.setMethod(HttpRequest.Method.POST);
        return builder.build();

    }
    /**
     * Sends no signature. The order is identified by both order_code and partner_order_no, and the
     * context argument is not read.
     */
    public static HttpRequest<CashierPayResultInternal> checkOrder(Context context, CashierCheckParams params) {

        params.platform = ChannelUtils.getChannelOrDefault(params.platform);

        HttpRequest.RequestBuilder<CashierPayResultInternal> builder = new HttpRequest.RequestBuilder<>();
        builder.setUrl(UrlConstants.PAY_BASE_URL + "cashier/order/check");
        builder.addParam("authcookie", UserInfoHelper.getUserToken());
        builder.addParam("order_code", params.orderCode);
        builder.addParam("partner_order_no", params.partnerOrderNo);
        builder.addParam("platform", params.platform);
        builder.addParam("pay_type", params.payType);
        builder.addParam("partner", params.partner);

        // This endpoint gets the client version under the key "clientVersion", while submitOrder
        // sends it as "client_version"; the two methods do not share key spellings.
        builder.addParam("clientVersion", BaseInfoUtils.getClientVersion2());
        builder.addParam("version", "2.0");


        builder.setParser(new CashierPayResultParser());
        builder.setMethod(HttpRequest.Method.POST);
        builder.setResponseClass(CashierPayResultInternal.class);
        // Caps retries at one for this status check, while submitOrder leaves the builder's
        // default.
        builder.setMaxRetries(1);
        return builder.build();
    }

}
