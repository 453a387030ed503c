/*
 * Builds the WeChat SDK request from the PayContext's payData and reports failed pay responses. In
 * webview mode it opens payData.wxsign_url through OpenWebview; otherwise it fills a PayReq from
 * payData fields. onResult first lets the base class handle the result. Then, for a PayResp with a
 * non-zero errCode, it sends an error report through ErrorCodeUtil.
 */
package com.iqiyi.payment.pay.interceptor;

import android.text.TextUtils;

import com.iqiyi.basepay.errorcode.ErrorCodeUtil;
import com.iqiyi.basepay.errorcode.ErrorInfo;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.payment.model.PayDoPayData;
import com.iqiyi.payment.pay.AbstractPay;
import com.iqiyi.payment.pay.core.AbsWXInvokeInterceptor;
import com.iqiyi.payment.pay.core.InvokeInterceptor;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WeChatPayInterceptor extends AbsWXInvokeInterceptor {

    /**
     * Set once in the constructor; chooses which request type getRequest builds.
     */
    private boolean useWebView;

    @Override
    public void onResult(Object arg) {
        // The base handling runs before the error report below.
        super.onResult(arg);
        if (arg instanceof PayResp) {
            PayResp payResp = (PayResp) arg;
            String errorCode = String.valueOf(payResp.errCode);
            String errorMsg = payResp.errStr;
            // Only non-zero codes are reported; without payData the report carries just the code
            // and message.
            if (payResp.errCode != 0) {
                ErrorInfo errorInfo = new ErrorInfo(errorCode, errorMsg);
                AbstractPay payChain = payState;
                if (((PayContext) payChain).payData != null) {

                    PayDoPayData payData = ((PayContext) payChain).payData;

                    // Falls back to order_code when orderCode is null or empty.
                    String orderCode = TextUtils.isEmpty(payData.orderCode) ? payData.order_code : payData.orderCode;

                    errorInfo.setPartner("qiyue");
                    errorInfo.setOrderCode(orderCode);
                    errorInfo.setPlatform(VipInfoUtils.getBossPlatform());
                }
                ErrorCodeUtil.sendErrorCode(errorInfo);
            }
        }
    }

    public WeChatPayInterceptor(boolean useWebView) {
        this.useWebView = useWebView;
    }

    @Override
    protected BaseReq getRequest(InvokeInterceptor.Callback2 callback) {
        PayContext payContext = (PayContext) callback;
        if (useWebView) {
            OpenWebview.Req request = new OpenWebview.Req();
            request.url = payContext.payData.wxsign_url;
            return request;
        }
        PayDoPayData payData = payContext.payData;
        PayReq request = new PayReq();
        // appId comes from BaseInfoUtils.getSessionId(), not from payData.
        request.appId = BaseInfoUtils.getSessionId();
        request.partnerId = payData.partnerId;
        request.prepayId = payData.prepayId;
        request.nonceStr = payData.nonceNum;
        request.timeStamp = payData.timeStamp;
        request.packageValue = payData.wpackage;
        request.sign = payData.sign;
        // extData carries order_code, not orderCode.
        request.extData = payData.order_code;
        return request;
    }
}
