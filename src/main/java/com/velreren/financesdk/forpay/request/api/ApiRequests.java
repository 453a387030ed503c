package com.velreren.financesdk.forpay.request.api;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.base.request.RequestHelper;
import com.velreren.financesdk.forpay.bindphone.api.SecureRequestApi;
import com.velreren.financesdk.forpay.constants.UrlConstants;
import com.velreren.financesdk.forpay.pwd.models.WBaseModel;
import com.velreren.financesdk.forpay.pwd.models.WGetMsgCodeModel;
import com.velreren.financesdk.forpay.pwd.models.WVerifyBankCardModel;
import com.velreren.financesdk.forpay.pwd.models.WVerifyMsgCodeModel;
import com.velreren.financesdk.forpay.pwd.parsers.WGetMsgCodeParser;
import com.velreren.financesdk.forpay.util.DeviceInfoUtils;
import com.velreren.financesdk.forpay.util.JsonUtil;
import com.velreren.financesdk.forpay.util.PaySignUtils;
import com.velreren.financesdk.forpay.util.UserInfo2;
import com.velreren.net.adapter.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay security service's requests of the pay password pages (identity, phone and bank card
 * checks), on the service's endpoints that SecureRequestApi builds: each one carries the account
 * (auth cookie, user, device) beside the page's fields, as encrypted JSON "content".
 */
public class ApiRequests extends RequestHelper {

    /**
     * Name and ID number check; isValid is the operation type ("0" setting a password, "1" else).
     */
    public static HttpRequest<WBaseModel> verifyIdNumber(String userName, String idNumber, String isValid) {
        Map<String, String> params = new HashMap<>();
        params.put("real_name", userName);
        params.put("card_id", idNumber);
        params.put("authcookie", UserInfo2.getAuthCookie());
        params.put("user_id", UserInfo2.getUserId());
        params.put("device_id", DeviceInfoUtils.getDeviceId());
        params.put("version", DeviceInfoUtils.getClientVersion());
        params.put("operation_type", isValid);
        params.put("sign", PaySignUtils.buildSign(params, "1234567890"));
        return SecureRequestApi.validateIdentity(encrypt(params));
    }

    /**
     * SMS code to the account's phone after the identity (type "1": name and ID number) or the old
     * password (type "2") is given; the fields of the other type go empty.
     */
    public static HttpRequest<WGetMsgCodeModel> getPhoneMsgCode(String verifyType, String userName, String idNum, String oldPwd) {
        Map<String, String> params = account();
        params.put("verify_type", verifyType);
        params.put("real_name", userName);
        params.put("card_id", idNum);
        params.put("old_password", oldPwd);
        HttpRequest.RequestBuilder<WGetMsgCodeModel> builder = new HttpRequest.RequestBuilder<>();
        applyDefaultConfig(builder);
        builder.setUrl(UrlConstants.PAY_BASE_URL + "security/phone/sendsms");
        builder.addParam("content", encrypt(params));
        builder.addParam("w_h", CryptoToolbox.getCryptoVersion());
        builder.setParser(new WGetMsgCodeParser());
        builder.setMethod(HttpRequest.Method.POST);
        builder.setResponseClass(WGetMsgCodeModel.class);
        return builder.build();
    }

    /**
     * SMS code to the phone of a bound card; params are the card page's fields.
     */
    public static HttpRequest<WGetMsgCodeModel> getBankCardMsgCode(Map<String, String> params) {
        Map<String, String> content = account();
        content.putAll(params);
        return SecureRequestApi.sendCardSmsCode(encrypt(content));
    }

    /**
     * The account's bound card for the check; content is already encrypted.
     */
    public static HttpRequest<WVerifyBankCardModel> getVerifyBankCardInfo(String content) {
        return SecureRequestApi.getBankCard(content);
    }

    /**
     * The SMS code against the key its sending answered.
     */
    public static HttpRequest<WVerifyMsgCodeModel> verifyMsgCode(String smsKey, String smsCode) {
        return SecureRequestApi.verifyBankCardSmsCode(UserInfo2.getUserId(), "", smsKey, smsCode, "",
                DeviceInfoUtils.getDeviceId(), "1.0.0");
    }

    private static Map<String, String> account() {
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", UserInfo2.getAuthCookie());
        params.put("user_id", UserInfo2.getUserId());
        params.put("device_id", DeviceInfoUtils.getDeviceId());
        params.put("version", "1.0.0");
        return params;
    }

    private static String encrypt(Map<String, String> params) {
        return CryptoToolbox.encryptData(JsonUtil.toJson(params));
    }
}
