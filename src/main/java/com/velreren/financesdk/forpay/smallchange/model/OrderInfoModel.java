/*
 * Serializable bean carrying one order's details, with a private field and a plain getter and
 * setter for each; nothing is validated or derived. The presenters in this document read
 * getOrder_code and getMobile to request an SMS code, and getOrder_code again to submit the
 * payment.
 */
package com.velreren.financesdk.forpay.smallchange.model;

import java.io.Serializable;

/**
 * 下单基本信息
 *
 */
public class OrderInfoModel implements Serializable {
    /**
     * Phone number passed along with the order code when sendSms asks for a verification code.
     */
    private String mobile;
    /**
     * Int flags default to 0 when never set, while the String fields default to null.
     */
    private int is_fp_open;
    private String order_status;
    private String fee;
    private String uid;
    private String partner;
    private String pay_type;
    /**
     * Int flag like is_fp_open; WalletInfoModel keeps the same kind of pair under is_fp_open and
     * is_pwd_set.
     */
    private int is_wallet_pwd_set;
    private String service_id;
    private String key;
    private String partner_order_no;
    /**
     * Held as a String although the other is_ fields are ints, so it must be compared as text.
     */
    private String is_mobile_set;
    /**
     * Typed as Object, so readers must check its type and cast it before use.
     */
    private Object cards;
    /**
     * The order identifier sent with both the SMS request and the pay request.
     */
    private String order_code;
    private String pay_center_order_code;
    private String subject;

    public Object getCards() {
        return cards;
    }

    public String getFee() {
        return fee;
    }

    public int getIs_fp_open() {
        return is_fp_open;
    }

    public String getIs_mobile_set() {
        return is_mobile_set;
    }

    public int getIs_wallet_pwd_set() {
        return is_wallet_pwd_set;
    }

    public String getKey() {
        return key;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOrder_code() {
        return order_code;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getPartner() {
        return partner;
    }

    public String getPartner_order_no() {
        return partner_order_no;
    }

    public String getPay_center_order_code() {
        return pay_center_order_code;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getService_id() {
        return service_id;
    }

    public String getSubject() {
        return subject;
    }

    public String getUid() {
        return uid;
    }

    public void setCards(Object cards) {
        this.cards = cards;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setIs_fp_open(int is_fp_open) {
        this.is_fp_open = is_fp_open;
    }

    public void setIs_mobile_set(String is_mobile_set) {
        this.is_mobile_set = is_mobile_set;
    }

    public void setIs_wallet_pwd_set(int is_wallet_pwd_set) {
        this.is_wallet_pwd_set = is_wallet_pwd_set;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setPartner_order_no(String partner_order_no) {
        this.partner_order_no = partner_order_no;
    }

    public void setPay_center_order_code(String pay_center_order_code) {
        this.pay_center_order_code = pay_center_order_code;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
