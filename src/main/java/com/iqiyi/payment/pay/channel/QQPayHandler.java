/*
 * Builds the QQ pay request from the cashier order data. After the base interceptor handles the
 * response, it sends an error report for any response that is not a success. getApi also stores
 * the order data in the inherited orderData field, and onResult reaches the context through the
 * inherited callback field.
 */
package com.iqiyi.payment.pay.channel;

import com.iqiyi.basepay.errorcode.ErrorCodeUtil;
import com.iqiyi.basepay.errorcode.ErrorInfo;
import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.pay.PayManager;
import com.iqiyi.basepay.util.ValueParser;
import com.iqiyi.payment.model.CashierPayOrderData;
import com.iqiyi.payment.pay.core.AbsQQInvokeInterceptor;
import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class QQPayHandler extends AbsQQInvokeInterceptor {
    /**
     * Static, so serial numbers keep increasing across every instance and request, starting at 1.
     */
    private static int serialCounter = 1;



    @Override
    public void onResult(Object arg) {
        super.onResult(arg);
        LogUtil.logDebug("dutingting", "ComQQInvokeInterceptor finish");
        if (arg instanceof BaseResponse) {
            BaseResponse response = (BaseResponse) arg;
            String retCode = String.valueOf(response.retCode);
            String retMsg = response.retMsg;
            // A failure is reported only when the inherited callback is a CashierPayContext. Order
            // fields are added only when order data is present.
            if(!response.isSuccess()){
                ErrorInfo info = new ErrorInfo(retCode, retMsg);
                Callback2 chain = this.callback;
                if (chain instanceof CashierPayContext) {
                    CashierPayContext cashierPayContext = (CashierPayContext) chain;
                    if (cashierPayContext.orderData != null) {
                        CashierPayOrderData orderData = cashierPayContext.orderData;
                        info.setPartner(orderData.partner);
                        info.setOrderCode(cashierPayContext.resolveOrderCode(orderData));
                        info.setPlatform(orderData.platform);
                    }
                    ErrorCodeUtil.sendErrorCode(info);
                }
            }
        }
    }

    @Override
    protected BaseApi getApi(Callback2 chain) {
        // A null chain still yields a PayApi with no fields set.
        CashierPayContext paycontext = (CashierPayContext) chain;
        PayApi api = new PayApi();
        if (paycontext != null) {
            LogUtil.logDebug("dutingting", "ComQQInvokeInterceptor PayApi payApi = new PayApi()");
            this.orderData = paycontext.orderData;
            if (this.orderData != null) {
                api.appId = this.orderData.appid;
                api.tokenId = this.orderData.prepayid;
                // Post-increment: the first request gets "1" and the next gets "2".
                api.serialNumber = serialCounter++ + "";
                api.nonce = this.orderData.noncestr;
                api.timeStamp = ValueParser.parseLong(this.orderData.timestamp, 0L);
                api.sig = this.orderData.sign;
                api.bargainorId = this.orderData.partnerid;
                api.callbackScheme = PayManager.getInstance().appContext.getPackageName() + ".qwallet";
                api.sigType = this.orderData.signType;
            }
        }
        return api;
    }
}
