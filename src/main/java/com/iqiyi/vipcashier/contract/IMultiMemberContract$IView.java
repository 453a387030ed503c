package com.iqiyi.vipcashier.contract;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.vipcashier.model.MultiMemberData;

/**
 * View side of the multi-member screen; the presenter pushes loaded data here.
 */
public interface IMultiMemberContract$IView extends IBaseView<IMultiMemberPresenter>
{
    void updateView(final MultiMemberData p0);
}
