package com.velreren.financesdk.forpay.pwd.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

/**
 * Plain server answer of the pay-password flows: code and message.
 */
public class WBaseModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
}
