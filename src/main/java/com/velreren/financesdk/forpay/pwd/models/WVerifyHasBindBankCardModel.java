package com.velreren.financesdk.forpay.pwd.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

/**
 * Whether the user has bound cards and has set a pay password.
 */
public class WVerifyHasBindBankCardModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public boolean hasCards;
    public boolean hasPwd;
}
