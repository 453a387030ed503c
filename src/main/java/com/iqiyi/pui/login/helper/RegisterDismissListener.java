/*
 * Dismiss listener for the register-login error dialog; it finishes the callback's activity
 * through the helper when the protect flag is on.
 */
package com.iqiyi.pui.login.helper;

import android.content.DialogInterface;

class RegisterDismissListener implements DialogInterface.OnDismissListener {
    final RegisterCallback parent;

    RegisterDismissListener(RegisterCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        parent.owner.finishIfLoggedIn(parent.activity);
    }
}
