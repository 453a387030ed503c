package com.iqiyi.commoncashier.contract;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.commoncashier.model.MarketData;

/**
 * The contract of one cashier screen: its view side.
 */
public interface ICommonPayResultContract {

    /**
     * The presenter type here is the concrete CommonPayResultContract, not an interface.
     */
    interface IView extends IBaseView<CommonPayResultContract> {

        void updateAdSpaceView(MarketData marketData);
        String getPartner();
        String getOrderCode();

    }
}
