package com.iqiyi.passportsdk.external;

/**
 * The app's listener for sign-in state changes, handed to the SDK at init (a module bean carries
 * it as passportCallback). PassportEmptyListener is the no-op form of these three calls.
 */
public interface PassportInitializer {

    void onLoginSuccess();

    void onSwitchAccount();

    void onLogout();
}
