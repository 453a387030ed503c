/*
 * Keeps the user's local video settings in memory and stores them as JSON under the preference key
 * "VIDEO_LOCAL_CONFIG". init must run with a non-null context before loadConfig or saveConfig does
 * anything. Until a config is loaded or saved, the getters fall back to
 * UserVideoLocalConfigModel.DefaultValue.
 */
package com.iqiyi.acg.videocomponent.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.videocomponent.model.UserVideoLocalConfigModel;

public class UserVideoConfigManager {
    private Context appContext;
    private UserVideoLocalConfigModel config;

    private static UserVideoConfigManager instance;

    public static UserVideoConfigManager getInstance() {
        if (instance == null) {
            synchronized (UserVideoConfigManager.class) {
                if (instance == null) {
                    instance = new UserVideoConfigManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (context == null) return;
        // Keeps the application context so that the long-lived singleton never holds on to an
        // Activity.
        this.appContext = context.getApplicationContext();
        loadConfig();
    }

    public int getDefaultRate() {
        if (config == null) return UserVideoLocalConfigModel.DefaultValue;
        return config.getDefaultRate();
    }

    /**
     * Returns null until a stored config has been loaded or one has been saved.
     */
    public UserVideoLocalConfigModel getConfig() {
        return config;
    }

    void loadConfig() {
        if (appContext == null) return;
        // A missing or empty stored value leaves config as it was, which is null on first run.
        if (TextUtils.isEmpty(SharedPrefsHelper.getInstance(appContext).getValue("VIDEO_LOCAL_CONFIG"))) return;
        config = JsonUtils.fromJson(SharedPrefsHelper.getInstance(appContext).getValue("VIDEO_LOCAL_CONFIG"), UserVideoLocalConfigModel.class);
    }


    public void saveConfig(UserVideoLocalConfigModel newModel) {
        if (newModel == null || appContext == null) return;
        // Memory is updated before the write, so the getters see the new model even if prefs was
        // never bound.
        config = newModel;
        SharedPrefsHelper.getInstance(appContext).saveEntries(new SharedPrefsHelper.PrefEntry("VIDEO_LOCAL_CONFIG", JsonUtils.toJson(newModel)));
    }


    public int getChangeRateTipState() {
        if(config == null) return UserVideoLocalConfigModel.DefaultValue;
        return config.getChangeRateTipShowedState();
    }

}
