/*
 * View side of the set-password flow, driven by an ISetPwdPresenter. It exposes the origin page,
 * order code and Context, and takes calls for loading, finishing the flow, jumping to fingerprint
 * pay and updating the view.
 */
package com.velreren.financesdk.forpay.bankcard.contracts;

import android.content.Context;

import com.velreren.financesdk.forpay.common.inter.IFinanceBaseView;

public interface ISetPwdContract$IView extends IFinanceBaseView<ISetPwdPresenter> {
    void dissmissLoading();

    void finishCurrentFlow();

    String getFromPage();

    String getOrderCode();

    Context getViewContext();

    void jumpToFingerprintPay(String paramString, int paramInt);

    void updateView(boolean paramBoolean);
}
