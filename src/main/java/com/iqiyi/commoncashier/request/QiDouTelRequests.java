/*
 * Builds three POST requests for a mobile recharge flow: cashier info for the account, a code
 * request for a mobile number and amount, and confirmation of that code for an order. None sets
 * timeouts or retries, so the builder's defaults apply, and each request pairs its model class
 * with a matching parser.
 */
package com.iqiyi.commoncashier.request;

import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.base.BaseAbstract;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.util.ChannelUtils;
import com.iqiyi.commoncashier.model.QiDouTelPayCashierInfo;
import com.iqiyi.commoncashier.model.QiDouTelPayConfirmInfo;
import com.iqiyi.commoncashier.model.QiDouTelPayGetMsgInfo;
import com.iqiyi.commoncashier.parser.QiDouTelPayCashierInfoParser;
import com.iqiyi.commoncashier.parser.QiDouTelPayConfirmInfoParser;
import com.iqiyi.commoncashier.parser.QiDouTelPayGetMsgInfoParser;
import com.velreren.financesdk.forpay.constants.UrlConstants;
import com.velreren.net.adapter.HttpRequest;

public class QiDouTelRequests extends BaseAbstract {

    public static HttpRequest<QiDouTelPayCashierInfo> createCashierInfoRequest(String platform) {
        HttpRequest.RequestBuilder<QiDouTelPayCashierInfo> builder = new HttpRequest.RequestBuilder<>();
        builder.setUrl(UrlConstants.PAY_BASE_URL + "services/account/data.action");
        // "version" carries the client version here, while createGetMsgRequest sends a fixed
        // "1.1.0" as version and the client version under client_version.
        builder.addParam("version", BaseInfoUtils.getClientVersion2());
        // Platform is normalized through ChannelUtils.getChannelOrDefault here and in
        // createGetMsgRequest; createConfirmRequest sends no platform.
        builder.addParam("platform", ChannelUtils.getChannelOrDefault(platform));
        builder.addParam("uid", UserInfoHelper.getUserAccount());
        builder.addParam("accessCode", "mobile-qd");
        // These three keys are sent with empty values rather than left out.
        builder.addParam("needBindDutTypes", "");
        builder.addParam("openIdType", "");
        builder.addParam("lpt", "");
        builder.setMethod(HttpRequest.Method.POST);
        builder.setParser(new QiDouTelPayCashierInfoParser());
        builder.setResponseClass(QiDouTelPayCashierInfo.class);
        HttpRequest<QiDouTelPayCashierInfo> request = builder.build();
        return request;
    }


    public static HttpRequest<QiDouTelPayGetMsgInfo> createGetMsgRequest(String qd, String payType, String orderType, String mobilePhone, String platform) {
        HttpRequest.RequestBuilder<QiDouTelPayGetMsgInfo> builder = new HttpRequest.RequestBuilder<>();
        builder.setUrl(UrlConstants.PAY_BASE_URL + "recharge/mobilePay.action");
        builder.addParam("payType", payType);
        // The user token goes under "P00001", whereas createCashierInfoRequest identifies the user
        // by account under "uid".
        builder.addParam("P00001", UserInfoHelper.getUserToken());
        builder.addParam("platform", ChannelUtils.getChannelOrDefault(platform));
        // The qd argument is sent as "amount".
        builder.addParam("amount", qd);
        builder.addParam("ot", orderType);
        builder.addParam("mobile", mobilePhone);
        builder.addParam("version", "1.1.0");
        builder.addParam("client_version", BaseInfoUtils.getClientVersion2());
        builder.setMethod(HttpRequest.Method.POST);
        builder.setParser(new QiDouTelPayGetMsgInfoParser());
        builder.setResponseClass(QiDouTelPayGetMsgInfo.class);
        HttpRequest<QiDouTelPayGetMsgInfo> request = builder.build();
        return request;
    }

    public static HttpRequest<QiDouTelPayConfirmInfo> createConfirmRequest(String payType, String orderNo, String mobilePhone, String payCode) {
        HttpRequest.RequestBuilder<QiDouTelPayConfirmInfo> builder = new HttpRequest.RequestBuilder<>();
        builder.setUrl(UrlConstants.PAY_BASE_URL + "recharge/verifyCode.action");
        // orderNo and payCode are sent as partner_order_no and verify_code without any null or
        // empty check here.
        builder.addParam("partner_order_no", orderNo);
        builder.addParam("verify_code", payCode);
        builder.addParam("pay_type", payType);
        builder.addParam("mobile", mobilePhone);
        builder.setMethod(HttpRequest.Method.POST);
        builder.setResponseClass(QiDouTelPayConfirmInfo.class);
        builder.setParser(new QiDouTelPayConfirmInfoParser());
        HttpRequest<QiDouTelPayConfirmInfo> request = builder.build();
        return request;
    }
}
