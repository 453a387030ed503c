/*
 * Completes the P00223 path of MainDeviceCallback once the verify-center re-init answers. Any
 * response that reaches onSuccess ends in AccountInspector.handleInspection with the outer
 * callback's data. A failed request shows the original failure message and code in a confirm
 * dialog.
 */
package com.iqiyi.pui.inspection;

import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.PopupConfig;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.pui.dialog.ConfirmDialog;

/**
 * Handles the verify center re-init started after P00223; on failure the
 * original error is shown.
 */
class RetryInspectionCallback implements ResponseCallback<PopupConfig> {

    final MainDeviceCallback outer;
    final String message;
    final String code;

    RetryInspectionCallback(final MainDeviceCallback outer, String message, String code) {
        this.outer = outer;
        this.message = message;
        this.code = code;
    }

    @Override
    public void onSuccess(final PopupConfig data) {
        // Only an A00000 title stores the response in AuthManager and picks the FIDO request: the
        // hint for a profile at level 2 with auth type 3, and the footer otherwise. Any other
        // title skips straight to inspection handling.
        if ("A00000".equals(data.getTitle())) {

            outer.activity.dismissLoadingBar();

            AuthManager.getInstance().onResponse(data);
            CheckEnvResult result = LoginState.getInstance().getUserProfile();
            if (result != null && result.getLevel() == 2 && result.getAuthType() == 3) {
                AuthManager.getInstance().setFidoRequest(data.getHint());
            } else {
                AuthManager.getInstance().setFidoRequest(data.getFooter());
            }
            AuthManager.getInstance().setFingerSecret2(null);

            // Loading is dismissed before this call on both branches, because handleInspection
            // either opens the inspection page or returns control to the caller's callback.
            AccountInspector.handleInspection(outer.activity,
                    outer.phone, outer.areaCode, outer.email, outer.bindOrChangePhone, outer.callback);
        } else {
            outer.activity.dismissLoadingBar();
            AccountInspector.handleInspection(outer.activity,
                    outer.phone, outer.areaCode, outer.email, outer.bindOrChangePhone, outer.callback);
        }
    }

    @Override
    public void onFailed(Object data) {
        outer.activity.dismissLoadingBar();
        // The message and code are those of the failed main-device request, not of this re-init.
        ConfirmDialog.showMessage(outer.activity, message, code, outer.rpage);
    }
}
