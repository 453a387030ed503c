/*
 * Holds the fields of one balance-payment response as strings. Each field starts as an empty
 * string until WBalancePayParser fills it.
 */
package com.velreren.financesdk.forpay.oldsmallchange.model;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

public class WBalancePayModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String partner_order_code = "";
    public String order_code = "";
    public String status = "";
    public String fee = "";
    public String subject = "";
    public String resultData = "";
}
