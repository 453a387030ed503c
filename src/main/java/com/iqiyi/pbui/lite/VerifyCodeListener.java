package com.iqiyi.pbui.lite;

import android.view.View;

/**
 * Callbacks from VerifyCodeViewHolder for the six digit blocks and the resend label.
 */
public interface VerifyCodeListener {

    void onBlockSelected(View view);

    void onLastBlockFilled();

    void onResendClicked();
}
