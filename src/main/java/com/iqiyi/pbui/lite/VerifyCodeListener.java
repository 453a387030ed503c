package com.iqiyi.pbui.lite;

import android.view.View;

/**
 * Callbacks from VerifyCodeViewHolder for the six digit blocks and the resend label.
 */
public interface VerifyCodeListener {

    void onBlockSelected(View view);

    void onLastBlockFilled();

    /** The resend label was tapped; a page that resends through its own button leaves it. */
    default void onResendClicked() {
    }
}
