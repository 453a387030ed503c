package com.velreren.financesdk.forpay.bankcard.contracts;

import com.velreren.financesdk.forpay.common.inter.IFinanceBaseView;

/**
 * The fingerprint pay recommendation page and its presenter.
 */
public interface IFingerprintRecommandContract {

    interface IView extends IFinanceBaseView<IFingerprintRecommandPresenter> {
    }
}
