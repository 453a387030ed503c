package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.external.PassportInitializer;

/**
 * No-op PassportInitializer for callers that need a listener but ignore login events.
 */
public class PassportEmptyListener implements PassportInitializer {

    @Override
    public void onLoginSuccess() {
    }

    @Override
    public void onSwitchAccount() {
    }

    @Override
    public void onLogout() {
    }
}
