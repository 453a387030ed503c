/*
 * Handles the reply to an SMS code request for a WBankCardPayPresenter, writing straight into its
 * package-visible smsKey, view and timerHandler. A "SUC00000" code stores the returned key and
 * starts the countdown on the presenter's handler. Any other code shows the server message, and a
 * null body or a transport error shows an empty error.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.common.models.WGetSmsCodeModel;
import com.velreren.financesdk.forpay.util.Countdown;
import com.velreren.net.adapter.INetworkCallback;

 class GetSmsCodeCallback implements INetworkCallback<WGetSmsCodeModel> {
    final WBankCardPayPresenter presenter;

     GetSmsCodeCallback(WBankCardPayPresenter presenter) {

        this.presenter = presenter;
    }

    @Override
    public void onErrorResponse(Exception e) {
        ErrorLogger.log(e);
        this.presenter.view.showDataError("");
    }

    @Override
    public void onResponse(final WGetSmsCodeModel data) {
        if (data != null) {
            if ("SUC00000".equals(data.code)) {
                presenter.smsKey = data.sms_key;

                Countdown.start(1000, 1000, 60, presenter.timerHandler);
            } else {
                presenter.view.showDataError(data.msg);
            }
        } else {
            // 没数据显示错误
            presenter.view.showDataError("");
        }
    }

}
