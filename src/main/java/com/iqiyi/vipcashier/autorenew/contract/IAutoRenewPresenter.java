/*
 * Holds the calls the auto-renew view makes: its page data, the privilege, retain and research
 * data for one VIP, and the single and full cancel. Results return through IAutoRenewView's update
 * methods.
 */
package com.iqiyi.vipcashier.autorenew.contract;

import com.iqiyi.basepay.base.IBasePresenter;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;
import com.iqiyi.vipcashier.retain.model.AutoRenewRetainData;

/**
 * The presenter side of the auto-renew screen: the calls its view makes.
 */
public interface IAutoRenewPresenter extends IBasePresenter {
    void requestAutoRenewData(String cashierTypes);

    void requestPrivilege(AutoRenewData.AutoRenewVip vip);

    void requestRetainData(AutoRenewData.AutoRenewVip vip);

    void requestResearch(AutoRenewData.AutoRenewVip vip);

    /**
     * cancelType is an int, of the same type updateCancelAll hands the view.
     */
    void cancelOne(String orderCode, int cancelType, String from);

    void cancelAll(AutoRenewRetainData result, AutoRenewData.AutoRenewVip vip, String cancelScene, String oldVipCode);
}
