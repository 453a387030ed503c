package com.iqiyi.vipcashier.contract;

import com.iqiyi.basepay.base.IBasePresenter;
import com.iqiyi.vipcashier.model.DataParams;

/**
 * The presenter side of the pop-up VIP cashier: the calls its view makes.
 */
public interface IVipPayPopPresenter extends IBasePresenter {
    int getSelectedIndex();

    void requestPayData(DataParams payDataParams, String block);
}
