/*
 * Builds the HTTP requests for bank-card payment flows: card lists, card BIN lookup, identity and
 * card-number checks, SMS codes, signing and paying, order status, password rules and setting, and
 * the fingerprint-pay challenge. Every request-returning method starts from applyDefaultConfig on
 * a fresh HttpRequest.RequestBuilder, sets a URL, parameters, a parser and a response class, and
 * returns the built request without sending it. Parameters go out in one of four shapes: a map
 * supplied by the caller, plain fields with a sign passed in by the caller, plain fields with a
 * sign computed here over a map of the same fields, or one encrypted content field next to the w_h
 * crypto version. startFingerprintVerify is the only method that sends a request itself, and it
 * reports an integer result through its callback.
 */
package com.velreren.financesdk.forpay.bankcard.requests;

import android.content.Context;

import com.iqiyi.finance.fingerprintpay.api.FingerprintPayPassportUtils;
import com.iqiyi.finance.fingerprintpay.bridge.PayEnvironmentProvider;
import com.iqiyi.finance.fingerprintpay.request.FingerprintRequests;
import com.iqiyi.finance.fingerprintpay.callback.FingerprintQueryCallback;
import com.iqiyi.finance.fingerprintpay.model.BaseFingerprintPayResponse;
import com.iqiyi.finance.fingerprintpay.net.BaseUrls;
import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.constants.PayChannelCodes;
import com.velreren.financesdk.forpay.constants.UrlConstants;
import com.velreren.financesdk.forpay.bankcard.callback.FingerprintVerifyCallback;
import com.velreren.financesdk.forpay.bankcard.models.FValidatePwdResponseModel;
import com.velreren.financesdk.forpay.bankcard.models.FingerprintForPayResponse;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardInfoModel;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardListModel;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardOfferAndGiftModel;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.bankcard.models.WGetSmsModel;
import com.velreren.financesdk.forpay.bankcard.models.WGetVirtualOrderModel;
import com.velreren.financesdk.forpay.bankcard.models.WPromotionalInfoModel;
import com.velreren.financesdk.forpay.bankcard.models.WSetPwdModel;
import com.velreren.financesdk.forpay.bankcard.models.WSmsCodeModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifyBankCardNumModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifySmsCodeModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifySmsModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifyUserInfoModel;
import com.velreren.financesdk.forpay.bankcard.parsers.FingerprintForPayResponseParser;
import com.velreren.financesdk.forpay.bankcard.parsers.PwdRuleParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WBankCardInfoParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WBankCardListParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WBankCardOfferAndGiftParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WBankCardPayParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WGetSmsParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WGetVirtualOrderParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WPromotionalInfoParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WSetPwdParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WSmsCodeParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WVerifyBankCardNumParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WVerifySmsCodeParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WVerifySmsParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WVerifyUserInfoParser;
import com.velreren.financesdk.forpay.base.request.RequestHelper;
import com.velreren.financesdk.forpay.base.config.AppContextHolder;
import com.velreren.financesdk.forpay.security.encrypt.ParamEncryptor;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.financesdk.forpay.util.DeviceInfoUtils;
import com.velreren.financesdk.forpay.util.SecurityInfoUtil;
import com.velreren.financesdk.forpay.util.UserInfo2;
import com.velreren.financesdk.forpay.util.JsonUtil;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 银行卡管理请求类
 */
public class WBankCardRequestBuilder extends RequestHelper {
    /**
     * 查询银行卡列表
     */
    public static HttpRequest<WBankCardListModel> queryBankCardList(Map<String, String> queryParams) {
        // The builder is kept in a local instead of being chained to build(), because the caller's
        // map has to be copied in after the fixed settings and before build.
        HttpRequest.RequestBuilder<WBankCardListModel> builder = new HttpRequest.RequestBuilder<>();
        applyDefaultConfig(builder)
                .setUrl(UrlConstants.baseUrl + "pay-web-frontend/bank/cardList")
                .setParser(new WBankCardListParser())
                .setMethod(HttpRequest.Method.POST)
                .setResponseClass(WBankCardListModel.class);
        // Only what the caller put in queryParams becomes request parameters; no sign, authcookie
        // or device field is added here, so the map must already carry everything the endpoint
        // needs.
        putNonEmptyParams(queryParams, builder);
        return builder.build();
    }

