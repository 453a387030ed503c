package com.velreren.financesdk.forpay.bankcard.contracts;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Presenter of the set-password page: click handling, the secure keyboard and the cancel dialog.
 */
public interface ISetPwdPresenter {
    View.OnClickListener getClickListener();

    boolean isSupportKeyboard();

    void setupKeyboard(LinearLayout container, EditText input);

    void showCancelDialog();

    void resetPassword();
}
