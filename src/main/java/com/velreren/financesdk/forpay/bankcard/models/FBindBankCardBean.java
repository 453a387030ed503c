/*
 * Holds the card-binding data the view supplies; FBindBankCardSmsPresenter reads order_code,
 * cache_key, trans_seq and sms_key from it for binding and the order-status query.
 */
package com.velreren.financesdk.forpay.bankcard.models;

import com.iqiyi.finance.fingerprintpay.net.FinanceBaseModel;

public class FBindBankCardBean extends FinanceBaseModel {
    public String uid;//发验证码时的uid
    public String order_code;//签约单号
    public String sms_key;//短信编码
    public String cache_key;//缓存key
    public String trans_seq;//交易流水号
    public String tel;//手机号
    public String fromPage;
}
