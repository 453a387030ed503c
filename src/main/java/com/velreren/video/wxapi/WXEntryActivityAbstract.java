/*
 * WeChat SDK callback activity that registers the app with WeChat, then dispatches each incoming
 * request or response and closes itself. A show-message request passes its message extension to
 * the passport config, and any other request starts the welcome route. Responses are routed by
 * type: auth codes and errors go out as a local broadcast, share results go to ShareBizHelper,
 * mini-program results become a payment broadcast, and type 18 starts a plugin route that carries
 * the openId. Each branch, including null input, calls finish().
 */
package com.velreren.video.wxapi;

import app.login.lite.keyboard.AccountUiHelper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.qywechat.AbsWXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public abstract class WXEntryActivityAbstract extends AbsWXEntryActivity {
    /**
     * Prefix for every PassportLogger call in this class.
     */
    private static final String TAG = "WXEntryActivityAbstract: ";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Context context = getApplicationContext();
        String appId = PassportManager.getConfig().getSdkLogin().getWeixinAppId();
        // Registration uses the app id from the passport config and runs before super.onCreate, so
        // the helper is set up before any base-class work.
        com.iqiyi.qywechat.WeChatHelper.getInstance().register(context, appId, PassportLog.isDebugEnabled());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        AccountUiHelper.hideSoftkeyboard(this);
        if (req == null) {
            PassportLogger.log(TAG, "onReq baseReq == null");
            finish();
            return;
        }

        PassportLogger.log(TAG, "onReq type is : " + req.getType());
        // Any type other than show-message starts the welcome route, so the cast in the else
        // branch is only reached for show-message requests.
        if (req.getType() != ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            QYIntent qyIntent = new QYIntent("iqiyi://router/welcome");
            ActivityRouter.getInstance().start(this, qyIntent);
        } else {
            goToShowMsg((ShowMessageFromWX.Req) req);
        }
        // Reached from both branches, so the activity never stays open after a request.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        AccountUiHelper.hideSoftkeyboard(this);
        if (resp == null) {
            PassportLogger.log(TAG, "resp baseReq == null");
            finish();
            return;
        }

        PassportLogger.log(TAG, "onResp type is : " + resp.getType());
        // The auth, share and type 18 handlers call finish() themselves; the mini-program and
        // default cases finish here.
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH://授权登录
                handleWeixinLoginResp(resp);
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX://分享
                handleWeixinShareResp(resp);
                break;
            // Type 18 passes the response's openId to sendMsgToKonwledge.
            case 18:
                sendMsgToKonwledge(resp.openId);
                break;
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                // The cast holds because the type matched the launch-mini-program command.
                WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
                PassportLogger.log(TAG, "openId:" + launchMiniProgramResp.openId + " errStr:" + launchMiniProgramResp.errStr + " extMsg:" + launchMiniProgramResp.extMsg);
                String extInfo = launchMiniProgramResp.extMsg;
                // An empty extMsg broadcasts nothing. Text without the app scheme prefix is parsed
                // as JSON, while prefixed text is parsed as a URI carrying pluginParams.
                if (!TextUtils.isEmpty(extInfo)) {
                    if (!extInfo.startsWith("iqiyi:")) {
                        getMiniProgramJsonPayResponse(extInfo);
                    } else {
                        getMiniProgramBizPayResponse(extInfo);
                    }

                }
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * 解析 extMsg 中的 pluginParams，符合条件时广播小程序支付结果
     */
    private void getMiniProgramBizPayResponse(String bizPayInfo) {
        // The whole extMsg is treated as a URI; if the parameter is missing, the method returns
        // without broadcasting.
        String pluginParams = Uri.parse(bizPayInfo).getQueryParameter("pluginParams");
        if (pluginParams == null) {
            PassportLogger.log(TAG, "pluginParams is missing");
            return;
        }
        // getQueryParameter has already decoded the value once, and it is decoded twice more:
        // %257B becomes %7B and then {. The one-argument decode uses the platform default charset.
        String extInfoDecoder = URLDecoder.decode(URLDecoder.decode(pluginParams));
        try {
            JSONObject bizPayResponse = new JSONObject(extInfoDecoder);
            String biz_id = bizPayResponse.optString("biz_id");
            JSONObject biz_params = bizPayResponse.optJSONObject("biz_params");
            String biz_plugin = bizPayResponse.optString("biz_plugin");

            // A broadcast is sent only when biz_id is 101, the plugin name matches, the nested
            // biz_sub_id is 13 and the nested params string is non-empty; otherwise the method
            // returns silently.
            if (biz_params != null) {
                String biz_sub_id = biz_params.optString("biz_sub_id");
                String params = biz_params.optString("biz_params");
                if ("101".equals(biz_id) && "qiyipay".equals(biz_plugin) && "13".equals(biz_sub_id) && !TextUtils.isEmpty(params)) {
                    // Adding a scheme and path lets Uri parse params as a query string; for
                    // example, token=a&status=1 yields token a and status 1, and a missing key
                    // gives a null extra.
                    String dataParams = "iqiyi://pay/wxmini/?" + params;
                    Uri dataParamsUri = Uri.parse(dataParams);
                    String token = dataParamsUri.getQueryParameter("token");
                    String status = dataParamsUri.getQueryParameter("status");

                    String orderNumber = dataParamsUri.getQueryParameter("orderNumber");

                    // Uses the same action and extra keys as getMiniProgramJsonPayResponse.
                    Intent broadcast = new Intent("WX_MINI_PROGRAM_CALLBACK");
                    broadcast.putExtra("token", token);
                    broadcast.putExtra("status", status);
                    broadcast.putExtra("orderNumber", orderNumber);
                    LocalBroadcastManager.getInstance(PassportManager.getAppContext()).sendBroadcast(broadcast);
                }
            }

        } catch (JSONException e) {
            // Malformed JSON is logged and nothing is broadcast.
            PassportLogger.log(TAG, "biz_param is incorrect");
        }
    }

    /**
     * extMsg 为 json 字符串时，取出 token、status、orderNumber 并广播
     */
    private void getMiniProgramJsonPayResponse(String jsonString) {
        // The intent is created before parsing, so it is still broadcast without extras when
        // parsing fails.
        Intent broadcast = new Intent("WX_MINI_PROGRAM_CALLBACK");
        try {
            JSONObject extInfoJsonObject = new JSONObject(jsonString);
            // optString returns an empty string for an absent key, so each extra is non-null once
            // parsing succeeds.
            String token = extInfoJsonObject.optString("token");
            String status = extInfoJsonObject.optString("status");
            String orderNumber = extInfoJsonObject.optString("orderNumber");
            broadcast.putExtra("token", token);
            broadcast.putExtra("status", status);
            broadcast.putExtra("orderNumber", orderNumber);
        } catch (JSONException e) {
            PassportLogger.log(TAG, "not json data");
        }
        // Sent whether or not parsing succeeded.
        LocalBroadcastManager.getInstance(PassportManager.getAppContext()).sendBroadcast(broadcast);
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        // Hands this activity and the message's messageExt to the passport config.
        PassportManager.getConfig().handleWeixinMessageExt(this, wxMsg.messageExt);
    }

    /**
     * 处理微信发过来的授权登录信息
     */
    private void handleWeixinLoginResp(BaseResp resp) {
        // For a null response, an empty code is broadcast without error extras before finishing.
        if (resp == null) {
            Intent intent = new Intent("IPassportAction.BroadCast.GET_WX_CODE");
            intent.putExtra("code", "");
            LocalBroadcastManager.getInstance(PassportManager.getAppContext()).sendBroadcast(intent);
            finish();
            return;
        }

        // The cast holds because onResp calls this only for the send-auth command.
        SendAuth.Resp auth_result = ((SendAuth.Resp) resp);
        String code = auth_result.code;

        Intent intent = new Intent("IPassportAction.BroadCast.GET_WX_CODE");
        intent.putExtra("code", code);
        // The error code is sent as a string, for example 0 becomes "0".
        intent.putExtra("wx_error_code", String.valueOf(resp.errCode));
        intent.putExtra("wx_error_msg", resp.errStr);
        LocalBroadcastManager.getInstance(PassportManager.getAppContext()).sendBroadcast(intent);

        finish();
    }

    private void handleWeixinShareResp(BaseResp resp) {
        //是分享结果，就设置结果和错误码
        if (resp != null) {
            // A null response just finishes; otherwise only the errCode is reported.
            com.velreren.share.ShareBizHelper.onWeixinShareResult(resp.errCode);
        }
        finish();
    }

    private void sendMsgToKonwledge(String openId) {
        PassportLogger.log(TAG, "openId is : " + openId);
        //待传参需按照如下格式
        JSONObject jsonObject = new JSONObject();
        try {
            // Builds biz_id 14 with a plugin name and nested biz_params that hold sub id 302, the
            // openId in biz_dynamic_params and empty strings elsewhere; the JSON text is then
            // started through ActivityRouter.
            jsonObject.put("biz_id", 14);
            jsonObject.put("biz_plugin", "com.iqiyi.knowledge");
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("biz_sub_id", 302);
            paramsObject.put("biz_params", "");
            // A null openId is concatenated as the text null, giving open_id=null.
            paramsObject.put("biz_dynamic_params", "open_id=" + openId);
            paramsObject.put("biz_statistics", "");
            paramsObject.put("biz_extend_params", "");
            JsonUtils.putJsonValue(jsonObject, "biz_params", paramsObject);

            ActivityRouter.getInstance().start(this, jsonObject.toString());
        } catch (JSONException e) {
            // On a JSON error no route is started, but finish() below still runs.
            PassportLogger.log(TAG, e.getMessage());
        }
        finish();
    }

}
