package com.iqiyi.commoncashier.contract;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.commoncashier.model.CashierInfo;

public interface IComPadContract$IView extends IBaseView<ComPadContract> {
    /**
     * Data and a failure both come through this one call, so handle both.
     */
    void updateView(CashierInfo cashierInfo, String oldPayType, String typeMapId, Exception e);
}
