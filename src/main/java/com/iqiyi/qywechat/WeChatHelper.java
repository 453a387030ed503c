package com.iqiyi.qywechat;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's one WeChat API object: registered with the app's WeChat app id before a WeChat entry
 * screen reads what WeChat sent it. WeChat's signature is checked except while debugging.
 */
public class WeChatHelper {

    private static final WeChatHelper INSTANCE = new WeChatHelper();

    private IWXAPI api;
    private String appId;

    public static WeChatHelper getInstance() {
        return INSTANCE;
    }

    /** Creates the API for appId (once per app id) and registers the app with WeChat. */
    public synchronized void register(Context context, String appId, boolean debug) {
        if (context == null || TextUtils.isEmpty(appId)) {
            return;
        }
        if (api == null || !appId.equals(this.appId)) {
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, !debug);
            this.appId = appId;
        }
        api.registerApp(appId);
    }

    /** The registered API, or null before register. */
    public synchronized IWXAPI getApi() {
        return api;
    }
}
