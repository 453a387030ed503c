/*
 * Builds the POST request for paying from the small-change balance. The caller's content string
 * and the current crypto version go as form parameters to the gateway URL, and WBalancePayParser
 * turns the reply into a WBalancePayModel.
 */
package com.velreren.financesdk.forpay.balancepay.request;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.base.request.RequestHelper;
import com.velreren.financesdk.forpay.constants.UrlConstants;
import com.velreren.financesdk.forpay.oldsmallchange.model.WBalancePayModel;
import com.velreren.financesdk.forpay.oldsmallchange.parser.WBalancePayParser;
import com.velreren.net.adapter.HttpRequest;

public class BalancePayRequest extends RequestHelper {

    /**
     * 零钱余额支付
     */
    public static HttpRequest<WBalancePayModel> createPayRequest(String content) {

        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder<WBalancePayModel>();
        // Shared defaults go on first, and the settings below are set after them.
        applyDefaultConfig(builder);
        builder.setUrl(UrlConstants.BASE_URL + "pay/gateway.action?");
        builder.addParam("content", content);
        builder.addParam("w_h", CryptoToolbox.getCryptoVersion());
        builder.setParser(new WBalancePayParser());
        builder.setMethod(HttpRequest.Method.POST);
        builder.setResponseClass(WBalancePayModel.class);

        return builder.build();
    }

}
