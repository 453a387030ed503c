/*
 * Builds the POST request for the multi-member page's data. The user's token, the page's entry
 * (from), the VIP type, the boss platform and the client version go to the pay base URL's
 * multi-member query path. MultiMemberDataParser turns the answer into MultiMemberData.
 */
package com.iqiyi.vipcashier.request;

import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.vipcashier.model.MultiMemberData;
import com.iqiyi.vipcashier.parser.MultiMemberDataParser;
import com.velreren.financesdk.forpay.constants.UrlConstants;
import com.velreren.net.adapter.HttpRequest;

/**
 * The request of the multi-member page: the VIP type groups the user can hold, asked for the
 * page's entry (from) and VIP type.
 */
public class MultiMemberRequestFactory {

    /**
     * from and vipType are added as given. The token, platform and client version are read at
     * build time, so each call carries their values of that moment, and a new request is built
     * every time.
     */
    public static HttpRequest<MultiMemberData> create(String from, String vipType) {
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder<>();
        requestBuilder.setUrl(UrlConstants.PAY_BASE_URL + "client/store/queryMultiMember.action");
        requestBuilder.addParam("P00001", UserInfoHelper.getUserToken());
        requestBuilder.addParam("from", from);
        requestBuilder.addParam("vipType", vipType);
        requestBuilder.addParam("platform", VipInfoUtils.getBossPlatform());
        requestBuilder.addParam("clientVersion", BaseInfoUtils.getClientVersion2());
        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(MultiMemberData.class);
        requestBuilder.setParser(new MultiMemberDataParser());
        return requestBuilder.build();
    }
}
