/*
 * View contract for the common pay screen: it shows messages, cashier info and loading, finishes
 * pay, and exposes its Activity.
 */
package com.iqiyi.commoncashier.contract;

import android.app.Activity;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.commoncashier.model.CashierInfo;

public interface CommonPayView extends IBaseView<CommonPayCallback> {

    void showMessage(String msg);

    Activity getCashierActivity();

    void showCashier(CashierInfo cashierInfo);

    void finishPay();

    void showLoading();
}
