package com.iqiyi.vipcashier.contract;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.vipcashier.model.UpgradeSingleData;

/**
 * View for the single upgrade screen, with separate callbacks for network failure and loaded data.
 */
public interface IUpgradeSingleContract$IUpgradeSingleView extends IBaseView<IUpgradeSinglePresenter>
{
    void updateNetError(final String p0, final String p1, final String p2, final String p3);
    
    void updateView(final UpgradeSingleData p0, final String p1, final String p2, final String p3);
}
