package com.velreren.financesdk.forpay.pwd.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

/**
 * Answer to an SMS code check in the pay-password flow: the phone token for the next step.
 */
public class WVerifyMsgCodeModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String phone_token = "";
}
