/*
 * Builds POST HttpRequest objects for the bank-card payment flow. It covers listing bound cards,
 * checking card numbers and identity, sending SMS codes, paying by SMS or by bound card,
 * unbinding, verifying and setting the pay password, looking up promotions and card BIN data, and
 * requesting a fingerprint challenge. Each method makes a RequestBuilder, runs applyDefaultConfig
 * from RequestHelper, sets a URL and form parameters, then attaches a parser and response class
 * matching the builder's generic type. Most methods forward caller-supplied values, often
 * including a precomputed sign. bankCardPay and fingerprintChallenge instead gather session and
 * device data themselves and sign a map that mirrors the parameters they send. The methods are
 * static and this class declares no fields, so calls need no particular order; each only builds
 * and returns a request, and nothing here sends it.
 */
package com.velreren.financesdk.forpay.request;

import android.content.Context;

import com.iqiyi.finance.fingerprintpay.bridge.PayEnvironmentProvider;
import com.iqiyi.finance.fingerprintpay.net.BaseUrls;
import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.base.config.AppContextHolder;
import com.velreren.financesdk.forpay.base.request.RequestHelper;
import com.velreren.financesdk.forpay.bankcard.models.FingerprintForPayResponse;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardInfoModel;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardListModel;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardOfferAndGiftModel;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.bankcard.models.WGetSmsModel;
import com.velreren.financesdk.forpay.bankcard.models.WGetVirtualOrderModel;
import com.velreren.financesdk.forpay.bankcard.models.WPromotionalInfoModel;
import com.velreren.financesdk.forpay.bankcard.models.WQueryCardSignModel;
import com.velreren.financesdk.forpay.bankcard.models.WSetPwdModel;
import com.velreren.financesdk.forpay.bankcard.models.WSmsCodeModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifyBankCardNumModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifyPwdModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifySmsCodeModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifySmsModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifyUserInfoModel;
import com.velreren.financesdk.forpay.bankcard.parsers.FingerprintForPayResponseParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WBankCardInfoParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WBankCardListParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WBankCardOfferAndGiftParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WBankCardPayParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WGetSmsParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WGetVirtualOrderParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WPromotionalInfoParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WQueryCardSignParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WSetPwdParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WSmsCodeParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WVerifyBankCardNumParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WVerifyPwdParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WVerifySmsCodeParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WVerifySmsParser;
import com.velreren.financesdk.forpay.bankcard.parsers.WVerifyUserInfoParser;
import com.velreren.financesdk.forpay.constants.PayChannelCodes;
import com.velreren.financesdk.forpay.constants.UrlConstants;
import com.velreren.financesdk.forpay.pwd.models.WBaseModel;
import com.velreren.financesdk.forpay.pwd.parsers.WBaseParser;
import com.velreren.financesdk.forpay.util.UserInfo2;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.PayDeviceInfoUtil;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.net.adapter.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Description :网络请求
 */

public class BankCardRequests extends RequestHelper {

    /**
     * 获取绑卡信息
     *
     * @return 银行卡列表
     */
    public static HttpRequest<WBankCardListModel> bankCardList(final Map<String, String> maps) {
        HttpRequest.RequestBuilder<WBankCardListModel> requestBuilder = new HttpRequest.RequestBuilder<>();
        // Shared RequestHelper setup runs on the fresh builder before the URL, parameters and
        // parser are set, and every method in this class keeps that order.
        applyDefaultConfig(requestBuilder);
        //host
        String host = UrlConstants.baseUrl + "pay-web-frontend/bank/cardList";
        requestBuilder.setUrl(host);
        //parser
        requestBuilder.setParser(new WBankCardListParser());
        // Parser, response class and the builder's generic type all name WBankCardListModel; keep
        // all three in step if the response type changes, or callers receive a model of the wrong
        // type.
        requestBuilder.setMethod(HttpRequest.Method.POST);
        //params
        requestBuilder.setResponseClass(WBankCardListModel.class);
        // The caller's map supplies every parameter, including any sign, and this method adds none
        // of its own; they go in through putNonEmptyParams from RequestHelper after the parser and
        // response class are set.
        putNonEmptyParams(maps,requestBuilder);

        // Returns the configured request for the caller to execute; building it makes no network
        // call from this class.
        return requestBuilder.build();
    }

