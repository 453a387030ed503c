/*
 * Drives the multi-account picker for a lite login page. It is a SwitchLoginListener: popSelectBox
 * shows the account dialog on a successful result, and onSwitchLogin forwards the switch outcome
 * to the handler. popSelectBox must succeed before onSwitchLogin is called, because it is what
 * creates the handler. A failed result, or closing the dialog, offers the fingerprint guide and
 * then finishes the activity.
 */
package com.iqiyi.pui.lite.multiaccount;

import android.app.Activity;
import android.view.View;

import com.iqiyi.passportsdk.control.SwitchLoginListener;
import com.iqiyi.passportsdk.control.AccountListResult;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.multiAccount.MultiAccountDialog;
import com.iqiyi.pui.multiAccount.MultiAccountHandler;

import org.velreren.android.video.ui.account.base.PBActivity;

public class LiteMultiAccountView implements SwitchLoginListener {

    private MultiAccountDialog dialog;
    /**
     * Stays null until popSelectBox gets a successful result.
     */
    private MultiAccountHandler handler;
    private PBActivity activity;

    public LiteMultiAccountView(PBActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchLogin(String loginResult, String errorDDecode, String bindType) {
        handler.onSwitchReturn(loginResult, errorDDecode, bindType);
    }

    @Override
    public void popSelectBox(AccountListResult result) {
        activity.dismissLoadingBar();
        if (result != null && result.success) {
            dialog = new MultiAccountDialog();
            dialog.setDismissCallback(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAndFinish();
                }
            });
            dialog.setAccountData(activity.getLoginBridge(), result);
            dialog.show(activity.getSupportFragmentManager(), "multiAccount");
            // The handler is created with an empty page tag, after the dialog has been shown.
            handler = new MultiAccountHandler(activity, activity.getLoginBridge(), "");
        } else {
            dismissAndFinish();
        }
    }

    private void dismissAndFinish() {
        // The fingerprint-login guide is offered before the activity closes. Because
        // finishIfActive skips an activity that is already finishing, a second call does not
        // finish it again.
        FingerLoginHelper.guideFingerAfterLogin((Activity) activity, false);
        finishIfActive(activity);
    }

    private void finishIfActive(PBActivity activity) {
        if ((activity != null) && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
