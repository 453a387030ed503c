/*
 * A single public int field, partner_order_no, which is zero until set.
 */
package com.iqiyi.dataloader.beans;

public class PayModel {
    public int partner_order_no;
}
