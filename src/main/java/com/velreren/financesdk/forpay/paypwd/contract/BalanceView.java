/*
 * View contract for a balance screen paired with a UserInfoView. It supplies the user's name and
 * id, and shows, refreshes, hides or reports an error for the balance.
 */
package com.velreren.financesdk.forpay.paypwd.contract;

import com.velreren.financesdk.forpay.bankcard.contract.PayView;
import com.velreren.financesdk.forpay.pwd.models.WGetBalanceModel;

public interface BalanceView extends PayView<UserInfoView> {
    String getUserName();

    String getUserId();

    void refreshBalance();

    void showBalance(WGetBalanceModel model);

    void showBalanceError();

    void hideBalance();

    void onSmsInputCancel();
}
