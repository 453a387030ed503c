/*
 * Builds, without sending, the POST requests for the bind-phone and payment-security flows, and
 * each static method returns an HttpRequest that the caller must enqueue. Every method creates a
 * fresh RequestBuilder and applies RequestHelper's shared defaults first. It then sets an endpoint
 * under the passport or pay base URL, the form parameters, the parser that turns the reply into
 * the matching model, and the response class. The two passport methods assemble named fields
 * themselves, and only the send call also attaches a signature over a caller map. Most pay methods
 * forward one caller-prepared content string plus the CryptoToolbox version, while two take
 * explicit field values.
 */
package com.velreren.financesdk.forpay.bindphone.api;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.base.request.RequestHelper;
import com.velreren.financesdk.forpay.constants.UrlConstants;
import com.velreren.financesdk.forpay.pwd.models.WBaseModel;
import com.velreren.financesdk.forpay.pwd.models.WGetBalanceModel;
import com.velreren.financesdk.forpay.pwd.models.WGetMsgCodeModel;
import com.velreren.financesdk.forpay.pwd.models.WPassportGetMsgCodeModel;
import com.velreren.financesdk.forpay.pwd.models.WPassportVerifySmsCodeModel;
import com.velreren.financesdk.forpay.pwd.models.WVerifyBankCardModel;
import com.velreren.financesdk.forpay.pwd.models.WVerifyHasBindBankCardModel;
import com.velreren.financesdk.forpay.pwd.models.WVerifyMsgCodeModel;
import com.velreren.financesdk.forpay.pwd.parsers.WBaseParser;
import com.velreren.financesdk.forpay.pwd.parsers.WGetBalanceParser;
import com.velreren.financesdk.forpay.pwd.parsers.WGetMsgCodeParser;
import com.velreren.financesdk.forpay.pwd.parsers.WPassportGetMsgCodeParse;
import com.velreren.financesdk.forpay.pwd.parsers.WPassportVerifySmsCodeParse;
import com.velreren.financesdk.forpay.pwd.parsers.WVerifyBankCardParser;
import com.velreren.financesdk.forpay.pwd.parsers.WVerifyHasBindBankCardParser;
import com.velreren.financesdk.forpay.pwd.parsers.WVerifyMsgCodeParser;
import com.velreren.financesdk.forpay.util.AuthCookieHelper;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.DeviceInfoUtils;
import com.velreren.financesdk.forpay.util.RequestSigner;
import com.velreren.net.adapter.HttpRequest;

import java.util.TreeMap;

/**
 * Holds no state: although it extends RequestHelper, every method is static and calls
 * RequestHelper.applyDefaultConfig on its own builder, so no instance is needed.
 */
public class SecureRequestApi extends RequestHelper {

    /**
     * 通行证 发送注册短信验证码, 发送纯绑定手机
     */
    public static HttpRequest<WPassportGetMsgCodeModel> sendBindPhoneSmsCode(Context context, TreeMap<String, String> params) {
        // The params map is used in two ways. The whole map goes to RequestSigner.sign to produce
        // qd_sc, but only cellphoneNumber and vcode are read back from it. The authcookie,
        // agenttype, QC005 and ptid values are fetched again here, so the sent values match the
        // signed ones only when the caller filled the map from the same helpers, as
        // BindPhonePresenter does.
        HttpRequest.RequestBuilder<WPassportGetMsgCodeModel> builder = new HttpRequest.RequestBuilder<>();
        RequestHelper.applyDefaultConfig(builder);
        builder.setUrl(UrlConstants.PASSPORT_BASE_URL + "apis/phone/secure_send_cellphone_authcode.action");
        builder.addParam("qd_sc", RequestSigner.sign(context, params));
        builder.addParam("requestType", "19");
        // cellphoneNumber is forwarded exactly as the map holds it, so a number the caller
        // encrypted stays encrypted in the request.
        builder.addParam("cellphoneNumber", params.get("cellphoneNumber"));
        builder.addParam("authcookie", AuthCookieHelper.getAuthCookie());
        builder.addParam("serviceId", "1");
        builder.addParam("area_code", "86");
        builder.addParam("agenttype", DeviceInfoUtils.getAgentType());
        builder.addParam("QC005", PayBaseInfoUtils.getQiyiId());
        builder.addParam("ptid", PayBaseInfoUtils.getPtid());
        builder.setParser(new WPassportGetMsgCodeParse());
        builder.setMethod(HttpRequest.Method.POST);
        builder.setResponseClass(WPassportGetMsgCodeModel.class);
        // vcode is added only when the map holds a non-empty value, so an empty or absent entry is
        // skipped here. RequestSigner.sign has already seen the whole map, including such an empty
        // entry.
        if(!TextUtils.isEmpty(params.get("vcode"))){
            builder.addParam("vcode", params.get("vcode"));
        }
        return builder.build();
    }

