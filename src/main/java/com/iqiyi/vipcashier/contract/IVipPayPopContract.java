/*
 * Declares the pop-up cashier view: its failure call matches IVipPayContract's, but a success
 * brings one VipPayData and two strings.
 */
package com.iqiyi.vipcashier.contract;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.vipcashier.model.VipPayData;

/**
 * The contract of one cashier screen: its view side.
 */
public interface IVipPayPopContract {

    /**
     * The simple name IVipPayView is the same as the one in IVipPayContract, so the outer
     * interface tells them apart.
     */
    interface IVipPayView extends IBaseView<IVipPayPopPresenter>
    {
        void updateError(final String p0, final String p1, final String p2, final String p3, final String p4);

        void updateSuccess(final VipPayData p0, final String p1, final String p2);
    }
}
