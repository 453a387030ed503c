/*
 * Holds the common cashier order state, that is the response code and order status, filled by
 * ComOrderInfoParser.
 */
package com.iqiyi.commoncashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * Description： 通用收银台订单信息
 */
public class ComOrderInfo extends PayBaseModel{
    public String code;
    public String status;
}
