/*
 * Builds the WeChat SDK request from the stored order and reports failed payments. getRequest
 * picks a builder by content type. "object" becomes an app PayReq filled from the pay object's
 * fields, and "url" opens the pay URL through a webview request. "text" and unknown types yield no
 * request. onResult adds error-code reporting on top of the base class handling.
 */
package com.iqiyi.payment.pay.branch;

import android.text.TextUtils;

import com.iqiyi.basepay.errorcode.ErrorCodeUtil;
import com.iqiyi.basepay.errorcode.ErrorInfo;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.payment.beans.MetaData;
import com.iqiyi.payment.beans.PayData;
import com.iqiyi.payment.model.GetOrderResult;
import com.iqiyi.payment.pay.core.AbsWXInvokeInterceptor;
import com.iqiyi.payment.pay.core.InvokeInterceptor.Callback2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WeChatBranch extends AbsWXInvokeInterceptor {
    @Override
    protected BaseReq getRequest(Callback2 callback) {
        // The cast has no check, so the callback must be an OrderContext whose result and data
        // type are already set.
        OrderContext orderContext = (OrderContext) callback;
        GetOrderResult getOrderResult = orderContext.orderResult;
        if ("object".equals(getOrderResult.dataType.contentType)) {
            return buildWeChatRequest(callback, getOrderResult.payData);
        }

        if ("url".equals(getOrderResult.dataType.contentType)) {
            return buildWebViewRequest(callback, getOrderResult.payData);
        }

        if ("text".equals(getOrderResult.dataType.contentType)) {
            return buildTextRequest(callback, getOrderResult.payData);
        }
        return null;
    }

    private BaseReq buildTextRequest(Callback2 callback, PayData payData) {
        return null;
    }

    private BaseReq buildWebViewRequest(Callback2 callback, PayData payData) {
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = payData.payUrl;
        return req;
    }

    private BaseReq buildWeChatRequest(Callback2 callback, PayData payData) {
        PayReq req = new PayReq();

        MetaData metaData = payData.payObject;

        String appId = metaData.getString("appid");
        // An empty or missing "appid" falls back to the session id from BaseInfoUtils.
        req.appId = TextUtils.isEmpty(appId) ? BaseInfoUtils.getSessionId() : appId;
        req.partnerId = metaData.getString("partnerid");
        req.prepayId = metaData.getString("prepayid");
        req.nonceStr = metaData.getString("noncestr");
        req.timeStamp = metaData.getString("timestamp");
        req.packageValue = metaData.getString("package");
        req.sign = metaData.getString("sign");
        // extData carries the order code along with the request.
        req.extData = payData.orderCode;
        return req;
    }

    @Override
    public void onResult(Object result) {
        // The base handling runs first; the reporting below only adds to it.
        super.onResult(result);
        if (result instanceof PayResp) {
            PayResp resp = (PayResp) result;
            String errCode = String.valueOf(resp.errCode);
            String errStr = resp.errStr;
            // Any non-zero errCode is reported; for example, an errCode of -2 is sent as the
            // string "-2".
            if (resp.errCode != 0) {
                ErrorInfo errorInfo = new ErrorInfo(errCode, errStr);
                errorInfo.setPartner("qiyue");
                errorInfo.setPlatform(VipInfoUtils.getBossPlatform());
                // payState is the context inherited from the base class and is cast to
                // OrderContext here. The order code is added only when both the result and its pay
                // data exist.
                if (((OrderContext) payState).orderResult != null && ((OrderContext) payState).orderResult.payData != null) {
                    errorInfo.setOrderCode(((OrderContext) payState).orderResult.payData.orderCode);
                }
                ErrorCodeUtil.sendErrorCode(errorInfo);
            }
        }
    }

    /**
     * Answers false to the base class's send-failure check for this branch.
     */
    @Override
    protected boolean shouldProceedOnSendFail() {
        return false;
    }
}
