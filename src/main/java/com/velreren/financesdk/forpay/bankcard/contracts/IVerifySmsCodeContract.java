/*
 * Declares what the SMS code page's view supplies (order code, SMS key, transaction sequence, user
 * id, source page) and where it goes next: fingerprint pay, or setting the pay password with a
 * WVerifySmsCodeModel.
 */
package com.velreren.financesdk.forpay.bankcard.contracts;

import com.velreren.financesdk.forpay.bankcard.models.WVerifySmsCodeModel;
import com.velreren.financesdk.forpay.common.inter.IFinanceBaseView;

/**
 * Contract of the SMS code page of a card being bound or paid with.
 */
public interface IVerifySmsCodeContract {

    /**
     * Binds the view to VerifySmsCodePresenter through IFinanceBaseView's type parameter.
     */
    interface IView extends IFinanceBaseView<VerifySmsCodePresenter>
    {
      public abstract void dismissLoad();

      public abstract String getFromPage();

      public abstract String getOrderCode();

      public abstract String getSmsKey();

      public abstract String getTransSeq();

      public abstract String getUid();

      public abstract void jumpToFingerprintPay(String paramString, int paramInt);

      public abstract void onDoBack();

      public abstract void toSetPayPwdPage(WVerifySmsCodeModel paramWVerifySmsCodeModel);
    }
}
