package com.iqiyi.vipcashier.view;

import android.content.Context;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.vipcashier.model.SinglePayData;

/**
 * View contract for the single-product purchase page, driven by a SinglePayCallback.
 */
public interface SinglePayView extends IBaseView<SinglePayCallback> {

    /**
     * 展示单品购买页
     *
     * @param payData
     */
    void showSinglePayData(SinglePayData payData);

    /**
     * 关闭单品购买页
     */
    void close();

    /**
     * 加载中提示
     */
    void showLoading();

    /**
     * toast提示
     *
     * @param msg
     */
    void showToast(String msg);

    /**
     * 结束支付
     */
    void finishPay();

    /**
     * 展示支付结果页
     *
     * @param data
     */
    void showPayResult(Object data);

    /**
     * 显示错误信息
     *
     * @param msg 错误信息
     */
    void showErrorMessage(String msg);

    /**
     * Context the presenter uses for dialogs and payment calls.
     */
    Context getContext();
}
