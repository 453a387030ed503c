/*
 * Builds the request for the result of an upgrade order, given its order code. It is a POST to the
 * pay base URL's upgrade result path. It carries the order code, the signed-in user's token, the
 * boss platform and the client version. UpgradeSingleResultParser turns the answer into an
 * UpgradeSingleResult.
 */
package com.iqiyi.vipcashier.request;

import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.vipcashier.model.UpgradeSingleResult;
import com.iqiyi.vipcashier.parser.UpgradeSingleResultParser;
import com.velreren.financesdk.forpay.constants.UrlConstants;
import com.velreren.net.adapter.HttpRequest;

/**
 * Requests of the VIP cashier's pages that CashierRequests does not build: the result of an
 * upgrade order.
 */
public class CashierRequestFactory {

    /**
     * The token, platform and client version are read when the request is built, so a request
     * built before sign-in keeps the token of that moment.
     */
    public static HttpRequest<UpgradeSingleResult> createUpgradeSingleResultRequest(String orderCode) {
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder<>();
        requestBuilder.setUrl(UrlConstants.PAY_BASE_URL + "payresult/upgrade/query.action");
        requestBuilder.addParam("orderCode", orderCode);
        requestBuilder.addParam("P00001", UserInfoHelper.getUserToken());
        requestBuilder.addParam("platform", VipInfoUtils.getBossPlatform());
        requestBuilder.addParam("clientVersion", BaseInfoUtils.getClientVersion2());
        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(UpgradeSingleResult.class);
        requestBuilder.setParser(new UpgradeSingleResultParser());
        return requestBuilder.build();
    }
}
