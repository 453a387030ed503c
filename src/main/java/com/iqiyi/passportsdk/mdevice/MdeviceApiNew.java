/*
 * Static entry points for device binding, device protection, and trusted or online device
 * management. Each method builds a request from IMdeviceApi and fills in the login cookie from
 * UserInfoHelper. It sets a parser when the result is a model rather than raw JSON, attaches the
 * callback and submits the request through PassportManager.getSdkExtra(). getSmsCode and
 * openDeviceProtect wrap the callback to act on the reply code first; every other method passes it
 * straight through. getSmsCode also writes environment-check data into UserSession.
 */
package com.iqiyi.passportsdk.mdevice;

import android.support.annotation.Keep;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.mdevice.parser.MdeviceInfoNewParser;
import com.iqiyi.passportsdk.mdevice.parser.OnlineDeviceInfoParser;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.security.StringEncoder;
import com.iqiyi.psdk.base.login.UserSession;

import org.json.JSONObject;

@Keep
public class MdeviceApiNew {

    /**
     * SMS request types; within this class only 29 and 28 are sent, by deleteDevice and
     * kickDevice, while setMdevice and unbindMdevice take the type from the caller.
     */
    public static final int SMS_REQUEST_TYPE_ADD = 24;
    public static final int SMS_REQUEST_TYPE_MODIFY = 25;
    public static final int SMS_REQUEST_TYPE_DELETE_TRUST = 29;
    public static final int SMS_REQUEST_TYPE_DELETE = 52;
    public static final int SMS_REQUEST_TYPE_KICK = 28;

    /**
     * Only static methods, so no instances are made.
     */
    private MdeviceApiNew() {
    }

