/*
 * Runs FingerLoginHelper's verify-error handling, with empty code and content, when
 * FingerSetCallback's failure dialog closes, using that callback's activity, page and lite UI.
 */
package com.iqiyi.pui.login.finger;

import android.content.DialogInterface;

class FingerSetDismissListener implements DialogInterface.OnDismissListener {
    final FingerSetCallback owner;

    FingerSetDismissListener(FingerSetCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        FingerLoginHelper.handleFingerVerifyError(owner.activity, owner.page, owner.liteUI,
                "", "");
    }
}
