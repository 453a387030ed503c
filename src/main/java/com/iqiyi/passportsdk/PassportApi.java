/*
 * Static entry points that each build one passport HTTP request, attach a parser or an inline
 * callback, and hand it to PassportManager.getSdkExtra().request for sending; several also return
 * the built request's URL. Most requests read the session cookie from UserInfoHelper and the
 * device id from the account manager at call time. Inline callbacks read the JSON "code" field,
 * treat "A00000" as success, and translate the other cases into the caller's ResponseCallback,
 * SimpleCallback or ExtendedCallback. Config fetches store their "value" string in preferences or
 * helper classes, and the environment check falls through to a retry endpoint on failure.
 */
package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.PopupConfig;
import com.iqiyi.passportsdk.bean.ThirdPartyLoginConfig;
import com.iqiyi.passportsdk.auth.ExtendedCallback;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.helper.PassportUrls;
import com.iqiyi.passportsdk.iface.ResultCallbackAdapter;
import com.iqiyi.passportsdk.iface.parser.UserBindInfoParser;
import com.iqiyi.passportsdk.iface.parser.VerifyCenterInitParser;
import com.iqiyi.passportsdk.iface.parser.CheckEnvParser;
import com.iqiyi.passportsdk.interflowsdk.sign.PackageSignUtils;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.psdk.base.storage.SpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so the methods share no state of their own; any ordering between them comes
 * only from values stored in AuthManager and preferences.
 */
public class PassportApi {

