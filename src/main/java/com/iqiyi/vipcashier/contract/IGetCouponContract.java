package com.iqiyi.vipcashier.contract;

import android.content.Context;
import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.vipcashier.model.GiftInfo;

/**
 * The contract of one cashier screen: its view side.
 */
public interface IGetCouponContract {

    /**
     * View side of the get-coupon screen; the presenter calls these from its network callbacks.
     */
    interface IView extends IBaseView<IGetCouponPresenter> {

        Context getContext();

        void showLoading();

        void dismissLoading();

        void showGetSuccessDialog(GiftInfo giftInfo);
    }
}
