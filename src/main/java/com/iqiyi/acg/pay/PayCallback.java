/*
 * Callbacks that PayManager makes on the main thread for strategy loading, strategy-plus-guide
 * loading and payment results; failures arrive as null values, not exceptions.
 */
package com.iqiyi.acg.pay;

import com.iqiyi.acg.componentmodel.pay.ReaderPayChapter;

public interface PayCallback<Chapter extends ReaderPayChapter, Strategy, Guide, PayResult> {
    //优惠信息获取完成后的回调, 失败时strategy为null
    void onStrategyLoaded(Chapter Chapter, Strategy strategy);

    void onGuideLoaded(Chapter chapter, Strategy strategy, Guide guide);

    //支付结束后的回调, 失败时payResult为null
    void onPaid(Chapter chapter, Strategy strategy, PayResult payResult, int autoGet, boolean auto);
}
