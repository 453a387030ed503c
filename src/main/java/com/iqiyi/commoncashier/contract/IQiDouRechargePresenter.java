package com.iqiyi.commoncashier.contract;

import com.iqiyi.commoncashier.model.CashierModel;
import com.iqiyi.basepay.base.IBasePresenter;

/**
 * The presenter side of a cashier screen's contract: the calls its view makes.
 */
public interface IQiDouRechargePresenter extends IBasePresenter {
    void onResponse(CashierModel cashierModel);

    void onErrorResponse(Exception e);
}