    /**
     * serviceId is fixed at 1 and hiddenPhone fills cellphoneNumber; no parser is set, so the
     * callback gets the raw JSON reply.
     */
    public static void setMdevice(int requestType, String areaCode, String authCode, String hiddenPhone, ResponseCallback<JSONObject> callback) {
        HttpRequest2<JSONObject> request = PassportManager.getService(IMdeviceApi.class).setMdeviceNew(
                UserInfoHelper.getCookie(), requestType, 1, areaCode, authCode, hiddenPhone);
        request.setCallback(callback);
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Same fields as setMdevice, sent to the unbind address.
     */
    public static void unbindMdevice(int requestType, String areaCode, String authCode, String hiddenPhone, ResponseCallback<JSONObject> callback) {
        HttpRequest2<JSONObject> request = PassportManager.getService(IMdeviceApi.class).unbindMdeviceNew(
                UserInfoHelper.getCookie(), requestType, 1, areaCode, authCode, hiddenPhone);
        request.setCallback(callback);
        PassportManager.getSdkExtra().request(request);
    }

    public static void getMdeviceInfo(ResponseCallback<MdeviceInfoNew> callback) {
        HttpRequest2<MdeviceInfoNew> request = PassportManager.getService(IMdeviceApi.class).getMdeviceInfoNew(
                UserInfoHelper.getCookie());
        // The parser is needed because the callback type is MdeviceInfoNew, not raw JSON.
        request.setParser(new MdeviceInfoNewParser());
        request.setCallback(callback);
        PassportManager.getSdkExtra().request(request);
    }

    public static void getSmsCode(int serviceId, String phone, final String captcha, final String areaCode, final ResponseCallback<JSONObject> callback) {
        // The cookie is sent only when logged in; otherwise the field is an empty string.
        String authCookie = "";
        if (PassportManager.isLoggedIn()) {
            authCookie = UserInfoHelper.getCookie();
        }
        // envToken is the session auth cookie if one is held, else empty.
        String envToken = "";
        if (UserSession.getInstance().hasAuthCookie()) {
            envToken = UserSession.getInstance().getAuthCookie();
        }
        // The phone number is encoded with StringEncoder before sending; the other values go as
        // given.
        HttpRequest2<JSONObject> request = PassportManager.getPsdkApi().getSmsCodeWithVcode(serviceId,
                StringEncoder.encode(phone), captcha, "1",
                authCookie, areaCode, envToken);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = response.optString("code");
                // For P00223 the check result sits two levels deep, under data then data:
                // {"code":"P00223","data":{"data":{"level":2,"token":"t","auth_type":1}}} stores
                // level 2, token "t" and auth type 1, and absent keys give 0 or an empty string.
                if ("P00223".equals(code)) {
                    JSONObject data = JsonUtils.getJsonObject(JsonUtils.getJsonObject(response, "data"), "data");
                    if (data != null) {
                        CheckEnvResult checkEnvResult = new CheckEnvResult();
                        checkEnvResult.setLevel(data.optInt("level"));
                        checkEnvResult.setToken(data.optString("token"));
                        checkEnvResult.setAuthType(data.optInt("auth_type"));
                        UserSession.getInstance().setLoginInfo(checkEnvResult);
                    }
                }
                // The callback always gets the whole reply, after any session update, whatever the
                // code.
                callback.onSuccess(response);
            }

            @Override
            public void onFailed(Object error) {
                callback.onFailed(error);
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    public static void getOnlineDevice(ResponseCallback<OnlineDeviceInfoNew> callback) {
        HttpRequest2<OnlineDeviceInfoNew> request = PassportManager.getService(IMdeviceApi.class).getOnlineDevice(
                UserInfoHelper.getCookie());
        request.setParser(new OnlineDeviceInfoParser());
        request.setCallback(callback);
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * show_playing_device is always sent as 1.
     */
    public static void getOnlineDeviceDetail(String deviceId, ResponseCallback<OnlineDeviceInfoNew> callback) {
        HttpRequest2<OnlineDeviceInfoNew> request = PassportManager.getService(IMdeviceApi.class).getOnlineDetail(
                UserInfoHelper.getCookie(), deviceId, 1);
        request.setParser(new OnlineDeviceInfoParser());
        request.setCallback(callback);
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * The caller's order (authCode, hiddenPhone, areaCode) is rearranged into the interface's
     * order: areaCode, hiddenPhone as cellphoneNumber, then authCode; serviceId is 1 and the type
     * is 29.
     */
    public static void deleteDevice(String deviceId, String authCode, String hiddenPhone, String areaCode, ResponseCallback<JSONObject> callback) {
        HttpRequest2<JSONObject> request = PassportManager.getService(IMdeviceApi.class)
                .deleteDeviceNew(1, SMS_REQUEST_TYPE_DELETE_TRUST, UserInfoHelper.getCookie(),
                        deviceId, areaCode, hiddenPhone, authCode);
        request.setCallback(callback);
        PassportManager.getSdkExtra().request(request);
    }

    public static void getTrustDevice(ResponseCallback<OnlineDeviceInfoNew> callback) {
        HttpRequest2<OnlineDeviceInfoNew> request = PassportManager.getService(IMdeviceApi.class).getTrustDeviceNew(
                UserInfoHelper.getCookie());
        request.setParser(new OnlineDeviceInfoParser());
        request.setCallback(callback);
        PassportManager.getSdkExtra().request(request);
    }

    public static void closeDeviceProtect(ResponseCallback<JSONObject> callback) {
        HttpRequest2<JSONObject> request = PassportManager.getService(IMdeviceApi.class).closeDeviceProtectNew(
                UserInfoHelper.getCookie());
        request.setCallback(callback);
        PassportManager.getSdkExtra().request(request);
    }

    public static void getOnlineTrust(ResponseCallback<JSONObject> callback) {
        HttpRequest2<JSONObject> request = PassportManager.getService(IMdeviceApi.class).getOnlineTrust(
                UserInfoHelper.getCookie());
        request.setCallback(callback);
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Same mapping as deleteDevice, with type 28 and the int agentType placed after the device id.
     */
    public static void kickDevice(String deviceId, int agentType, String authCode, String hiddenPhone, String areaCode,
                                  ResponseCallback<JSONObject> callback) {
        HttpRequest2<JSONObject> request = PassportManager.getService(IMdeviceApi.class)
                .kickDevice(1, SMS_REQUEST_TYPE_KICK, UserInfoHelper.getCookie(),
                        deviceId, agentType, areaCode, hiddenPhone, authCode);
        request.setCallback(callback);
        PassportManager.getSdkExtra().request(request);
    }

    public static void initTrustDevice(String deviceId, ResponseCallback<JSONObject> callback) {
        HttpRequest2<JSONObject> request = PassportManager.getService(IMdeviceApi.class).initTrustDevice(
                UserInfoHelper.getCookie(), deviceId);
        request.setCallback(callback);
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * agentType is passed through as a String.
     */
    public static void addTrustDevice(String deviceId, String agentType, ResponseCallback<JSONObject> callback) {
        HttpRequest2<JSONObject> request = PassportManager.getService(IMdeviceApi.class).addTrustDevice(
                UserInfoHelper.getCookie(), deviceId, agentType);
        request.setCallback(callback);
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Turns the raw reply into OnlineDeviceCallback events, so the caller sees outcomes instead of
     * JSON.
     */
    public static void openDeviceProtect(final OnlineDeviceCallback callback) {
        HttpRequest2<JSONObject> request = PassportManager.getService(IMdeviceApi.class).openDeviceProtect(UserInfoHelper.getCookie());
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                String code = object.optString("code");
                // A00000 ends with onFinish and no data.
                if ("A00000".equals(code)) {
                    callback.onFinish();
                } else if ("P00920".equals(code)) {
                    OnlineDeviceInfoParser parser = new OnlineDeviceInfoParser(1);
                    OnlineDeviceInfoNew data = parser.parse(object);
                    callback.onSuccess(data);
                } else {
                    // Any other code passes the server message, or an empty string if it is
                    // absent, to onFailed.
                    String msg = object.optString("msg");
                    callback.onFailed(msg);
                }
            }

            @Override
            public void onFailed(Object error) {
                // Request failures call onNetworkError, and the error object is not passed on.
                callback.onNetworkError();
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

}
