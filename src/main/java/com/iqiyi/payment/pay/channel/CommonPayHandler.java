/*
 * Connects the cashier chain to the pay step defined by its base interceptor. It supplies the
 * order data's content string as the order info. After the base class handles a result, it sends
 * an error report for any status other than 9000.
 */
package com.iqiyi.payment.pay.channel;

import com.iqiyi.basepay.errorcode.ErrorCodeUtil;
import com.iqiyi.basepay.errorcode.ErrorInfo;
import com.iqiyi.payment.model.CashierPayOrderData;
import com.iqiyi.payment.pay.core.AbsAliInvokeInterceptor;

public class CommonPayHandler extends AbsAliInvokeInterceptor {

    @Override
    protected void onPayResult(Callback2 callback, String statusCode, String msg) {
        super.onPayResult(callback, statusCode, msg);
        CashierPayContext cashierPayContext = (CashierPayContext) callback;
        if(!statusCode.equals("9000")){
            ErrorInfo info = new ErrorInfo(statusCode, msg);
            CashierPayOrderData orderData = cashierPayContext.orderData;
            if (orderData != null) {
                info.setPartner(orderData.partner);
                info.setOrderCode(cashierPayContext.resolveOrderCode(orderData));
                info.setPlatform(orderData.platform);
            }
            ErrorCodeUtil.sendErrorCode(info);
        }
    }

    @Override
    protected void onPayStart(Callback2 chain) {
        super.onPayStart(chain);
    }

    @Override
    protected String getOrderInfo(Callback2 chain) {
        if (!(chain instanceof CashierPayContext)) {
            return null;
        }
        CashierPayContext cashierPayContext = (CashierPayContext) chain;
        CashierPayOrderData orderData = cashierPayContext.orderData;
        if(orderData!=null) {
            return orderData.content;
        }
        return null;
    }

}
