/*
 * Exposes a React Native module named "UserService" whose getUserInfo reads the signed-in user
 * from the user info helper. It returns the user to JS through a callback as a bridge map.
 */
package com.iqiyi.acg.rn;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.annotations.SerializedName;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;

public class UserService extends ReactContextBaseJavaModule {
    public UserService(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "UserService";
    }

    @ReactMethod
    public void goLogin() {
    }


    @ReactMethod
    public void getUserInfo(Callback callback){
        RnUserInfo info = new RnUserInfo();
        info.userId = UserInfoHelper.getUserId();
        info.userName = UserInfoHelper.getUserName();
        info.avatarUrl = UserInfoHelper.getUserIcon();
        info.isLogined = UserInfoHelper.isLogin();

        // A React Native callback can be invoked only once, and this call is the single use. If
        // conversion yields null, JS receives null.
        callback.invoke(RnUtil.obj2WritableMap(info));
    }

    /**
     * The SerializedName values set the keys JS reads: userId, userName, avatarUrl and isLogined.
     */
    public class RnUserInfo{
        @SerializedName("userId")
        public String userId;
        @SerializedName("userName")
        public String userName;
        @SerializedName("avatarUrl")
        public String avatarUrl;
        @SerializedName("isLogined")
        public boolean isLogined;
    }
}
