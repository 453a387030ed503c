/*
 * Declares the pay-result view: a loading bar to show and hide, a failure with two strings, a
 * BuyResult update and a VipPayResultData update.
 */
package com.iqiyi.vipcashier.contract;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.vipcashier.model.BuyResult;
import com.iqiyi.vipcashier.model.VipPayResultData;

/**
 * The contract of one cashier screen: its view side.
 */
public interface IVipPayResultContract {

    interface IPayResultView extends IBaseView<IVipPayResultPresenter>
    {
        void dismissLoadingBar();

        void setFailInfo(final String p0, final String p1);

        void showLoadingBar();

        void updateBuyResult(final BuyResult p0, final String p1);

        /**
         * The Exception comes in the same call as the data.
         */
        void updateView(final VipPayResultData p0, final Exception p1);
    }
}
