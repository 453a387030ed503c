/*
 * Declares the main VIP cashier view's two outcomes, reached through an IVipPayPresenter.
 */
package com.iqiyi.vipcashier.contract;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.vipcashier.model.MoreVipData;
import com.iqiyi.vipcashier.model.StorePayInfo;
import com.iqiyi.vipcashier.model.VipTitle;
import java.util.List;
import java.util.Map;

/**
 * The contract of one cashier screen: its view side.
 */
public interface IVipPayContract {

    interface IVipPayView extends IBaseView<IVipPayPresenter>
    {
        /**
         * A failure carries five strings and no data.
         */
        void updateError(final String p0, final String p1, final String p2, final String p3, final String p4);

        /**
         * A success carries MoreVipData, the VipTitle list and a map from string keys to
         * StorePayInfo, with two strings before them and two after.
         */
        void updateSuccess(final String p0, final String p1, final MoreVipData p2, final List<VipTitle> p3, final Map<String, StorePayInfo> p4, final String p5, final String p6);
    }
}
