package com.velreren.financesdk.forpay.smallchange.contracts;

import android.content.Context;

import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;

/**
 * Presenter of small change pay by password, with the SMS check the server may ask for.
 */
public interface SmallChangePayPresenter {
    void payWithPwd(String rpage, OrderInfoModel orderInfoModel, String pwd, String smsToken, String smsCode);

    void payWithSms(String rpage, OrderInfoModel orderInfoModel, String smsToken, String smsCode);

    void sendSms(OrderInfoModel orderInfoModel);

    void resetPwd(Context context);
}
