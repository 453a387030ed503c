package com.iqiyi.payment.pay.interceptor;

import com.iqiyi.basepay.errorcode.ErrorCodeUtil;
import com.iqiyi.basepay.errorcode.ErrorInfo;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.pay.core.AbsAliInvokeInterceptor;
import com.iqiyi.payment.pay.core.InvokeInterceptor;

public class AlipayResultStep extends AbsAliInvokeInterceptor {

    @Override
    protected void onPayResult(InvokeInterceptor.Callback2 callback, String resultStatus, String resultMsg) {
        super.onPayResult(callback, resultStatus, resultMsg);
        // 判断resultStatus 为9000则代表支付成功
        if (!resultStatus.equals("9000")) {
            ErrorInfo errorInfo = new ErrorInfo(resultStatus, resultMsg);
            // The order code is attached only when pay data is present.
            errorInfo.setPartner("qiyue");
            errorInfo.setPlatform(VipInfoUtils.getBossPlatform());
            PayDoPayData data = ((PayContext) callback).payData;
            if (data != null) {
                errorInfo.setOrderCode(data.orderCode);
            }
            ErrorCodeUtil.sendErrorCode(errorInfo);
        }
    }

    @Override
    protected String getOrderInfo(InvokeInterceptor.Callback2 callback) {
        if (callback instanceof PayContext) {
            PayContext ctx = (PayContext) callback;
            PayDoPayData payData = ctx.payData;
            if (payData != null) {
                return payData.content;
            }
        }
        return null;
    }
}
