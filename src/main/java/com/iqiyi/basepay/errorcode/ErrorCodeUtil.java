/*
 * Sends error reports built from ErrorInfo, and decides which payment result codes count as
 * already handled. sendErrorCode is fire-and-forget: it enqueues the request from ErrorCodeRequest
 * and only logs the outcome. handleErrorCode is a plain lookup that may show a toast.
 */
package com.iqiyi.basepay.errorcode;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.toast.ToastHelper;
import com.velreren.net.adapter.Callback2;

/**
 * 发送错误码数据到服务器
 */

public class ErrorCodeUtil {

    /**
     * 发送错误码数据到服务器
     *
     * @param errorInfo 错误信息
     */
    public static void sendErrorCode(ErrorInfo errorInfo) {
        // The response body and any failure message are only logged as warnings under the same
        // tag; nothing is returned or retried.
        ErrorCodeRequest.createErrorCodeRequest(errorInfo).enqueue(
                new Callback2<String>() {
                    @Override
                    public void onResponse(String json) {
                        LogUtil.logWarn("PaySendErrorCodeUtil", json);
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        LogUtil.logWarn("PaySendErrorCodeUtil", e.getMessage());
                    }
                }
        );
    }

    /**
     * 处理错误码
     *
     * @param errorCode 错误码
     * @return 是否处理了(true 是处理了，false 没有处理)
     */
    public static boolean handleErrorCode(Context context, String errorCode) {
        boolean result = false;

        // TextUtils.equals handles null, so a null code matches no branch and the method returns
        // false. The codes "6001", "-1" and "-2" show the third-party pay error toast. The codes
        // "-199" and "-198" count as handled without a toast. The context is dereferenced only in
        // the toast branch.
        if (TextUtils.equals(errorCode, "6001")
                || TextUtils.equals(errorCode, "-1")
                || TextUtils.equals(errorCode, "-2")) {
            result = true;
            ToastHelper.showToast(context, context.getString(R.string.p_third_pay_error));
        } else if (TextUtils.equals(errorCode, "-199")
                || TextUtils.equals(errorCode, "-198")) {
            result = true;
        }

        return result;
    }

}
