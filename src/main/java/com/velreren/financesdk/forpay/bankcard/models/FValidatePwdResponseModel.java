/*
 * Holds the code, msg and data of a password-rule check; each field starts as an empty string.
 */
package com.velreren.financesdk.forpay.bankcard.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

public class FValidatePwdResponseModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String data = "";
}
