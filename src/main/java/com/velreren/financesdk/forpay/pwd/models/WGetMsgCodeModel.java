package com.velreren.financesdk.forpay.pwd.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

/**
 * Answer to a request for an SMS code: the key that the code is later verified against.
 */
public class WGetMsgCodeModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String sms_key = "";
}
