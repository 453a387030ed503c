/*
 * Result of a card payment request: WBankCardPayParser keeps the whole response text in jsonData
 * and, depending on code, fills either the order fields or the mobile and SMS fields, leaving the
 * rest as empty strings.
 */
package com.velreren.financesdk.forpay.bankcard.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

public class WBankCardPayModel extends PayBaseModel {

    public String code = "";
    public String msg = "";

    public String order_code = "";
    public String create_time = "";
    public String order_status = "";
    public String fee = "";
    public String uid = "";
    public String pay_type = "";
    public String subject = "";
    public String partner = "";
    public String mobile = "";
    public String partner_order_no = "";
    public String extra_common_param = "";
    public String service_id = "";
    public String pid = "";
    public String sms_key = "";//短信验证码的键
    public String sms_code_length = "";//短信验证码的长度
    public String sms_template = "";//短信提示模板

    public String jsonData;
}
