package com.iqiyi.commoncashier.contract;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.commoncashier.model.QidouInfo;

/**
 * The contract of one cashier screen: its view side.
 */
public interface IQdPadContract {

    interface IView extends IBaseView<IQdPadPresenter> {
        /**
         * Same shape as the cashier pad view, but carries QidouInfo.
         */
        void updateView(QidouInfo qidouInfo, String oldPayType, String typeMapId, Exception e);

    }
}
