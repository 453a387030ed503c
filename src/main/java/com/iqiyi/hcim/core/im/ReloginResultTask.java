/*
 * Main-thread step of a relogin: passes the result and the ReloginTask's callback to
 * HCLogin.processLoginResult, which maps it to callback calls.
 */
package com.iqiyi.hcim.core.im;

import com.iqiyi.hcim.connector.Connector;

class ReloginResultTask implements Runnable {
    final ReloginTask reloginTask;
    final Connector.LoginResult result;

    ReloginResultTask(ReloginTask reloginTask, Connector.LoginResult result) {
        this.reloginTask = reloginTask;
        this.result = result;
    }

    @Override
    public void run() {
        reloginTask.login.processLoginResult(result, reloginTask.callback);
    }
}
