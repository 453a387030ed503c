/*
 * Discount terms as an AcgSerializeBean, with the same fields as BookDiscountVo.
 */
package com.iqiyi.dataloader.beans.lightning;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class LBookDiscount extends AcgSerializeBean {
    public int discountType;                // 1直降，2减免
    public double discountValue;   // 折扣
    public double buyout;          // 约合一口价
}
