// Stand-in for the wallet's mini pay entry (the wallet SDK and app can't be had): no wallet is
// installed, so every pay call answers "not paid" (status 2) with an empty result, on the main
// thread as the real answer comes.
package com.sylara.dxmpay.remotepay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.pay.PayCallBack;

public class BaiduWalletMini {
    public static final int STATUS_NOT_PAID = 2;

    private static final BaiduWalletMini INSTANCE = new BaiduWalletMini();

    public static BaiduWalletMini getInstance() {
        return INSTANCE;
    }

    public void doPay(Context context, String payInfo, PayCallBack callBack, String extra) {
        answerNotPaid(callBack);
    }

    public void doAuthPay(Context context, String payInfo, PayCallBack callBack, String extra) {
        answerNotPaid(callBack);
    }

    private void answerNotPaid(final PayCallBack callBack) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onPayResult(STATUS_NOT_PAID, "");
            }
        });
    }
}
