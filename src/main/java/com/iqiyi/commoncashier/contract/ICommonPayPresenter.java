package com.iqiyi.commoncashier.contract;

import com.iqiyi.commoncashier.model.CashierModel;
import com.iqiyi.basepay.base.IBasePresenter;

/**
 * The presenter side of a cashier screen's contract: the calls its view makes.
 */
public interface ICommonPayPresenter extends IBasePresenter {
    void loadCashierInfo();

    void onErrorResponse(Exception e);

    void onResponse(CashierModel cashierModel);
}
