/*
 * Reads per-channel display settings for QQ web, QQ SDK, WeChat, Weibo web and Weibo SDK login
 * from JSON. The settings are stored on the login info held by LoginState, and the is*Enabled
 * methods answer from there. A channel with no stored config counts as enabled, so before
 * parseConfig runs every channel is shown. A later parse replaces only the channels it finds,
 * leaving the others as they were.
 */
package com.iqiyi.passportsdk.bean;

import com.iqiyi.passportsdk.login.LoginState;

import org.json.JSONObject;

public class ThirdPartyLoginConfig {
    public LoginChannelConfig qqWebConfig;
    public LoginChannelConfig qqSdkConfig;
    public LoginChannelConfig weixinConfig;
    public LoginChannelConfig weiboWebConfig;
    public LoginChannelConfig weiboSdkConfig;

    /**
     * Settings for one channel: show equal to 1 means the channel is shown. message1 and message2
     * are filled only for the two web channels.
     */
    public static class LoginChannelConfig {
        public int show;
        public int action;
        public String msg;
        public String message1;
        public String message2;
    }

    /**
     * Shown when no config was stored or show is 1. Any other value, including the default 0,
     * hides it. The other four checks follow the same rule for their own channel.
     */
    public static boolean isQqSdkEnabled() {
        LoginChannelConfig config = LoginState.getInstance().getLoginInfo().qqSdkConfig;
        return config == null || config.show == 1;
    }

    public static boolean isQqWebEnabled() {
        LoginChannelConfig config = LoginState.getInstance().getLoginInfo().qqWebConfig;
        return config == null || config.show == 1;
    }

    public static boolean isWeiboSdkEnabled() {
        LoginChannelConfig config = LoginState.getInstance().getLoginInfo().weiboSdkConfig;
        return config == null || config.show == 1;
    }

    public static boolean isWeiboWebEnabled() {
        LoginChannelConfig config = LoginState.getInstance().getLoginInfo().weiboWebConfig;
        return config == null || config.show == 1;
    }

    public static boolean isWeixinEnabled() {
        LoginChannelConfig config = LoginState.getInstance().getLoginInfo().weixinConfig;
        return config == null || config.show == 1;
    }


    /**
     * obj must not be null. Each key present as an object creates a fresh config that replaces the
     * stored one. optInt defaults to 0, so {"wx": {}} hides WeChat login. optString defaults to an
     * empty string for missing messages.
     */
    public static void parseConfig(JSONObject obj) {
        JSONObject item;
        item = obj.optJSONObject("qqweb");
        if (item != null) {
            LoginChannelConfig config = new LoginChannelConfig();
            config.show = item.optInt("show");
            config.action = item.optInt("action");
            config.msg = item.optString("msg");
            // msg1 and msg2 are read only for "qqweb" and "wbweb"; the SDK and WeChat configs
            // leave message1 and message2 null.
            config.message1 = item.optString("msg1");
            config.message2 = item.optString("msg2");
            LoginState.getInstance().getLoginInfo().qqWebConfig = config;
        }

        item = obj.optJSONObject("qqsdk");
        if (item != null) {
            LoginChannelConfig config = new LoginChannelConfig();
            config.show = item.optInt("show");
            config.action = item.optInt("action");
            config.msg = item.optString("msg");
            LoginState.getInstance().getLoginInfo().qqSdkConfig = config;
        }

        item = obj.optJSONObject("wx");
        if (item != null) {
            LoginChannelConfig config = new LoginChannelConfig();
            config.show = item.optInt("show");
            config.action = item.optInt("action");
            config.msg = item.optString("msg");
            LoginState.getInstance().getLoginInfo().weixinConfig = config;
        }

        item = obj.optJSONObject("wbweb");
        if (item != null) {
            LoginChannelConfig config = new LoginChannelConfig();
            config.show = item.optInt("show");
            config.action = item.optInt("action");
            config.msg = item.optString("msg");
            config.message1 = item.optString("msg1");
            config.message2 = item.optString("msg2");
            LoginState.getInstance().getLoginInfo().weiboWebConfig = config;
        }

        item = obj.optJSONObject("wbsdk");
        if (item != null) {
            LoginChannelConfig config = new LoginChannelConfig();
            config.show = item.optInt("show");
            config.action = item.optInt("action");
            config.msg = item.optString("msg");
            LoginState.getInstance().getLoginInfo().weiboSdkConfig = config;
        }
    }
}
