/*
 * Finishes a restarted verification by running the outer PhoneVerifyCallback's stored
 * VerifyCallback through the handler's null-checked runCallback.
 */
package com.iqiyi.pui.verification;

class RetryCallback implements VerifyCallback {
    final PhoneVerifyCallback owner;

    RetryCallback(PhoneVerifyCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        owner.securityHandler.runCallback(owner.callback);
    }

}
