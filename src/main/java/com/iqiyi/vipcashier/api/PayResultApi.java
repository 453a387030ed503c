/*
 * Builds the POST that loads the VIP pay-result screen for one order. It sends the order code with
 * login, platform, area, language, device model and client version, and parses the reply into
 * VipPayResultData.
 */
package com.iqiyi.vipcashier.api;

import com.velreren.financesdk.forpay.constants.UrlConstants;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.base.BaseAbstract;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.parser.VipPayResultParser;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.HttpRequest.RequestBuilder;

import java.net.URLEncoder;

/**
 * 获取开通会员-支付结果界面数据
 */

public class PayResultApi extends BaseAbstract {
    /**
     * 查询开通会员-支付结果界面数据
     */
    public static HttpRequest<VipPayResultData> getVipPayResultData(String orderCode) {
        RequestBuilder requestBuilder = new RequestBuilder<> ();
        requestBuilder.setUrl(UrlConstants.PAY_BASE_URL + "payresult/common/query.action");
        requestBuilder.addParam("orderCode", orderCode);
        requestBuilder.addParam("P00001", UserInfoHelper.getUserToken());
        requestBuilder.addParam("platformCode", VipInfoUtils.getBossPlatform());
        requestBuilder.addParam("area", VipInfoUtils.getPayPlatform());
        requestBuilder.addParam("lang", VipInfoUtils.getLang2());
        // The model name is URL-encoded before being added. The single-argument URLEncoder.encode
        // uses the platform default charset.
        requestBuilder.addParam("cellphoneModel", URLEncoder.encode(StringUtils2.getMobileModel()));
        requestBuilder.addParam("clientVersion", BaseInfoUtils.getClientVersion2());

        requestBuilder.setMethod(HttpRequest.Method.POST);
        // Connect gets 20 s while write and read get 5 s each, so a slow connection is tolerated
        // longer than a slow response.
        requestBuilder.setConnectTimeout(20000);
        requestBuilder.setWriteTimeout(5000);
        requestBuilder.setReadTimeout(5000);
        requestBuilder.setResponseClass(VipPayResultData.class);
        requestBuilder.setParser(new VipPayResultParser());

        return requestBuilder.build();
    }
}
