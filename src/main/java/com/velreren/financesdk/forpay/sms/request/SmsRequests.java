package com.velreren.financesdk.forpay.sms.request;

import com.velreren.financesdk.forpay.constants.UrlConstants;
import com.velreren.financesdk.forpay.common.models.WGetSmsCodeModel;
import com.velreren.financesdk.forpay.common.parsers.WGetSmsCodeParser;
import com.velreren.financesdk.forpay.base.request.RequestHelper;
import com.velreren.net.adapter.HttpRequest;

/**
 * The SMS code service that a risk-checked card payment asks for a code: it sends the template's
 * code to the card's mobile and answers the key the code is checked under (success: SUC00000).
 */
public class SmsRequests extends RequestHelper {

    public static HttpRequest<WGetSmsCodeModel> getSmsCode(String uid, String smsTemplate, String mobile,
                                                           String smsCodeLength, String sign) {
        HttpRequest.RequestBuilder<WGetSmsCodeModel> requestBuilder = new HttpRequest.RequestBuilder<>();
        applyDefaultConfig(requestBuilder);
        requestBuilder.setUrl(UrlConstants.securityBaseUrl + "sms/sendSmsCode");
        requestBuilder.addParam("uid", uid);
        requestBuilder.addParam("sms_template", smsTemplate);
        requestBuilder.addParam("mobile", mobile);
        requestBuilder.addParam("sms_code_length", smsCodeLength);
        requestBuilder.addParam("sign", sign);
        requestBuilder.setParser(new WGetSmsCodeParser());
        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(WGetSmsCodeModel.class);
        return requestBuilder.build();
    }

    /** Same request as getSmsCode (a resend). */
    public static HttpRequest<WGetSmsCodeModel> sendSmsCode(String uid, String smsTemplate, String mobile,
                                                            String smsCodeLength, String sign) {
        return getSmsCode(uid, smsTemplate, mobile, smsCodeLength, sign);
    }
}
