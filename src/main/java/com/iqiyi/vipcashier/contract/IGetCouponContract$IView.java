package com.iqiyi.vipcashier.contract;

import android.content.Context;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.vipcashier.model.GiftInfo;

/**
 * View side of the get-coupon screen; the presenter calls these from its network callbacks.
 */
public interface IGetCouponContract$IView extends IBaseView<IGetCouponPresenter> {

    Context getContext();

    void showLoading();

    void dismissLoading();

    void showGetSuccessDialog(GiftInfo giftInfo);
}
