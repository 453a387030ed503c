package com.velreren.financesdk.forpay.service.request;

import com.velreren.financesdk.forpay.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.bankcard.parsers.WBankCardPayParser;
import com.velreren.financesdk.forpay.base.config.AppContextHolder;
import com.velreren.financesdk.forpay.base.parser.PayBaseModel;
import com.velreren.financesdk.forpay.base.request.RequestHelper;
import com.velreren.financesdk.forpay.constants.PayChannelCodes;
import com.velreren.financesdk.forpay.constants.UrlConstants;
import com.velreren.financesdk.forpay.smallchange.model.CommonResponseModel;
import com.velreren.financesdk.forpay.smallchange.model.SmallChangeSendSmsRespModel;
import com.velreren.financesdk.forpay.smallchange.parsers.CommonForPayParser;
import com.velreren.financesdk.forpay.smallchange.parsers.SmallChangeSendSmsParser;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.financesdk.forpay.util.UserInfo2;
import com.velreren.net.adapter.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Requests of the small change cashier: the SMS code for an order, paying an order from the small
 * change balance (by password, SMS code or fingerprint), and the two steps of setting the wallet's
 * pay password. Every request carries the user's auth cookie and is signed over its fields, keyed
 * with the auth cookie, as the card requests are.
 */
public class SmallChangeRequester extends RequestHelper {

    /** Sends the SMS code of an order to the user's phone; the answer holds the SMS key to pay with. */
    public static HttpRequest<SmallChangeSendSmsRespModel> requestSendSms(String orderCode, String mobile) {
        Map<String, String> params = baseParams();
        params.put("order_code", orderCode);
        params.put("mobile", mobile);
        return build(UrlConstants.BASE_URL + "pay-web-frontend/smallchange/sms?", params,
                new SmallChangeSendSmsParser(), SmallChangeSendSmsRespModel.class);
    }

    /**
     * Pays an order from the small change balance with the pay password, or with the SMS key and
     * code, or with the fingerprint challenge and its type.
     */
    public static HttpRequest<WBankCardPayModel> requestPay(String cardId, String password, String orderCode,
                                                            String smsKey, String smsCode,
                                                            String challenge, String authType) {
        Map<String, String> params = baseParams();
        params.put("card_id", cardId);
        params.put("password", password);
        params.put("order_code", orderCode);
        params.put("sms_key", smsKey);
        params.put("sms_code", smsCode);
        params.put("challenge", challenge);
        params.put("authType", authType);
        params.put("device_id", PayBaseInfoUtils.getQiyiId());
        params.put("client_version", PayBaseInfoUtils.getClientVersion());
        return build(UrlConstants.BASE_URL + "pay-web-frontend/smallchange/pay?", params,
                new WBankCardPayParser(), WBankCardPayModel.class);
    }

    /** The first entry of a new pay password: the security service checks it against its rule. */
    public static HttpRequest<CommonResponseModel> requestSetPassword(String password) {
        Map<String, String> params = baseParams();
        params.put("password", password);
        return build(UrlConstants.securityBaseUrl + "security/pwd/rule?", params,
                new CommonForPayParser(), CommonResponseModel.class);
    }

    /** The confirmed entry: the security service sets it as the wallet's pay password. */
    public static HttpRequest<CommonResponseModel> requestVerifySmsCode(String password) {
        Map<String, String> params = baseParams();
        params.put("password", password);
        return build(UrlConstants.securityBaseUrl + "security/pwd/set?", params,
                new CommonForPayParser(), CommonResponseModel.class);
    }

    private static Map<String, String> baseParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("authcookie", UserInfo2.getAuthCookie());
        params.put("uid", UserInfo2.getUserId());
        params.put("platform", PayChannelCodes.getChannelCode(AppContextHolder.getInstance().context));
        return params;
    }

    private static <T extends PayBaseModel> HttpRequest<T> build(String url, Map<String, String> params,
                                                                 com.velreren.financesdk.forpay.base.parser.PayBaseParser<T> parser,
                                                                 Class<T> type) {
        HttpRequest.RequestBuilder<T> builder = new HttpRequest.RequestBuilder<>();
        applyDefaultConfig(builder);
        builder.setUrl(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addParam(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        builder.addParam("sign", PaySignUtils.buildSignFiltered(params, UserInfo2.getAuthCookie(), true));
        builder.setParser(parser);
        builder.setMethod(HttpRequest.Method.POST);
        builder.setResponseClass(type);
        return builder.build();
    }
}
