/*
 * Wraps a set of account endpoints declared on IPassportExtraApi: each method builds an
 * HttpRequest2 from PassportManager.getService, usually passing the current cookie from
 * UserInfoHelper, attaches a parser or callback, then either hands it to
 * PassportManager.getSdkExtra().request or calls send on it directly. Most response handlers read
 * "code" and "msg" from the JSON reply, treat only "A00000" as success and pass msg to onFailed
 * otherwise, while transport failures become onFailed(null) or onNetworkError. Some paths write
 * shared state: static SelectableItem fields for bind tokens and selection, and access and refresh
 * tokens saved under passport_ keys in shared preferences.
 */
package org.velreren.android.video.ui.account.extraapi;

import com.iqiyi.passportsdk.auth.NetworkCallback;
import com.iqiyi.passportsdk.bean.CityItem;
import com.iqiyi.passportsdk.bean.ProvinceItem;
import com.iqiyi.passportsdk.bean.SelectableItem;
import com.iqiyi.passportsdk.helper.PassportUrls;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.iface.ResultCallbackAdapter;
import com.iqiyi.passportsdk.iface.parser.RawStringParser;
import com.iqiyi.passportsdk.iface.parser.ResultMessageParser;
import com.iqiyi.passportsdk.login.DeviceInfoParser;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.FingerPrintHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.storage.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members, so callers use the methods directly and no instance state exists
 * between calls.
 */
public class PassportExtraApi {

    private static final String TAG = "PassportExtraApi";

    /**
     * APP_KEY and APP_SECRET are sent as the first two arguments of both lottery token requests,
     * authForLotteryH5Page and refreshAuthForLotteryH5Page.
     */
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";


    /**
     * Private so the class cannot be instantiated.
     */
    private PassportExtraApi() {

    }

