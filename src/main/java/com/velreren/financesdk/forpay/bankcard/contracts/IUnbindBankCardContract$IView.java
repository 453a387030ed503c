/*
 * View side of unbinding a bank card. It supplies the card id to its presenter and moves on to
 * payment-password verification.
 */
package com.velreren.financesdk.forpay.bankcard.contracts;

import com.velreren.financesdk.forpay.common.inter.IFinanceBaseView;

public interface IUnbindBankCardContract$IView extends IFinanceBaseView<IUnbindBankCardPresenter>
{
  public abstract void dismissLoad();

  public abstract String getCardId();

  public abstract void toVerifyPayPwdPage();
}
