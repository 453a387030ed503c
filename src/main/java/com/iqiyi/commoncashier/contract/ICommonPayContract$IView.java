package com.iqiyi.commoncashier.contract;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.commoncashier.model.CashierInfo;

public interface ICommonPayContract$IView extends IBaseView<ICommonPayPresenter> {
    Activity getmActivity();
    Context getContext();
    void showLoading();
    void dismissLoading();
    void updateCashierView(boolean unusedBoolean, CashierInfo cashierInfo, String type);
    /**
     * Failure counterpart to updateCashierView, carrying display text, a code and raw error data.
     */
    void onGetCashierInfoError(String title, String msg, String code, String errorData);
    void close();

}
