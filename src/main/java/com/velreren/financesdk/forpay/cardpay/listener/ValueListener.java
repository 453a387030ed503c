/*
 * Listener told of progress as a bank card id and an error code.
 */
package com.velreren.financesdk.forpay.cardpay.listener;

public interface ValueListener {
    void onProgress(int bankCardId, int errorCode);
}
