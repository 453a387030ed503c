package com.iqiyi.commoncashier.request;

import com.iqiyi.commoncashier.model.MarketData;
import com.iqiyi.commoncashier.parser.MarketDataParser;
import com.velreren.financesdk.forpay.constants.UrlConstants;
import com.velreren.net.adapter.HttpRequest;

/**
 * Requests of the other common cashier pages: the result page's market (the offers shown after a
 * pay), asked with the same fields and signature as CashierRequests.createMarketRequest and read
 * as MarketData.
 */
public class CertRequestFactory {

    public static HttpRequest<MarketData> requestMarketData(String uid, String partner, String vipCode, String platform,
                                                            String clientVersion, String cashierType, String orderCode, String sign) {
        HttpRequest.RequestBuilder<MarketData> builder = new HttpRequest.RequestBuilder<>();
        builder.setUrl(UrlConstants.PAY_BASE_URL + "cashier/market");
        builder.addParam("uid", uid);
        builder.addParam("partner", partner);
        builder.addParam("version", vipCode);
        builder.addParam("platform", platform);
        builder.addParam("client_version", clientVersion);
        builder.addParam("cashier_type", cashierType);
        builder.addParam("order_code", orderCode);
        builder.addParam("sign", sign);
        builder.setParser(new MarketDataParser());
        builder.setMethod(HttpRequest.Method.POST);
        builder.setResponseClass(MarketData.class);
        builder.setMaxRetries(1);
        return builder.build();
    }
}
