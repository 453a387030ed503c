/*
 * PayView over UserInfoBaseView made mostly of string getters for identity-document and card
 * fields. It also has a start callback and a method that displays a WVerifyUserInfoModel.
 */
package com.velreren.financesdk.forpay.bankcard.contract2;

import com.velreren.financesdk.forpay.bankcard.models.WVerifyUserInfoModel;
import com.velreren.financesdk.forpay.bankcard.contract.PayView;

public interface UserInfoPresenter extends PayView<UserInfoBaseView> {
    String getRealName();
    String getIdCardNo();
    String getBankCardNo();
    void onUserInfoStart();
    void showUserInfo(WVerifyUserInfoModel data);
    String getUid();
    String getUserName();
    String getIdType();
    String getCardType();
    String getGender();
    String getNation();
    String getAddress();
    String getIssuer();
    String getValidDate();
    String getExpireDate();
}
