/*
 * Handles one QR poll result. A returned auth code cancels the page's timers and starts the login.
 * A failure while the page is attached may switch it into the scanned state, and it always
 * schedules the next poll.
 */
package com.iqiyi.pui.login;

import android.view.View;

import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.psdk.base.logging.AltPingbackSender;

class QrPollCallback implements ResponseCallback<String> {
    final QrPollTask pollTask;

    QrPollCallback(QrPollTask pollTask) {
        this.pollTask = pollTask;
    }

    @Override
    public void onSuccess(String data) {
        // Cancelled before the isAdded check, so the expiry timer cannot replace the code while
        // the login is under way.
        pollTask.ui.cancelCallbacks();
        if (!pollTask.ui.isAdded()) {
            return;
        }
        pollTask.ui.loginWithAuthCode(data);
    }

    @Override
    public void onFailed(Object error) {
        if (!pollTask.ui.isAdded()) {
            return;
        }
        if (error instanceof String) {
            // An empty error string switches the page to the scanned state
            if ("".equals(error)) {
                pollTask.ui.qrProgressView.setVisibility(View.GONE);
                pollTask.ui.scanSuccessView.setVisibility(View.VISIBLE);
                pollTask.ui.scanned = true;
                if (pollTask.ui.firstScan) {
                    pollTask.ui.firstScan = false;
                    AltPingbackSender.sendAct(pollTask.ui.getRpage());
                }
                LoginState.getInstance().setQrScanning(true);

            }
        }
        // startPolling posts nothing once the handler has been cleared, which is what ends this
        // loop.
        pollTask.ui.startPolling(pollTask.token);
    }
}