    /**
     * Second attempt for checkEnvironment2 with the same arguments, but sent through
     * checkEnvironmentRetry with the caller's callback attached directly, so a failure here
     * reaches the caller with no further retry. The timestamp is recomputed, so it reflects the
     * moment of the retry.
     */
    private static void checkEnvironmentWithRetry(String secDev, String clientVersion, String bizExtParams, int reAuth, ResponseCallback<CheckEnvResult> responseCallback) {
        HttpRequest2<CheckEnvResult> request = PassportSdk.getPassportApi().checkEnvironmentRetry(UserInfoHelper.getCookie(), "1.1", PassportUrls.encodeValue(clientVersion), secDev, 1, bizExtParams, System.currentTimeMillis() / 1000L, reAuth, PassportManager.getAccountManager().getDeviceId(), PBUtils.getQiyiId());
        request.setParser(new CheckEnvParser());
        request.setCallback(responseCallback);
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Sends protocol string "1.1", the URL-encoded client version, a fixed 1 and a Unix time in
     * seconds (1234567890123 ms divided by 1000 gives 1234567890). Success is passed straight
     * through; a failure leads to one call of checkEnvironmentWithRetry, whose outcome is what the
     * caller finally receives.
     */
    public static void checkEnvironment2(final String secDev, final String clientVersion, final String bizExtParams, final int reAuth, final ResponseCallback<CheckEnvResult> responseCallback) {
        HttpRequest2<CheckEnvResult> request = PassportSdk.getPassportApi().checkEnvironment(UserInfoHelper.getCookie(), "1.1", PassportUrls.encodeValue(clientVersion), secDev, 1, bizExtParams, System.currentTimeMillis() / 1000L, reAuth, PassportManager.getAccountManager().getDeviceId(), PBUtils.getQiyiId());
        request.setParser(new CheckEnvParser());
        request.setCallback(new ResponseCallback<CheckEnvResult>() {
            @Override
            public void onSuccess(CheckEnvResult data) {
                responseCallback.onSuccess(data);
            }

            @Override
            public void onFailed(Object error) {
                // retry once through the retry endpoint with the same arguments
                PassportApi.checkEnvironmentWithRetry(secDev, clientVersion, bizExtParams, reAuth, responseCallback);
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Shortcut with empty client version and extra params; checkData is sent as the secDev
     * argument and isAuth as reAuth.
     */
    public static void checkEnvironmentSimple(String checkData, int isAuth, ResponseCallback<CheckEnvResult> responseCallback) {
        checkEnvironment2(checkData, "", "", isAuth, responseCallback);
    }

    /**
     * Sends the cookie, a URL-encoded IMEI and the MAC address. The callback fires only when the
     * reply has code A00000 and data.ablogin is 1 or 2; any other reply is ignored and a network
     * failure is only logged, so the callback never hears a negative result.
     */
    public static String checkAbLogin(final SimpleCallback simpleCallback) {
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().verifyStrangeLogin("ablogin", UserInfoHelper.getCookie(), "1", PBUtils.urlEncode(PassportManager.getAccountManager().getIMEI()), PassportManager.getAccountManager().getMacAddress());
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object != null && "A00000".equals(object.optString("code")) && object.has("data")) {
                    JSONObject dataObject = object.optJSONObject("data");
                    if (dataObject != null && dataObject.has("ablogin")) {
                        // Falls back to -1 when the field is missing or not numeric, which is
                        // outside the accepted 1 and 2 and so is ignored.
                        int code = dataObject.optInt("ablogin", -1);
                        if (code == 1 || code == 2) {
                            simpleCallback.onSuccess();
                        }
                    }

                }
            }

            @Override
            public void onFailed(Object error) {
                PassportLogger.log("PassportApi", "verifyStrangeLogin failed");
            }
        });
        PassportManager.getSdkExtra().request(request);
        return request.getUrl();

    }

    /**
     * Parsing is delegated to UserBindInfoParser, so the caller receives a typed UserBindInfo
     * rather than raw JSON.
     */
    public static String requestBindInfo(ResponseCallback<UserBindInfo> responseCallback) {
        HttpRequest2<UserBindInfo> request = PassportSdk.getPassportApi().getBindInfo(UserInfoHelper.getCookie());
        request.setParser(new UserBindInfoParser());
        request.setCallback(responseCallback);
        PassportManager.getSdkExtra().request(request);
        return request.getUrl();
    }

    /**
     * Sends the cookie only while logged in; otherwise the cookie parameter is the empty string.
     */
    public static String sendVerifyEmail2(String mailAddress, ResponseCallback<Void> responseCallback) {
        String cookie = "";
        if (PassportManager.isLoggedIn()) {
            cookie = UserInfoHelper.getCookie();
        }

        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().sendVerifyEmail(16, cookie, mailAddress);
        // The raw JSON reply is routed through ResultCallbackAdapter, which is given the caller's
        // Void callback.
        request.setCallback(new ResultCallbackAdapter(responseCallback));
        PassportManager.getSdkExtra().request(request);
        return request.getUrl();
    }

    public static void confirmQrTokenLogin(String token, String authCookie, ResponseCallback<Void> responseCallback) {
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().qrTokenLoginConfirm(token, UserInfoHelper.getCookie(), authCookie);
        // Unlike sendVerifyEmail2, the adapter here is also given three empty strings.
        request.setCallback(new ResultCallbackAdapter(responseCallback, "", "", ""));
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Outcomes: A00000 with a data object delivers data.authcookie (empty if absent); P01006 fails
     * with that literal code string so callers can tell it apart; A00000 without data, or any
     * other code, fails with the server msg; a transport failure forwards the raw error.
     */
    public static String checkQrTokenLogin(String token, final ResponseCallback<String> responseCallback) {
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().qrIsTokenLogin(token);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                String code = JsonUtils.getStringOrEmpty(object, "code");
                String msg = JsonUtils.getStringOrEmpty(object, "msg");
                if ("A00000".equals(code)) {
                    // The pingback fires before the data check, so it is sent even when A00000
                    // arrives without a data object.
                    Pingback2.sendVerifySuccess("");
                    JSONObject dataObject = object.optJSONObject("data");
                    if (dataObject != null) {
                        String cookie = dataObject.optString("authcookie");
                        responseCallback.onSuccess(cookie);
                        return;
                    }
                } else if ("P01006".equals(code)) {
                    responseCallback.onFailed("P01006");
                    return;
                }

                responseCallback.onFailed(msg);
            }

            @Override
            public void onFailed(Object object) {
                responseCallback.onFailed(object);
            }
        });
        PassportManager.getSdkExtra().request(request);
        return request.getUrl();
    }

    /**
     * A blank verifycode is normalized to the empty string before sending. On A00000 with a data
     * object the caller gets data.token; otherwise the failure value is the server msg, empty if
     * absent.
     */
    public static String generateQrLoginToken(String noices, String verifycode, final ResponseCallback<String> responseCallback) {
        if (PBUtils.isBlank(verifycode)) {
            verifycode = "";
        }
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().qrGenLoginToken(noices, verifycode);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if ("A00000".equals(object.optString("code"))) {
                    JSONObject dataObject = object.optJSONObject("data");
                    if (dataObject != null) {
                        String token = dataObject.optString("token");
                        responseCallback.onSuccess(token);
                        return;
                    }
                }

                JsonUtils.getStringOrEmpty(object, "code");
                String msg = JsonUtils.getStringOrEmpty(object, "msg");
                responseCallback.onFailed(msg);
            }

            @Override
            public void onFailed(Object object) {
                responseCallback.onFailed(object);
            }
        });
        PassportManager.getSdkExtra().request(request);
        return request.getUrl();
    }

    /**
     * Builds a JSON body of cellphoneNumber (URL-encoded) and areaCode; if building throws, the
     * error is logged and an empty string is sent instead. Unlike checkEnvironment2, the timestamp
     * here is in milliseconds. The reply is parsed into a PopupConfig by VerifyCenterInitParser.
     */
    public static void requestVerifyCenterInit(String contact, String areaCode, ResponseCallback<PopupConfig> responseCallback) {
        JSONObject contactJson = new JSONObject();
        String json = "";

        try {
            contactJson.put("cellphoneNumber", PassportUrls.encodeValue(contact));
            contactJson.put("areaCode", areaCode);
            json = contactJson.toString();
        } catch (JSONException e) {
            PassportLogger.logFormatted("PassportApi", "verifyCenterInit:%s", e.getMessage());
        }

        HttpRequest2<PopupConfig> request = PassportSdk.getPassportApi().verifyCenterInit(System.currentTimeMillis(), json, PBUtils.getQiyiId(), PassportManager.getAccountManager().getDeviceId(), "android_native", AuthManager.getInstance().getFingerToken(), PBUtils.getAppVersionName(PassportManager.getAppContext()));
        request.setParser(new VerifyCenterInitParser());
        request.setCallback(responseCallback);
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Sends the code together with the user id and the finger token and keystore id held by
     * AuthManager. A00000 maps to onSuccess, any other code to onFailed with code and msg, and a
     * transport failure to onNetworkError, so each SimpleCallback path has a distinct cause.
     */
    public static void verifyCenterCode(String checkCode, final SimpleCallback simpleCallback) {
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().verifyCenterVerify(System.currentTimeMillis(), PBUtils.getQiyiId(), UserInfoHelper.getUserId(), checkCode, PassportManager.getAccountManager().getDeviceId(), "android_native", AuthManager.getInstance().getFingerToken(), AuthManager.getInstance().getKeystoreId(), PBUtils.getAppVersionName(PassportManager.getAppContext()));
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                String code = object.optString("code");
                if ("A00000".equals(code)) {
                    simpleCallback.onSuccess();
                } else {
                    simpleCallback.onFailed(code, object.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object object) {
                simpleCallback.onNetworkError();
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Same contact JSON as requestVerifyCenterInit. Besides success and failure, code B00023 with
     * a non-blank data.secondToken replaces the finger token and reports onComplete instead of
     * onSuccess; B00023 without a usable token falls back to onFailed like any other code.
     */
    public static void sendVerifyCenterSms(String contact, String authType, String checkType, String areaCode, final ExtendedCallback taskCallback) {
        JSONObject contactJson = new JSONObject();
        String json = "";

        try {
            contactJson.put("cellphoneNumber", PassportUrls.encodeValue(contact));
            contactJson.put("areaCode", areaCode);
            json = contactJson.toString();
        } catch (JSONException e) {
            PassportLogger.logFormatted("PassportApi", "verifyCenterSendSmsV2:%s", e.getMessage());
        }

        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().verifyCenterSendSmsV2(System.currentTimeMillis(), PBUtils.getQiyiId(), PassportManager.getAccountManager().getDeviceId(), authType, checkType, PBUtils.getAppVersionName(PassportManager.getAppContext()), "android_native", json);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                String code = object.optString("code");
                if ("A00000".equals(code)) {
                    taskCallback.onSuccess();
                } else if ("B00023".equals(code)) {
                    JSONObject dataObject = object.optJSONObject("data");
                    if (dataObject != null && dataObject.has("secondToken")) {
                        String secondToken = dataObject.optString("secondToken");
                        if (!PBUtils.isBlank(secondToken)) {
                            // The token is stored before onComplete, so AuthManager already holds
                            // it when the caller reacts; requestVerifyCenterInit and
                            // verifyCenterCode read the finger token from there.
                            AuthManager.getInstance().setFingerToken(secondToken);
                            taskCallback.onComplete();
                            return;
                        }
                    }
                    String msg = object.optString("msg");
                    taskCallback.onFailed(code, msg);
                } else {
                    String msg = object.optString("msg");
                    taskCallback.onFailed(code, msg);
                }

            }

            @Override
            public void onFailed(Object object) {

                taskCallback.onNetworkError();
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * The only request in this class that sets an explicit User-Agent header, taken from
     * CallerUtils. Result codes map to the SimpleCallback the same way as in verifyCenterCode.
     */
    public static void sendVerifyCenterEmailCode(String captcha, String authType, final SimpleCallback simpleCallback) {
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().verifyCenterSendEmailCode(System.currentTimeMillis(), PBUtils.getQiyiId(), PassportManager.getAccountManager().getDeviceId(), captcha, authType, PBUtils.getAppVersionName(PassportManager.getAppContext()), "android_native");
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", CallerUtils.getUserAgent());
        request.setHeaders(headers);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                String code = object.optString("code");
                if ("A00000".equals(code)) {
                    simpleCallback.onSuccess();
                } else {
                    String msg = object.optString("msg");
                    simpleCallback.onFailed(code, msg);
                }
            }

            @Override
            public void onFailed(Object object) {
                simpleCallback.onNetworkError();
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Results are only logged; the caller gets no outcome.
     */
    public static void cancelAuthFromScan2(String qrToken) {
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().cancelAuthFromScan(PassportManager.getAccountManager().getDeviceId(), qrToken);

        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                PassportLogger.logFormatted("PassportApi", "cancelAuthFromScan : onSuccess : ", object.toString());
            }

            @Override
            public void onFailed(Object object) {
                PassportLogger.log("PassportApi", "cancelAuthFromScan : onFailed");

            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Fetches the strategy config from a fixed URL with method code 0. On A00000 the "value"
     * string is itself parsed as JSON, and its "thirdlogin" object, when present, goes to
     * ThirdPartyLoginConfig.parseConfig. A value that is not valid JSON is caught and the whole
     * reply logged; any other code or a network failure changes nothing.
     */
    public static void requestStrategy() {
        HttpRequest2 request = HttpRequest2.create(JSONObject.class);
        request.setMethod(0);
        request.setUrl("https://config-api.example/kestrel/fetch?key=passport-{strategy-[all]}");
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                String code = object.optString("code");
                if ("A00000".equals(code)) {
                    String value = object.optString("value");
                    try {
                        JSONObject dataObject = new JSONObject(value);
                        if (value != null) {
                            JSONObject thirdLoginObject = dataObject.optJSONObject("thirdlogin");
                            if (thirdLoginObject != null) {
                                ThirdPartyLoginConfig.parseConfig(thirdLoginObject);
                            }
                        }

                    } catch (JSONException e) {
                        PassportLogger.log("requestStrategy", object.toString());
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                PassportLogger.log("PassportApi", "requestStrategy failed");
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Same fetch with no listener; the result is only stored.
     */
    public static void requestDefaultMsgConfig() {
        requestMsgConfig(null);
    }

    /**
     * On A00000 the raw "value" string is saved through UserPrefs.setEditInfoDes before being
     * passed to the callback; any other code or a transport failure reports onFailed(null). A null
     * callback is allowed, since every use of it is guarded.
     */
    public static void requestMsgConfig(final ResponseCallback<String> callback) {
        HttpRequest2 request = HttpRequest2.create(JSONObject.class);
        request.setMethod(0);
        request.setUrl("https://config-api.example/kestrel/fetch?key=passport-{msg-[all]}");
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                String code = object.optString("code");
                if ("A00000".equals(code)) {
                    String value = object.optString("value");
                    UserPrefs.setEditInfoDes(value);
                    if (callback != null) {
                        callback.onSuccess(value);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(null);
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                PassportLogger.log("PassportApi", "requestStrategy failed");
                if (callback != null) {
                    callback.onFailed(null);
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Stores the fetched "value" string under KEY_DNS_IP in the passport SharedPreferences file;
     * failures do nothing, so any value stored earlier stays in place.
     */
    public static void requestDnsResolve() {
        HttpRequest2 request = HttpRequest2.create(JSONObject.class);
        request.setMethod(0);
        request.setUrl("https://config-api.example/kestrel/fetch?key=passport-{resolve-[all]}");
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                String code = object.optString("code");
                if ("A00000".equals(code)) {
                    String value = object.optString("value");
                    SpUtils.setString("KEY_DNS_IP", value, "com.iqiyi.passportsdk.SharedPreferences");
                }
            }

            @Override
            public void onFailed(Object object) {

            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Form of refreshAuthList with no callback.
     */
    public static void requestAuthList() {
        refreshAuthList(null);
    }

    /**
     * requestAuthList with its outcome: success once the list answered is saved, failure for any
     * other answer or none.
     */
    public static void refreshAuthList(final ResponseCallback<Void> callback) {
        HttpRequest2 request = HttpRequest2.create(JSONObject.class);
        request.setMethod(0);
        request.setUrl("https://config-api.example/kestrel/fetch?key=passport-{authlist-[android]}");
        // Among the config fetches in this class, only this one enables caching; how the cache
        // behaves is decided inside HttpRequest2.
        request.enableCache();
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                String code = object.optString("code");
                if ("A00000".equals(code)) {
                    String value = object.optString("value");
                    JSONArray array = null;
                    try {
                        // A missing value makes optString return an empty string, which fails to
                        // parse here; array stays null and the reply falls through to onFailed.
                        array = new JSONArray(value);
                    } catch (JSONException e) {
                        PassportLog.logFormatted("InterflowApi", "requestAuthlist:%s", e.getMessage());
                    }

                    if (array != null) {
                        // Saved before the callback, so a listener reacting to success can already
                        // read the new list through PackageSignUtils.
                        PackageSignUtils.saveAuthList(array);
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                        return;
                    }
                }
                if (callback != null) {
                    callback.onFailed(object);
                }
            }

            @Override
            public void onFailed(Object object) {
                if (callback != null) {
                    callback.onFailed(object);
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Fetches the mobile login app key for the current protocol version. On A00000 the whole data
     * object is stored as JSON text (concatenating with an empty string calls toString), and its
     * login type field, empty if absent, is stored separately. Failures are only logged.
     */
    public static void requestMobileAppKey() {
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().getMobileLoginAppKey(PBUtils.getProtocolVersion());
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                PassportLog.logDebug("PassportApi", "requestMobileAppKey result is : " + object);
                String code = JsonUtils.getStringOrEmpty(object, "code");
                if ("A00000".equals(code)) {
                    JSONObject jsonObject = JsonUtils.getJsonObject(object, "data");
                    if (jsonObject != null) {
                        PassportSpUtils.setMobileLoginKey(jsonObject + "");
                        PassportLog.logDebug("PassportApi", "requestMobileAppKey info : " + jsonObject);
                        String type = JsonUtils.getStringOrEmpty(jsonObject, "baiduLoginType");
                        PassportSpUtils.setBaiduLoginType(type);
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                PassportLog.logDebug("PassportApi", "requestMobileAppKey result onFailed");
            }
        });

        PassportManager.getSdkExtra().request(request);
    }

}
