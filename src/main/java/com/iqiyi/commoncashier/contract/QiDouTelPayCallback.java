/*
 * Presenter contract for QiDouTelPay: it takes cashier info with an order code and merchant id, a
 * URI, and a confirm step that also carries a user target and a message id.
 */
package com.iqiyi.commoncashier.contract;

import android.net.Uri;

import com.iqiyi.basepay.base.IBasePresenter;
import com.iqiyi.commoncashier.model.QiDouTelPayCashierInfo;

public interface QiDouTelPayCallback extends IBasePresenter {

    void onCashier(QiDouTelPayCashierInfo qiDouTelPayCashierInfo, String orderCode, String merchantId);

    void onUri(Uri uri);

    void onConfirm(String orderCode, String merchantId, String userTarget, String msgId);
}
