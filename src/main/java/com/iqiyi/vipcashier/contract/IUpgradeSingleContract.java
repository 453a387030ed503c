/*
 * Declares the single-upgrade view's two outcomes: updateNetError with four strings, or updateView
 * with UpgradeSingleData and three strings.
 */
package com.iqiyi.vipcashier.contract;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.vipcashier.model.UpgradeSingleData;

/**
 * The contract of one cashier screen: its view side.
 */
public interface IUpgradeSingleContract {

    interface IUpgradeSingleView extends IBaseView<IUpgradeSinglePresenter>
    {
        void updateNetError(final String p0, final String p1, final String p2, final String p3);

        void updateView(final UpgradeSingleData p0, final String p1, final String p2, final String p3);
    }
}
