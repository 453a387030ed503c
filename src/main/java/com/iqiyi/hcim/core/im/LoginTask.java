/*
 * Runs one login on HCLogin's single worker thread through loginOnThread, then posts a
 * LoginResultTask to the main-thread handler, so the callback runs on the UI thread.
 */
package com.iqiyi.hcim.core.im;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;

class LoginTask implements Runnable {
    final HCLogin login;
    final ImLoginInfo info;
    final ImDevice device;
    /**
     * May be null, in which case processLoginResult delivers nothing.
     */
    final HCLogin.Callback callback;

    LoginTask(HCLogin login, ImLoginInfo info,
              ImDevice device, HCLogin.Callback callback) {
        this.login = login;
        this.info = info;
        this.device = device;
        this.callback = callback;
    }

    @Override
    public void run() {
        Connector.LoginResult result = login.loginOnThread(info, device);
        login.uiThreadHandler.post(new LoginResultTask(this, result));
    }
}
