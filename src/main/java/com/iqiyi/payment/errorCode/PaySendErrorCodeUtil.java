/*
 * Reports payment error details to a server and classifies third-party payment result codes,
 * showing a toast for some of them.
 */
package com.iqiyi.payment.errorCode;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.errorcode.ErrorCodeRequest;
import com.iqiyi.basepay.errorcode.ErrorInfo;
import com.iqiyi.basepay.log.PayLogger;
import com.iqiyi.basepay.toast.PayToast;
import com.velreren.net.adapter.INetworkCallback;

public class PaySendErrorCodeUtil {
    public static void sendErrorCode(ErrorInfo request){
        // Fire-and-forget: the outcome is only logged, and the caller gets no result or callback.
        ErrorCodeRequest.createErrorCodeRequest(request).enqueue(new INetworkCallback<String>() {
            @Override
            public void onErrorResponse(Exception e) {
                PayLogger.log("PaySendErrorCodeUtil", e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                PayLogger.log("PaySendErrorCodeUtil", response);
            }
        });


    }

    /**
     * 6001、-1、-2 判定为错误并弹出第三方支付错误提示；
     * -199、-198 只判定为错误，不提示。
     */
    public static boolean checkThirdPayError(Context mContext, String errorCode) {
        boolean isErrorCode = false;
        // Codes are matched as exact strings. Any value outside the five listed, including null,
        // returns false with no toast.
        if (TextUtils.equals(errorCode, "6001") || TextUtils.equals(errorCode, "-1") || TextUtils.equals(errorCode, "-2")) {
            isErrorCode = true;
            // mContext must be non-null here because it supplies the message text for the toast.
            PayToast.show(mContext, mContext.getString(R.string.p_third_pay_error));
        }else if(TextUtils.equals(errorCode, "-199") || TextUtils.equals(errorCode, "-198")){
            isErrorCode = true;
        }
        return isErrorCode;
    }
}
