package com.velreren.financesdk.forpay.bankcard.contracts;

import android.view.View;

import com.velreren.financesdk.forpay.base.dialog.AlertDialogBuilder;

/**
 * Presenter of the card number page of a new card.
 */
public interface BankCardPresenter {
    IVerifyBankCardNumContract.IView getView();

    boolean isCardNumRequired();

    View.OnClickListener getClickListener();

    /** The order's card offers (and whether the user's name is known). */
    void loadPromotionalInfo();

    /** The account has no phone: offers to bind one. */
    void showBindPhoneDialog();

    /** Looks the bank up from the number's first digits. */
    void queryBankCardInfo(String cardNum);

    /** A credit card where only debit cards are taken. */
    void showCreditUnsupportedDialog();

    /** The dialog the presenter shows, if any. */
    AlertDialogBuilder getDialog();
}
