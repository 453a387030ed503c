/*
 * Reports whether a verification succeeded, together with its result text.
 */
package com.velreren.financesdk.forpay.paypwd.callback;

public interface VerifyResultCallback {

    void onVerifyResult(boolean success, String resultData);


}