    /**
     * content is sent exactly as the caller built it because this method does no encoding of its
     * own, and w_h carries CryptoToolbox.getCryptoVersion() beside it. The other content-based
     * methods below repeat this two-field shape and differ only in path, parser and model.
     */
    public static HttpRequest<WGetMsgCodeModel> sendCardSmsCode(String content) {
        HttpRequest.RequestBuilder<WGetMsgCodeModel> builder = new HttpRequest.RequestBuilder<>();
        RequestHelper.applyDefaultConfig(builder);
        builder.setUrl(UrlConstants.PAY_BASE_URL + "security/card/sendsms");
        builder.addParam("content", content);
        builder.addParam("w_h", CryptoToolbox.getCryptoVersion());
        builder.setParser(new WGetMsgCodeParser());
        builder.setMethod(HttpRequest.Method.POST);
        builder.setResponseClass(WGetMsgCodeModel.class);
        return builder.build();
    }

    /**
     * Uses the same content and w_h pair as sendCardSmsCode, but WGetBalanceParser turns the reply
     * into a WGetBalanceModel.
     */
    public static HttpRequest<WGetBalanceModel> getBalance(String content) {
        HttpRequest.RequestBuilder<WGetBalanceModel> builder = new HttpRequest.RequestBuilder<>();
        RequestHelper.applyDefaultConfig(builder);
        builder.setUrl(UrlConstants.PAY_BASE_URL + "security/info/get");
        builder.addParam("content", content);
        builder.addParam("w_h", CryptoToolbox.getCryptoVersion());
        builder.setParser(new WGetBalanceParser());
        builder.setMethod(HttpRequest.Method.POST);
        builder.setResponseClass(WGetBalanceModel.class);
        return builder.build();
    }


    /**
     * The reply only goes through WBaseParser, so callers get the generic WBaseModel rather than a
     * dedicated model.
     */
    public static HttpRequest<WBaseModel> modifySecurityInfo(String content) {
        HttpRequest.RequestBuilder<WBaseModel> builder = new HttpRequest.RequestBuilder<>();
        RequestHelper.applyDefaultConfig(builder);
        builder.setUrl(UrlConstants.PAY_BASE_URL + "services/sec/modify.action");
        builder.addParam("content", content);
        builder.addParam("w_h", CryptoToolbox.getCryptoVersion());
        builder.setParser(new WBaseParser());
        builder.setMethod(HttpRequest.Method.POST);
        builder.setResponseClass(WBaseModel.class);
        return builder.build();
    }

    /**
     * Differs from modifySecurityInfo only in the set.action path, and both share WBaseParser and
     * WBaseModel.
     */
    public static HttpRequest<WBaseModel> setSecurityInfo(String content) {
        HttpRequest.RequestBuilder<WBaseModel> builder = new HttpRequest.RequestBuilder<>();
        RequestHelper.applyDefaultConfig(builder);
        builder.setUrl(UrlConstants.PAY_BASE_URL + "services/sec/set.action");
        builder.addParam("content", content);
        builder.addParam("w_h", CryptoToolbox.getCryptoVersion());
        builder.setParser(new WBaseParser());
        builder.setMethod(HttpRequest.Method.POST);
        builder.setResponseClass(WBaseModel.class);
        return builder.build();
    }

    /**
     * 查询银行卡验证信息
     */
    public static HttpRequest<WVerifyBankCardModel> getBankCard(String content) {
        // Card lookup uses the same content and w_h pair, and WVerifyBankCardParser maps the reply
        // into WVerifyBankCardModel.
        HttpRequest.RequestBuilder<WVerifyBankCardModel> builder = new HttpRequest.RequestBuilder<>();
        RequestHelper.applyDefaultConfig(builder);
        builder.setUrl(UrlConstants.PAY_BASE_URL + "security/card/get");
        builder.addParam("content", content);
        builder.addParam("w_h", CryptoToolbox.getCryptoVersion());
        builder.setParser(new WVerifyBankCardParser());
        builder.setMethod(HttpRequest.Method.POST);
        builder.setResponseClass(WVerifyBankCardModel.class);
        return builder.build();
    }

    /**
     * 密码保护验证
     */
    public static HttpRequest<WBaseModel> validateSecurityInfo(String content) {
        // The validation result comes back only as the generic WBaseModel produced by WBaseParser.
        HttpRequest.RequestBuilder<WBaseModel> builder = new HttpRequest.RequestBuilder<>();
        RequestHelper.applyDefaultConfig(builder);
        builder.setUrl(UrlConstants.PAY_BASE_URL + "services/sec/validate.action?");
        builder.addParam("content", content);
        builder.addParam("w_h", CryptoToolbox.getCryptoVersion());
        builder.setParser(new WBaseParser());
        builder.setMethod(HttpRequest.Method.POST);
        builder.setResponseClass(WBaseModel.class);
        return builder.build();
    }

