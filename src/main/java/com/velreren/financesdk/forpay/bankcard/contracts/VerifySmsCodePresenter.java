package com.velreren.financesdk.forpay.bankcard.contracts;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Presenter of the verify-SMS-code page: keyboard, resend countdown and the cache key of the
 * pending request.
 */
public interface VerifySmsCodePresenter {
    View.OnClickListener getClickListener();

    boolean isAllowSwipeBack();

    void bindKeyboard(LinearLayout layout, EditText editText);

    void startCountdown(TextView timerView);

    void setCacheKey(String cacheKey);
}
