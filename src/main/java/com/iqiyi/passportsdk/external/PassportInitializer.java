package com.iqiyi.passportsdk.external;

/**
 * The app's listener for sign-in state changes, handed to the SDK at init (a module bean carries
 * it as passportCallback). PassportEmptyListener is the no-op form of these three calls.
 */
public interface PassportInitializer extends com.iqiyi.passportsdk.core.LoginChangeListener {

    void onLoginSuccess();

    void onSwitchAccount();

    void onLogout();

    /**
     * As a login-change listener (the module adds the app's listener to the SDK's list, actions
     * 2203/2204): a refresh of the signed-in user's data is nothing this listener hears of.
     */
    @Override
    default void onRefresh() {
    }
}