    /**
     * 查询营销用卡信息
     */
    public static HttpRequest<WBankCardOfferAndGiftModel> queryBankCardOfferAndGift(String cardId, String uid, String orderCode, String platform, String authcookie, String sign) {
        // All six values, including the precomputed sign, are passed through unchanged as plain
        // POST parameters; this method does not check the sign against the other arguments.
        return applyDefaultConfig(new HttpRequest.RequestBuilder<WBankCardOfferAndGiftModel>())
                .setUrl(UrlConstants.baseUrl + "bank/order/activity")
                .addParam("card_id", cardId)
                .addParam("user_id", uid)
                .addParam("order_code", orderCode)
                .addParam("platform", platform)
                .addParam("authcookie", authcookie)
                .addParam("sign", sign)
                .setParser(new WBankCardOfferAndGiftParser())
                .setMethod(HttpRequest.Method.POST)
                .setResponseClass(WBankCardOfferAndGiftModel.class)
                .build();
    }

    /**
     * 查询营销活动信息
     */
    public static HttpRequest<WPromotionalInfoModel> queryPromotionalInfo(String authcookie, String orderCode, String platform, String uid, String sign) {
        // Same pattern as queryBankCardOfferAndGift: every argument, the sign included, is sent as
        // given with no encryption or signing here.
        return applyDefaultConfig(new HttpRequest.RequestBuilder<WPromotionalInfoModel>())
                .setUrl(UrlConstants.baseUrl + "bank/activity/doc?")
                .addParam("authcookie", authcookie)
                .addParam("order_code", orderCode)
                .addParam("platform", platform)
                .addParam("user_id", uid)
                .addParam("sign", sign)
                .setParser(new WPromotionalInfoParser())
                .setMethod(HttpRequest.Method.POST)
                .setResponseClass(WPromotionalInfoModel.class)
                .build();
    }

    /**
     * 查询银行卡信息
     */
    public static HttpRequest<WBankCardInfoModel> queryBankCardInfo(String authcookie, String cardNumFirst, String type, String sign) {
        // cversion is read here from DeviceInfoUtils rather than passed in, and it is added
        // alongside the caller's sign rather than being covered by any signing done in this
        // method.
        return applyDefaultConfig(new HttpRequest.RequestBuilder<WBankCardInfoModel>())
                .setUrl(UrlConstants.baseUrl + "bank/cardBin")
                .addParam("authcookie", authcookie)
                .addParam("card_num_first", cardNumFirst)
                .addParam("type", type)
                .addParam("sign", sign)
                .addParam("cversion", DeviceInfoUtils.getClientVersion())
                .setParser(new WBankCardInfoParser())
                .setMethod(HttpRequest.Method.POST)
                .setResponseClass(WBankCardInfoModel.class)
                .build();
    }

