/*
 * Callback that receives an int progress value through its single method.
 */
package com.velreren.financesdk.forpay.util;

public interface ProgressCallback {
    void onProgress(int progress);
}
