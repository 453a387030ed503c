/*
 * Builds the POST that submits a mobile payment order, taking product, amount, pay type, phone
 * number, order number and code fields from a PayOrderInfo. Device and order context is first
 * packed into one query-style string sent as the single fr_version param. The remaining fields go
 * as ordinary params, and the reply is parsed into SmsData.
 */
package com.iqiyi.vipcashier.api;

import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.base.BaseAbstract;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.util.PingbackUtils;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.model.PayOrderInfo;
import com.iqiyi.vipcashier.model.SmsData;
import com.iqiyi.vipcashier.parser.SmsDataParser;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.HttpRequest.RequestBuilder;

import java.net.URLEncoder;

public class SmsApi extends BaseAbstract {
    /**
     * order must be non-null because its fields are read directly. A null field is written into
     * fr_version as the text "null".
     */
    public static HttpRequest<SmsData> getSmsData(PayOrderInfo order) {
        // fr_version is a query string held inside one param, e.g.
        // cellphoneModel=…&dfp=…&d=…&k=…&v=…&aid=…&fr=…&test=…&peopleId=…&FromCasher=1. Only the
        // model is URL-encoded; the other values go in as they are.
        StringBuffer sb = new StringBuffer();
        sb.append("cellphoneModel=");
        sb.append(URLEncoder.encode(StringUtils2.getMobileModel()));
        sb.append("&dfp=");
        sb.append(BaseInfoUtils.getDfp2());
        sb.append("&d=");
        sb.append(BaseInfoUtils.getQiyiId3());
        sb.append("&k=");
        sb.append(PingbackUtils.getKey2());
        sb.append("&v=");
        sb.append(BaseInfoUtils.getClientVersion2());
        sb.append("&aid=");
        sb.append(order.aid);
        sb.append("&fr=");
        sb.append(order.fr);
        sb.append("&test=");
        sb.append(order.test);
        sb.append("&peopleId=");
        sb.append(order.peopleId);
        sb.append("&FromCasher=");
        sb.append("1");

        String frVersion = sb.toString();
        RequestBuilder requestBuilder = new RequestBuilder<> ();
        requestBuilder.setUrl("https://i.vip.example/pay/mobile-pay-vd.action");
        requestBuilder.addParam("fr_version", frVersion);
        requestBuilder.addParam("serviceCode", order.serviceCode);
        requestBuilder.addParam("pid", order.pid);
        // amount goes through String.valueOf, so a numeric 600 is sent as "600".
        requestBuilder.addParam("amount", String.valueOf(order.amount));
        requestBuilder.addParam("aid", order.aid);
        requestBuilder.addParam("payType", order.payType);
        requestBuilder.addParam("P00001", UserInfoHelper.getUserToken());
        requestBuilder.addParam("uid", UserInfoHelper.getUserAccount());
        requestBuilder.addParam("fc", order.fc);
        requestBuilder.addParam("fr", order.fr);
        requestBuilder.addParam("lang", "zh_CN");
        requestBuilder.addParam("app_lm", "cn");
        requestBuilder.addParam("payParamMobile", order.payParamMobile);
        requestBuilder.addParam("payParamOrderNo", order.payParamOrderNo);
        requestBuilder.addParam("payParamMobileCode", order.payParamMobileCode);
        requestBuilder.addParam("platform", VipInfoUtils.getBossPlatform());
        requestBuilder.addParam("type", "json");
        requestBuilder.addParam("resultType", "h5");

        // All three timeouts are 30 s, the longest of any request built in these files.
        requestBuilder.setWriteTimeout(30000);
        requestBuilder.setReadTimeout(30000);
        requestBuilder.setConnectTimeout(30000);
        requestBuilder.setResponseClass(SmsData.class);
        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setParser(new SmsDataParser());
        return requestBuilder.build();
    }
}
