package com.velreren.financesdk.forpay.pwd.models;

import com.velreren.financesdk.forpay.bankcard.models.WBankCardModel;
import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

import java.util.ArrayList;

/**
 * Which card fields the verify-card page shows or lets the user edit, and the prefilled name and ID number.
 */
public class WVerifyBankCardModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public boolean card_num_display;
    public boolean cert_num_editable;
    public boolean real_name_display;
    public boolean card_cvv2_display;
    public boolean card_validity_display;
    public boolean cert_num_display;
    public boolean real_name_editable;
    public String real_name = "";
    public String cert_num = "";
    public String cardId = "";
    public ArrayList<WBankCardModel> cards = new ArrayList<>();
}
