package com.iqiyi.vipcashier.contract;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.vipcashier.model.UpgradeSingleResult;

/**
 * View receiving the upgrade result; the exception argument carries a request failure.
 */
public interface IUpgradeSingleResultContact$IUpgradeSingleResultView extends IBaseView<IUpgradeSingleResultPresenter>
{
    void updateView(final UpgradeSingleResult p0, final String p1, final String p2, final Exception p3);
}