    /**
     * 验证钱包支付密码
     *
     * @param content 加密串
     * @return 验证钱包支付密码
     */
    public static HttpRequest<WVerifyPwdModel> verifyPwd(final String content) {
        // All verification data travels inside the single encrypted content string, so this
        // request carries no separate authcookie, uid or sign fields.
        HttpRequest.RequestBuilder<WVerifyPwdModel> requestBuilder = new HttpRequest.RequestBuilder<>();
        applyDefaultConfig(requestBuilder);
        //host
        requestBuilder.setUrl(
                UrlConstants.baseUrl + "card/verifyWalletPassword.action?");
        //params
        requestBuilder.addParam("content", content);
        // Next to the encrypted content, w_h sends the value of CryptoToolbox.getCryptoVersion();
        // prepareVirtualOrder pairs the same two fields.
        requestBuilder.addParam("w_h", CryptoToolbox.getCryptoVersion());
        //parser
        requestBuilder.setParser(new WVerifyPwdParser());
        requestBuilder.setResponseClass(WVerifyPwdModel.class);
        requestBuilder.setMethod(HttpRequest.Method.POST);
        return requestBuilder.build();
    }

    /**
     * 发送短信验证码
     */
    public static HttpRequest<WSmsCodeModel> sendSms(final String authCookie,
            final String order_code,
            final String cache_key,
            final String platform,
            final String sign) {
        // Every argument becomes one form field under a snake_case or lower-case key, with no null
        // or empty check here.
        HttpRequest.RequestBuilder<WSmsCodeModel> requestBuilder = new HttpRequest.RequestBuilder<>();
        applyDefaultConfig(requestBuilder);
        //host
        requestBuilder.setUrl(
                UrlConstants.baseUrl + "pay-web-frontend/bank/sendsms?");
        //params
        requestBuilder.addParam("authcookie", authCookie);
        requestBuilder.addParam("order_code", order_code);
        requestBuilder.addParam("cache_key", cache_key);
        requestBuilder.addParam("platform", platform);
        // The sign is forwarded exactly as received, and this method neither computes nor checks
        // it against the other values.
        requestBuilder.addParam("sign", sign);
        //parser
        requestBuilder.setParser(new WSmsCodeParser());
        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(WSmsCodeModel.class);
        return requestBuilder.build();
    }

