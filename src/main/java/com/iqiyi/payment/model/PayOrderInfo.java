package com.iqiyi.payment.model;

/**
 * A VIP order as the cashier screens fill it and the pay request sends it: the product (pid,
 * service, amount), the pay method, the coupon, the phone pay and receipt details and where the
 * order came from.
 */
public class PayOrderInfo {
    public String pid;
    public String productId;
    public String serviceCode;
    public String payType;
    public String cashierType;
    public String partner;
    public String platform;
    public int amount;
    public String autoRenew;
    public String payAutoRenew;
    public String aid;
    public String fr;
    public String fc;
    public String fv;
    public String vd;
    public String test;
    public String peopleId;
    public String fromPage;
    public String activityId;
    public String channelCode;
    public String couponCode;
    public String payParamCoupon;
    public String expCard;
    public String expCode;
    public String vcode;
    public String goods;
    public String googleAppId;
    public String payload;
    public String enableCustomCheckout;
    public String suiteAbTestGroupId;
    public String useSdk;
    public String returnUrl;
    public String redirectUrl;
    public String payUrl;
    /** Set once the order has been asked of the pay server. */
    public boolean orderRequested;

    // phone pay
    public String phone;
    public String smsCode;
    public String smsOrderCode;
    public String orderCode;
    public String payParamMobile;
    public String payParamOrderNo;
    public String payParamMobileCode;

    // receipt
    public String invoiceFlag;
    public String receiptType;
    public String email;
    public String contact;
    public String donateCode;
    public String recipientName;
    public String recipientAddress;
    public String subParamEmail;
    public String subParamLoveCode;
    public String subParamCarrierType;
    public String subParamCarrierNum;
    public String subParamPrintFlag;
    public String subParamBuyerName;
    public String subParamBuyerAddress;

    // the in-app purchase record it is confirmed with
    public int status;
    public String channel;
    public String remark;
}
