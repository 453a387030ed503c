package com.iqiyi.vipcashier.contract;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.vipcashier.model.MultiMemberData;

/**
 * The contract of one cashier screen: its view side.
 */
public interface IMultiMemberContract {

    /**
     * View side of the multi-member screen; the presenter pushes loaded data here.
     */
    interface IView extends IBaseView<IMultiMemberPresenter>
    {
        void updateView(final MultiMemberData p0);
    }
}
