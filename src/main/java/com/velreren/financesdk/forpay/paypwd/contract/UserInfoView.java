/*
 * Button-action contract that adds a request for user information.
 */
package com.velreren.financesdk.forpay.paypwd.contract;

import com.velreren.financesdk.forpay.base.ButtonAction;

public interface UserInfoView extends ButtonAction {

    void getUserInfo();


}
