/*
 * Runs the text-order flow of an app-pay base interceptor and reports failed payments.
 * getOrderInfo hands over the order's payText when the stored result has "text" content. After the
 * base class handles a pay result, any result code other than "9000" goes to the error-code
 * reporter with the partner tag, the platform and, when known, the order code.
 */
package com.iqiyi.payment.pay.branch;

import com.iqiyi.basepay.errorcode.ErrorCodeUtil;
import com.iqiyi.basepay.errorcode.ErrorInfo;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.pay.core.AbsAliInvokeInterceptor;
import com.iqiyi.payment.pay.core.InvokeInterceptor.Callback2;

public class TextBranch extends AbsAliInvokeInterceptor {
    @Override
    protected void onPayResult(Callback2 callback, String resultCode, String resultMsg) {
        super.onPayResult(callback, resultCode, resultMsg);
        // resultCode must be non-null, because equals is called on it.
        if (!resultCode.equals("9000")) {
            ErrorInfo errorInfo = new ErrorInfo(resultCode, resultMsg);
            errorInfo.setPartner("qiyue");
            errorInfo.setPlatform(VipInfoUtils.getBossPlatform());
            // The cast has no instanceof check, so this path assumes the callback is an
            // OrderContext.
            GetOrderResult getOrderResult = ((OrderContext) callback).orderResult;
            if (getOrderResult != null && getOrderResult.payData != null) {
                errorInfo.setOrderCode(getOrderResult.payData.orderCode);
            }
            ErrorCodeUtil.sendErrorCode(errorInfo);
        }
    }

    @Override
    protected String getOrderInfo(Callback2 callback) {
        if (!(callback instanceof OrderContext)) return null;
        OrderContext orderContext = (OrderContext) callback;

        GetOrderResult getOrderResult = orderContext.orderResult;
        if (getOrderResult != null &&
                getOrderResult.dataType != null &&
                "text".equals(getOrderResult.dataType.contentType)) {

            return orderContext.orderResult.payData.payText;
        }
        return null;
    }
}
