/*
 * Callbacks through which ReaderPayPresenter reports strategy lookups, started automatically or by
 * hand, the first-look catalog list and payment outcomes; the presenter passes null for the
 * strategy, guide or result when that request fails.
 */
package com.iqiyi.acg.pay;

import com.iqiyi.acg.componentmodel.pay.ReaderMemberFirstCatalog;
import com.iqiyi.acg.componentmodel.pay.ReaderPayChapter;

import java.util.List;

public interface IReaderPayView<Chapter extends ReaderPayChapter, Strategy
        , Guide, PayResult> {

    void onGetStrategyByAuto(Chapter chapter, Strategy strategy);

    void onGetStrategyByManual(Chapter chapter, Strategy strategy, Guide guide);

    void manualGetFirstLookData(List<ReaderMemberFirstCatalog> data);

    void onGetPayResult(Chapter chapter, Strategy strategy, PayResult payResult, int couponType, boolean isAutoBuy);

    void onChangeAutoBuyStatus(Chapter chapter, boolean status, boolean success);
}
