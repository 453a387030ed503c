/*
 * Lets the pay flow continue only for a logged-in user. Otherwise it finishes with a
 * preparing-stage "NotLogin" error and a localized login prompt.
 */
package com.iqiyi.payment.pay.core;

import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.payment.R;
import com.iqiyi.payment.beans.PayError;
import com.iqiyi.payment.pay.AbstractPay;
import com.iqiyi.payment.pay.PayStrings;

public class LoginInterceptor implements InvokeInterceptor {

    /**
     * Set in intercept before getLoginToast reads the host from it.
     */
    private AbstractPay payState;

    @Override
    public void intercept(Callback2 callback) {
        payState = (AbstractPay) callback;
        if (UserInfoHelper.isLogin()) {
            callback.process();
        } else {
            PayError.Builder builder = PayError.preparingBuilder();
            builder.withErrorCode("NotLogin");
            builder.withReportInfo("NotLogin");
            builder.withErrorMsg(getLoginToast());
            callback.finish(builder.build());
        }
    }

    private String getLoginToast() {
        return PayStrings.getString5(payState.getHost(), R.string.p_login_toast);
    }

    @Override
    public void onResult(Object obj) {
    }
}
