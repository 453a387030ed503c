/*
 * Declares what a cashier screen's view offers its ICommonPayPresenter: its activity and context,
 * a loading indicator to show and dismiss, the cashier info or an error's title, message, code and
 * data to display, and closing.
 */
package com.iqiyi.commoncashier.contract;

import android.app.Activity;
import android.content.Context;
import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.commoncashier.model.CashierInfo;

/**
 * The contract of one cashier screen: its view side.
 */
public interface ICommonPayContract {

    interface IView extends IBaseView<ICommonPayPresenter> {
        Activity getmActivity();
        Context getContext();
        void showLoading();
        void dismissLoading();
        void updateCashierView(boolean unusedBoolean, CashierInfo cashierInfo, String type);
        void onGetCashierInfoError(String title, String msg, String code, String errorData);
        void close();

    }
}
