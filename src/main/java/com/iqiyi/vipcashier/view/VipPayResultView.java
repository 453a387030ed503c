/*
 * Result page view bound to RetainResultCallback: it shows the page, fills it from
 * VipPayResultData, or shows a load-failure state.
 */
package com.iqiyi.vipcashier.view;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.vipcashier.model.VipPayResultData;

/**
 * 支付页结果视图
 */

public interface VipPayResultView extends IBaseView<RetainResultCallback> {

    void showResultPage();

    void showPayResult(VipPayResultData payResultData);

    void showLoadFailed();
}
