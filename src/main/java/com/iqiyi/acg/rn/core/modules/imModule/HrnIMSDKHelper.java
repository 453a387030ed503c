/*
 * Configures and starts the IM SDK and holds the resulting service in a static field that the
 * other IM helpers read. initIMSDK first creates the client. It then fills a ClientConfig with the
 * app key, the session-text and account-lookup proxies, the read states of the pinned accounts and
 * the IM hosts, and initializes the SDK. When a user is already logged in, it stores that user and
 * signals a login.
 */
package com.iqiyi.acg.rn.core.modules.imModule;

import im.login.LoginCallbacks;
import im.session.core.ClientConfig;
import im.session.core.SessionManager2;
import im.session.core.impl.CommonService;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.rn.biz.utils.HrnComicUtils;
import com.iqiyi.acg.runtime.baseutils.PqdStore;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.hcim.manager.DomainManager;
import com.iqiyi.psdk.base.PassportManager;
import im.user.UserInfoUtils;

public class HrnIMSDKHelper {

    /**
     * Null until createClient runs; HrnHomeSessionHelper checks it for null before use.
     */
    public static CommonService client;

    public static void createClient(String business) {
        // Each call replaces the shared client with a new service for the given business name.
        client = SessionManager2.createService(business);
    }

    public static void initIMSDK(Context context) {
        createClient(Config.SERVICE_NAME);
        ClientConfig clientConfig = new ClientConfig();
        clientConfig.setAppKey(AppInfo.getAppKey());
        clientConfig.setNickname(PqdStore.getPqd(context));
        clientConfig.setDeviceId(Config.SERVICE_NAME);
        clientConfig.setUserName(Config.SERVICE_NAME);
        clientConfig.setToken(Config.BASE_URL);
        clientConfig.setStore(new HrnRosterHttpProxy(context));
        clientConfig.setConnection(new HrnIMSDKSessionProxy());
        clientConfig.setReadStates(HrnHomeSessionHelper.permanentUidInitConfig());
        // the IM hosts the SDK's host map takes, from the app's server configuration
        Map<String, String> hosts = new HashMap<>();
        hosts.put(DomainManager.HOST_CONNECTOR, ApiConfig.getImHost());
        hosts.put(DomainManager.HOST_API, ApiConfig.getImHost());
        hosts.put(DomainManager.HOST_HISTORY, ApiConfig.getImHost());
        clientConfig.setExtras(hosts);
        SessionManager2.init(context, clientConfig);
        // User id, name and auth cookie are saved before the login callback fires; a logged-out
        // user gets neither step.
        if (PassportManager.isLoggedIn()) {
            UserInfoUtils.saveUserInfo(HrnComicUtils.getUserId(context), HrnComicUtils.getUserName(context),
                    HrnComicUtils.getUserAuthCookie());
            LoginCallbacks.onUserLogin();
        }
    }

    public static void uninitIMSDK(Context context) {
        SessionManager2.initService(context);
    }

    public class Config {
        public static final String SERVICE_NAME = "cmc";
        public static final String BASE_URL = "https://im.example/im-api/v1/";
        public static final String BUSINESS_TYPE = "cmc";
    }
}
