/*
 * Declares the pre-request view: updateNetError takes four strings, and updateView takes loaded
 * PreRequestData with three strings.
 */
package com.iqiyi.vipcashier.contract;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.vipcashier.model.PreRequestData;

/**
 * The contract of one cashier screen: its view side.
 */
public interface IPreRequestContract {

    interface IPreRequestView extends IBaseView<IPreRequestPresenter>
    {
        void updateNetError(final String p0, final String p1, final String p2, final String p3);

        void updateView(final PreRequestData p0, final String p1, final String p2, final String p3);
    }
}
