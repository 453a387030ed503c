/*
 * Declares the calls an auto-renew screen's view takes, each handing it one loaded result: page
 * data, a retain or research offer for a VIP, a cancel outcome, or privilege info.
 */
package com.iqiyi.vipcashier.autorenew.contract;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewResearchData;
import com.iqiyi.vipcashier.autorenew.model.PrivilegeInfo;
import com.iqiyi.vipcashier.retain.model.AutoRenewRetainData;

/**
 * The contract of one cashier screen: its view side.
 */
public interface IAutoRenewContract {

    /**
     * IBaseView's type parameter binds this view to an IAutoRenewPresenter.
     */
    interface IAutoRenewView extends IBaseView<IAutoRenewPresenter> {

        void updatePageView(AutoRenewData autoRenewData, String diy_reqtm, String diy_failtype, String diy_failcode);

        void updateRetainView(AutoRenewRetainData autoRenewRetainData, AutoRenewData.AutoRenewVip autoRenewVip);

        void updateResearchView(AutoRenewResearchData autoRenewResearchData, AutoRenewData.AutoRenewVip autoRenewVip);

        /**
         * Besides the retain data and the VIP, the call carries a cancel type and a package id.
         */
        void updateCancelAll(AutoRenewRetainData autoRenewRetainData, AutoRenewData.AutoRenewVip autoRenewVip, int cancelType, String pkgId);

        void updateCancelOneView(boolean cancelOneResult, String failMsg);

        void updatePrivilege(PrivilegeInfo privilegeInfo);
    }
}