    /**
     * 解绑银行卡
     */
    public static HttpRequest<WBaseModel> unbindCard(final String authCookie,final String card_id,
                                                  final String uid,
                                                  final String platform,
                                                  final String sign) {
        // Unbinding answers with the shared WBaseModel and WBaseParser from the pwd package rather
        // than a bank-card-specific model, so callers get only the base result fields.
        HttpRequest.RequestBuilder<WBaseModel> requestBuilder = new HttpRequest.RequestBuilder<>();
        applyDefaultConfig(requestBuilder);
        //host
        requestBuilder.setUrl(
                UrlConstants.baseUrl + "pay-web-frontend/frontend/unbind?");
        //params
        requestBuilder.addParam("authcookie", authCookie);
        requestBuilder.addParam("card_id", card_id);
        requestBuilder.addParam("uid", uid);
        requestBuilder.addParam("platform", platform);
        requestBuilder.addParam("sign", sign);
        //parser
        requestBuilder.setParser(new WBaseParser());
        requestBuilder.setResponseClass(WBaseModel.class);
        requestBuilder.setMethod(HttpRequest.Method.POST);
        return requestBuilder.build();
    }
    /**
     * 获取绑卡活动优惠及礼品信息接口
     */
    public static HttpRequest<WBankCardOfferAndGiftModel> bankCardOfferAndGift(final String cardId,
            final String uid,
            final String orderCode,
            final String platform,
            final String authCookie,
            final String sign) {
        // The path bank/order/activity sits directly under baseUrl without the pay-web-frontend
        // prefix, like the promotionalInfo and bankCardInfo endpoints.
        HttpRequest.RequestBuilder<WBankCardOfferAndGiftModel> requestBuilder = new HttpRequest.RequestBuilder<>();
        applyDefaultConfig(requestBuilder);
        //host
        String host = UrlConstants.baseUrl + "bank/order/activity";
        requestBuilder.setUrl(host);
        //params
        requestBuilder.addParam("card_id", cardId);
        // The uid argument is sent under the key user_id here, as in querySign and
        // promotionalInfo, whereas sendSms, unbindCard and verifyBankCardNum send it as uid.
        requestBuilder.addParam("user_id", uid);
        requestBuilder.addParam("order_code", orderCode);
        requestBuilder.addParam("platform", platform);
        requestBuilder.addParam("authcookie", authCookie);
        requestBuilder.addParam("sign", sign);
        //parser
        requestBuilder.setParser(new WBankCardOfferAndGiftParser());
        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(WBankCardOfferAndGiftModel.class);
        return requestBuilder.build();
    }

    /**
     * 银行卡号校验接口
     */
    public static HttpRequest<WVerifyBankCardNumModel> verifyBankCardNum(
            final String authCookie,
            final String order_code,
            final String card_Num,
            final String platform,
            final String uid,
            final String isContract,
            final String sign) {
        // Sends the full card number along with session and order data so the server can route the
        // card, returning the result as WVerifyBankCardNumModel.
        HttpRequest.RequestBuilder<WVerifyBankCardNumModel> requestBuilder = new HttpRequest.RequestBuilder<>();
        applyDefaultConfig(requestBuilder);
        //host
        requestBuilder.setUrl(
                UrlConstants.baseUrl + "pay-web-frontend/bank/route?");
        //params
        requestBuilder.addParam("authcookie", authCookie);
        requestBuilder.addParam("order_code", order_code);
        // The argument card_Num goes out under the lower-case key card_num.
        requestBuilder.addParam("card_num", card_Num);
        requestBuilder.addParam("platform", platform);
        requestBuilder.addParam("uid", uid);
        // isContract is a String, so the caller decides its encoding and this method passes it
        // through unchanged.
        requestBuilder.addParam("is_contract", isContract);
        requestBuilder.addParam("sign", sign);
        //parser
        requestBuilder.setParser(new WVerifyBankCardNumParser());
        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(WVerifyBankCardNumModel.class);
        return requestBuilder.build();
    }

    /**
     * 获取虚拟订单号
     *
     * @return 【Card/prepareOrder.action】
     */
    public static HttpRequest<WGetVirtualOrderModel> prepareVirtualOrder(final String content) {
        // Same shape as verifyPwd: one encrypted content string plus the crypto version, and no
        // sign or session fields outside the payload.
        HttpRequest.RequestBuilder<WGetVirtualOrderModel> requestBuilder = new HttpRequest.RequestBuilder<>();
        applyDefaultConfig(requestBuilder);
        //host
        String host =
                UrlConstants.baseUrl + "card/prepareOrder.action?";
        requestBuilder.setUrl(host);
        //params
        requestBuilder.addParam("content", content);
        requestBuilder.addParam("w_h", CryptoToolbox.getCryptoVersion());
        //parser
        requestBuilder.setParser(new WGetVirtualOrderParser());
        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(WGetVirtualOrderModel.class);
        return requestBuilder.build();
    }

