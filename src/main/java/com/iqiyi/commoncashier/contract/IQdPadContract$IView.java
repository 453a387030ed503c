package com.iqiyi.commoncashier.contract;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.commoncashier.model.QidouInfo;

public interface IQdPadContract$IView extends IBaseView<IQdPadPresenter> {
    /**
     * Same shape as the cashier pad view, but carries QidouInfo.
     */
    void updateView(QidouInfo qidouInfo, String oldPayType, String typeMapId, Exception e);

}
