/*
 * View side of pay-password verification, driven by its presenter. It reports the origin page and
 * handles going back or moving to card-number verification.
 */
package com.velreren.financesdk.forpay.bankcard.contracts;

import com.velreren.financesdk.forpay.common.inter.IFinanceBaseView;

public abstract interface IVerifyPayPwdContract$IView extends IFinanceBaseView<IVerifyPayPwdPresenter>
{
  public abstract void dismissLoad();

  public abstract String getFromPage();

  public abstract void onDoBack();

  public abstract void toVerifyBankCardNumPage();
}
