package com.iqiyi.vipcashier.view;

import com.iqiyi.basepay.base.IBasePresenter;
import com.iqiyi.payment.model.PayOrderInfo;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.vipcashier.model.SinglePayData;

/**
 * Presenter for the single-product purchase page.
 */
public interface SinglePayCallback extends IBasePresenter {

    /**
     * 开始支付
     *
     * @param payManager  支付对象
     * @param payData     支付数据
     * @param orderCode   订单号
     * @param orderSource 订单来源
     */
    void startPayment(PayManager payManager, SinglePayData payData, String orderCode,
                      PayOrderInfo orderSource);

    /**
     * 渠道支付埋点
     *
     * @param rseat 点击位置
     * @param rpage 当前页
     * @param rtag
     * @param block 区块
     */
    void sendPayEvent(String rseat, String rpage, String rtag, String block);
}