    /**
     * 短信验证码银行卡支付
     */
    public static HttpRequest<WVerifySmsModel> smsCardPay(final Map<String, String> maps) {
        // Pays with SMS verification using a caller-built map; as in bankCardList, this method
        // adds no parameters itself, so any session fields or sign have to come from the map.
        HttpRequest.RequestBuilder<WVerifySmsModel> requestBuilder = new HttpRequest.RequestBuilder<>();
        applyDefaultConfig(requestBuilder);
        //host
        String host = UrlConstants.baseUrl + "pay-web-frontend/bank/smsCardPay";
        requestBuilder.setUrl(host);
        //parser
        requestBuilder.setParser(new WVerifySmsParser());
        requestBuilder.setMethod(HttpRequest.Method.POST);
        //params
        requestBuilder.setResponseClass(WVerifySmsModel.class);
        putNonEmptyParams(maps,requestBuilder);
        return requestBuilder.build();
    }

    /**
     * 二次验证
     */
    public static HttpRequest<WGetSmsModel> secondCheckIdentity(final Map<String, String> maps) {
        // Although the endpoint is secondCheckIdentity, the response is parsed with WGetSmsParser,
        // so callers receive a WGetSmsModel.
        HttpRequest.RequestBuilder<WGetSmsModel> requestBuilder = new HttpRequest.RequestBuilder<>();
        applyDefaultConfig(requestBuilder);
        //host
        String host = UrlConstants.baseUrl + "pay-web-frontend/bank/secondCheckIdentity";
        requestBuilder.setUrl(host);
        requestBuilder.setParser(new WGetSmsParser());
        requestBuilder.setMethod(HttpRequest.Method.POST);
        //params
        requestBuilder.setResponseClass(WGetSmsModel.class);
        // Parameters come only from the caller's map, added after the response class is set, so
        // the map decides which fields reach the endpoint.
        putNonEmptyParams(maps,requestBuilder);
        return requestBuilder.build();
    }

