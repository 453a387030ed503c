/*
 * Provides static entry points that start the bank-card payment flow through BankCardLauncher and
 * clear the callback held there. It keeps no state of its own.
 */
package com.velreren.financesdk.forpay;

import android.content.Context;

import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.bankcard.presenter.BankCardLauncher;
import com.velreren.financesdk.forpay.paypwd.callback.PayResultCallback;

public class ForPayJumpUtil {

    public static void jumpToForPay(Context activity, String data, String extraData, String fpOpenStatus,
                                    String from, PayResultCallback payResultCallback){
        // Every argument is logged under the FinanceExternalControlJumpUtilForPay tag before being
        // passed on unchanged.
        Logger.log("FinanceExternalControlJumpUtilForPay", "data:" + data + " extraData:" + extraData
                + " fpOpenStatus:" + fpOpenStatus + " from：" + from);
        BankCardLauncher.openCardPay(activity, data, extraData, fpOpenStatus, from, payResultCallback);
    }

    /**
     * This variant does no logging and passes only the data string and the callback.
     */
    public static void jumpToForPayWithCallback(Context activity, String data, PayResultCallback payResultCallback) {
        BankCardLauncher.openControllerWithCallback(activity, data, payResultCallback);
    }

    public static void release(){
        // Only BankCardLauncher's callback is cleared; this class holds nothing else that needs
        // releasing.
        BankCardLauncher.clearCallback();
    }

}
