package com.iqiyi.pui.verification;

/**
 * Callback used by the restarted startVerify so that the original caller's callback still runs
 * once.
 */
class ContinueCallback implements Callback2 {
    final VerifyCallback verifyCallback;

    ContinueCallback(VerifyCallback verifyCallback) {
        this.verifyCallback = verifyCallback;
    }

    @Override
    public void onDone() {
        // hands the original callback on once the restarted verification is done
        verifyCallback.flow.runCallback(verifyCallback.callback);
    }
}
