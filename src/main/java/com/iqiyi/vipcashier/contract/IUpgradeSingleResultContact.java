package com.iqiyi.vipcashier.contract;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.vipcashier.model.UpgradeSingleResult;

/**
 * The contract of one cashier screen: its view side.
 */
public interface IUpgradeSingleResultContact {

    /**
     * View receiving the upgrade result; the exception argument carries a request failure.
     */
    interface IUpgradeSingleResultView extends IBaseView<IUpgradeSingleResultPresenter>
    {
        void updateView(final UpgradeSingleResult p0, final String p1, final String p2, final Exception p3);
    }
}
