/*
 * Delivers a finished login's result on the main thread by passing it, with the original task's
 * callback, to HCLogin.processLoginResult.
 */
package com.iqiyi.hcim.core.im;

import com.iqiyi.hcim.connector.Connector;

class LoginResultTask implements Runnable {
    final LoginTask loginTask;
    final Connector.LoginResult result;

    LoginResultTask(LoginTask loginTask, Connector.LoginResult result) {
        this.loginTask = loginTask;
        this.result = result;
    }

    @Override
    public void run() {
        loginTask.login.processLoginResult(result, loginTask.callback);
        Connector.LoginResult.OK.getCode().equals(result.getCode());
    }
}
