package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.core.LoginStateListener;

/**
 * No-op LoginStateListener for callers that need a listener but ignore login events.
 */
public class PassportEmptyListener implements LoginStateListener {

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
