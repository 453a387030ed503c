/*
 * Declares the view side of the QiDou recharge screen: showing and hiding loading, closing,
 * redrawing with a RechargeInfo, and a reload view carrying a title, message and code.
 */
package com.iqiyi.commoncashier.contract;

import android.app.Activity;
import android.content.Context;
import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.commoncashier.model.RechargeInfo;

/**
 * The contract of one cashier screen: its view side.
 */
public interface IQiDouRechargeContract {

    /**
     * Typed by IQiDouRechargePresenter through IBaseView, which pairs this view with that
     * presenter.
     */
    interface IView extends IBaseView<IQiDouRechargePresenter> {
        void showLoading();

        void dismissLoading();

        void close();

        void updateRechargeView(boolean isRefresh, RechargeInfo rechargeInfo, String type);

        Activity getmActivity();

        Context getContext();

        void showReLoadView(String title, String msg, String code);

    }
}
