/*
 * Runnable posted by LoginByQRCodeUI.startPolling that checks the token's login status once and
 * hands the answer to a new QrPollCallback.
 */
package com.iqiyi.pui.login;

import com.iqiyi.passportsdk.PassportApi;

class QrPollTask implements Runnable {
    final LoginByQRCodeUI ui;
    final String token;

    QrPollTask(LoginByQRCodeUI ui, String token) {
        this.ui = ui;
        this.token = token;
    }

    @Override
    public void run() {
        PassportApi.checkQrTokenLogin(token, new QrPollCallback(this));
    }
}
