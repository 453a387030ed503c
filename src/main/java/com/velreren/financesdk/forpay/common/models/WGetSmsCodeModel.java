/*
 * Holds an SMS code response: status code, message, uid and sms_key; all start as empty strings
 * rather than null.
 */
package com.velreren.financesdk.forpay.common.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

/************************************************
 * description: 获取验证码
 * ************************************************/
public class WGetSmsCodeModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String uid = "";
    public String sms_key = "";


}
