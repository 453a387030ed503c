/*
 * Gathers small passport helpers that work from shared login state and preferences. It forwards QQ
 * and WeChat auth and profile requests to the module registered as "passport_extra", reads the
 * pendant data carried in the current user's login response, counts profile checks from UserPrefs,
 * records a login pingback and starts a WeChat subscribe-message request. The pendant methods
 * chain: getPendantUrl calls getPendantJson, which calls getPendantInfo, so each reads the current
 * user at call time.
 */
package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.ExceptionHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.api.passport.IPassportExtraApiV2;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

public class PassportExtraHelper {

    /**
     * Each of the four fetch methods looks the extra module up again and hands the callback on
     * unchanged; results arrive only through that callback.
     */
    public static void fetchQqAuthInfo(Callback<String> uiTask) {
        getPassportExtraApi().obtainQqAuthInfo(uiTask);
    }

    public static void fetchWxAuthInfo(Callback<String> uiTask) {
        getPassportExtraApi().obtainWxAuthInfo(uiTask);
    }

    public static void fetchInfoFromQq(Callback<String> uiTask) {
        getPassportExtraApi().getInfoFromQQ(uiTask);
    }

    public static void fetchInfoFromWx(Callback<String> uiTask) {
        getPassportExtraApi().getInfoFromWx(uiTask);
    }

    public static String getPendantInfo() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        // Both the user and its login response are checked, so a missing user or a user without a
        // login response gives an empty string rather than null.
        if (userInfo != null && userInfo.getLoginResponse() != null) {
            return userInfo.getLoginResponse().pendantInfo;
        }
        return "";
    }

    /**
     * Adds one for each of six checks whose UserPrefs call returns false, so the result runs from
     * 0 to 6; for example, if only isNickMissing and needsGender return true, the count is 4.
     */
    public static int getMissingFeatureCount() {
        int count = 0;
        if (!UserPrefs.isIconMissing()) {
            count++;
        }
        if (!UserPrefs.isNickMissing()) {
            count++;
        }
        if (!UserPrefs.needsBirthday()) {
            count++;
        }
        // City and province count as a single item, added only when both calls return false.
        if (!UserPrefs.isCityMissing() && !UserPrefs.isProvinceMissing()) {
            count++;
        }
        if (!UserPrefs.needsGender()) {
            count++;
        }
        if (!UserPrefs.needsSelfIntro()) {
            count++;
        }
        return count;
    }

    public static void initLogin(final String source, final String qcJson) {
        Pingback2.recordHotLogin(source, qcJson, "init_login.action");
    }

    /**
     * pendantInfo is parsed as JSON and its "pendant" field, itself a JSON string, is parsed a
     * second time; a parse failure at either step is printed and gives null, as does blank pendant
     * info.
     */
    public static JSONObject getPendantJson() {
        String pendantInfo = getPendantInfo();
        if (!PBUtils.isBlank(pendantInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(pendantInfo);
                String pendant = JsonUtils.getStringOrEmpty(jsonObject, "pendant");
                return new JSONObject(pendant);
            } catch (JSONException e) {
                ExceptionHelper.printException(e);
                return null;
            }
        }
        return null;
    }

    public static String getPendantUrl() {
        JSONObject pendantJson = getPendantJson();
        return JsonUtils.getStringOrEmpty(pendantJson, "pendantUrl");
    }

    /**
     * Returns false without contacting WeChat when params are blank, fail to parse as JSON, or
     * WeChat is not installed, checked in that order.
     */
    public static boolean launchWechatSubscription(String params) {
        if (PBUtils.isBlank(params)) {
            PassportLogger.log("PassportLoginModuleHelper--->", "launchWechatForSubsrciption params is empty, so return");
            return false;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(params);
        } catch (JSONException e) {
            ExceptionHelper.printException(e);
            PassportLogger.log("PassportLoginModuleHelper--->", "launchWechatForSubsrciption exception: " + e.getMessage());
        }

        if (json == null) {
            PassportLog.logDebug("PassportLoginModuleHelper--->", "launchWechatForSubScription json is null, so return");
            return false;
        }

        if (!PBUtils.isWeChatInstalled(PassportManager.getAppContext())) {
            PassportLog.logDebug("PassportLoginModuleHelper--->", "wechat not installed, so return");
            return false;
        }

        // scene, templateID and reserved go into the request while from is only logged; params
        // {"scene":1,"templateID":"t1","reserved":"r"} give a request with scene 1, template t1
        // and reserved r.
        int scene = JsonUtils.getIntOrZero(json, "scene");
        String templateId = JsonUtils.getStringOrEmpty(json, "templateID");
        String reserved = JsonUtils.getStringOrEmpty(json, "reserved");
        String from = JsonUtils.getStringOrEmpty(json, "from");
        PassportLog.logDebug("PassportLoginModuleHelper--->", "scene is : " + scene
                + " templateId is : " + templateId
                + " reserved is : " + reserved
                + " from is: " + from);
        final SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = scene;
        req.templateID = templateId;
        req.reserved = reserved;
        String appId = PassportManager.getConfig().getSdkLogin().getWeixinAppId();
        // The API object is built and registered with the app id from the SDK login config on
        // every call, and sendReq's result becomes this method's result.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(PassportManager.getAppContext(), appId, true);
        wxApi.registerApp(appId);
        boolean sendReq = wxApi.sendReq(req);
        PassportLogger.log("PassportLoginModuleHelper--->", "launch wechat result is : " + sendReq);
        return sendReq;
    }

    private static IPassportExtraApiV2 getPassportExtraApi() {
        return ModuleManager.getModule("passport_extra", IPassportExtraApiV2.class);
    }
}
