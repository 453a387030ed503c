/*
 * Callback for cancel, for progress as a level and a percent, and for finish events.
 */
package com.velreren.financesdk.forpay.cardpay.listener;

public interface ResultCallback {
    void onCancel();

    void onProgress(int level, int percent);

    void onFinish();
}
