package com.velreren.financesdk.forpay.pwd.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

/**
 * Answer of the account service to an SMS code request; needcode says whether a picture code is asked for.
 */
public class WPassportGetMsgCodeModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String needcode = "";
}
