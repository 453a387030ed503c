package com.iqiyi.commoncashier.contract;

import com.iqiyi.commoncashier.model.MarketData;
import com.iqiyi.basepay.base.IBasePresenter;

/**
 * The presenter side of a cashier screen's contract: the calls its view makes.
 */
public interface CommonPayResultContract extends IBasePresenter {
    void loadAdSpace();

}
