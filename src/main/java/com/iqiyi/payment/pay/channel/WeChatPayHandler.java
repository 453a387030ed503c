/*
 * Builds the WeChat request from the cashier order data. By default this is a pay request filled
 * from the order's prepay fields; when constructed with useWebview, it is a webview request
 * opening the order's wxsign_url. After the base interceptor handles a pay response, any error
 * code other than ERR_OK is sent as an error report with partner, order code and platform when
 * order data exists.
 */
package com.iqiyi.payment.pay.channel;

import com.iqiyi.basepay.errorcode.ErrorCodeUtil;
import com.iqiyi.basepay.errorcode.ErrorInfo;
import com.iqiyi.payment.model.CashierPayOrderData;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.payment.pay.core.AbsWXInvokeInterceptor;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WeChatPayHandler extends AbsWXInvokeInterceptor {

    /**
     * Fixed per instance; selects the request type built in getRequest.
     */
    private boolean useWebview;

    public WeChatPayHandler(boolean useWebview) {
        this.useWebview = useWebview;
    }

    @Override
    public void onResult(Object arg) {
        super.onResult(arg);

        if (arg instanceof PayResp) {
            PayResp resp = (PayResp) arg;
            String retCode = String.valueOf(resp.errCode);
            String retMsg = resp.errStr;

            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {//支付不成功
                ErrorInfo info = new ErrorInfo(retCode, retMsg);
                // Reads the inherited payState field and casts it to a CashierPayContext.
                CashierPayContext cashierPayContext = (CashierPayContext) this.payState;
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

    @Override
    protected BaseReq getRequest(Callback2 chain) {
        CashierPayContext cashierPayContext = (CashierPayContext) chain;
        // Without a context or order data, an empty request of the selected type is still
        // returned.
        if(cashierPayContext==null||cashierPayContext.orderData==null){
            return useWebview?new OpenWebview.Req():new PayReq();
        }

        if (useWebview) {
            OpenWebview.Req req = new OpenWebview.Req();
            CashierPayOrderData orderData = cashierPayContext.orderData;
            req.url = orderData.wxsign_url;
            // Only the webview path hands the order data to PayManager before returning the
            // request.
            PayManager.deliverPendingArg(orderData);
            return req;
        } else {
            PayReq payReq = new PayReq();
            CashierPayOrderData orderData = cashierPayContext.orderData;
            payReq.appId = orderData.appid;
            payReq.partnerId = orderData.partnerid;
            payReq.prepayId = orderData.prepayid;
            payReq.nonceStr = orderData.noncestr;
            payReq.timeStamp =orderData.timestamp;
            payReq.packageValue = orderData.mpackage;
            payReq.sign = orderData.sign;
            // extData carries the order code from resolveOrderCode, for example
            // pay_center_order_code whenever that is non-empty.
            payReq.extData=cashierPayContext.resolveOrderCode(orderData);
            return payReq;
        }
    }
}
