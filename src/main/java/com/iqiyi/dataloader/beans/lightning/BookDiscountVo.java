/*
 * Serializable discount terms for a book record: type, value and approximate buyout price.
 */
package com.iqiyi.dataloader.beans.lightning;

import java.io.Serializable;

public class BookDiscountVo implements Serializable {
    public int discountType;                // 1直降，2减免
    public double discountValue;          // 折扣
    public double buyout;                 // 约合一口价
}
