/*
 * Declares the single-pay view: loading and toast controls, SinglePayData and error display,
 * confirming a paid order, closing, and a Context.
 */
package com.iqiyi.vipcashier.contract;

import android.content.Context;
import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.vipcashier.model.SinglePayData;

/**
 * The contract of one cashier screen: its view side.
 */
public interface ISinglePayContract {

    interface ISinglePayView extends IBaseView<ISinglePayPresenter>
    {
        void close();

        /**
         * p0 is a plain Object, so its type is not fixed here.
         */
        void confirmPaySuccess(final Object p0);

        void dismissLoading();

        Context getContext();

        void showDataError(final String p0);

        void showLoading();

        void showSquareToast(final String p0);

        void updateView(final SinglePayData p0);
    }
}