    /**
     * 绑卡支付
     *
     * @return 【快捷支付】
     */
    public static HttpRequest<WBankCardPayModel> bankCardPay(final String cardId,
            final String password,
            final String orderCode,
            final String smsKey,
            final String smsCode,
            final String challenge,
            final String authType) {
        // Unlike the other card methods, this one collects its own context: the channel code from
        // the Context held by AppContextHolder, and the user id from UserInfo2.
        Context mContext = AppContextHolder.getInstance().context;
        String platform = PayChannelCodes.getChannelCode(mContext);
        String userId = UserInfo2.getUserId();

        // This map exists only to compute the signature. It holds the same keys and values later
        // added to the builder, so a field added to one but not the other leaves the sign out of
        // step with the data sent.
        Map<String, String> map = new HashMap<>();
        map.put("card_id", cardId);
        map.put("uid", userId);
        map.put("password", password);
        map.put("order_code", orderCode);
        map.put("sms_key", smsKey);
        map.put("sms_code", smsCode);
        map.put("platform", platform);
        // The auth cookie is both a signed field and the second argument to the signing call
        // below.
        String authCookie = UserInfo2.getAuthCookie();
        map.put("authcookie", authCookie);
        String dfp = PayBaseInfoUtils.getDfp();
        map.put("dfp", dfp);
        String appKey = PayBaseInfoUtils.getAppKey();
        map.put("appid", appKey);
        String qiyiId = PayBaseInfoUtils.getQiyiId();
        map.put("qiyi_id", qiyiId);
        String deviceId = PayBaseInfoUtils.getQiyiId();
        map.put("device_id", deviceId);
        String clientVersion = PayBaseInfoUtils.getClientVersion();
        map.put("client_version", clientVersion);
        String platformCode = PayBaseInfoUtils.getPlatform();
        map.put("client_code", platformCode);
        // plugin_version is a fixed literal here rather than a looked-up value, and the same
        // string is sent in the parameters.
        String pluginVersion = "unknown";
        map.put("plugin_version", pluginVersion);
        // The variable named carrier holds the Android OS release string from
        // Build.VERSION.RELEASE and is sent as client_os_version.
        String carrier = android.os.Build.VERSION.RELEASE;
        map.put("client_os_version", carrier);
        // Both device identifiers are read through PayDeviceInfoUtil with the same Context used
        // for the channel code.
        String androidId = PayDeviceInfoUtil.getAndroidId(mContext);
        map.put("android_id", androidId);
        String imei = PayDeviceInfoUtil.getImei(mContext);
        map.put("android_imei", imei);

        map.put("authType", authType);
        map.put("challenge", challenge);
        // agenttype and ptid are read for the map here and read again when the builder parameters
        // are added. Both reads have to return the same values for the sign to match what is sent.
        map.put("agenttype", PayBaseInfoUtils.getAccountId());
        map.put("ptid", PayBaseInfoUtils.getPtid());

        // The sign is computed only after every map entry is in place; moving this call earlier
        // would leave later fields out of the signature. buildSignFiltered receives the map, the
        // auth cookie and true.
        String sign = PaySignUtils.buildSignFiltered(map, authCookie, true);
        // The builder is created only after signing, and the default config is applied to it just
        // as in the other methods.
        HttpRequest.RequestBuilder<WBankCardPayModel> requestBuilder = new HttpRequest.RequestBuilder<>();
        applyDefaultConfig(requestBuilder);
        //host
        String host = UrlConstants.baseUrl + "pay-web-frontend/bank/pay?";
        requestBuilder.setUrl(host);
        //params

        requestBuilder.addParam("card_id", cardId);
        requestBuilder.addParam("uid", userId);
        requestBuilder.addParam("password", password);
        requestBuilder.addParam("order_code", orderCode);
        requestBuilder.addParam("sms_key", smsKey);
        requestBuilder.addParam("sms_code", smsCode);
        requestBuilder.addParam("platform", platform);
        requestBuilder.addParam("authcookie", authCookie);
        requestBuilder.addParam("dfp", dfp);
        requestBuilder.addParam("appid", appKey);
        requestBuilder.addParam("qiyi_id", qiyiId);
        requestBuilder.addParam("device_id", deviceId);
        requestBuilder.addParam("client_version", clientVersion);
        requestBuilder.addParam("plugin_version", pluginVersion);
        requestBuilder.addParam("client_os_version", carrier);
        requestBuilder.addParam("client_code", platformCode);
        requestBuilder.addParam("android_id", androidId);
        requestBuilder.addParam("android_imei", imei);

        requestBuilder.addParam("authType", authType);
        requestBuilder.addParam("agenttype", PayBaseInfoUtils.getAccountId());
        requestBuilder.addParam("ptid", PayBaseInfoUtils.getPtid());
        requestBuilder.addParam("challenge", challenge);
        // sign is the only parameter not present in the map, since it is derived from that map.
        requestBuilder.addParam("sign", sign);
        //parser
        requestBuilder.setParser(new WBankCardPayParser());
        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(WBankCardPayModel.class);
        return requestBuilder.build();
    }

    /**
     * 设置支付密码
     *
     * @return 【设置支付密码】
     */
    public static HttpRequest<WSetPwdModel> setPwdByOrder(final String authCookie,
            final String orderCode,
            final String password,
            final String platform,
            final String sign) {
        HttpRequest.RequestBuilder<WSetPwdModel> requestBuilder = new HttpRequest.RequestBuilder<>();
        applyDefaultConfig(requestBuilder);
        //host
        String host = UrlConstants.securityBaseUrl + "security/pwd/set_by_order?";
        requestBuilder.setUrl(host);
        //params

        requestBuilder.addParam("authcookie", authCookie);
        requestBuilder.addParam("order_code", orderCode);
        // The password argument is forwarded as given, with the caller's sign, and nothing here
        // transforms it.
        requestBuilder.addParam("password", password);
        requestBuilder.addParam("platform", platform);
        requestBuilder.addParam("sign", sign);
        //parser
        requestBuilder.setParser(new WSetPwdParser());
        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(WSetPwdModel.class);
        return requestBuilder.build();
    }

