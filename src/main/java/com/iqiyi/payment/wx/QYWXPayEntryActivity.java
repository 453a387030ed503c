/*
 * Invisible entry activity that receives WeChat pay results: it builds an IWXAPI and lets
 * handleIntent dispatch the intent to onReq or onResp. onResp hands the response to onPayFinish,
 * which logs its fields, forwards it to PayManager.deliverPendingArg and finishes. A handleIntent
 * failure in onCreate is logged and ends the activity; in onNewIntent it is only logged.
 */
package com.iqiyi.payment.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.payment.pay.PayManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class QYWXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "QYWXPayEntryActivity";

    private IWXAPI payApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.alpha = 0.0f;
        window.setAttributes(layoutParams);
        // BaseInfoUtils.getSessionId() is passed as the app id argument of createWXAPI, the same
        // value WXInstallUtil uses.
        payApi = WXAPIFactory.createWXAPI(this,  BaseInfoUtils.getSessionId());
        try {
            payApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            LogUtil.logError(e);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before it is handled.
        setIntent(intent);
        try {
            payApi.handleIntent(intent, this);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    /**
     * Incoming requests are ignored; only responses lead to delivery.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    public void onPayFinish(PayResp baseResp) {
        if (null != baseResp) {
            // Logging sits in its own try, so a failure while building the message cannot stop the
            // delivery and finish below.
            try {
                LogUtil.logDebug(TAG,
                        "PayResp :   resp.errCode:" + baseResp.errCode + " resp.errStr:" + baseResp.errStr + " resp.extData:"
                                + baseResp.extData + " resp.openId:" + baseResp.openId + " resp.prepayId:" + baseResp.prepayId
                                + " resp.returnKey:" + baseResp.returnKey + " resp.transaction:" + baseResp.transaction
                                + " resp.getType():" + baseResp.getType() + " resp.checkArgs():" + baseResp.checkArgs() + " resp.hashCode():"
                                + baseResp.hashCode());
            } catch (Exception e) {
                LogUtil.logError(e);
            }
            PayManager.deliverPendingArg(baseResp);
            finish();
        } else {
            // A null response delivers nothing and leaves the activity open.
            LogUtil.logDebug(TAG, "onPayFinish, errCode = ", "--------------null ------------------");
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        onPayFinish((PayResp) baseResp);
    }

}
