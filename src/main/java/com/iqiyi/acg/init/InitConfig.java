/*
 * Holds the config center's start-up settings (context, plugin, app key, channel, callback and
 * more), filled by chained setters and read directly by code in this package, as initCmts does
 * before passing it to the manager.
 */
package com.iqiyi.acg.init;

import android.content.Context;

/**
 * 初始化的配置类
 */

public class InitConfig {

    Context context;

    JsonHandler plugin;

    JsonDataHolder network;

    JsonSource storage;

    Logger2 logSink;

    String appKey;

    String channel;

    String processName;

    /** Where the config server's files are; this machine's stand-in server. */
    String baseUrl = "http://localhost:8080/config/";

    boolean enabled;

    ConfigLoadListener callback;

    /**
     * Each setter stores its argument and returns this, so calls can be chained.
     */
    public InitConfig setPlugin(JsonHandler plugin) {
        this.plugin = plugin;
        return this;
    }

    public InitConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public InitConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public InitConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    public InitConfig setCallback(ConfigLoadListener callback) {
        this.callback = callback;
        return this;
    }
}
