/*
 * Button-action contract that adds a retry action.
 */
package com.velreren.financesdk.forpay.paypwd.contract;

import com.velreren.financesdk.forpay.base.ButtonAction;

public interface RetryView extends ButtonAction {

    void retry();
}
