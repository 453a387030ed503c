/*
 * Presenter calls for the phone-bill QiDou recharge in three steps: load the cashier, ask for the
 * SMS code, then confirm the payment. Each step's answer comes back through its own onResponse
 * overload, told apart only by the answer's type, and all three share onErrorResponse.
 */
package com.iqiyi.commoncashier.contract;

import android.net.Uri;
import com.iqiyi.commoncashier.model.QiDouTelPayCashierInfo;
import com.iqiyi.commoncashier.model.QiDouTelPayConfirmInfo;
import com.iqiyi.commoncashier.model.QiDouTelPayGetMsgInfo;
import com.iqiyi.basepay.base.IBasePresenter;

/**
 * The presenter side of a cashier screen's contract: the calls its view makes.
 */
public interface IQiDouTelPayPresenter extends IBasePresenter {
    void loadCashierInfo(Uri uri);

    void onResponse(QiDouTelPayCashierInfo qiDouTelPayCashierInfo);

    void onErrorResponse(Exception e);

    void requestGetMsg(final QiDouTelPayCashierInfo cashierInfo, String certification_id, String phone_number);

    void onResponse(QiDouTelPayGetMsgInfo qiDouTelPayGetMsgInfo);

    void confirmPay(String certification_id, String ot, String phone_number, String ver_code);

    void onResponse(QiDouTelPayConfirmInfo qiDouTelPayConfirmInfo);
}
