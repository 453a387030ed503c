/*
 * Holds a phone payment confirmation's fields as strings and converts them into the shared
 * CashierPayResultInternal result object.
 */
package com.iqiyi.commoncashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.payment.model.CashierPayResultInternal;

/**
 * 手机调收银台数据
 */
public class QiDouTelPayConfirmInfo extends PayBaseModel {
    public String code;
    public String msg;
    public String uid;
    public String service_id;
    public String pay_time;
    public String order_code;
    public String status;
    public String fee;
    public String fee_unit;
    public String extra_common_param;
    public String pay_type;
    public String create_time;
    public String partner;
    public String partner_order_no;
    public String mobile;
    public String fee_code;
    public String base_pay_type;

    /**
     * No parsing happens here; callers fill the public fields before generating a result.
     */
    public QiDouTelPayConfirmInfo() {
    }

    /**
     * Builds a new result on each call and copies fields one to one, except that msg becomes the
     * message and status becomes the order status. The raw response text comes from getDataString,
     * which is inherited from PayBaseModel. Null fields are handed to the setters as they are.
     */
    public CashierPayResultInternal generateCashierResult() {
        CashierPayResultInternal cashierPayResult = new CashierPayResultInternal();
        cashierPayResult.setCode(code);
        cashierPayResult.setMessage(msg);
        cashierPayResult.setUid(uid);
        cashierPayResult.setService_id(service_id);
        cashierPayResult.setPay_time(pay_time);
        cashierPayResult.setOrder_code(order_code);
        cashierPayResult.setOrder_status(status);
        cashierPayResult.setFee(fee);
        cashierPayResult.setExtra_common_param(extra_common_param);
        cashierPayResult.setPay_type(pay_type);
        cashierPayResult.setCreate_time(create_time);
        cashierPayResult.setPartner(partner);
        cashierPayResult.setPartner_order_no(partner_order_no);
        cashierPayResult.setMobile(mobile);
        cashierPayResult.setDataString(getDataString());
        return cashierPayResult;
    }
}
