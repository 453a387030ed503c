/*
 * Builds the checkout request for buying a single item. Region mode picks the endpoint and
 * version, then the request posts service code, aid, pid, platform and the user's token and
 * account, and parses the reply into SinglePayData.
 */
package com.iqiyi.vipcashier.api;

import com.velreren.financesdk.forpay.constants.UrlConstants;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.base.BaseAbstract;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.vipcashier.model.SinglePayData;
import com.iqiyi.vipcashier.parser.SinglePayDataParser;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.HttpRequest.RequestBuilder;

/**
 * VIP单点支付相关接口
 */

public class SinglePayApi extends BaseAbstract {
    public static HttpRequest<SinglePayData> getSinglePayData(String aid, String pid, String serviceCode) {
        String uri, version;
        // isTwMode is read here and again for the language block, and both reads must agree.
        // Taiwan mode gives twVodCheckout.action, version 2.0 and zh_TW/tw; any other mode gives
        // vodCheckout.action, 3.0 and zh_CN/cn.
        if (VipInfoUtils.isTwMode()) {
            uri = "twVodCheckout.action";
            version = "2.0";
        } else {
            uri = "vodCheckout.action";
            version = "3.0";
        }

        RequestBuilder requestBuilder = new RequestBuilder<> ();
        requestBuilder.setUrl(UrlConstants.PAY_BASE_URL + "client/store/" + uri);
        requestBuilder.addParam("serviceCode", serviceCode);
        requestBuilder.addParam("aid", aid);
        requestBuilder.addParam("pid", pid);
        requestBuilder.addParam("platform", VipInfoUtils.getBossPlatform());
        requestBuilder.addParam("version", version);
        requestBuilder.addParam("P00001", UserInfoHelper.getUserToken());
        requestBuilder.addParam("uid", UserInfoHelper.getUserAccount());

        requestBuilder.setParser(new SinglePayDataParser());
        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(SinglePayData.class);
        // Sets a retry limit of 1 and no timeouts, matching the coupon list query.
        requestBuilder.setMaxRetries(1);

        if (VipInfoUtils.isTwMode()) {
            requestBuilder.addParam("lang", "zh_TW");
            requestBuilder.addParam("app_lm", "tw");
        } else {
            requestBuilder.addParam("lang", "zh_CN");
            requestBuilder.addParam("app_lm", "cn");
        }
        return requestBuilder.build();
    }
}
