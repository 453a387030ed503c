package com.iqiyi.vipcashier.request;

import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.vipcashier.api.PayResultApi;
import com.iqiyi.vipcashier.model.BuyResult;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.parser.BuyResultParser;
import com.velreren.financesdk.forpay.constants.UrlConstants;
import com.velreren.net.adapter.HttpRequest;

/**
 * The requests of the VIP pay result page: the page's data (the pay result query of
 * PayResultApi) and the bought order's summary (product, fee paid, deadline) of one order code.
 */
public class VipPayResultRequests {

    public static HttpRequest<VipPayResultData> buildPayResultRequest(String orderCode) {
        return PayResultApi.getVipPayResultData(orderCode);
    }

    public static HttpRequest<BuyResult> buildBuyResultRequest(String orderCode) {
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder<>();
        requestBuilder.setUrl(UrlConstants.PAY_BASE_URL + "payresult/order/query.action");
        requestBuilder.addParam("orderCode", orderCode);
        requestBuilder.addParam("P00001", UserInfoHelper.getUserToken());
        requestBuilder.addParam("platform", VipInfoUtils.getBossPlatform());
        requestBuilder.addParam("clientVersion", BaseInfoUtils.getClientVersion2());
        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(BuyResult.class);
        requestBuilder.setParser(new BuyResultParser());
        return requestBuilder.build();
    }
}
