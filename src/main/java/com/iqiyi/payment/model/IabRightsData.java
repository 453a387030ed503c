/*
 * Plain holder for the rights data inside IabRightsResult; fee and productType are ints defaulting
 * to 0, and the rest are strings defaulting to null.
 */
package com.iqiyi.payment.model;

import com.iqiyi.basepay.parser.PayBaseModel;

public class IabRightsData extends PayBaseModel {
    public String orderId;
    public String uid;
    public int fee;
    public String vipType;
    public int productType;
    public String orderCode;
    public String deadline;
    public String deadlineT;
    public String name;
}
