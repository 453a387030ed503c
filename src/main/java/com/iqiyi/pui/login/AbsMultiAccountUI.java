/*
 * Base page for a multi-account login step. isSatisfyMultiAccount shows a loading bar and
 * registers a LoginBridgeImpl with this page as its listener. popSelectBox then clears the loading
 * bar and shows the account dialog, or calls endLogin, which each subclass defines.
 */
package com.iqiyi.pui.login;

import android.view.View;

import com.iqiyi.passportsdk.control.LoginBridge;
import com.iqiyi.passportsdk.control.LoginBridgeImpl;
import com.iqiyi.passportsdk.control.AccountListResult;
import com.iqiyi.passportsdk.control.SwitchLoginListener;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.multiAccount.MultiAccountDialog;
import com.iqiyi.pui.multiAccount.MultiAccountHandler;

import org.velreren.android.video.ui.account.R;

/**
 * 多账号登录
 */
public abstract class AbsMultiAccountUI extends AccountBaseUIPage implements SwitchLoginListener {
    private MultiAccountDialog mMultiAccountDialog;
    private MultiAccountHandler mMultiAccountHandler;
    /**
     * Created in isSatisfyMultiAccount and later shared by the dialog and the handler, so that
     * method must run before popSelectBox.
     */
    private LoginBridge mPresenter;

    protected void isSatisfyMultiAccount() {
        mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        mPresenter = new LoginBridgeImpl(this);
        mPresenter.registerListener();
    }

    @Override
    public void onSwitchLogin(String loginResult, String errorMsg, String errorDetail) {
        // mMultiAccountHandler exists only after popSelectBox has taken its success branch.
        mMultiAccountHandler.onSwitchReturn(loginResult, errorMsg, errorDetail);
    }

    @Override
    public void popSelectBox(AccountListResult result) {
        // A result that arrives after the activity has gone is ignored, which also leaves the
        // loading bar alone.
        if (!PBUtils.isActivityAlive(mActivity)) {
            return;
        }
        mActivity.dismissLoadingBar();
        if (result != null && result.success) {
            mMultiAccountDialog = new MultiAccountDialog();
            mMultiAccountDialog.setDismissCallback(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    endLogin();
                }
            });
            mMultiAccountDialog.setAccountData(mPresenter, result);
            mMultiAccountDialog.show(mActivity.getSupportFragmentManager(), "multiAccount");
            // Unlike the lite view, the handler here is tagged with this page's rpage.
            mMultiAccountHandler = new MultiAccountHandler(mActivity, mPresenter, getRpage());
        } else {
            endLogin();
        }
    }

    /**
     * Called when the dialog is dismissed or the account list fails to load; subclasses decide how
     * the login ends.
     */
    protected abstract void endLogin();
}
