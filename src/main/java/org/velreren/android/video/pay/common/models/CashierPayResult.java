/*
 * Holds a payment's outcome as plain public fields that the cashier fills and passes back as a
 * whole. Being Serializable, it can travel as an Intent or Bundle extra.
 */
package org.velreren.android.video.pay.common.models;

import java.io.Serializable;

/**
 * The result of a cashier payment as handed to the caller of the cashier.
 */
public class CashierPayResult implements Serializable {
    /**
     * Each string starts as "", so a field the cashier leaves unset reads as empty, not null.
     */
    public String code = "";
    public String message = "";
    public String uid = "";
    public String service_id = "";
    public String subject = "";
    public String pid = "";
    public String pay_time = "";
    public String order_code = "";
    public String order_status = "";
    public String fee = "";
    public String update_time = "";
    public String extra_common_param = "";
    public String pay_type = "";
    public String trade_code = "";
    public String create_time = "";
    public String real_fee = "";
    public String partner = "";
    public String partner_order_no = "";
    public String mobile = "";
    /**
     * Defaults to false when it is not set.
     */
    public boolean isShowResultPage;
}