    /**
     * 验证银行卡基本信息
     */
    public static HttpRequest<WVerifyUserInfoModel> verifyUserInfo(String authcookie, String orderCode, String uid, String cardNum,
                                                                   String cardName, String cardDate, String cvv,
                                                                   String phoneNum, String idCardNum, String platform, String userName, String dfp, String sign) {
        // All thirteen values, the caller's sign among them, go into one map that is turned into
        // JSON and encrypted, so none of them are sent as separate plain parameters.
        Map<String, String> content = new HashMap<>();
        content.put("authcookie", authcookie);
        content.put("order_code", orderCode);
        content.put("uid", uid);
        content.put("card_num", cardNum);
        // The cardName argument is sent under the key card_type.
        content.put("card_type", cardName);
        content.put("card_validity", cardDate);
        content.put("card_cvv2", cvv);
        content.put("card_mobile", phoneNum);
        content.put("cert_num", idCardNum);
        content.put("platform", platform);
        content.put("user_name", userName);
        content.put("dfp", dfp);
        content.put("sign", sign);
        // Because the map is never null here, encryptMapContent does not take its empty-string
        // path; w_h carries the crypto version next to the ciphertext.
        return applyDefaultConfig(new HttpRequest.RequestBuilder<WVerifyUserInfoModel>())
                .setUrl(UrlConstants.baseUrl + "pay-web-frontend/bank/checkIdentity?")
                .addParam("content", encryptMapContent(content))
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new WVerifyUserInfoParser())
                .setMethod(HttpRequest.Method.POST)
                .setResponseClass(WVerifyUserInfoModel.class)
                .build();
    }

    /**
     * 发送短信验证码
     */
    public static HttpRequest<WGetSmsModel> checkIdentitySecond(Map<String, String> params) {
        // Same shape as queryBankCardList: fixed settings first, then the caller's params map,
        // then build.
        HttpRequest.RequestBuilder<WGetSmsModel> builder = new HttpRequest.RequestBuilder<>();
        applyDefaultConfig(builder)
                .setUrl(UrlConstants.baseUrl + "pay-web-frontend/bank/secondCheckIdentity")
                .setParser(new WGetSmsParser())
                .setMethod(HttpRequest.Method.POST)
                .setResponseClass(WGetSmsModel.class);
        putNonEmptyParams(params, builder);
        return builder.build();
    }

    /**
     * 预下单
     */
    public static HttpRequest<WGetVirtualOrderModel> prepareVirtualOrder(String content) {
        // content is sent exactly as given; no JSON conversion or encryption happens here, so any
        // encoding of it is the caller's job.
        return applyDefaultConfig(new HttpRequest.RequestBuilder<WGetVirtualOrderModel>())
                .setUrl(UrlConstants.baseUrl + "card/prepareOrder.action?")
                .addParam("content", content)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new WGetVirtualOrderParser())
                .setMethod(HttpRequest.Method.POST)
                .setResponseClass(WGetVirtualOrderModel.class)
                .build();
    }

    /**
     * 验证银行卡卡号
     */
    public static HttpRequest<WVerifyBankCardNumModel> verifyBankCardNum(String authcookie, String orderCode, String cardNum, String platform, String uid, String isContract, String sign) {
        // Seven values, the caller's sign among them, are encrypted together into content in the
        // same way verifyUserInfo does it.
        Map<String, String> content = new HashMap<>();
        content.put("authcookie", authcookie);
        content.put("order_code", orderCode);
        content.put("card_num", cardNum);
        content.put("platform", platform);
        content.put("uid", uid);
        content.put("is_contract", isContract);
        content.put("sign", sign);
        return applyDefaultConfig(new HttpRequest.RequestBuilder<WVerifyBankCardNumModel>())
                .setUrl(UrlConstants.baseUrl + "pay-web-frontend/bank/route?")
                .addParam("content", encryptMapContent(content))
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new WVerifyBankCardNumParser())
                .setMethod(HttpRequest.Method.POST)
                .setResponseClass(WVerifyBankCardNumModel.class)
                .build();
    }

    /**
     * 发送短信验证码
     */
    public static HttpRequest<WSmsCodeModel> sendSmsCode(String orderCode, String cacheKey, String platform) {
        // This map exists only to compute the sign; the same four values are then added again as
        // plain parameters, so the two lists must stay in step, since a key added to the
        // parameters but not to the map would not be covered by the sign.
        Map<String, String> content = new HashMap<>();
        content.put("authcookie", DeviceInfoUtils.getAuthCookie());
        content.put("order_code", orderCode);
        content.put("cache_key", cacheKey);
        content.put("platform", platform);
        // buildSign receives the field map and the authcookie; the authcookie is read from
        // DeviceInfoUtils separately for the map, for the sign and for the parameter instead of
        // being kept in a local.
        String sign = PaySignUtils.buildSign(content, DeviceInfoUtils.getAuthCookie());
        return applyDefaultConfig(new HttpRequest.RequestBuilder<WSmsCodeModel>())
                .setUrl(UrlConstants.baseUrl + "pay-web-frontend/bank/sendsms?")
                .addParam("authcookie", DeviceInfoUtils.getAuthCookie())
                .addParam("order_code", orderCode)
                .addParam("cache_key", cacheKey)
                .addParam("platform", platform)
                .addParam("sign", sign)
                .setParser(new WSmsCodeParser())
                .setMethod(HttpRequest.Method.POST)
                .setResponseClass(WSmsCodeModel.class)
                .build();
    }

    /**
     * 签约并支付或者支付
     */
    public static HttpRequest<WVerifySmsCodeModel> signAndPayBankCard(String orderCode, String cacheKey, String platform, String tranSeq, String smsKey, String smsCode, String apiLevel) {
        // Fifteen fields are collected for the sign, and every one is re-sent below as a plain
        // parameter with the same key and the same value source; keep both lists identical when
        // adding or removing a field.
        Map<String, String> sPayContent = new HashMap<>();
        sPayContent.put("authcookie", DeviceInfoUtils.getAuthCookie());
        sPayContent.put("order_code", orderCode);
        sPayContent.put("cache_key", cacheKey);
        sPayContent.put("platform", platform);
        sPayContent.put("trans_seq", tranSeq);
        sPayContent.put("uid", DeviceInfoUtils.getUid());
        sPayContent.put("sms_key", smsKey);
        sPayContent.put("sms_code", smsCode);
        sPayContent.put("dfp", DeviceInfoUtils.getDfp());
        sPayContent.put("qiyi_id", DeviceInfoUtils.getQiyiId());
        // device_id is filled from getQiyiId, the same source as qiyi_id, so both keys carry one
        // value.
        sPayContent.put("device_id", DeviceInfoUtils.getQiyiId());
        sPayContent.put("client_version", DeviceInfoUtils.getClientVersion());
        // plugin_version is the fixed string unknown in both the signed map and the parameters.
        sPayContent.put("plugin_version", "unknown");
        // client_os_version comes from the caller's apiLevel here, whereas payByBankCard derives
        // it from SecurityInfoUtil.
        sPayContent.put("client_os_version", apiLevel);
        sPayContent.put("client_code", DeviceInfoUtils.getClientCode());
        // The sign is computed only after every put, so any field put into the map after this
        // point would be sent unsigned or not sent at all.
        String sign = PaySignUtils.buildSign(sPayContent, DeviceInfoUtils.getAuthCookie());
        return applyDefaultConfig(new HttpRequest.RequestBuilder<WVerifySmsCodeModel>())
                .setUrl(UrlConstants.baseUrl + "pay-web-frontend/bank/signAndPay?")
                .addParam("authcookie", DeviceInfoUtils.getAuthCookie())
                .addParam("order_code", orderCode)
                .addParam("cache_key", cacheKey)
                .addParam("platform", platform)
                .addParam("trans_seq", tranSeq)
                .addParam("uid", DeviceInfoUtils.getUid())
                .addParam("sms_key", smsKey)
                .addParam("sms_code", smsCode)
                .addParam("dfp", DeviceInfoUtils.getDfp())
                .addParam("qiyi_id", DeviceInfoUtils.getQiyiId())
                .addParam("device_id", DeviceInfoUtils.getQiyiId())
                .addParam("client_version", DeviceInfoUtils.getClientVersion())
                .addParam("plugin_version", "unknown")
                .addParam("client_os_version", apiLevel)
                .addParam("client_code", DeviceInfoUtils.getClientCode())
                .addParam("sign", sign)
                .setParser(new WVerifySmsCodeParser())
                .setMethod(HttpRequest.Method.POST)
                .setResponseClass(WVerifySmsCodeModel.class)
                .build();
    }

    /**
     * 银行卡支付
     */
    public static HttpRequest<WBankCardPayModel> payByBankCard(String cardId, String password, String orderCode, String smsKey, String smsCode, String challenge, String authType) {
        // Unlike the other builders, platform, uid and authcookie are derived here instead of
        // being passed in: platform from the channel code of the context held by AppContextHolder,
        // uid and authcookie from UserInfo2.
        Context context = AppContextHolder.getInstance().context;
        String platform = PayChannelCodes.getChannelCode(context);
        String uid = UserInfo2.getUserId();
        Map<String, String> payContent = new HashMap<>();
        payContent.put("card_id", cardId);
        payContent.put("uid", uid);
        payContent.put("password", password);
        payContent.put("order_code", orderCode);
        payContent.put("sms_key", smsKey);
        payContent.put("sms_code", smsCode);
        payContent.put("platform", platform);
        // authcookie comes from UserInfo2 here, while sendSmsCode and signAndPayBankCard read it
        // from DeviceInfoUtils.
        String authcookie = UserInfo2.getAuthCookie();
        payContent.put("authcookie", authcookie);
        String dfp = DeviceInfoUtils.getDfp();
        payContent.put("dfp", dfp);
        String qiyiId = DeviceInfoUtils.getQiyiId();
        payContent.put("qiyi_id", qiyiId);
        // deviceId, like qiyiId, is taken from getQiyiId, so both keys carry the same value.
        String deviceId = DeviceInfoUtils.getQiyiId();
        payContent.put("device_id", deviceId);
        String clientVersion = DeviceInfoUtils.getClientVersion();
        payContent.put("client_version", clientVersion);
        String clientCode = DeviceInfoUtils.getClientCode();
        payContent.put("client_code", clientCode);
        payContent.put("plugin_version", "unknown");
        String osVersion = SecurityInfoUtil.getOsVersion(context);
        payContent.put("client_os_version", osVersion);
        payContent.put("authType", authType);
        payContent.put("challenge", challenge);
        // agenttype and ptid are fetched here for the signed map and fetched again for the
        // parameters below instead of being kept in locals.
        payContent.put("agenttype", DeviceInfoUtils.getAgentType());
        payContent.put("ptid", DeviceInfoUtils.getPtid());
        // buildSignFiltered with true is used here instead of buildSign; the map holds nineteen
        // entries and all nineteen are re-sent below with the sign as the twentieth parameter.
        String sign = PaySignUtils.buildSignFiltered(payContent, authcookie, true);
        return applyDefaultConfig(new HttpRequest.RequestBuilder<WBankCardPayModel>())
                .setUrl(UrlConstants.baseUrl + "pay-web-frontend/bank/pay?")
                .addParam("card_id", cardId)
                .addParam("uid", uid)
                .addParam("password", password)
                .addParam("order_code", orderCode)
                .addParam("sms_key", smsKey)
                .addParam("sms_code", smsCode)
                .addParam("platform", platform)
                .addParam("authcookie", authcookie)
                .addParam("dfp", dfp)
                .addParam("qiyi_id", qiyiId)
                .addParam("device_id", deviceId)
                .addParam("client_version", clientVersion)
                .addParam("plugin_version", "unknown")
                .addParam("client_os_version", osVersion)
                .addParam("client_code", clientCode)
                .addParam("authType", authType)
                .addParam("agenttype", DeviceInfoUtils.getAgentType())
                .addParam("ptid", DeviceInfoUtils.getPtid())
                .addParam("challenge", challenge)
                .addParam("sign", sign)
                .setParser(new WBankCardPayParser())
                .setMethod(HttpRequest.Method.POST)
                .setResponseClass(WBankCardPayModel.class)
                .build();
    }

    /**
     * 查询订单状态
     */
    public static HttpRequest<WVerifySmsCodeModel> queryOrderStatus(Map<String, String> params) {
        // Order status reuses WVerifySmsCodeParser and WVerifySmsCodeModel, the same response type
        // as signAndPayBankCard, so both responses are read the same way.
        HttpRequest.RequestBuilder<WVerifySmsCodeModel> builder = new HttpRequest.RequestBuilder<>();
        applyDefaultConfig(builder)
                .setUrl(UrlConstants.baseUrl + "pay-web-frontend/bank/order/query")
                .setParser(new WVerifySmsCodeParser())
                .setMethod(HttpRequest.Method.POST)
                .setResponseClass(WVerifySmsCodeModel.class);
        putNonEmptyParams(params, builder);
        return builder.build();
    }

    /**
     * 验证短信 支付
     */
    public static HttpRequest<WVerifySmsModel> payBySmsCard(Map<String, String> params) {
        // Same shape as queryBankCardList, with the caller's map copied in after the fixed
        // settings.
        HttpRequest.RequestBuilder<WVerifySmsModel> builder = new HttpRequest.RequestBuilder<>();
        applyDefaultConfig(builder)
                .setUrl(UrlConstants.baseUrl + "pay-web-frontend/bank/smsCardPay")
                .setParser(new WVerifySmsParser())
                .setMethod(HttpRequest.Method.POST)
                .setResponseClass(WVerifySmsModel.class);
        putNonEmptyParams(params, builder);
        return builder.build();
    }

    /**
     * 校验密码规则
     */
    public static HttpRequest<FValidatePwdResponseModel> validatePwdRule(String password) {
        // The password and the device dfp are encrypted with ParamEncryptor.encrypt rather than
        // encryptMapContent or encryptRequestParams, and the request goes to securityBaseUrl
        // instead of baseUrl.
        HashMap<String, String> params = new HashMap<>();
        params.put("password", password);
        params.put("device_dfp", DeviceInfoUtils.getDfp());
        return applyDefaultConfig(new HttpRequest.RequestBuilder<FValidatePwdResponseModel>())
                .setUrl(UrlConstants.securityBaseUrl + "security/pwd/rule")
                .addParam("content", ParamEncryptor.encrypt(params))
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setMethod(HttpRequest.Method.POST)
                .setParser(new PwdRuleParser())
                .setMethod(HttpRequest.Method.POST)
                .setResponseClass(FValidatePwdResponseModel.class)
                .build();
    }

    /**
     * Checks whether fingerprint pay is switched on, then asks the server for its status and
     * reports through callback.onResult: 1 when the server confirms, 0 when it does not or answers
     * ERR00025, and -1 for any other code, a null response or a network error.
     */
    public static void startFingerprintVerify(final FingerprintVerifyCallback callback) {
        // With no callback there is nobody to report to, so the method returns before the support
        // check is started.
        if (callback == null) {
            return;
        }
        //检查是否开启指纹开关
        FingerprintPayPassportUtils.checkFingerprintSupport(new FingerprintQueryCallback() {
            @Override
            public void onQueryResult(boolean isOpen, final int type) {
                // setEnabled runs first with the switch state; when the switch is off no request
                // is sent and onResult is never called, so callers must not wait for onResult in
                // that case.
                callback.setEnabled(isOpen);
                if (isOpen) {
                    // The type from the support check is passed to queryStatus in its decimal
                    // string form.
                    FingerprintRequests.queryStatus(String.valueOf(type)).enqueue(new INetworkCallback<BaseFingerprintPayResponse>() {
                        @Override
                        public void onResponse(BaseFingerprintPayResponse response) {
                            if (response != null) {
                                if ("SUC00000".equals(response.code)) {
                                    // Boolean.parseBoolean gives true only for the text true in
                                    // any letter case; null, false or 1 all count as not passed
                                    // and give 0.
                                    if (!Boolean.parseBoolean(response.data)) {
                                        //未通过指纹校验
                                        callback.onResult(0);
                                    } else {
                                        callback.onResult(1);
                                    }
                                } else if ("ERR00025".equals(response.code)) {
                                    // ERR00025 maps to the same 0 as a failed check rather than to
                                    // the -1 error result.
                                    callback.onResult(0);
                                } else {
                                    callback.onResult(-1);
                                }
                            } else {
                                // A null response is treated like a transport failure and gives
                                // -1.
                                callback.onResult(-1);
                            }
                        }

                        @Override
                        public void onErrorResponse(Exception exception) {
                            // Any transport exception gives -1; the exception itself is not passed
                            // on to the callback.
                            callback.onResult(-1);
                        }
                    });
                }
            }
        });
    }


    /**
     * 获取指纹支付挑战码信息
     */
    public static HttpRequest<FingerprintForPayResponse> fetchFingerprintChallenge(String authType) {
        // Uses PayEnvironmentProvider and BaseUrls.BASE_URL from the fingerprint library instead
        // of DeviceInfoUtils and UrlConstants, so the identity values and the host come from that
        // library's environment.
        Map<String, String> contents = new HashMap<>();
        contents.put("authcookie", PayEnvironmentProvider.getAuthCookie());

        contents.put("device_id", PayEnvironmentProvider.getQiyiId());
        contents.put("version", PayEnvironmentProvider.getVersion());
        contents.put("platform", PayEnvironmentProvider.getPlatform());
        contents.put("client_version", PayEnvironmentProvider.getClientVersion());
        contents.put("dfp", PayEnvironmentProvider.getDfp());
        contents.put("agenttype", PayEnvironmentProvider.getAgentType());
        contents.put("ptid", PayEnvironmentProvider.getPtid());
        // phone_platform is the fixed string 2 in both the signed map and the parameters.
        contents.put("phone_platform", "2");
        contents.put("authType", authType);

        // The sign covers the ten entries of contents; the parameters below call the provider
        // again for each value instead of reading the map, so they equal the signed values only
        // while the provider keeps returning the same results.
        String aAuthCookie = PayEnvironmentProvider.getAuthCookie();
        String sign = PayEnvironmentProvider.sign(contents, aAuthCookie);
        return applyDefaultConfig(new HttpRequest.RequestBuilder<FingerprintForPayResponse>())

                .setUrl(BaseUrls.BASE_URL + "security/fingerprint/challenge")
                .addParam("authcookie", PayEnvironmentProvider.getAuthCookie())

                .addParam("device_id", PayEnvironmentProvider.getQiyiId())
                .addParam("version", PayEnvironmentProvider.getVersion())
                .addParam("platform", PayEnvironmentProvider.getPlatform())
                .addParam("client_version", PayEnvironmentProvider.getClientVersion())
                .addParam("dfp", PayEnvironmentProvider.getDfp())
                .addParam("agenttype", PayEnvironmentProvider.getAgentType())
                .addParam("ptid", PayEnvironmentProvider.getPtid())
                .addParam("phone_platform", "2")
                .addParam("authType", authType)

                .addParam("sign", sign)
                .setResponseClass(FingerprintForPayResponse.class)
                .setParser(new FingerprintForPayResponseParser())
                .setMethod(HttpRequest.Method.POST)
                .build();
    }

    /**
     * 通过订单设置密码中台
     */
    public static HttpRequest<WSetPwdModel> setPasswordByOrder(String orderCode, String newPassword, String platform) {
        // These four fields are wrapped by encryptRequestParams, which adds envelope fields and
        // cversion before encrypting; the authcookie here and the envelope's both come from
        // UserInfo2.getAuthCookie.
        Map<String, String> content = new HashMap<>();
        content.put("authcookie", UserInfo2.getAuthCookie());
        content.put("order_code", orderCode);
        content.put("password", newPassword);
        content.put("platform", platform);
        return applyDefaultConfig(new HttpRequest.RequestBuilder<WSetPwdModel>())
                .setUrl(UrlConstants.securityBaseUrl + "security/pwd/wh_set_by_order")
                .addParam("content", encryptRequestParams(content))
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .setParser(new WSetPwdParser())
                .setMethod(HttpRequest.Method.POST)
                .setResponseClass(WSetPwdModel.class)
                .build();
    }

    /**
     * Builds an envelope of nounce, timestamp, version 1.0.0 and authcookie, merges params over
     * it, then turns it into JSON and encrypts it. The caller's map is changed and gains a
     * cversion entry. Because putAll runs last, a params key equal to an envelope key wins, so a
     * version entry in params would replace 1.0.0.
     */
    public static String encryptRequestParams(Map<String, String> params) {
        Map<String, String> content = new HashMap<>();
        // nounce and timestamp come from two separate currentTimeMillis calls, so they are usually
        // equal but can differ by a millisecond.
        content.put("nounce", String.valueOf(System.currentTimeMillis()));
        content.put("timestamp", System.currentTimeMillis()+"");
        content.put("version", "1.0.0");
        content.put("authcookie", UserInfo2.getAuthCookie());
        // With null params only the four envelope fields are encrypted and no cversion is added.
        if(params != null) {
            params.put("cversion",DeviceInfoUtils.getClientVersion());
            content.putAll(params);
        }
        String json = JsonUtil.toJson(content);
        return CryptoToolbox.encryptData(json);
    }

    /*
    * 将参数转为 JSON 后加密
    * */
    public static String encryptMapContent(Map<String, String> content) {
        // A null map yields the empty string without calling the crypto toolbox, and the caller
        // then sends that as the content parameter.
        if (content == null) {
            return "";
        }
        // Unlike encryptRequestParams, the map is encrypted as given: no envelope, no cversion,
        // and the caller's map is left unchanged.
        String json = JsonUtil.toJson(content);
        String result = CryptoToolbox.encryptData(json);
        return result;
    }
}
