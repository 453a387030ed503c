/*
 * View contract paired with QiDouTelPayCallback: it shows get-message, cashier and confirm
 * results, shows the pay result and a loading state, and finishes the flow.
 */
package com.iqiyi.commoncashier.contract;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.commoncashier.model.QiDouTelPayCashierInfo;
import com.iqiyi.commoncashier.model.QiDouTelPayConfirmInfo;
import com.iqiyi.commoncashier.model.QiDouTelPayGetMsgInfo;

public interface QiDouTelPayView extends IBaseView<QiDouTelPayCallback> {

    void showGetMsg(QiDouTelPayGetMsgInfo qiDouTelPayGetMsgInfo);

    void showCashier(QiDouTelPayCashierInfo qiDouTelPayCashierInfo);

    void showConfirm(QiDouTelPayConfirmInfo qiDouTelPayConfirmInfo);

    void showTelPayResult();

    void finishTelPay();

    void showLoading();
}
