/*
 * Declares the view side of the QiDou tel pay screen: showing and hiding loading, closing, a
 * half-screen pay built from get-message info, a reload view, redrawing with cashier info, and the
 * result view from confirm info.
 */
package com.iqiyi.commoncashier.contract;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.commoncashier.model.QiDouTelPayCashierInfo;
import com.iqiyi.commoncashier.model.QiDouTelPayConfirmInfo;
import com.iqiyi.commoncashier.model.QiDouTelPayGetMsgInfo;

/**
 * The contract of one cashier screen: its view side.
 */
public interface IQiDouTelPayConstract {

    /**
     * Typed by IQiDouTelPayPresenter through IBaseView; each of the three model types has its own
     * method here.
     */
    interface IView extends IBaseView<IQiDouTelPayPresenter> {
        void showLoading();

        void dismissLoading();

        void close();

        void showHalfScreenPay(QiDouTelPayGetMsgInfo info);
        void showReLoadView(String title, String msg, String code);
        void updateQiDouView(QiDouTelPayCashierInfo cashierInfo, String oldPayType);
        void toPayResultView(QiDouTelPayConfirmInfo confirmInfo);

    }
}
