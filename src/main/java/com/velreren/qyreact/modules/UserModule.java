package com.velreren.qyreact.modules;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.velreren.qyreact.baseline.AbsBaseLineBridge;
import com.velreren.qyreact.baseline.services.SimpleService;

/**
 * The signed-in user as pages see it (from the host's bridge): whether signed in, and if so the
 * id, name, icon and VIP state. The event module sends it with sign-in and user-info changes.
 */
public class UserModule extends ReactContextBaseJavaModule {
    public static final String NAME = "QYUser";

    public UserModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public WritableMap createUserInfo() {
        WritableMap map = Arguments.createMap();
        if (!SimpleService.hasBridge()) {
            map.putBoolean("isLogin", false);
            return map;
        }
        AbsBaseLineBridge bridge = SimpleService.getBridge();
        boolean login = bridge.isLogin();
        map.putBoolean("isLogin", login);
        if (login) {
            map.putString("userId", bridge.getUserId());
            map.putString("userName", bridge.getUserName());
            map.putString("userIcon", bridge.getUserIcon());
            map.putBoolean("isVip", bridge.isVip());
        }
        return map;
    }

    @ReactMethod
    public void getUserInfo(Promise promise) {
        promise.resolve(createUserInfo());
    }
}
