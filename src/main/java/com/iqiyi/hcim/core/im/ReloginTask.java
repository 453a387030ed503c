/*
 * Runs reloginOnThread from stored credentials on the worker thread, then posts a
 * ReloginResultTask to the main-thread handler for callback delivery.
 */
package com.iqiyi.hcim.core.im;

import com.iqiyi.hcim.connector.Connector;

class ReloginTask implements Runnable {
    final HCLogin login;
    final HCLogin.Callback callback;

    ReloginTask(HCLogin login, HCLogin.Callback callback) {
        this.login = login;
        this.callback = callback;
    }

    @Override
    public void run() {
        Connector.LoginResult result = login.reloginOnThread();
        login.uiThreadHandler.post(new ReloginResultTask(this, result));
    }
}
