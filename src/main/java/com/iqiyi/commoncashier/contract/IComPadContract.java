package com.iqiyi.commoncashier.contract;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.commoncashier.model.CashierInfo;

/**
 * The contract of one cashier screen: its view side.
 */
public interface IComPadContract {

    interface IView extends IBaseView<ComPadContract> {
        /**
         * Data and a failure both come through this one call, so handle both.
         */
        void updateView(CashierInfo cashierInfo, String oldPayType, String typeMapId, Exception e);
    }
}
