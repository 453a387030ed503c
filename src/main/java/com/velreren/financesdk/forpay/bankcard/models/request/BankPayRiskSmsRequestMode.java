/*
 * Carries the state for SMS risk verification of a bank-card payment; BankPayRiskSmsPresenter
 * reads every field and replaces smsKey whenever the server issues a new one.
 */
package com.velreren.financesdk.forpay.bankcard.models.request;

import com.velreren.financesdk.forpay.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

/**
 * 银行卡支付，风险验证的请求对象
 */
public class BankPayRiskSmsRequestMode extends PayBaseModel {
    public WBankCardPayModel bankCardPayModel;
    public int authType;//支付验证类型
    public String orderCode;
    public String smsKey;
    public String password;
    public String cardId;
    public String signChallenge;

}
