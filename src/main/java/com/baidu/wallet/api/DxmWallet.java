/*
 * Starts a payment or opens an H5 page. doAuthPay and doPay both go through startPay, which
 * differs only in a flag. startPay sets up config and statistics with the application context,
 * reads order_no and sp_no out of payInfo, stores them in StringUtil and logs a "pay_enter" event.
 * It then hands the call to the BaiduWalletMini singleton's auth-pay or plain pay method. openH5
 * bypasses all of this setup and opens a mini app with the token.
 */
package com.baidu.wallet.api;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.pay.PayCallBack;
import com.sylara.dxmpay.apollon.NoProguard;
import com.sylara.dxmpay.config.CfgManager;
import com.sylara.dxmpay.dxmstatistics.StatApi;
import com.sylara.dxmpay.miniapp.DXMMiniApp;
import com.sylara.dxmpay.miniapp.stat.impl.StatConfig;
import com.sylara.dxmpay.miniapp.stat.impl.StatSyncHttpImpl;
import com.sylara.dxmpay.remotepay.BaiduWalletMini;
import com.sylara.dxmpay.util.StringUtil;

public class DxmWallet implements NoProguard {
    public enum PayCode {
        OK,
        Ongoing,
        Cancel
    }

    /**
     * 付款方法
     */
    public static void doAuthPay(Context context, String payInfo,
                                 PayCallBack callBack) {
        // Passes true so startPay routes to BaiduWalletMini's doAuthPay instead of doPay.
        startPay(context, payInfo, callBack, true);
    }

    public static void doPay(Context context, String payInfo,
                             PayCallBack callBack) {
        startPay(context, payInfo, callBack, false);
    }

    public static void openH5(Context context, String token) {
        DXMMiniApp.open(context, token,  0);
    }

    private static void startPay(Context context, String payInfo,
                                 PayCallBack callBack, boolean isUserCenter) {

        // A null context returns silently, so the callback is never invoked for this call.
        if (context == null) {
            return;
        }
        CfgManager.getInstance();
        CfgManager.init(context.getApplicationContext());
        /*配置埋点*/
        StatApi.init(context.getApplicationContext(), StatConfig.getInstance(context.getApplicationContext()));
        StatApi.setSyncHttpImpl(new StatSyncHttpImpl());
        StatApi.setProductName("DXMPay_BussSDK");
        // An empty payInfo yields a null order number here, but sp_no is still looked up from the
        // same payInfo.
        String orderId = TextUtils.isEmpty(payInfo) ? null : StringUtil.getParamValue(payInfo, "order_no");
        StringUtil.setOrderNo(orderId);
        String sp_no = StringUtil.getParamValue(payInfo, "sp_no");
        StringUtil.setSpNo(sp_no);
        StatApi.onEvent("pay_enter", StringUtil.joinValues(orderId, new Object[]{sp_no}));
        // Statistics and order details are recorded before the branch, so both pay modes log the
        // same entry event.
        if (isUserCenter) {
            BaiduWalletMini.getInstance().doAuthPay(context, payInfo, callBack, "");
        } else {
            BaiduWalletMini.getInstance().doPay(context, payInfo, callBack, "");
        }
    }

}
