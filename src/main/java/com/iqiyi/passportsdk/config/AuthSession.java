package com.iqiyi.passportsdk.config;

import android.app.Activity;
import android.os.Bundle;

import org.velreren.video.module.icommunication.Callback;

/**
 * The app's side of the SDK (PassportManager.getConfig()): its switches and modes, the actions it
 * performs for the SDK, its state store that sign-out clears, and its pingback sender.
 */
public interface AuthSession {

    /** The app's sign-in state store: told of a sign-out, cleared with it. */
    interface AuthState {
        /** status 2: signed out silently, 3: signed out by the user. */
        void notifyStatus(int status, Bundle extra);

        void clearLocalInfo();

        void clearLocalCache();

        void resetState();

        void clearPrefs();
    }

    /** The app's look and credentials for the SDK, read once at init. */
    interface AppConfig {
        /** The sign-in pages' colours; null keeps the SDK's own. */
        ColorTheme getColorTheme();

        /** The app's ids for the third-party sign-ins; may be null. */
        AppCredentials getAppCredentials();
    }

    /** Told when a passport screen is created, paused or destroyed. */
    interface PageListener {
        void onActivityCreate(Activity activity);

        void onActivityPause(Activity activity);

        void onActivityDestroy(Activity activity);
    }

    /** The app's fingerprint sign-in plugin: whether it is on and installed, and its requests. */
    interface PluginApi {
        boolean isFingerEnableConfig();

        boolean isPluginInstalled();

        void sendPluginRequest(String launchUrl, boolean needSign, int requestCode, Callback<String> callback);

        void sendRequest(String data, boolean needSign, int requestCode, Callback<String> callback);
    }

    AppConfig getAppConfig();

    PluginApi getPluginApi();

    /** Told of the lite sign-in panel (LiteAccountActivity). */
    PageListener getCallback();

    /** Told of the full-screen passport pages (the area-code list). */
    PageListener getActivityListener();

    /** Told of the passport's web pages. */
    PageListener getH5Handler();

    /** Whether the app runs in its Taiwan edition (+886 is the default area code). */
    boolean isTaiwan();

    AuthState getAuthState();

    boolean isGlobalMode();

    boolean isTablet();

    boolean isSpecialMode();

    boolean isYouthModeDisabled();

    /** An action the SDK asks the app to perform (open a page, a help link). */
    void handleAction(Bundle action);

    /** Sends a pingback URL through the app's pingback channel. */
    void sendPingback(String url);

    /** Whether device ids (md) may not be collected here. */
    boolean isMdRestricted();

    /** Whether this client is exempt from that restriction. */
    boolean isMdExempt();
}
