/*
 * Holds the result of a QiDou order poll: code, status, fee, and whether polling should continue.
 */
package com.iqiyi.commoncashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * Description：奇豆订单信息
 */
public class QdOrderInfo extends PayBaseModel {
    public String code;
    public String status;
    public String fee;//奇豆数量，如：3000
    public boolean needRetry;//是否继续轮询
}
