package com.velreren.financesdk.forpay.callback;

/**
 * The result callback that the cashier hands to the small change entries (ForPaySdk): the same
 * code and data as ResultCallback, under the name the cashier uses.
 */
public interface PayResultCallback extends ResultCallback {
}
