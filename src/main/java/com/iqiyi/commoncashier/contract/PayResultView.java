/*
 * View contract for the pay result screen: it supplies the result URL and displays an ad-space
 * model.
 */
package com.iqiyi.commoncashier.contract;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.commoncashier.model.PayResultAdSpaceModel;

public interface PayResultView extends IBaseView<PayResultCallback> {

    String getPayResultUrl();

    void showAdSpace(PayResultAdSpaceModel info);
}
