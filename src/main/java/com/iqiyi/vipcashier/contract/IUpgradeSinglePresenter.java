package com.iqiyi.vipcashier.contract;

import com.iqiyi.basepay.base.IBasePresenter;

/**
 * The presenter side of the single upgrade screen: the calls its view makes.
 */
public interface IUpgradeSinglePresenter extends IBasePresenter {
    void requestUpgradeSingleData(String albumId, String moviePid, String vipType, String supportVipDiscount, String fromSource);
}
