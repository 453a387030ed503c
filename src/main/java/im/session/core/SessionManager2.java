/*
 * Static entry point that keeps a process-wide ClientConfig and a name-keyed registry of services.
 * init sets the context and starts the XMPP setup with the config. Services are added through
 * createService or register, with at most one per name, and notifyEvent and dispatchOfflineMessage
 * walk every registered service. login and logout write user info through UserInfoUtils, then fire
 * the matching LoginCallbacks event. The registry is a plain HashMap with no synchronization.
 */
package im.session.core;

import im.core.ImContext;
import im.session.core.impl.BaseService;
import im.session.core.impl.CommonService;
import im.chat.ChatHandler;
import im.login.LoginCallbacks;
import im.login.LoginUtils;
import im.user.UserInfoUtils;

import android.content.Context;

import com.iqiyi.hcim.entity.OfflineMessage;
import com.iqiyi.x_imsdk.core.service.ServiceController;

import java.util.HashMap;
import java.util.Map;

/**
 * session管理类
 */
public class SessionManager2 {
    /**
     * Starts as an empty ClientConfig, so getDefaultConfig returns a usable object before init
     * unless init is later given null.
     */
    private static ClientConfig defaultConfig = new ClientConfig();
    private static Map<String,BaseService> configRegistry = new HashMap<>();

    /**
     * 初始化
     */
    public static void init(Context context, ClientConfig config) {
        // Each call replaces the previous default, so the last config passed to init wins.
        defaultConfig = config;
        ImContext.setContext(context);
        LoginUtils.initXmpp(context,config);
    }

    /**
     * 获取单个服务
     */
    public static BaseService findService(String name) {
       // Returns null for a name that was never registered.
       return configRegistry.get(name);
    }

    /**
     * 退出登录
     */
    public static void logout() {
        // Logout clears the stored user info by saving empty strings for all three values before
        // the logout callback fires.
        UserInfoUtils.saveUserInfo("", "", "");
        LoginCallbacks.onUserLogout();
    }
    public static void initService(Context context) {
        // Only calls ServiceController.stop; nothing is started or registered here.
        ServiceController.stop(context);
    }

    public static CommonService createService(String name) {
        CommonService service = new CommonService();
        // Naming must come before register, because the registry key is read from getServiceName;
        // setting the name also passes it to the service's client helper as its client id.
        service.setServiceName(name);
        register(service);
        return service;
    }

    public static void register(BaseService service) {
        // A second service with the same name replaces the first, so the map ends up holding the
        // newest instance.
        if (configRegistry.containsKey(service.getServiceName())) {
            configRegistry.remove(service.getServiceName());
        }
        configRegistry.put(service.getServiceName(), service);
    }

    public static ClientConfig getDefaultConfig() {
        return defaultConfig;
    }

    /**
     * 登录并记录用户信息
     */
    public static void login(String token,String uid,String channelId) {
        UserInfoUtils.saveUserInfo(token,uid,channelId);
        LoginCallbacks.onUserLogin();
    }


    /**
     * 通知事件
     */
    public static void notifyEvent(int status) {
        for (Map.Entry<String, BaseService> entry : configRegistry.entrySet()) {
            BaseService service = entry.getValue();
            // Services without a connection listener are skipped, so notifications are not
            // delivered to them.
            if (service == null || service.getConnection() == null) {
                continue;
            }
            // Status 1004 calls onConnected, 1005 calls onDisconnected and 1003 calls
            // onUserConflict; any other value is ignored.
            switch (status) {
                case 1004:
                    service.getConnection().onConnected();
                    break;
                case 1005:
                    service.getConnection().onDisconnected();
                    break;
                case 1003:
                    service.getConnection().onUserConflict();
                    break;
            }
        }
    }

    /**
     * 分发离线消息
     */
    public static void dispatchOfflineMessage(String type, OfflineMessage offlineMessage) {
        for (Map.Entry<String, BaseService> entry : configRegistry.entrySet()) {
            BaseService service = entry.getValue();
            if (service == null) {
                continue;
            }
            // Every registered service runs both the group and the private offline handling for
            // the same message, tagged with its own name, so with two services each handler runs
            // twice.
            ChatHandler.processGroupOfflineMessages(type, offlineMessage, service.getServiceName());
            ChatHandler.processPrivateOfflineMessages(offlineMessage, service.getServiceName());
        }
    }
}
