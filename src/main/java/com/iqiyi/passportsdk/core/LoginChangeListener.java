package com.iqiyi.passportsdk.core;

/**
 * Told when the signed-in user changes: signed in, the user's info refreshed, signed out. The
 * login manager tells its own listener and every listener added to LoginManager2.
 */
public interface LoginChangeListener {

    void onLoginSuccess();

    void onRefresh();

    void onLogout();
}
