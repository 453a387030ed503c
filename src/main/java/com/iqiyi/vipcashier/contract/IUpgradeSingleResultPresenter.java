package com.iqiyi.vipcashier.contract;

import com.iqiyi.basepay.base.IBasePresenter;

/**
 * The presenter side of the upgrade result screen: the calls its view makes.
 */
public interface IUpgradeSingleResultPresenter extends IBasePresenter {
    void requestUpgradeSingleResult(String orderCode);
}
