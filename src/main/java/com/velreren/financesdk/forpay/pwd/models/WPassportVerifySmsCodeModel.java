package com.velreren.financesdk.forpay.pwd.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

/**
 * Answer of the account service to an SMS code check: the token that proves the check.
 */
public class WPassportVerifySmsCodeModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String token = "";
}