    /**
     * 查询签名
     *
     * @return 【查询签名】
     */
    public static HttpRequest<WQueryCardSignModel> querySign(final String carid,
            final String uid,
            final String authCookie,
            final String sign) {
        HttpRequest.RequestBuilder<WQueryCardSignModel> requestBuilder = new HttpRequest.RequestBuilder<>();
        applyDefaultConfig(requestBuilder);
        //host
        String host = UrlConstants.baseUrl + "pay-web-frontend/frontend/query/sign";
        requestBuilder.setUrl(host);
        //params

        requestBuilder.addParam("card_id", carid);
        requestBuilder.addParam("user_id", uid);
        requestBuilder.addParam("authcookie", authCookie);
        requestBuilder.addParam("sign", sign);

        //parser
        requestBuilder.setParser(new WQueryCardSignParser());
        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(WQueryCardSignModel.class);
        return requestBuilder.build();
    }

    /**
     * 查询订单结果
     */
    public static HttpRequest<WVerifySmsCodeModel> verifySmsCodeQuery(final Map<String, String> maps) {
        // Queries an order result from a caller-built map using WVerifySmsCodeParser, the same
        // parser and model as signAndPay, so both calls yield WVerifySmsCodeModel.
        HttpRequest.RequestBuilder<WVerifySmsCodeModel> requestBuilder = new HttpRequest.RequestBuilder<>();
        applyDefaultConfig(requestBuilder);
        //host
        String host = UrlConstants.baseUrl + "pay-web-frontend/bank/order/query";
        requestBuilder.setUrl(host);
        //parser
        requestBuilder.setParser(new WVerifySmsCodeParser());
        requestBuilder.setMethod(HttpRequest.Method.POST);
        //params

        requestBuilder.setResponseClass(WVerifySmsCodeModel.class);
        // As with the other map-driven methods, the map is the sole source of parameters, added
        // after parser, method and response class.
        putNonEmptyParams(maps,requestBuilder);
        return requestBuilder.build();
    }

    /**
     * 优惠礼品及签包口详情页面接口
     */
    public static HttpRequest<WPromotionalInfoModel> promotionalInfo(final String authCookie,
            final String orderCode,
            final String platform,
            final String uid,
            final String sign) {
        HttpRequest.RequestBuilder<WPromotionalInfoModel> requestBuilder = new HttpRequest.RequestBuilder<>();
        applyDefaultConfig(requestBuilder);
        //host
        String host = UrlConstants.baseUrl + "bank/activity/doc?";
        requestBuilder.setUrl(host);
        //params

        requestBuilder.addParam("authcookie", authCookie);
        requestBuilder.addParam("order_code", orderCode);
        requestBuilder.addParam("platform", platform);
        requestBuilder.addParam("user_id", uid);
        requestBuilder.addParam("sign", sign);

        //parser
        requestBuilder.setParser(new WPromotionalInfoParser());
        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(WPromotionalInfoModel.class);
        return requestBuilder.build();
    }

