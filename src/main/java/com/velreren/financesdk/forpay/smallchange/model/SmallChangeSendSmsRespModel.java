/*
 * Carries an SMS-send reply: code, msg, and the order_code and sms_key read from its data object.
 */
package com.velreren.financesdk.forpay.smallchange.model;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

public class SmallChangeSendSmsRespModel extends PayBaseModel {

    public String code = "";
    public String msg = "";
    public String order_code;
    public String sms_key;
    public String user_id;
}
