package com.velreren.financesdk.forpay.pwd.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

/**
 * Balance page answer: the user's balance, bound phone and card, real-name info and whether a pay password is set.
 */
public class WGetBalanceModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String phone = "";
    public String cardId = "";
    public String real_name = "";
    public String real_info = "";
    public boolean password_set;
    public int balance;
    public boolean is_withdraw;
    public boolean is_debit_card;
    public String balanceDetailUrl = "";
}
