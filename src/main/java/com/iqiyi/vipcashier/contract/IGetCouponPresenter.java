package com.iqiyi.vipcashier.contract;

import com.iqiyi.basepay.base.IBasePresenter;

/**
 * The presenter side of the get-coupon screen: the calls its view makes.
 */
public interface IGetCouponPresenter extends IBasePresenter {
    void requestCoupon(String phoneNum);
}
