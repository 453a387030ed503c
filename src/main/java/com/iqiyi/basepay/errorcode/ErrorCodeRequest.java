/*
 * Builds the signed POST request that reports a payment error to the cashier error-code endpoint.
 * The factory reads the fields of an ErrorInfo and signs them with SignUtils under a fixed key. It
 * then copies the same keys, plus the resulting sign, into an HttpRequest builder that expects a
 * String response. The returned request is not sent here; ErrorCodeUtil.sendErrorCode enqueues it.
 */
package com.iqiyi.basepay.errorcode;

import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.base.BaseAbstract;
import com.iqiyi.basepay.util.SignUtils;
import com.velreren.net.adapter.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误码上报信息
 */

public class ErrorCodeRequest extends BaseAbstract {

    public static HttpRequest<String> createErrorCodeRequest(ErrorInfo errorInfo) {

        // A null ErrorInfo yields a request built from an empty builder, with no URL, parameters,
        // method or response class set.
        if (errorInfo == null) {
            HttpRequest.RequestBuilder<String> builder = new HttpRequest.RequestBuilder<>();
            return builder.build();
        }

        // This map is only the input to the signature, and the request parameters are added
        // separately below. A key added to one side and not the other therefore makes the sign
        // cover a different set from what is sent.
        Map<String, String> params = new HashMap<>();
        params.put(KEY_PRARTNER, errorInfo.getPartner());
        params.put(KEY_PLATFORM, errorInfo.getPlatform());
        params.put(KEY_VERSION, errorInfo.getVersion());
        params.put(KEY_CLIENT_VERSION, errorInfo.getClientVersion());

        params.put(KEY_UID, errorInfo.getUid());
        params.put(KEY_ORDER_TOKEN, errorInfo.getOrderCode());

        params.put(KEY_ERROR_CODE, errorInfo.getErrorCode());
        params.put(KEY_ERROR_MESSAGE, errorInfo.getErrorMessage());

        String sign = SignUtils.signParams(params, KEY_SIGN_SECRET);

        HttpRequest.RequestBuilder<String> builder = new HttpRequest.RequestBuilder<>();
        // The full endpoint is the domain constant followed by the path constant.
        builder.setUrl(REQUEST_PAY_DOMAIN + REQUEST_ERROR_CODE);
        builder.addParam(KEY_PRARTNER, errorInfo.getPartner());
        builder.addParam(KEY_PLATFORM, errorInfo.getPlatform());
        builder.addParam(KEY_VERSION, errorInfo.getVersion());
        builder.addParam(KEY_CLIENT_VERSION, BaseInfoUtils.getClientVersion2());
        builder.addParam(KEY_UID, errorInfo.getUid());
        builder.addParam(KEY_ORDER_TOKEN, errorInfo.getOrderCode());

        builder.addParam(KEY_ERROR_CODE, errorInfo.getErrorCode());
        builder.addParam(KEY_ERROR_MESSAGE, errorInfo.getErrorMessage());

        // The sign is added last and is not itself part of the signed map.
        builder.addParam(KEY_SIGN, sign);

        builder.setResponseClass(String.class);
        builder.setMethod(HttpRequest.Method.POST);
        return builder.build();
    }

    private static final String REQUEST_PAY_DOMAIN = "https://pay.payment.example";

    private static final String REQUEST_ERROR_CODE = "/cashier/errorCode";

    /**
     * These are parameter names as sent to the server, and each one is used in both the signed map
     * and the request.
     */
    private static final String KEY_PRARTNER = "partner";

    private static final String KEY_PLATFORM = "platform";

    private static final String KEY_VERSION = "version";

    private static final String KEY_CLIENT_VERSION = "client_version";

    private static final String KEY_UID = "uid";

    private static final String KEY_ORDER_TOKEN = "order_code";

    private static final String KEY_ERROR_CODE = "error_code";

    private static final String KEY_ERROR_MESSAGE = "error_message";

    private static final String KEY_SIGN = "sign";

    /**
     * 签名密钥
     */
    private static final String KEY_SIGN_SECRET = "YOUR_SIGN_KEY";
}
