package com.iqiyi.vipcashier.contract;

import com.iqiyi.basepay.base.IBasePresenter;
import com.iqiyi.payment.model.PayOrderInfo;
import com.iqiyi.payment.pay.PayManager;
import com.iqiyi.vipcashier.model.SinglePayData;

/**
 * The presenter side of the single-item cashier: the calls its view makes.
 */
public interface ISinglePayPresenter extends IBasePresenter {
    void requestSinglePayData(String productId, String fromPage, String channelCode, String cashierName);

    void startPayment(PayManager payManager, SinglePayData singlePayData, String orderCode, PayOrderInfo payRequestParams);
}
