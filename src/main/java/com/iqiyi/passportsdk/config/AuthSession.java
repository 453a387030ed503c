package com.iqiyi.passportsdk.config;

import android.os.Bundle;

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

    AppConfig getAppConfig();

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
