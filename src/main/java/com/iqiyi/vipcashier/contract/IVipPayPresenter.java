package com.iqiyi.vipcashier.contract;

import com.iqiyi.basepay.base.IBasePresenter;
import com.iqiyi.vipcashier.model.DataParams;

/**
 * The presenter side of the main VIP cashier: the calls its view makes.
 */
public interface IVipPayPresenter extends IBasePresenter {
    void requestPayData(DataParams payDataParams, String block);
}
