/*
 * Shared base for the lite login pages, adding login-success notification and fingerprint-login
 * entry points on top of PBLiteBaseFragment.
 */
package com.iqiyi.pui.lite;

import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.login.ResultCallback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.lite.PBLiteBaseFragment;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

public abstract class LiteBaseFragment extends PBLiteBaseFragment {

    /**
     * Closes the host activity first, then calls the success callback stored in LoginState with a
     * null argument; if no callback is registered, only the activity is closed.
     */
    public void notifyLoginSuccess() {
        finishHostActivity();
        ResultCallback callback = LoginState.getInstance().getSuccessCallback();
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * Uses the inherited activity field, while the two methods below use the activity passed in.
     */
    public boolean canUseFingerLogin() {
        return FingerLoginHelper.isFingerLoginAllowed(activity);
    }

    /**
     * Does nothing when offline, whereas startFingerLogin shows a network-error toast in that
     * case.
     */
    public void tryFingerLogin(final PBActivity activity) {
        if (isNetworkAvailable()) {
            enableFingerLogin(activity, true);
        }
    }

    public void startFingerLogin(final PBActivity activity) {
        if (!isNetworkAvailable()) {
            ToastHelper.showToast(activity, R.string.psdk_net_err);
            return;
        }
        FingerLoginHelper.startFingerVerify(activity, true, true);
    }

    /**
     * Always called with true, so the fingerprint check may show its warning toasts.
     */
    private void enableFingerLogin(final PBActivity activity, boolean isToastWarning) {
        FingerLoginHelper.startFingerCheck(activity, isToastWarning);
    }
}