    /**
     * 验证用户身份信息
     */
    public static HttpRequest<WVerifyUserInfoModel> verifyUserInfo(final String authCookie,
            final String orderCode, final String uid, final String cardNum,
            final String cardType, final String cardValidity, final String cardCvv2,
            final String cardMobile, final String certNum, final String platform,
            final String userName, final String sign) {
        // Each of the twelve arguments becomes one form field, with camelCase names mapped to
        // snake_case keys such as cardCvv2 to card_cvv2 and certNum to cert_num.
        HttpRequest.RequestBuilder<WVerifyUserInfoModel> requestBuilder = new HttpRequest.RequestBuilder<>();
        applyDefaultConfig(requestBuilder);
        //host
        String host = UrlConstants.baseUrl + "pay-web-frontend/bank/checkIdentity?";
        requestBuilder.setUrl(host);
        //params

        requestBuilder.addParam("authcookie", authCookie);
        requestBuilder.addParam("order_code", orderCode);
        requestBuilder.addParam("uid", uid);
        requestBuilder.addParam("card_num", cardNum);
        requestBuilder.addParam("card_type", cardType);
        requestBuilder.addParam("card_validity", cardValidity);
        requestBuilder.addParam("card_cvv2", cardCvv2);
        requestBuilder.addParam("card_mobile", cardMobile);
        requestBuilder.addParam("cert_num", certNum);
        requestBuilder.addParam("platform", platform);
        // user_name is added after platform but before sign. Order does not affect the sign here,
        // because the caller computes it elsewhere.
        requestBuilder.addParam("user_name", userName);
        requestBuilder.addParam("sign", sign);

        //parser
        requestBuilder.setParser(new WVerifyUserInfoParser());
        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(WVerifyUserInfoModel.class);
        return requestBuilder.build();
    }

    /**
     * 支付，签约接口
     */
    public static HttpRequest<WVerifySmsCodeModel> signAndPay(final String authCookie,
            final String orderCode, final String cacheKey, final String platform,
            final String transSeq, final String uid, final String smsKey,
            final String smsCode, final String dfp, final String appid,
            final String qiyiId, final String deviceId,
            final String clientVersion, final String clientCode,
            final String pluginVersion, final String clientOsVersion,
            final String androidId, final String androidImei, final String sign) {
        // Takes as arguments the session and device fields that bankCardPay collects itself, plus
        // cache_key and trans_seq. It has no card_id, password, authType, challenge, agenttype or
        // ptid fields.
        HttpRequest.RequestBuilder<WVerifySmsCodeModel> requestBuilder = new HttpRequest.RequestBuilder<>();
        applyDefaultConfig(requestBuilder);
        //host
        String host = UrlConstants.baseUrl + "pay-web-frontend/bank/signAndPay?";
        requestBuilder.setUrl(host);
        //params
        requestBuilder.addParam("authcookie", authCookie);
        requestBuilder.addParam("order_code", orderCode);
        requestBuilder.addParam("cache_key", cacheKey);
        requestBuilder.addParam("platform", platform);
        requestBuilder.addParam("trans_seq", transSeq);
        requestBuilder.addParam("uid", uid);
        requestBuilder.addParam("sms_key", smsKey);
        requestBuilder.addParam("sms_code", smsCode);
        requestBuilder.addParam("dfp", dfp);
        requestBuilder.addParam("appid", appid);
        requestBuilder.addParam("qiyi_id", qiyiId);
        requestBuilder.addParam("device_id", deviceId);
        requestBuilder.addParam("client_version", clientVersion);
        requestBuilder.addParam("plugin_version", pluginVersion);
        requestBuilder.addParam("client_os_version", clientOsVersion);
        requestBuilder.addParam("client_code", clientCode);
        requestBuilder.addParam("android_id", androidId);
        requestBuilder.addParam("android_imei", androidImei);
        // The sign is forwarded unchanged, so the caller has to build it over these same values;
        // this method does no signing.
        requestBuilder.addParam("sign", sign);

        //parser
        requestBuilder.setParser(new WVerifySmsCodeParser());
        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(WVerifySmsCodeModel.class);
        return requestBuilder.build();
    }

