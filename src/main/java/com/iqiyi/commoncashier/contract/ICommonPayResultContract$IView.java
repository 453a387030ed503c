package com.iqiyi.commoncashier.contract;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.commoncashier.model.MarketData;

/**
 * The presenter type here is the concrete CommonPayResultContract, not an interface.
 */
public interface ICommonPayResultContract$IView extends IBaseView<CommonPayResultContract> {

    void updateAdSpaceView(MarketData marketData);
    String getPartner();
    String getOrderCode();

}
