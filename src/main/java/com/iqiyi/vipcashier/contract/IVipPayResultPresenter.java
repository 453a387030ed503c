package com.iqiyi.vipcashier.contract;

import com.iqiyi.basepay.base.IBasePresenter;

/**
 * The presenter side of the pay result page: the calls its view makes.
 */
public interface IVipPayResultPresenter extends IBasePresenter {
    void queryBuyResult(String orderCode);

    void getData(String orderCode);
}
