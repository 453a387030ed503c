/*
 * View contract for the recharge screen: it shows RechargeInfo, the result and loading, finishes
 * pay, and exposes its Activity.
 */
package com.iqiyi.commoncashier.contract;

import android.app.Activity;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.commoncashier.model.RechargeInfo;

public interface RechargeView extends IBaseView<RechargeCallback> {

    void showRecharge(RechargeInfo rechargeInfo);

    void showRechargeResult();

    void finishPay();

    void showLoading();

    Activity getRechargeActivity();
}
