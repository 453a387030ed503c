/*
 * Declares the view of the ID-number check in the pay-password reset: it supplies and clears the
 * name and ID fields, and opens password setting or a cancel dialog.
 */
package com.velreren.financesdk.forpay.pwd.contracts;

import com.velreren.financesdk.forpay.common.inter.IFinanceBaseView;

/**
 * Contract of the page: its view.
 */
public interface IVerifyIdNumberContract {
    public interface IView extends IFinanceBaseView<IVerifyIdNumberPresenter> {
        void toSetPwdPage();

        String getUserId();

        void clearId();

        void clearName();

        String getUserName();

        void showCancelDialog();
    }
}
