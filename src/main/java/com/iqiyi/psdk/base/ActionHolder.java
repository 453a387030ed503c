/*
 * Holds one process-wide AppCredentials, which starts as a fresh default instance;
 * PassportManager.init replaces it with the app config's credentials when those are non-null.
 */
package com.iqiyi.psdk.base;

import com.iqiyi.passportsdk.config.AppCredentials;

public class ActionHolder {
    private static final ActionHolder instance = new ActionHolder();
    private AppCredentials action = new AppCredentials();

    private ActionHolder() {
    }

    public static ActionHolder getInstance() {
        return instance;
    }

    public AppCredentials getAction() {
        return this.action;
    }

    public void setAction(AppCredentials appCredentials) {
        this.action = appCredentials;
    }
}
