/*
 * Dismiss listener for the register error dialog. On dismiss it asks the owning helper to finish
 * the callback's activity, which happens only when the protect flag is set.
 */
package com.iqiyi.pui.login.helper;

import android.content.DialogInterface;

class ConfirmRegisterDismissListener implements DialogInterface.OnDismissListener {
    final ConfirmRegisterCallback parent;

    ConfirmRegisterDismissListener(ConfirmRegisterCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        parent.owner.finishIfLoggedIn(parent.activity);
    }
}
