/*
 * Payment chain for the common interceptors; it takes OrderParams as input, holds the order data
 * shared between the order-info and result-query steps, and supplies report fields and the order
 * code to query.
 */
package com.iqiyi.payment.pay.common;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.payment.model.CashierPayOrderData;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.iqiyi.payment.model.OrderParams;
import com.iqiyi.payment.pay.AbsInterceptorPay;
import com.iqiyi.payment.pay.PayContext;

public class CommonPay extends AbsInterceptorPay<OrderParams, CashierPayResultInternal> {
	/**
	 * Set by the order-info interceptors on a non-null reply and read by the result query; null
	 * until then.
	 */
	public CashierPayOrderData mCashierPayOrderData;

	public CommonPay(PayContext payContext) {
		super(payContext);
		setIsVip2(false);
	}

	@Override
	protected void appendReportInfo(@NonNull ReportInfo reportInfo) {
		super.appendReportInfo(reportInfo);
		OrderParams arg = getArg();
		if (arg == null) {
			return;
		}
		reportInfo.step = arg.reportStep;
		if (CommonUtils.isEmpty(reportInfo.step)) {
			reportInfo.step = "common";
		}
		reportInfo.failType = arg.partner;
		reportInfo.failCode = arg.reportCode;
	}

	/**
	 * Takes the first non-empty code in the order pay_center_order_code, order_code,
	 * partner_order_no. For example, an empty pay_center_order_code and an order_code of "A1" give
	 * "A1"; all three empty give "".
	 */
	public String getCurOrderCode(CashierPayOrderData mCashierPayOrderData){
		if (!CommonUtils.isEmpty(mCashierPayOrderData.pay_center_order_code)) {
			return mCashierPayOrderData.pay_center_order_code;
		} else if (!CommonUtils.isEmpty(mCashierPayOrderData.order_code)) {
			return mCashierPayOrderData.order_code;
		} else if (!CommonUtils.isEmpty(mCashierPayOrderData.partner_order_no)) {
			return mCashierPayOrderData.partner_order_no;
		}
		return "";
	}
}
