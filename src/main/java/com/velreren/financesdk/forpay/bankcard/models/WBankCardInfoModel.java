/*
 * Bank-card lookup result that WBankCardInfoParser fills, taking code and msg from the top level
 * and bank name, icon link and bank code from data.
 */
package com.velreren.financesdk.forpay.bankcard.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

public class WBankCardInfoModel extends PayBaseModel {

    public String code = "";
    public String msg = "";
    public String bankName = "";
    public String bankIconUrl = "";
    public String bankCode = "";
}
