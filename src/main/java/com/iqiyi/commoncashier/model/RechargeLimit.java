/*
 * Holds the minimum and maximum recharge amounts, both -1 until assigned.
 */
package com.iqiyi.commoncashier.model;

import java.io.Serializable;

/**
 * 充值限制
 */
public class RechargeLimit implements Serializable {
    public int minLimit = -1;
    public int maxLimit = -1;

    public RechargeLimit() {
    }
}
