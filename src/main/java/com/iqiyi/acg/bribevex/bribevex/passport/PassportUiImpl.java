package com.iqiyi.acg.bribevex.bribevex.passport;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.iqiyi.acg.userinfo.data.UserInfoCache;
import com.iqiyi.passportsdk.config.AppCredentials;
import com.iqiyi.passportsdk.config.AuthSession;
import com.iqiyi.passportsdk.config.ColorTheme;
import com.iqiyi.psdk.base.PassportManager;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.video.module.icommunication.Callback;

/**
 * The app's side of the passport SDK: its switches (mainland phone edition, no youth mode, no
 * fingerprint plugin), the actions the SDK asks of it (a "webview" action opens the passport web
 * page), its pingback channel, and its cached user, refreshed when the SDK signs the user out.
 */
public class PassportUiImpl implements AuthSession {

    /** The app does nothing of its own around the passport screens. */
    private static final PageListener PAGES = new PageListener() {
        @Override
        public void onActivityCreate(Activity activity) {
        }

        @Override
        public void onActivityPause(Activity activity) {
        }

        @Override
        public void onActivityDestroy(Activity activity) {
        }
    };

    @Override
    public AppConfig getAppConfig() {
        return new AppConfig() {
            @Override
            public ColorTheme getColorTheme() {
                return null;
            }

            @Override
            public AppCredentials getAppCredentials() {
                return null;
            }
        };
    }

    /** The app has no fingerprint sign-in plugin: off, not installed, its requests fail. */
    @Override
    public PluginApi getPluginApi() {
        return new PluginApi() {
            @Override
            public boolean isFingerEnableConfig() {
                return false;
            }

            @Override
            public boolean isPluginInstalled() {
                return false;
            }

            @Override
            public void sendPluginRequest(String launchUrl, boolean needSign, int requestCode, Callback<String> callback) {
                callback.onFail("plugin not installed");
            }

            @Override
            public void sendRequest(String data, boolean needSign, int requestCode, Callback<String> callback) {
                callback.onFail("plugin not installed");
            }
        };
    }

    @Override
    public PageListener getCallback() {
        return PAGES;
    }

    @Override
    public PageListener getActivityListener() {
        return PAGES;
    }

    @Override
    public PageListener getH5Handler() {
        return PAGES;
    }

    @Override
    public boolean isTaiwan() {
        return false;
    }

    /** On a sign-out the app's cached user is read again from the passport. */
    @Override
    public AuthState getAuthState() {
        return new AuthState() {
            @Override
            public void notifyStatus(int status, Bundle extra) {
            }

            @Override
            public void clearLocalInfo() {
                UserInfoCache.refreshFromPassport();
                UserInfoCache.save();
            }

            @Override
            public void clearLocalCache() {
            }

            @Override
            public void resetState() {
            }

            @Override
            public void clearPrefs() {
            }
        };
    }

    @Override
    public boolean isGlobalMode() {
        return false;
    }

    @Override
    public boolean isTablet() {
        return false;
    }

    @Override
    public boolean isSpecialMode() {
        return false;
    }

    @Override
    public boolean isYouthModeDisabled() {
        return true;
    }

    @Override
    public void handleAction(Bundle action) {
        if (action != null && "webview".equals(action.getString("action"))) {
            Context context = PassportManager.getAppContext();
            PWebViewActivity.start(context, action.getString("url"), action.getString("title"));
        }
    }

    @Override
    public void sendPingback(String url) {
        Pingback.instantPingback().initUrl(url).send();
    }

    @Override
    public boolean isMdRestricted() {
        return false;
    }

    @Override
    public boolean isMdExempt() {
        return false;
    }
}
