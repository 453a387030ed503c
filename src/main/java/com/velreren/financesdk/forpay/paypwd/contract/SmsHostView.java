/*
 * Contract for the SMS screen's host, adding nothing to ButtonAction.
 */
package com.velreren.financesdk.forpay.paypwd.contract;

import com.velreren.financesdk.forpay.base.ButtonAction;

public interface SmsHostView extends ButtonAction {


}