    /**
     * Sends pr as a decimal string, a fixed "1", the three ids and the device id from the account
     * manager. On "A00000" the caller gets only the nested "data" object. Other codes give
     * onFailed with the reply's msg, and a transport failure gives onFailed(null), so a null
     * argument marks a request that got no usable reply.
     */
    public static void thirdExtInfo(int pr, String access_token, String act_id, String refer_id,
            final ResponseCallback<JSONObject> callback) {
        HttpRequest2<JSONObject> request = PassportManager.getService(IPassportExtraApi.class)
                .thirdExtInfo(UserInfoHelper.getCookie(), pr + "", "1", access_token, act_id, refer_id, PassportManager.getAccountManager().getDeviceId());
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object data) {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }
            @Override
            public void onSuccess(JSONObject object) {
                // getStringOrEmpty yields "" for a missing key, so a reply without "code" takes
                // the failure branch, where msg may also be "".
                String code = JsonUtils.getStringOrEmpty(object, "code");
                String msg = JsonUtils.getStringOrEmpty(object, "msg");
                if ("A00000".equals(code)) {
                    if (callback != null) {
                        callback.onSuccess(JsonUtils.getJsonObject(object, "data"));
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(msg);
                    }
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Reports three outcomes through one Boolean callback: onSuccess(true) for "A00000",
     * onSuccess(false) for "P00704", and onFailed(msg) for any other code. Callers must check the
     * Boolean value and not only which method was called.
     */
    public static void snsBind(int pr, String access_token, String act_id, String refer_id,
            String content, final ResponseCallback<Boolean> callback) {
        HttpRequest2<JSONObject> request = PassportManager.getService(IPassportExtraApi.class)
                .snsBind(UserInfoHelper.getCookie(), pr + "", access_token, act_id, refer_id, content, PassportManager.getAccountManager().getDeviceId());
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object data) {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }

            @Override
            public void onSuccess(JSONObject object) {
                String code = object.optString("code");
                String msg = object.optString("msg");
                if ("A00000".equals(code)) {
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                } else if ("P00704".equals(code)) {
                    JSONObject dataObj = object.optJSONObject("data");
                    if (null != dataObj) {
                        // Static field shared across the process, so the latest P00704 reply
                        // overwrites any earlier token. A data object with no "token" stores "",
                        // and with no data object at all the old value stays while
                        // onSuccess(false) still fires.
                        SelectableItem.groupName = dataObj.optString("token");
                    }
                    if (callback != null) {
                        callback.onSuccess(false);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(msg);
                    }
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Mirrors snsBind with the code "P00703", which stores the reply token in
     * SelectableItem.groupTitle instead of groupName before calling onSuccess(false).
     */
    public static void snsUnBind(int pr, final ResponseCallback<Boolean> callback) {
        HttpRequest2<JSONObject> request = PassportManager.getService(IPassportExtraApi.class).snsUnBind(UserInfoHelper.getCookie(), pr + "");
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object data) {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }

            @Override
            public void onSuccess(JSONObject object) {
                String code = object.optString("code");
                String msg = object.optString("msg");
                if ("A00000".equals(code)) {
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                } else if ("P00703".equals(code)) {
                    JSONObject dataObj = object.optJSONObject("data");
                    if (null != dataObj) {
                        SelectableItem.groupTitle = dataObj.optString("token");
                    }
                    if (callback != null) {
                        callback.onSuccess(false);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(msg);
                    }
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Sends the four middle profile fields as empty strings so only nickname and introduction
     * carry values. RawStringParser hands the body to the callback unparsed, and the returned URL
     * is read after the request has been queued.
     */
    public static String updateNicknameOrIntro(String nickname, String introduction, ResponseCallback<String> response) {
        HttpRequest2<String> request = PassportManager.getService(IPassportExtraApi.class).updateInfo(UserInfoHelper.getCookie(), nickname, "", "", "", "", introduction);
        request.setParser(new RawStringParser());
        request.setCallback(response);
        PassportManager.getSdkExtra().request(request);
        return request.getUrl();
    }

    /**
     * 编辑个人信息
     */
    public static String updatePersonalInfo(String nickname, String gender, String birthday, String province, String city, String introduction, ResponseCallback<String> response) {
        // Same request as updatePersonalInfoNew, but the reply goes through ResultMessageParser
        // instead of RawStringParser, so the two methods deliver different strings to the
        // callback.
        HttpRequest2<String> request = PassportManager.getService(IPassportExtraApi.class).updateInfo(UserInfoHelper.getCookie(), nickname, gender, birthday, province, city, introduction);
        request.setParser(new ResultMessageParser());
        request.setCallback(response);
        PassportManager.getSdkExtra().request(request);
        return request.getUrl();
    }

    /**
     * Identical parameters and endpoint to updatePersonalInfo. The only difference is
     * RawStringParser, which passes the raw response string to the callback.
     */
    public static String updatePersonalInfoNew(String nickname, String gender, String birthday, String province, String city, String introduction, ResponseCallback<String> response) {
        HttpRequest2<String> request = PassportManager.getService(IPassportExtraApi.class).updateInfo(UserInfoHelper.getCookie(), nickname, gender, birthday, province, city, introduction);
        request.setParser(new RawStringParser());
        request.setCallback(response);
        PassportManager.getSdkExtra().request(request);
        return request.getUrl();
    }


    /**
     * paopao个人信息编辑
     * @param nickname 昵称
     * @param gender 性别
     * @param birthday 生日
     * @param selfIntro 个性签名
     */
    public static void updatePersonalInfoPaopao(String nickname, String gender, String birthday, String province
            , String city, String selfIntro, final ResponseCallback<String> iCallback) {
        // Uses its own updateInfoPaopao endpoint and parses the reply here rather than through a
        // parser. iCallback is called with no null check in every branch, so the caller must
        // supply one.
        HttpRequest2<JSONObject> request = PassportManager.getService(IPassportExtraApi.class).updateInfoPaopao(UserInfoHelper.getCookie(), nickname, gender, birthday, province, city, selfIntro);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object data) {
                // The failure payload is passed through unchanged rather than replaced with null
                // as in most other methods.
                iCallback.onFailed(data);
            }

            @Override
            public void onSuccess(JSONObject object) {
                switch (JsonUtils.getStringOrEmpty(object, "code")) {
                    case "A00000": {
                        // The callback runs before CallerUtils.updateLocalInfo, so anything it
                        // triggers happens before the local profile is updated with the submitted
                        // values.
                        iCallback.onSuccess("success");
                        CallerUtils.updateLocalInfo(nickname, gender, birthday, province, city, selfIntro);
                        break;
                    }
                    case "A00006": {
                        // A00006 gets a fixed Chinese message saying the nickname or signature is
                        // not valid, instead of the server's msg.
                        iCallback.onFailed("输入的昵称或个性签名不合法");
                        break;
                    }
                    default: {
                        // has("msg") separates a missing msg, reported as null, from a present
                        // one, which may still be "".
                        if (object.has("msg")) {
                            iCallback.onFailed(JsonUtils.getStringOrEmpty(object, "msg"));
                        } else {
                            iCallback.onFailed(null);
                        }
                    }
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Turns the reply's "data" array into SelectableItem objects, one per element. A reply with
     * "A00000" but no data array still ends in onFailed(msg), while an empty array gives onSuccess
     * with an empty list.
     */
    public static void getSnsBindInfo(final ResponseCallback<List<SelectableItem>> callback) {
        HttpRequest2<JSONObject> request = PassportManager.getService(IPassportExtraApi.class).getSnsBindInfo(UserInfoHelper.getCookie());
        request.setCallback(new ResponseCallback<JSONObject>() {

            @Override
            public void onFailed(Object data) {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }

            @Override
            public void onSuccess(JSONObject object) {
                String code = object.optString("code");
                String msg = object.optString("msg");
                if ("A00000".equals(code)) {
                    JSONArray dataArr = object.optJSONArray("data");
                    if (null != dataArr) {
                        List<SelectableItem> dataList = new ArrayList<>();
                        for (int i = 0; i < dataArr.length(); i ++) {
                            JSONObject obj = JsonUtils.getJsonObjectAt(dataArr, i);
                            SelectableItem item = new SelectableItem();
                            // Field mapping per element: "type" becomes itemId, "isBind" becomes
                            // selected and "nickname" becomes label. Missing keys default to 0,
                            // false and "" through the opt getters.
                            item.itemId = obj.optInt("type");
                            item.selected = obj.optBoolean("isBind");
                            item.label = obj.optString("nickname");
                            dataList.add(item);
                        }
                        if (callback != null) {
                            callback.onSuccess(dataList);
                        }
                        // Returning here skips the shared onFailed call below, which any other
                        // outcome reaches.
                        return;
                    }
                }
                if (callback != null) {
                    callback.onFailed(msg);
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Changes only the nickname by sending every other profile field as "", and discards the URL
     * that updatePersonalInfo returns.
     */
    public static void updateUserName(String nickname, ResponseCallback<String> response) {
        updatePersonalInfo(nickname, "", "", "", "", "", response);
    }

    public static void verifyAndBind(final int type, int requestType, String auth_token, String content, String authenticator, String u, final ResponseCallback<Void> callback) {

        // u is encoded with PassportUrls.encodeValue before sending, while the other string values
        // are passed as given, and both int arguments are turned into decimal strings.
        HttpRequest2<JSONObject> request = PassportManager.getService(IPassportExtraApi.class).verifyAndBind(UserInfoHelper.getCookie(), type + "", PassportUrls.encodeValue(u), requestType + "", "1", authenticator, content, auth_token);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object data) {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }

            @Override
            public void onSuccess(JSONObject object) {
                String code = object.optString("code");
                String msg = object.optString("msg");
                if ("A00000".equals(code)) {
                    // requestType 50 marks the item as selected, and any other value marks it
                    // as not selected.
                    SelectableItem.selectItem(type, requestType == 50);
                    if (callback != null) {
                        // Void callback, so success carries null and only the choice between
                        // onSuccess and onFailed matters.
                        callback.onSuccess(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(msg);
                    }
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Any non-null reply counts as success and reaches the caller as its JSON text, with no code
     * check. A null reply goes to this handler's own onFailed, which forwards null to iCallback.
     */
    public static String importContacts(String contacts, final ResponseCallback<String> iCallback) {
        HttpRequest2<JSONObject> request = PassportManager.getService(IPassportExtraApi.class).importContacts(UserInfoHelper.getCookie(), contacts);
        request.setCallback(new ResponseCallback<JSONObject>() {

            @Override
            public void onFailed(Object data) {
                iCallback.onFailed(data);
            }

            @Override
            public void onSuccess(JSONObject object) {
                if (object != null) {
                    iCallback.onSuccess(object.toString());
                } else {
                    onFailed(null);
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
        return request.getUrl();
    }

    /**
     * Calls send with the callback wrapped in ResultCallbackAdapter rather than queuing through
     * getSdkExtra().request, then returns the request URL.
     */
    public static String modifyUserIcon(String source, String cropState, String format, int action, ResponseCallback<Void> iCallback) {
        HttpRequest2<JSONObject> request = PassportManager.getService(IPassportExtraApi.class).modify_icon(UserInfoHelper.getCookie(), source, cropState, action, format);
        request.send(new ResultCallbackAdapter(iCallback));
        return request.getUrl();
    }

    /**
     * Convenience form that sends empty cropState and format and action 0.
     */
    public static String modify_icon(String source, ResponseCallback<Void> iCallback) {
        return PassportExtraApi.modifyUserIcon(source, "", "", 0, iCallback);
    }

    /**
     * Sends the token, cookie, app version name and FingerPrintHelper.getEmptyValue().
     * ResultCallbackAdapter turns the JSON reply into the Void callback's success or failure.
     */
    public static String ott_token_bind(String token, ResponseCallback<Void> iCallback) {
        HttpRequest2<JSONObject> request = PassportManager.getService(IPassportExtraApi.class).ott_token_bind(token, UserInfoHelper.getCookie(), PBUtils.getAppVersionName(PassportManager.getAppContext()), FingerPrintHelper.getEmptyValue());
        request.setCallback(new ResultCallbackAdapter(iCallback));
        PassportManager.getSdkExtra().request(request);
        return request.getUrl();
    }

    /**
     * Shares its argument list with ott_token_bind, but DeviceInfoParser turns the reply into a
     * ParsedResult that goes straight to the caller, with no code check here.
     */
    public static void qrTokenLogin(String token, ResponseCallback<DeviceInfoParser.ParsedResult> iCallback) {
        HttpRequest2<DeviceInfoParser.ParsedResult> request = PassportManager.getService(IPassportExtraApi.class).qrTokenLogin(
                token, UserInfoHelper.getCookie(), PBUtils.getAppVersionName(PassportManager.getAppContext()), FingerPrintHelper.getEmptyValue());
        request.setParser(new DeviceInfoParser());
        request.setCallback(iCallback);
        PassportManager.getSdkExtra().request(request);
    }


    /***************************彩票授权start***************************/
    /**
     * 获取彩票跳转H5并授权的token
     * @param callback 回调
     */
    public static void authForLotteryH5Page(final NetworkCallback<String> callback) {
        // Sends the user id and cookie along with the app key and secret, so the token is tied to
        // the signed-in user.
        String authCookie = UserInfoHelper.getCookie();
        String uid = UserInfoHelper.getUserId();
        HttpRequest2<JSONObject> request = PassportManager.getService(IPassportExtraApi.class)
                .authForLotteryH5Page(APP_KEY, APP_SECRET, uid, authCookie);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object data) {
                // Transport failures use onNetworkError, while server-side rejections below use
                // onFailed(code, msg), so callers can tell the two apart.
                if (null != callback) {
                    callback.onNetworkError();
                }
            }

            @Override
            public void onSuccess(JSONObject object) {
                String code = object.optString("code");
                String msg = object.optString("msg");
                if ("A00000".equals(code)) {
                    JSONObject data = object.optJSONObject("data");
                    if (null != data) {
                        String accessToken = data.optString("access_token");
                        // optLong gives 0 when "expires_in" is missing or not numeric, and that 0
                        // is stored as is.
                        long expiresTime = data.optLong("expires_in");
                        String refreshToken = data.optString("refresh_token");
                        //存储信息
                        SpUtils.setLong("passport_expires_in", expiresTime , "com.iqiyi.passportsdk.SharedPreferences");
                        SpUtils.setString("passport_refresh_token", refreshToken, "com.iqiyi.passportsdk.SharedPreferences");
                        SpUtils.setString("passport_access_token", accessToken, "com.iqiyi.passportsdk.SharedPreferences");
                        // The save time comes from System.currentTimeMillis and is written with
                        // the token values, so readers have the moment the expiry value was
                        // received.
                        SpUtils.setLong("passport_save_time", System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
                        if (null != callback) {
                            callback.onSuccess(accessToken);
                        }
                        return;
                    }
                }
                // A reply with "A00000" but no data object also lands here, so onFailed can arrive
                // with code "A00000".
                if (null != callback) {
                    callback.onFailed(code, msg);
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * 刷新accessToken
     */
    public static void refreshAuthForLotteryH5Page(String refreshToken,final NetworkCallback<String> callback) {
        // Uses the literal grant value "refresh_token" and sends no cookie or user id, so it
        // depends only on the refresh token passed in.
        HttpRequest2<JSONObject> request = PassportManager.getService(IPassportExtraApi.class)
                .refreshTokenForLotteryH5Page(APP_KEY, APP_SECRET, "refresh_token", refreshToken);
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object data) {
                if (null != callback) {
                    callback.onNetworkError();
                }
            }

            @Override
            public void onSuccess(JSONObject object) {
                String code = object.optString("code");
                String msg = object.optString("msg");
                if ("A00000".equals(code)) {
                    JSONObject data = object.optJSONObject("data");
                    if (null != data) {
                        String accessToken = data.optString("access_token");
                        // The expiry is read from the key "expiresIn" here, unlike "expires_in" in
                        // authForLotteryH5Page.
                        long expiresTime = data.optLong("expiresIn");
                        // This local shadows the method parameter: it holds the refresh token from
                        // the reply, which replaces the stored one, and is "" if the reply has
                        // none.
                        String refreshToken = data.optString("refresh_token");
                        //存储信息
                        SpUtils.setLong("passport_expires_in", expiresTime , "com.iqiyi.passportsdk.SharedPreferences");
                        SpUtils.setString("passport_refresh_token", refreshToken, "com.iqiyi.passportsdk.SharedPreferences");
                        SpUtils.setString("passport_access_token", accessToken, "com.iqiyi.passportsdk.SharedPreferences");
                        SpUtils.setLong("passport_save_time", System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
                        if (null != callback) {
                            callback.onSuccess(accessToken);
                        }
                        return;
                    }
                }
                if (null != callback) {
                    callback.onFailed(code, msg);
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }
    /***************************彩票授权end***************************/

    /**
     * 获取编辑页面地址
     */
    public static void getCityList(final ResponseCallback<JSONObject> callback) {
        // When both static caches already hold entries, no request is made and onSuccess gets
        // null, so callers must read ProvinceItem.provinces and CityItem.citiesByProvince
        // themselves in that case. Nothing in this method fills those caches.
        if (!ProvinceItem.provinces.isEmpty() && !CityItem.citiesByProvince.isEmpty()) {
            callback.onSuccess(null);
            return;
        }
        HttpRequest2<JSONObject> request = PassportManager.getService(IPassportExtraApi.class).getCityList(UserInfoHelper.getCookie());
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object o) {
                if (null != callback) {
                    callback.onFailed(null);
                }
            }
            @Override
            public void onSuccess(JSONObject object) {
                String code = object.optString("code");
                String msg = object.optString("msg");
                if ("A00000".equals(code)) {
                    if (null != callback) {
                        // optJSONObject gives null when "data" is missing, so success can also
                        // carry null from the network path.
                        callback.onSuccess(object.optJSONObject("data"));
                    }
                } else {
                    if (null != callback) {
                        callback.onFailed(msg);
                    }
                }
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * The caller's callback is attached directly, so it receives the whole reply and must check
     * the code itself.
     */
    public static void getNickRecommend(String nickname, final ResponseCallback<JSONObject> callback) {
        HttpRequest2<JSONObject> request = PassportManager.getService(IPassportExtraApi.class).nickRec(UserInfoHelper.getCookie(), nickname);
        request.setCallback(callback);
        PassportManager.getSdkExtra().request(request);
    }

    /****************************用户挂件相关api start****************************/
    /**
     * 个人中心挂件参数配置信息获取
     */
    public static void queryIconPendantConf(final NetworkCallback<JSONObject> callback) {
        HttpRequest2<JSONObject> request = PassportManager.getService(IPassportExtraApi.class).queryPendantParams(UserInfoHelper.getCookie());
        // Uses send directly rather than getSdkExtra().request.
        request.send( new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object data) {
                if (null != callback) {
                    // Transport failure comes through as onFailed with two empty strings, not
                    // onNetworkError, unlike the other NetworkCallback methods.
                    callback.onFailed("", "");
                }
            }
            @Override
            public void onSuccess(JSONObject object) {
                String code = object.optString("code");
                String msg = object.optString("msg");
                JSONObject data = object.optJSONObject("data");
                // Success needs both the "A00000" code and a data object, yet the callback gets
                // the whole reply object, not data.
                if ("A00000".equals(code) && null != data) {
                    if (null != callback) {
                        callback.onSuccess(object);
                    }
                    return ;
                }
                if (null != callback) {
                    callback.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * 挂件素材列表接口
     */
    public static void queryPendantList(final NetworkCallback<JSONArray> callback) {
        // Takes no cookie and is sent with send directly.
        HttpRequest2<JSONObject> request = PassportManager.getService(IPassportExtraApi.class).queryPendantList();
        request.send(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object data) {
                if (null != callback) {
                    callback.onNetworkError();
                }
            }

            @Override
            public void onSuccess(JSONObject object) {
                String code = object.optString("code");
                String msg = object.optString("msg");
                if ("A00000".equals(code)) {
                    // optJSONArray gives null when "data" is missing or not an array, so onSuccess
                    // can receive null and callers must handle it.
                    JSONArray data = object.optJSONArray("data");
                    if (null != callback) {
                            callback.onSuccess(data);
                    }
                    return ;
                }
                if (null != callback) {
                    callback.onFailed(code, msg);
                }
            }
        });
    }


    /****************************用户挂件相关api end****************************/
}
