/*
 * Holds one cashier payment's state for the chain handlers: the order parameters passed as the
 * argument, and the order data that OrderRequestHandler stores after the order is submitted.
 */
package com.iqiyi.payment.pay.channel;

import android.support.annotation.NonNull;

import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.payment.model.CashierOrderParams;
import com.iqiyi.payment.model.CashierPayOrderData;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.iqiyi.payment.pay.AbstractPay;
import com.iqiyi.payment.pay.PayHost;

public class CashierPayContext extends AbstractPay<CashierOrderParams, CashierPayResultInternal> {

    public CashierPayOrderData orderData;

    public CashierPayContext(PayHost host) {
        super(host);
    }

    /**
     * Returns the first non-empty value among pay_center_order_code, order_code and
     * partner_order_no, in that order, or an empty string when all are empty. The argument must
     * not be null.
     */
    public String resolveOrderCode(CashierPayOrderData orderData) {
        String orderCode = "";
        if (!StringUtils2.isEmpty(orderData.pay_center_order_code)) {
            orderCode = orderData.pay_center_order_code;
        } else if (!StringUtils2.isEmpty(orderData.order_code)) {
            orderCode = orderData.order_code;
        } else if (!StringUtils2.isEmpty(orderData.partner_order_no)) {
            orderCode = orderData.partner_order_no;
        }
        return orderCode;
    }

    @Override
    protected void fillReportData(@NonNull ReportData report) {
        super.fillReportData(report);
        CashierOrderParams arg = getArg();
        if(arg==null){
            return;
        }
        report.orderId = arg.orderId;
        if(StringUtils2.isEmpty(report.orderId)){
            report.orderId="common";
        }
        report.payId = arg.partner;
        report.errorCode = arg.errorCode;
    }
}
