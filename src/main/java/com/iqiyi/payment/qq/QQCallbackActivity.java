/*
 * Receives the QQ wallet pay callback intent in an invisible, title-less window and passes it to
 * the QQ open-pay SDK's IOpenApi, which answers through onOpenResponse. That response is forwarded
 * to the payment PayManager's deliverPendingArg, and then the activity finishes. An intent that
 * reaches a running instance goes through onNewIntent to the same openApi. If no IOpenApi can be
 * obtained, the activity finishes at once.
 */
package com.iqiyi.payment.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.pay.PayManager;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class QQCallbackActivity extends Activity implements IOpenApiListener {

    private IOpenApi openApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // This is an assignment, not an OR, so any flags already on the window are replaced by
        // keep-screen-on alone; alpha 0 then makes the window fully transparent.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.alpha = 0.0f;
        window.setAttributes(layoutParams);

        openApi = OpenApiFactory.getInstance(PayManager.getInstance().appContext, BaseInfoUtils.getSource());
        if(openApi != null){
            LogUtil.logDebug("dutingting", "QQCallbackActivity onCreate mopenapi!=null");

            // Passing this as the listener makes the SDK call onOpenResponse once it has parsed
            // the intent.
            openApi.handleIntent(getIntent(), this);
        } else {
            LogUtil.logDebug("dutingting", "QQCallbackActivity onCreate mopenapi==null finish()");
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before it is handled.
        setIntent(intent);
        if(openApi != null){
            openApi.handleIntent(intent, this);
        }
    }

    @Override
    public void onOpenResponse(BaseResponse baseResponse) {
        LogUtil.logDebug("dutingting", "QQCallbackActivity onOpenResponse finish()");
        // Fully qualified because the imported PayManager is the basepay class, which is used here
        // only for appContext.
        com.iqiyi.payment.pay.PayManager.deliverPendingArg(baseResponse);
        finish();
    }
}