    /**
     * 查询卡bin信息
     */
    public static HttpRequest<WBankCardInfoModel> bankCardInfo(final String authCookie,
            final String cardNumFirst, final String type, final String sign) {
        // Looks up card BIN information from a card-number prefix, returned as WBankCardInfoModel.
        HttpRequest.RequestBuilder<WBankCardInfoModel> requestBuilder = new HttpRequest.RequestBuilder<>();
        applyDefaultConfig(requestBuilder);
        //host
        String host = UrlConstants.baseUrl + "bank/cardBin";
        requestBuilder.setUrl(host);
        //params
        requestBuilder.addParam("authcookie", authCookie);
        // card_num_first carries the caller's card-number prefix for the BIN lookup, and type is
        // forwarded without interpretation.
        requestBuilder.addParam("card_num_first", cardNumFirst);
        requestBuilder.addParam("type", type);
        requestBuilder.addParam("sign", sign);
        // cversion is read from PayBaseInfoUtils.getClientVersion() here rather than passed in,
        // and it is added after the caller's sign.
        requestBuilder.addParam("cversion", PayBaseInfoUtils.getClientVersion());
        //parser
        requestBuilder.setParser(new WBankCardInfoParser());
        requestBuilder.setMethod(HttpRequest.Method.POST);
        requestBuilder.setResponseClass(WBankCardInfoModel.class);
        return requestBuilder.build();
    }

    /**
     * 指纹挑战
     */
    public static HttpRequest<FingerprintForPayResponse> fingerprintChallenge(String authType) {
        // Session values here come from PayEnvironmentProvider rather than UserInfo2 or
        // PayBaseInfoUtils. The map mirrors all ten form fields so the sign computed from it
        // covers each one.
        Map<String, String> map = new HashMap<>();
        map.put("authcookie", PayEnvironmentProvider.getAuthCookie());
        map.put("device_id", PayEnvironmentProvider.getQiyiId());
        map.put("version", PayEnvironmentProvider.getVersion());
        map.put("platform", PayEnvironmentProvider.getPlatform());
        map.put("client_version", PayEnvironmentProvider.getClientVersion());
        map.put("dfp", PayEnvironmentProvider.getDfp());
        map.put("agenttype", PayEnvironmentProvider.getAgentType());
        map.put("ptid", PayEnvironmentProvider.getPtid());
        // phone_platform is the fixed string "2" in both the map and the parameters; changing it
        // in only one place would break the match between the sign and the values sent.
        map.put("phone_platform", "2");
        map.put("authType",authType);
        HttpRequest.RequestBuilder<FingerprintForPayResponse> builder = new HttpRequest.RequestBuilder<>();
        applyDefaultConfig(builder);
        // The URL base is BaseUrls.BASE_URL from the fingerprint-pay net package rather than
        // UrlConstants.baseUrl used elsewhere in this class.
        String host = BaseUrls.BASE_URL + "security/fingerprint/challenge";
        builder.setUrl(host);
        //params
        builder.addParam("authcookie", PayEnvironmentProvider.getAuthCookie());
        builder.addParam("device_id", PayEnvironmentProvider.getQiyiId());
        builder.addParam("version", PayEnvironmentProvider.getVersion());
        builder.addParam("platform", PayEnvironmentProvider.getPlatform());
        builder.addParam("client_version", PayEnvironmentProvider.getClientVersion());
        builder.addParam("dfp", PayEnvironmentProvider.getDfp());
        builder.addParam("agenttype",PayEnvironmentProvider.getAgentType());
        builder.addParam("ptid", PayEnvironmentProvider.getPtid());
        builder.addParam("phone_platform","2");
        builder.addParam("authType",authType);
        // PayEnvironmentProvider.sign is applied to the completed map with the auth cookie,
        // fetched once more. sign is added last and is not itself part of the map.
        builder.addParam("sign",PayEnvironmentProvider.sign(map, PayEnvironmentProvider.getAuthCookie()));
        //parser
        builder.setResponseClass(FingerprintForPayResponse.class);
        builder.setParser(new FingerprintForPayResponseParser());
        builder.setMethod(HttpRequest.Method.POST);
        return builder.build();
    }
}