    /**
     * Same shape as validateSecurityInfo but posts to the validateIdentity action, again yielding
     * a WBaseModel.
     */
    public static HttpRequest<WBaseModel> validateIdentity(String content) {
        HttpRequest.RequestBuilder<WBaseModel> builder = new HttpRequest.RequestBuilder<>();
        RequestHelper.applyDefaultConfig(builder);
        builder.setUrl(UrlConstants.PAY_BASE_URL + "services/sec/validateIdentity.action?");
        builder.addParam("content", content);
        builder.addParam("w_h", CryptoToolbox.getCryptoVersion());
        builder.setParser(new WBaseParser());
        builder.setMethod(HttpRequest.Method.POST);
        builder.setResponseClass(WBaseModel.class);
        return builder.build();
    }

    /**
     * Unlike sendBindPhoneSmsCode, this adds no qd_sc signature, area_code or ptid, and it sends
     * phone and authCode exactly as given. BindPhonePresenter passes the number as typed here, not
     * the encrypted form it uses when requesting the code. requestType and serviceId carry the
     * same values as in the send call.
     */
    public static HttpRequest<WPassportVerifySmsCodeModel> verifyBindPhoneSmsCode(Context context, String phone, String authCode) {
        HttpRequest.RequestBuilder<WPassportVerifySmsCodeModel> builder = new HttpRequest.RequestBuilder<>();
        RequestHelper.applyDefaultConfig(builder);
        builder.setUrl(UrlConstants.PASSPORT_BASE_URL + "apis/phone/verify_mobile_authcode.action?");
        builder.addParam("authcookie", AuthCookieHelper.getAuthCookie());
        builder.addParam("cellphoneNumber", phone);
        builder.addParam("authCode", authCode);
        builder.addParam("QC005", PayBaseInfoUtils.getQiyiId());
        builder.addParam("requestType", "19");
        builder.addParam("serviceId","1");
        builder.addParam("agenttype", DeviceInfoUtils.getAgentType());
        builder.setParser(new WPassportVerifySmsCodeParse());
        builder.setMethod(HttpRequest.Method.POST);
        builder.setResponseClass(WPassportVerifySmsCodeModel.class);
        return builder.build();
    }

    /**
     * 查询用户信息
     */
    public static HttpRequest<WBaseModel> retrieveSecurityInfo(String content) {
        // Posts to the retrieve action with the same content and w_h pair, and parses the reply
        // into a WBaseModel.
        HttpRequest.RequestBuilder<WBaseModel> builder = new HttpRequest.RequestBuilder<>();
        RequestHelper.applyDefaultConfig(builder);
        builder.setUrl(UrlConstants.PAY_BASE_URL + "services/sec/retrieve.action");
        builder.addParam("content", content);
        builder.addParam("w_h", CryptoToolbox.getCryptoVersion());
        builder.setParser(new WBaseParser());
        builder.setMethod(HttpRequest.Method.POST);
        builder.setResponseClass(WBaseModel.class);
        return builder.build();
    }
    /**
     * 是否有设置过支付密码
     */
    public static HttpRequest<WVerifyHasBindBankCardModel> verifyHasBindBankCard(String authCookie, String userId, String clientId,
                                                                                 String platform) {
        // The caller supplies every field, and two parameters map onto differently named keys:
        // clientId becomes device_id and platform becomes version. No content or w_h pair is sent
        // on this request.
        HttpRequest.RequestBuilder<WVerifyHasBindBankCardModel> builder = new HttpRequest.RequestBuilder<>();
        RequestHelper.applyDefaultConfig(builder);
        builder.setUrl(UrlConstants.PAY_BASE_URL + "security/card/pwd");
        builder.addParam("authcookie", authCookie);
        builder.addParam("user_id", userId);
        builder.addParam("device_id", clientId);
        builder.addParam("version", platform);
        builder.setParser(new WVerifyHasBindBankCardParser());
        builder.setMethod(HttpRequest.Method.POST);
        builder.setResponseClass(WVerifyHasBindBankCardModel.class);
        return builder.build();
    }
    public static HttpRequest<WVerifyMsgCodeModel> verifyBankCardSmsCode(String userId, String userCardId,
                                                                         String smsKey, String smsCode, String phone, String clientId, String platform){
        // Seven caller values map one-to-one onto form keys, with phone sent as user_mobile,
        // clientId as device_id and platform as version. Nothing is signed or read from helpers,
        // and WVerifyMsgCodeParser builds the WVerifyMsgCodeModel.
        HttpRequest.RequestBuilder<WVerifyMsgCodeModel> builder = new HttpRequest.RequestBuilder<>();
        RequestHelper.applyDefaultConfig(builder);
        builder.setUrl(UrlConstants.PAY_BASE_URL + "security/card/verifyCode");
        builder.addParam("user_id", userId);
        builder.addParam("user_card_id", userCardId);
        builder.addParam("sms_key", smsKey);
        builder.addParam("sms_code", smsCode);
        builder.addParam("user_mobile", phone);
        builder.addParam("device_id", clientId);
        builder.addParam("version", platform);
        builder.setParser(new WVerifyMsgCodeParser());
        builder.setMethod(HttpRequest.Method.POST);
        builder.setResponseClass(WVerifyMsgCodeModel.class);
        return builder.build();
    }
}
